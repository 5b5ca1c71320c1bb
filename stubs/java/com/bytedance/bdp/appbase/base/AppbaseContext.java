// Stand-in for the bytedance mini-app SDK: the app-base context.
package com.bytedance.bdp.appbase.base;

public class AppbaseContext {
}
