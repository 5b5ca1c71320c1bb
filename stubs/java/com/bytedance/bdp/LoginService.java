// Stand-in for the bytedance mini-app SDK: the host login service: logs in through the host app.
package com.bytedance.bdp;

public class LoginService {
    private final LoginState state = new LoginState();
    public LoginListener pendingListener;

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFail(String reason);

        void onLoginWhenBackground();

        void onLoginUnSupport();
    }

    public static class LoginState {
        public boolean login;

        public boolean isLogin() {
            return login;
        }
    }

    public LoginState getLoginState() {
        return state;
    }

    /** Starts the host login; the listener hears of it when the host reports the outcome. */
    public void loginHostApp(LoginListener listener) {
        pendingListener = listener;
    }

    /** The host reports the login outcome. */
    public void onHostLoginResult(boolean success, String reason) {
        LoginListener listener = pendingListener;
        pendingListener = null;
        state.login = success;
        if (listener != null) {
            if (success) {
                listener.onLoginSuccess();
            } else {
                listener.onLoginFail(reason);
            }
        }
    }
}
