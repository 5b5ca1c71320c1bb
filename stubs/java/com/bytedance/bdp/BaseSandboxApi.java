// Stand-in for the bytedance mini-app SDK: base of a sandboxed API; records how the call ended.
package com.bytedance.bdp;

public abstract class BaseSandboxApi {
    private final SandboxAppApiRuntime runtime;
    public final SandboxApiInfo apiInfo;
    /** "fail" or "login fail" once the call has failed. */
    public String result;

    public BaseSandboxApi(SandboxAppApiRuntime runtime, SandboxApiInfo apiInfo) {
        this.runtime = runtime;
        this.apiInfo = apiInfo;
    }

    public SandboxAppApiRuntime getContext() {
        return runtime;
    }

    public void callbackFailure() {
        result = "fail";
    }

    public void callbackLoginFailure() {
        result = "login fail";
    }

    public abstract void ensureLoginThenJoinChat(ApiInvokeInfo info);
}
