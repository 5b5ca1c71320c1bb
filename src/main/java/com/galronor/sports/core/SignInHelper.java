/*
 * Network sign-in flows built on Retrofit calls to the BytePowerApi service, with UserInfoManager
 * as the shared store of the signed-in user. The device-id and WeChat flows first wait for a
 * customer user id from HSApplication, then build and enqueue a request. Each response with data
 * is saved to UserInfoManager before the success callback runs. Every flow reports failures
 * through an optional string callback that tells transport failures apart from responses with no
 * data, while signInIfNeeded and clearSession act on the stored user directly.
 */
package com.galronor.sports.core;

import android.os.Build;

import com.galronor.sports.cn.BytePowerApi;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.bytepower.user.bean.BindInRequest;
import com.bridazo.test.module.bytepower.user.bean.BindInfo;
import com.bridazo.test.module.bytepower.user.bean.BindResponse;
import com.bridazo.test.module.bytepower.user.bean.SignInRequest;
import com.bridazo.test.module.bytepower.user.bean.SignInResult;
import com.bridazo.test.module.bytepower.user.bean.SignInWithDeviceIdRequest;
import com.bridazo.test.module.bytepower.user.bean.UserProfile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SignInHelper {

    /**
     * Sends nothing until the registered user-id listener is called, and the id it receives drives
     * the login name and key.
     */
    public final void signInWithDeviceId(@NotNull final Function0<Unit> succeed,
                                         @Nullable final Function1<? super String, Unit> error) {
        Intrinsics.checkNotNullParameter(succeed, "succeed");
        HSApplication.registerUserIdListener(new HSApplication.CustomerUserIdListener() {
            @Override
            public final void onCustomerUserId(String userId) {
                // Client info carries a fixed version string, the device brand, the SDK level as
                // text and the ROM name and version.
                String brand = Build.BRAND;
                Intrinsics.checkNotNullExpressionValue(brand, "Build.BRAND");
                String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
                String romName = RomUtil.getName();
                Intrinsics.checkNotNullExpressionValue(romName, "RomUtil.getName()");
                String romVersion = RomUtil.getVersion();
                Intrinsics.checkNotNullExpressionValue(romVersion, "RomUtil.getVersion()");
                SignInWithDeviceIdRequest.LoginInfo.ClientInfo clientInfo =
                        new SignInWithDeviceIdRequest.LoginInfo.ClientInfo("1.0.0", brand, sdkVersion, romName, romVersion);
                // The config id is read when the id arrives, so it reflects whatever
                // UserInfoManager holds at that moment.
                int configId = UserInfoManager.INSTANCE.getConfigId();
                // Login name and key are the same string, the user id with a fixed suffix; the
                // WeChat login path uses the bare id instead.
                String loginName = userId + "acmesoft";
                String loginKey = userId + "acmesoft";
                SignInWithDeviceIdRequest.LoginInfo loginInfo =
                        new SignInWithDeviceIdRequest.LoginInfo(clientInfo, configId, loginName, loginKey);
                SignInWithDeviceIdRequest requestBody = new SignInWithDeviceIdRequest(loginInfo, 0);
                ApiClient.INSTANCE.create(BytePowerApi.class).loginWithDeviceId(requestBody).enqueue(new Callback<HttpResponse<SignInResult>>() {
                    @Override
                    public void onFailure(@NotNull Call<HttpResponse<SignInResult>> call, @NotNull Throwable t) {
                        Intrinsics.checkNotNullParameter(call, "call");
                        Intrinsics.checkNotNullParameter(t, "t");
                        // With a null error callback, failures end silently.
                        if (error != null) {
                            error.invoke("JOB_SIGN_IN => ERR_TYPE_FAILED");
                        }
                    }

                    @Override
                    public void onResponse(@NotNull Call<HttpResponse<SignInResult>> call, @NotNull Response<HttpResponse<SignInResult>> response) {
                        Intrinsics.checkNotNullParameter(call, "call");
                        Intrinsics.checkNotNullParameter(response, "response");
                        // Retrofit gives a null body for a non-2xx response, so an HTTP error ends
                        // in ERR_TYPE_NULL here; ERR_TYPE_FAILED comes only from onFailure, such
                        // as when there is no network.
                        HttpResponse<SignInResult> body = response.body();
                        if (body != null) {
                            SignInResult responseData = body.getData();
                            if (responseData != null) {

                                // The anonymity flag comes from the server result, and it later
                                // decides whether signInWithWechat binds or logs in.
                                UserInfoManager.UserInfo userInfo = new UserInfoManager.UserInfo(responseData.getUserToken(), responseData.getUserInfo().getUserId(), responseData.getUserInfo().getUserName(), responseData.getUserInfo().getHeadImage(), responseData.getUserInfo().getInviteCode(), responseData.isAnonymityAccount());
                                UserInfoManager.INSTANCE.saveUserInfo(userInfo);

                                // succeed runs after the save, so it can read the new user from
                                // UserInfoManager.
                                succeed.invoke();

                                return;
                            }
                        }

                        // Reached for a missing body or a body without data; the success path
                        // returns before this.
                        if (error != null) {
                            error.invoke("JOB_SIGN_IN => ERR_TYPE_NULL");
                        }
                    }
                });
            }
        });
    }

    /**
     * Like the device-id flow, it waits for the user-id listener, then picks one of two requests
     * that share a single enqueue at the end.
     */
    public final void signInWithWechat(@NotNull final Function0<Unit> succeed,
                                       @Nullable final Function1<? super String, Unit> error,
                                       @NotNull final String wechatCode) {
        Intrinsics.checkNotNullParameter(succeed, "succeed");
        Intrinsics.checkNotNullParameter(wechatCode, "wechatCode");
        HSApplication.registerUserIdListener(new HSApplication.CustomerUserIdListener() {
            @Override
            public final void onCustomerUserId(String userId) {
                Call call;
                Callback callback;

                // an anonymous account gets the wechat login bound, otherwise sign in with it
                if (UserInfoManager.INSTANCE.hasUid() && UserInfoManager.INSTANCE.isAnonymityAccount()) {

                    BindInfo bindInfo = new BindInfo(wechatCode);

                    BindInRequest bindInRequest = new BindInRequest(bindInfo, 1);

                    call = ApiClient.INSTANCE.create(BytePowerApi.class).bindUser(bindInRequest);

                    callback = new Callback<HttpResponse<BindResponse>>() {
                        @Override
                        public void onFailure(@NotNull Call<HttpResponse<BindResponse>> call, @NotNull Throwable t) {
                            Intrinsics.checkNotNullParameter(call, "call");
                            Intrinsics.checkNotNullParameter(t, "t");
                            if (error != null) {
                                error.invoke("JOB_SIGN_IN => ERR_TYPE_FAILED");
                            }
                        }

                        @Override
                        public void onResponse(@NotNull Call<HttpResponse<BindResponse>> call, @NotNull Response<HttpResponse<BindResponse>> response) {
                            Intrinsics.checkNotNullParameter(call, "call");
                            Intrinsics.checkNotNullParameter(response, "response");
                            HttpResponse<BindResponse> body = response.body();
                            if (body != null) {
                                BindResponse responseData = body.getData();
                                if (responseData != null) {

                                    // The bind response carries no token, so the stored token is
                                    // kept and combined with the returned id, name, image and
                                    // invite code, and the account is saved as non-anonymous.
                                    UserInfoManager.INSTANCE.saveUserInfo(new UserInfoManager.UserInfo(UserInfoManager.INSTANCE.getToken(), responseData.getUser_id(), responseData.getUser_name(), responseData.getHead_image(), responseData.getInvite_code(), false));

                                    succeed.invoke();
                                    return;
                                }
                            }

                            if (error != null) {
                                error.invoke("JOB_SIGN_IN => ERR_TYPE_NULL");
                            }
                        }
                    };

                } else {

                    // Builds the same client info as the device-id flow, wrapped in SignInRequest
                    // types.
                    String brand = Build.BRAND;
                    Intrinsics.checkNotNullExpressionValue(brand, "Build.BRAND");
                    String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
                    String romName = RomUtil.getName();
                    Intrinsics.checkNotNullExpressionValue(romName, "RomUtil.getName()");
                    String romVersion = RomUtil.getVersion();
                    Intrinsics.checkNotNullExpressionValue(romVersion, "RomUtil.getVersion()");
                    SignInRequest.LoginInfo.ClientInfo clientInfo =
                            new SignInRequest.LoginInfo.ClientInfo("1.0.0", brand, sdkVersion, romName, romVersion);
                    int configId = UserInfoManager.INSTANCE.getConfigId();
                    // Throws if the listener delivered a null id; only this branch checks it.
                    Intrinsics.checkNotNullExpressionValue(userId, "deviceId");
                    // The id serves as both login name and key, and the WeChat code travels in the
                    // same login info.
                    SignInRequest.LoginInfo loginInfo = new SignInRequest.LoginInfo(clientInfo, configId, userId, userId, wechatCode);
                    SignInRequest requestBody = new SignInRequest(loginInfo, 1);
                    call = ApiClient.INSTANCE.create(BytePowerApi.class).login(requestBody);

                    callback = new Callback<HttpResponse<SignInResult>>() {
                        @Override
                        public void onFailure(@NotNull Call<HttpResponse<SignInResult>> call, @NotNull Throwable t) {
                            Intrinsics.checkNotNullParameter(call, "call");
                            Intrinsics.checkNotNullParameter(t, "t");
                            // Both branches report the same two codes, so a caller cannot tell a
                            // failed bind from a failed login.
                            if (error != null) {
                                error.invoke("JOB_SIGN_IN => ERR_TYPE_FAILED");
                            }
                        }

                        @Override
                        public void onResponse(@NotNull Call<HttpResponse<SignInResult>> call, @NotNull Response<HttpResponse<SignInResult>> response) {
                            Intrinsics.checkNotNullParameter(call, "call");
                            Intrinsics.checkNotNullParameter(response, "response");
                            HttpResponse<SignInResult> body = response.body();
                            if (body != null) {
                                SignInResult responseData = body.getData();
                                if (responseData != null) {

                                    UserInfoManager.UserInfo userInfo = new UserInfoManager.UserInfo(responseData.getUserToken(), responseData.getUserInfo().getUserId(), responseData.getUserInfo().getUserName(), responseData.getUserInfo().getHeadImage(), responseData.getUserInfo().getInviteCode(), responseData.isAnonymityAccount());
                                    UserInfoManager.INSTANCE.saveUserInfo(userInfo);

                                    succeed.invoke();

                                    return;
                                }
                            }

                            if (error != null) {
                                error.invoke("JOB_SIGN_IN => ERR_TYPE_NULL");
                            }
                        }
                    };

                }
                // Raw Call and Callback types let either branch's pair be enqueued here; each
                // callback is written for its own call's response type.
                call.enqueue(callback);
            }
        });
    }

    /**
     * Unlike the sign-in flows, it enqueues at once with no user-id wait and hands the data object
     * to succeed without saving it.
     */
    public final void fetchProfile(@NotNull final Function1<? super UserProfile, Unit> succeed,
                                   @Nullable final Function1<? super String, Unit> error) {
        Intrinsics.checkNotNullParameter(succeed, "succeed");

        Call<HttpResponse<UserProfile>> call = ApiClient.INSTANCE.create(BytePowerApi.class).userProfile();

        call.enqueue(new Callback<HttpResponse<UserProfile>>() {
            @Override
            public void onFailure(@NotNull Call<HttpResponse<UserProfile>> call, @NotNull Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                if (error != null) {
                    error.invoke("JOB_PROFILE => ERR_TYPE_FAILED");
                }

            }

            @Override
            public void onResponse(@NotNull Call<HttpResponse<UserProfile>> call, @NotNull Response<HttpResponse<UserProfile>> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                HttpResponse<UserProfile> body = response.body();
                if (body != null) {
                    UserProfile responseData = body.getData();
                    if (responseData != null) {

                        succeed.invoke(responseData);

                        return;
                    }
                }

                // A missing body and missing data both report ERR_TYPE_NULL under the JOB_PROFILE
                // prefix.
                if (error != null) {
                    error.invoke("JOB_PROFILE => ERR_TYPE_NULL");
                }

            }
        });
    }

    /**
     * A stored non-anonymous user counts as signed in and gets alreadySignIn at once. Anyone else,
     * including an anonymous account, only triggers a WeChat login request here, and no success
     * callback runs on that path.
     */
    public final void signInIfNeeded(@NotNull Function0<Unit> alreadySignIn, @Nullable Function1<? super String, Unit> error) {
        Intrinsics.checkNotNullParameter(alreadySignIn, "alreadySignIn");
        if (UserInfoManager.INSTANCE.hasUid() && !UserInfoManager.INSTANCE.isAnonymityAccount()) {

            alreadySignIn.invoke();
        } else {

            try {
                WXApiManager.getInstance().requestLogin();
            } catch (Exception e) {
                // The stack trace is printed only when an error callback exists; the callback gets
                // the fixed prefix followed by the string form of Unit.INSTANCE, and the exception
                // is swallowed either way.
                if (error != null) {

                    e.printStackTrace();

                    error.invoke("JOB_SIGN_IN => " + Unit.INSTANCE);

                }
            }
        }
    }

    public final void clearSession() {
        // Replaces the stored user with one built from null token and profile arguments and a
        // false anonymity flag.
        UserInfoManager.INSTANCE.saveUserInfo(new UserInfoManager.UserInfo(null, null, null, null, null, false, 63, null));
    }
}
