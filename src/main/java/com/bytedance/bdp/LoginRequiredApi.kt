/*
 * Joins a chat group only after the user is logged in. If not logged in, it starts the host app
 * login with itself as listener and continues in onLoginSuccess. Every login failure callback
 * calls callbackLoginFailure, and a failed join calls callbackFailure.
 */
package com.bytedance.bdp

/**
 * 确保其登陆之后 在执行的一个 ApI
 */
internal class LoginRequiredApi(
        sandboxAppApiRuntime: SandboxAppApiRuntime,
        apiInfoEntity: SandboxApiInfo
) : BaseSandboxApi(sandboxAppApiRuntime, apiInfoEntity), LoginService.LoginListener {

    override fun ensureLoginThenJoinChat(apiInvokeInfo: ApiInvokeInfo) {
        val loginService = getContext().getService(LoginService::class.java)
        val loggedIn = loginService.getLoginState().isLogin()
        if (!loggedIn) {
            loginService.loginHostApp(this)
        } else {
            joinChatGroupOnLogin()
        }
    }

    override fun onLoginSuccess() {
        joinChatGroupOnLogin()
    }

    private fun joinChatGroupOnLogin() {
        val chatGroupService = getContext().getService(ChatGroupService::class.java)
        // 加入群聊
        val joinSuccess = chatGroupService.joinChatGroup(object : ChatGroupService.ChatGroupListener {})

        // Only a false result is reported here, because the listener passed to joinChatGroup
        // overrides nothing.
        if (!joinSuccess) {
            callbackFailure()
        }
    }

    override fun onLoginFail(failReason: String) {
        callbackLoginFailure()
    }

    override fun onLoginWhenBackground() {
        callbackLoginFailure()
    }

    override fun onLoginUnSupport() {
        callbackLoginFailure()
    }
}
