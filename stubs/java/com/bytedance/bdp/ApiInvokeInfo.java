// Stand-in for the bytedance mini-app SDK: one invocation of an API.
package com.bytedance.bdp;

public class ApiInvokeInfo {
}
