/*
 * Keeps the signed-in user's profile in a SharedPrefs file and exposes it through one lazily
 * created MutableLiveData. saveUserInfo writes every field to prefs and then sets the object on
 * the LiveData; loadUserInfo rebuilds a UserInfo from prefs and sets it only if it passes isValid.
 * Observers registered through observeUserInfo or observeUserInfoByLoginType run isValid again on
 * each change, treat a null value as an all-empty UserInfo, and call the matching callback.
 * Validity needs a non-empty token, uid, nickname and invite code, while the picture URL and the
 * anonymity flag are not checked.
 */
package com.galronor.sports.core;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserInfoManager {

    /**
     * Shared instance; the calls INSTANCE.isValid and INSTANCE.isAnonymityAccount made through it
     * resolve to the static methods below.
     */
    public static final UserInfoManager INSTANCE = new UserInfoManager();

    private final static String PREF_KEY_USER_TOKEN = "PREF_KEY_USER_TOKEN";
    private final static String PREF_KEY_USER_UID = "PREF_KEY_USER_UID";
    private final static String PREF_KEY_USER_NICK_NAME = "PREF_KEY_USER_NICK_NAME";
    private final static String PREF_KEY_USER_HEAD_IMAGE_URL = "PREF_KEY_USER_HEAD_IMAGE_URL";
    private final static String PREF_KEY_USER_INVITE_CODE = "PREF_KEY_USER_INVITE_CODE";
    private final static String PREF_KEY_USER_ANONYMITY_ACCOUNT = "PREF_KEY_USER_ANONYMITY_ACCOUNT";
    /**
     * Opened during class initialization, so HSApplication's context must already be available
     * when any member of this class is first touched.
     */
    public final static SharedPrefs pref = SharedPrefs.getInstance(HSApplication.getContext(), "optimizer_byte_power_user_info");

    public UserInfoManager() {
      
    }

    /**
     * Reads config_id under the given remote config topic with a default of 12, and the int cast
     * truncates toward zero, so 12.9 becomes 12.
     */
    public static int getConfigId() {
        return (int) RemoteConfig.getDouble("topic-l-7tidt4tb6", "config_id", 12);
    }

    /**
     * Looks only at the in-memory LiveData value, so it returns false until loadUserInfo or
     * saveUserInfo has set one, even when prefs already hold valid data.
     */
    public static boolean isUserInfoValid() {
        UserInfo userInfo = getUserInfoLiveData().getValue();
        if (userInfo != null) {
            return isValid(userInfo);
        }
        return false;
    }

    /**
     * When any required field in prefs is empty, the LiveData is left as it was and only a stack
     * trace is printed; setValue must run on the main thread.
     */
    public static void loadUserInfo() {
        UserInfo userInfo = new UserInfo(getToken(), getUid(), getNickName(), getHeadImageUrl(), getInviteCode(), isAnonymityAccount());
        if (!isValid(userInfo)) {
            new Exception("user info not valid").printStackTrace();
            return;
        }
        getUserInfoLiveData().setValue(userInfo);
    }

    /**
     * Lazy holder for the single MutableLiveData; LiveDataInitializer creates it on first access.
     */
    @NotNull
    public final static Lazy liveData = LazyKt.lazy(LiveDataInitializer.INSTANCE);
    /**
     * Resolves the lazy value during class initialization, so this field and getUserInfoLiveData
     * always refer to the same instance.
     */
    public static final MutableLiveData<UserInfo> userInfoLiveData = (MutableLiveData<UserInfo>) liveData.getValue();

    /**
     * Function object whose invoke makes an empty MutableLiveData; the 0 passed to Lambda is its
     * arity.
     */
    public static final class LiveDataInitializer extends Lambda<MutableLiveData<UserInfo>> implements Function0<MutableLiveData<UserInfo>> {
        public static final LiveDataInitializer INSTANCE = new LiveDataInitializer();

        public LiveDataInitializer() {
            super(0);
        }

        @Override
        @NotNull
        public final MutableLiveData<UserInfo> invoke() {
            return new MutableLiveData<UserInfo>();
        }
    }

    @NotNull
    public static String getUid() {
        // A missing key yields an empty string, which hasUid and isValid treat as absent.
        String string = pref.getString(PREF_KEY_USER_UID, "");
        Intrinsics.checkNotNullExpressionValue(string, "pref.getString(PREF_KEY_USER_UID, \"\")");
        return string;
    }

    public static boolean isAnonymityAccount() {
        // Defaults to true when nothing was saved, unlike the mask constructor, whose default is
        // false.
        return pref.getBoolean(PREF_KEY_USER_ANONYMITY_ACCOUNT, true);
    }

    public static boolean hasUid() {
        return !TextUtils.isEmpty(getUid());
    }

    @NotNull
    public static String getToken() {
        String string = pref.getString(PREF_KEY_USER_TOKEN, "");
        Intrinsics.checkNotNullExpressionValue(string, "pref.getString(PREF_KEY_USER_TOKEN, \"\")");
        return string;
    }

    public static boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    @NotNull
    public static String getNickName() {
        String string = pref.getString(PREF_KEY_USER_NICK_NAME, "");
        Intrinsics.checkNotNullExpressionValue(string, "pref.getString(PREF_KEY_USER_NICK_NAME, \"\")");
        return string;
    }

    @NotNull
    public static String getHeadImageUrl() {
        String string = pref.getString(PREF_KEY_USER_HEAD_IMAGE_URL, "");
        Intrinsics.checkNotNullExpressionValue(string, "pref.getString(PREF_KEY_USER_HEAD_IMAGE_URL, \"\")");
        return string;
    }

    @NotNull
    public static String getInviteCode() {
        String string = pref.getString(PREF_KEY_USER_INVITE_CODE, "");
        Intrinsics.checkNotNullExpressionValue(string, "pref.getString(PREF_KEY_USER_INVITE_CODE, \"\")");
        return string;
    }

    @NotNull
    public static MutableLiveData<UserInfo> getUserInfoLiveData() {
        return (MutableLiveData<UserInfo>) liveData.getValue();
    }

    /**
     * Observer that sends each LiveData change either to onValid, with the UserInfo, or to
     * onInvalid; a null callback is skipped.
     */
    public final static class UserInfoObserver<T> implements Observer<UserInfo> {
        public final String source;
        public final Function1<UserInfo, Unit> onValid;
        public final Function0<Unit> onInvalid;

        public UserInfoObserver(String source, Function1<? super UserInfo, Unit> onValid, Function0<Unit> onInvalid) {
            this.source = source;
            this.onValid = (Function1<UserInfo, Unit>) onValid;
            this.onInvalid = onInvalid;
        }

        @Override
        public final void onChanged(UserInfo userInfo) {
            if (userInfo == null) {
                // Mask 63 sets all six default bits, so a null value becomes empty strings and
                // false and is always reported as invalid.
                userInfo = new UserInfo(null, null, null, null, null, false, 63, null);
            }
            boolean isValid = INSTANCE.isValid(userInfo);
          
            if (isValid) {
                Function1<UserInfo, Unit> it = this.onValid;
                if (it != null) {
                    it.invoke(userInfo);
                }
            } else if (!isValid) {
                Function0<Unit> it = this.onInvalid;
                if (it != null) {
                    it.invoke();
                }
            }
        }
    }

    /**
     * Each call registers a new observer tied to the owner's lifecycle, and LiveData delivers the
     * current value, if any, once the owner is at least started.
     */
    public static void observeUserInfo(@NotNull LifecycleOwner owner,
                                      @Nullable Function1<? super UserInfo, Unit> onValid,
                                      @Nullable Function0<Unit> onInvalid, @NotNull String source) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(source, "source");
        getUserInfoLiveData().observe(owner, new UserInfoObserver<Object>(source, onValid, onInvalid));
    }

    /**
     * Works like UserInfoObserver, but valid users are split by the anonymity flag read from prefs
     * rather than from the delivered UserInfo.
     */
    public final static class LoginTypeObserver<T> implements Observer<UserInfo> {
        public final String source;
        public final Function1<UserInfo, Unit> onWechatLogin;
        public final Function1<UserInfo, Unit> onOtherLogin;
        public final Function0<Unit> onInvalid;

        public LoginTypeObserver(String source, Function1<? super UserInfo, Unit> onWechatLogin, Function1<? super UserInfo, Unit> onOtherLogin,
                          Function0<Unit> onInvalid) {
            this.source = source;
            this.onWechatLogin = (Function1<UserInfo, Unit>) onWechatLogin;
            this.onOtherLogin = (Function1<UserInfo, Unit>) onOtherLogin;
            this.onInvalid = onInvalid;
        }

        @Override
        public final void onChanged(UserInfo userInfo) {
            if (userInfo == null) {
                userInfo = new UserInfo(null, null, null, null, null, false, 63, null);
            }
            boolean isValid = INSTANCE.isValid(userInfo);
            if (isValid) {
                // A stored flag of true, which is also the default, goes to onWechatLogin and
                // false goes to onOtherLogin; this reads prefs, so it can differ from
                // userInfo.anonymityAccount if the LiveData was set without saving.
                if (INSTANCE.isAnonymityAccount()) {
                    Function1<UserInfo, Unit> it = this.onWechatLogin;
                    if (it != null) {
                        it.invoke(userInfo);
                    }
                } else {
                    Function1<UserInfo, Unit> it = this.onOtherLogin;
                    if (it != null) {
                        it.invoke(userInfo);
                    }
                }
            } else if (!isValid) {
                Function0<Unit> it = this.onInvalid;
                if (it != null) {
                    it.invoke();
                }
            }
        }
    }

    /**
     * The argument order differs from the observer's constructor: onOtherLogin is the second
     * parameter here but is passed third.
     */
    public static void observeUserInfoByLoginType(@NotNull LifecycleOwner owner,
                                                 @Nullable Function1<? super UserInfo, Unit> onOtherLogin,
                                                 @Nullable Function0<Unit> onInvalid,
                                                 @Nullable Function1<? super UserInfo, Unit> onWechatLogin, @NotNull String source) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(source, "source");
        getUserInfoLiveData().observe(owner, new LoginTypeObserver<Object>(source,
                onWechatLogin, onOtherLogin, onInvalid));
    }

    /**
     * Prefs are written before the LiveData is set, so a LoginTypeObserver reading
     * isAnonymityAccount sees the new flag; there is no validity check, so an invalid info is
     * still stored and reaches the onInvalid callbacks.
     */
    public static void saveUserInfo(@NotNull UserInfo userInfo) {
        Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        
        pref.putString(PREF_KEY_USER_TOKEN, userInfo.getUserToken());
        pref.putString(PREF_KEY_USER_UID, userInfo.getUserId());
        pref.putString(PREF_KEY_USER_NICK_NAME, userInfo.getNickName());
        pref.putString(PREF_KEY_USER_HEAD_IMAGE_URL, userInfo.getProfilePicUrl());
        pref.putString(PREF_KEY_USER_INVITE_CODE, userInfo.getInviteCode());
        pref.putBoolean(PREF_KEY_USER_ANONYMITY_ACCOUNT, userInfo.isAnonymityAccount());
        getUserInfoLiveData().setValue(userInfo);
    }

    /**
     * The ObjectRef and list only gather the four required fields, and the loop does not stop
     * early; for example, token "t", uid "1", nickname "" and invite "c" give false.
     */
    public static boolean isValid(@NotNull UserInfo userInfo) {
        Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        Ref.ObjectRef fields = new Ref.ObjectRef<>();
       
        fields.element = CollectionsKt.arrayListOf(new String[]{userInfo.getUserToken(), userInfo.getUserId(),
                userInfo.getNickName(), userInfo.getInviteCode()});
      
        boolean isValid = true;
        Iterator iterator = ((ArrayList) fields.element).iterator();
        while (iterator.hasNext()) {
            Object field = iterator.next();
            // every required field must be non-empty
            if (TextUtils.isEmpty((String) field)) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Immutable profile value whose equals and hashCode cover all six fields.
     */
    public static final class UserInfo {
        @NotNull
        public final String userToken;
        @NotNull
        public final String userId;
        @NotNull
        public final String nickName;
        @NotNull
        public final String profilePicUrl;
        @NotNull
        public final String inviteCode;
        public final boolean anonymityAccount;

        /**
         * All-default instance with empty strings and false, which isValid rejects.
         */
        public UserInfo() {
            this(null, null, null, null, null, false, 63, null);
        }

        public UserInfo(@NotNull String userToken,
                        @NotNull String userId, @NotNull String nickName,
                        @NotNull String profilePicUrl, @NotNull String inviteCode,
                        boolean anonymityAccount) {
            Intrinsics.checkNotNullParameter(userToken, "userToken");
            Intrinsics.checkNotNullParameter(userId, "userId");
            Intrinsics.checkNotNullParameter(nickName, "nickName");
            Intrinsics.checkNotNullParameter(profilePicUrl, "profilePicUrl");
            Intrinsics.checkNotNullParameter(inviteCode, "inviteCode");
            this.userToken = userToken;
            this.userId = userId;
            this.nickName = nickName;
            this.profilePicUrl = profilePicUrl;
            this.inviteCode = inviteCode;
            this.anonymityAccount = anonymityAccount;
        }

        // Each set bit in mask replaces the matching argument with its default value
        public UserInfo(String userToken, String userId, String nickName, String profilePicUrl, String inviteCode, boolean anonymityAccount,
                        int mask, DefaultConstructorMarker marker) {
            // With mask 63, binary 111111, every argument is replaced, so the nulls that callers
            // pass never reach the null checks in the main constructor.
            this((mask & 1) != 0 ? "" : userToken,
                    (mask & 2) != 0 ? "" : userId,
                    (mask & 4) != 0 ? "" : nickName,
                    (mask & 8) != 0 ? "" : profilePicUrl,
                    (mask & 16) != 0 ? "" : inviteCode, (mask & 32) != 0 ? false : anonymityAccount);
        }

        @Override
        public boolean equals(@Nullable Object other) {
            // Identical references short-circuit to true; otherwise the other object must be a
            // UserInfo whose fields all match, with strings compared by value through areEqual.
            if (this != other) {
                if (other instanceof UserInfo) {
                    UserInfo info = (UserInfo) other;
                    if (Intrinsics.areEqual(this.userToken, info.userToken) && Intrinsics.areEqual(this.userId, info.userId)
                            && Intrinsics.areEqual(this.nickName, info.nickName)
                            && Intrinsics.areEqual(this.profilePicUrl, info.profilePicUrl)
                            && Intrinsics.areEqual(this.inviteCode, info.inviteCode)
                            && this.anonymityAccount == info.anonymityAccount) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Computes ((((token*31 + uid)*31 + nick)*31 + url)*31 + invite)*31 + flag with int
            // overflow wrapping, where true counts as 1; the constructor's null checks mean the
            // null guards always take the hashCode branch.
            int result = (this.userToken != null ? this.userToken.hashCode() : 0) * 31;
            result = (result + (this.userId != null ? this.userId.hashCode() : 0)) * 31;
            result = (result + (this.nickName != null ? this.nickName.hashCode() : 0)) * 31;
            result = (result + (this.profilePicUrl != null ? this.profilePicUrl.hashCode() : 0)) * 31;
            result = (result + (this.inviteCode != null ? this.inviteCode.hashCode() : 0)) * 31;
            return result + (this.anonymityAccount ? 1 : 0);
        }

        @NotNull
        public final String getUserToken() {
            return this.userToken;
        }

        @NotNull
        public final String getUserId() {
            return this.userId;
        }

        @NotNull
        public final String getNickName() {
            return this.nickName;
        }

        @NotNull
        public final String getProfilePicUrl() {
            return this.profilePicUrl;
        }

        @NotNull
        public final String getInviteCode() {
            return this.inviteCode;
        }

        public final boolean isAnonymityAccount() {
            return this.anonymityAccount;
        }

        @Override
        @NotNull
        public String toString() {
            return "UserInfo(userToken=" + this.userToken + ", userId=" + this.userId
                    + ", nickName=" + this.nickName + ", profilePicUrl=" + this.profilePicUrl
                    + ", inviteCode=" + this.inviteCode + ", isAnonymityAccount="
                    + this.anonymityAccount + ')';
        }
    }
}
