// Stand-in for the bytedance mini-app SDK: what a sandboxed API is.
package com.bytedance.bdp;

public class SandboxApiInfo {
}
