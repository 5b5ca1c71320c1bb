/*
 * Keeps user properties in a SharedPreferences file chosen by user scope and edits them through
 * batched editors. The manager names the file from the scope, wraps it in a UserPropertyStorage in
 * initStorage, indexes property metadata by name, and hands both to each new UserPropertyEditor.
 * An editor checks each set call against that metadata, queues values in memory, and merges custom
 * properties into one serialized string. On apply it writes only the queued known keys whose
 * values differ from storage.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserPropertyManager extends BaseUserPropertyManager {

    /**
     * Stays null until initStorage runs, and createEditor passes it on as it is, so initStorage
     * has to come before editors are created.
     */
    public UserPropertyStorage storage;
    public Map<String, UserPropertyMeta> userPropertyMetas = new HashMap<>();

    @NonNull
    @Override
    public UserPropertyStorage getStorage() {
        return storage;
    }

    /**
     * The default scope maps to "PREFS_AUTO_PILOT_USER_PROPERTY", while a scope named "beta" maps
     * to "PREFS_AUTO_PILOT_USER_PROPERTY_beta", so each scope has its own file.
     */
    public SharedPreferences getPreferences(Context context) {
        String name;
        if (getUserScope().equals(UserScope.DEFAULT)) {
            name = "PREFS_AUTO_PILOT_USER_PROPERTY";
        } else {
            name = "PREFS_AUTO_PILOT_USER_PROPERTY_" + getUserScope().getName();
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean initStorage() {
        // Always reports success; the storage reads the same scoped file that editors later write
        // to.
        storage = new UserPropertyStorage(getPreferences(context));
        return true;
    }

    @Override
    public void setUserPropertyMetas(@NonNull List<UserPropertyMeta> metas) {
        // The map is replaced, not merged; if two metas share a name, the later one in the list
        // wins.
        userPropertyMetas.clear();
        for (UserPropertyMeta meta : metas) {
            userPropertyMetas.put(meta.getName(), meta);
        }
    }

    /**
     * Each editor gets this same metas map and storage, so a later setUserPropertyMetas call
     * changes what existing editors check against.
     */
    @NonNull
    @Override
    public Editor createEditor() {
        return new UserPropertyEditor(context, userPropertyMetas, storage, getPreferences(context));
    }

    /**
     * True until an applied editor has written the isolated-init flag to this same file through
     * markIsolatedInitialized.
     */
    @Override
    public boolean needsIsolatedInit() {
        return !getPreferences(context).contains("KEY_ISOLATED_USER_PROPERTY_INITED");
    }


    public static final class UserPropertyEditor implements Editor {
        @NonNull
        public final Context appContext;
        @NonNull
        public final SharedPreferences prefs;
        @Nullable
        public final Map<String, UserPropertyMeta> userPropertyMetas;
        @NonNull
        public final UserPropertyStorage storage;
        /**
         * Holds queued writes by preference key; nothing reaches SharedPreferences until apply.
         */
        public final HashMap<String, Object> pendingValues;

        public UserPropertyEditor(@NonNull Context context, @Nullable Map<String, UserPropertyMeta> userPropertyMetas, @NonNull UserPropertyStorage storage, @NonNull SharedPreferences preferences) {
            // Only the application context is kept, and it is used solely for the logging calls.
            this.appContext = context.getApplicationContext();
            this.userPropertyMetas = userPropertyMetas;
            this.storage = storage;
            this.prefs = preferences;
            this.pendingValues = new HashMap<>();
        }

        @Override
        public Editor markIsolatedInitialized() {
            // Queued like any other value, so the flag is stored only when apply runs and storage
            // does not already hold true.
            pendingValues.put("KEY_ISOLATED_USER_PROPERTY_INITED", true);
            return this;
        }

        @Override
        public void apply() {
            SharedPreferences.Editor editor = prefs.edit();

            // Only the six listed keys are handled; any other key in pendingValues is ignored.
            for (String key : pendingValues.keySet()) {
                switch (key) {
                    case "KEY_ISOLATED_USER_PROPERTY_INITED":
                    case "KEY_NEW_INITIAL_USER":
                    case "KEY_NEW_INITIAL_USER_OBJECTS":
                        putBooleanIfChanged(editor, key, (Boolean) pendingValues.get(key));
                        break;
                    case "KEY_ACCOUNT_ID":
                        putStringIfChanged(editor, key, (String) pendingValues.get(key));
                        break;
                    case "KEY_CUSTOM_USER_PROPERTY":
                        putStringIfChanged(editor, key, (String) pendingValues.get(key));
                        break;
                    case "KEY_INSTALL_APP_VERSION":
                        putStringIfChanged(editor, key, (String) pendingValues.get(key));
                        break;
                }
            }

            // Commits the batch through SharedPreferences.Editor.apply, which writes
            // asynchronously; a batch with no changed keys adds nothing new.
            editor.apply();
        }

        @Override
        public Editor setAccountId(String accountId) {
            pendingValues.put("KEY_ACCOUNT_ID", accountId);
            return this;
        }

        @Override
        public Editor setInstallAppVersion(String version) {
            pendingValues.put("KEY_INSTALL_APP_VERSION", version);
            return this;
        }

        /**
         * Picks the key by hasObject and queues false for it only when storage does not hold that
         * key yet, so this call never overwrites an existing stored value.
         */
        @Override
        public Editor setNewInitialUser(boolean hasObject) {

            String key;

            if (hasObject) {
                key = "KEY_NEW_INITIAL_USER_OBJECTS";
            } else {
                key = "KEY_NEW_INITIAL_USER";
            }

            if (!hasProperty(key)) {
                pendingValues.put(key, false);
            }

            return this;
        }

        /**
         * Checks storage only, so values queued in pendingValues are not seen here.
         */
        public final boolean hasProperty(String key) {
            return storage.contains(key);
        }

        @Override
        public Editor setStringProperty(String key, String value) {

            // checkMetasReady returns true when there is no metas map, which turns this call into
            // a logged no-op.
            if (checkMetasReady()) {
                return this;
            }

            UserPropertyMeta meta = userPropertyMetas.get(key);

            if (meta == null) {
                reportNotFound(key);
            } else {
                if (!meta.getType().equalsIgnoreCase("string")) {
                    reportTypeMismatch(key, meta.getType(), "string");
                } else {

                    // A meta with a non-empty values map limits the value to its keys; an empty
                    // map accepts any string.
                    if (meta.getValues().keySet().size() > 0) {
                        if (!meta.getValues().containsKey(value)) {
                            reportInvalidValue(key, value);
                            return this;
                        }
                    }

                    CustomUserProperty customUserProperty;
                    // Starting from the queued custom string, when there is one, lets several set
                    // calls before apply add up. Setting "a" then "b" yields one string holding
                    // both, instead of the second call starting again from storage and dropping
                    // "a".
                    if (pendingValues.containsKey("KEY_CUSTOM_USER_PROPERTY")) {
                        customUserProperty = CustomUserProperty.parse((String) pendingValues.get("KEY_CUSTOM_USER_PROPERTY"));
                    } else {
                        customUserProperty = storage.getCustomUserProperty();
                    }

                    CustomUserProperty updatedProperty = customUserProperty.withString(key, value);

                    // An unchanged result queues nothing, so setting a property to its current
                    // value adds no write.
                    if (!updatedProperty.equals(customUserProperty)) {
                        pendingValues.put("KEY_CUSTOM_USER_PROPERTY", updatedProperty.toString());
                    }

                }
            }

            return this;
        }

        @Override
        public Editor setBooleanProperty(String key, boolean value) {

            if (checkMetasReady()) {
                return this;
            }

            UserPropertyMeta meta = userPropertyMetas.get(key);

            if (meta == null) {
                reportNotFound(key);
            } else {
                // Boolean properties get no allowed-values check, unlike string and number ones.
                if (!meta.getType().equalsIgnoreCase("boolean")) {
                    reportTypeMismatch(key, meta.getType(), "boolean");
                } else {

                    CustomUserProperty customUserProperty;
                    if (pendingValues.containsKey("KEY_CUSTOM_USER_PROPERTY")) {
                        customUserProperty = CustomUserProperty.parse((String) pendingValues.get("KEY_CUSTOM_USER_PROPERTY"));
                    } else {
                        customUserProperty = storage.getCustomUserProperty();
                    }

                    CustomUserProperty updatedProperty = customUserProperty.withBoolean(key, value);

                    if (!updatedProperty.equals(customUserProperty)) {
                        pendingValues.put("KEY_CUSTOM_USER_PROPERTY", updatedProperty.toString());
                    }

                }
            }

            return this;
        }

        @Override
        public Editor setNumberProperty(String key, double value) {

            if (checkMetasReady()) {
                return this;
            }

            UserPropertyMeta meta = userPropertyMetas.get(key);

            if (meta == null) {
                reportNotFound(key);
            } else {
                if (!meta.getType().equalsIgnoreCase("number")) {
                    reportTypeMismatch(key, meta.getType(), "number");
                } else {

                    if (meta.getValues().keySet().size() > 0) {
                        // The value is compared in String.valueOf(double) form, so 3 becomes "3.0"
                        // and only a values key written as "3.0" accepts it.
                        if (!meta.getValues().containsKey(String.valueOf(value))) {
                            reportInvalidValue(key, String.valueOf(value));
                            return this;
                        }
                    }

                    CustomUserProperty customUserProperty;
                    if (pendingValues.containsKey("KEY_CUSTOM_USER_PROPERTY")) {
                        customUserProperty = CustomUserProperty.parse((String) pendingValues.get("KEY_CUSTOM_USER_PROPERTY"));
                    } else {
                        customUserProperty = storage.getCustomUserProperty();
                    }

                    CustomUserProperty updatedProperty = customUserProperty.withNumber(key, value);

                    if (!updatedProperty.equals(customUserProperty)) {
                        pendingValues.put("KEY_CUSTOM_USER_PROPERTY", updatedProperty.toString());
                    }

                }
            }

            return this;
        }

        /**
         * Level values, like booleans, are checked for existence and type but not against allowed
         * values.
         */
        @Override
        public Editor setLevelProperty(String key, int value) {
            if (checkMetasReady()) {
                return this;
            }

            UserPropertyMeta meta = userPropertyMetas.get(key);

            if (meta == null) {
                reportNotFound(key);
            } else {
                if (!meta.getType().equalsIgnoreCase("level")) {
                    reportTypeMismatch(key, meta.getType(), "level");
                } else {

                    CustomUserProperty customUserProperty;
                    if (pendingValues.containsKey("KEY_CUSTOM_USER_PROPERTY")) {
                        customUserProperty = CustomUserProperty.parse((String) pendingValues.get("KEY_CUSTOM_USER_PROPERTY"));
                    } else {
                        customUserProperty = storage.getCustomUserProperty();
                    }

                    CustomUserProperty updatedProperty = customUserProperty.withLevel(key, value);

                    if (!updatedProperty.equals(customUserProperty)) {
                        pendingValues.put("KEY_CUSTOM_USER_PROPERTY", updatedProperty.toString());
                    }

                }
            }

            return this;
        }

        /**
         * Replaces any queued custom properties as a whole and skips all meta checks.
         */
        @Override
        public Editor setCustomProperty(CustomUserProperty customs) {
            pendingValues.put("KEY_CUSTOM_USER_PROPERTY", customs.toString());
            return this;
        }

        public final void reportTypeMismatch(String key, String fact, String type) {
            Logger.error(appContext, "setUserProperty error: set user property '" + key + "' with a value of type " + type + ", but the type of the user property is " + fact + ".");
        }

        public final void reportNotFound(String key) {
            Logger.error(appContext, "setUserProperty error: user property '" + key + "' is not found.");
        }

        public final void reportInvalidValue(String key, String value) {
            Logger.error(appContext, "setUserProperty error: value '" + value + "' is not found in user property '" + key + "'.");
        }

        /**
         * Returning true means the metas map is missing; callers treat true as a signal to stop.
         */
        public final boolean checkMetasReady() {
            if (userPropertyMetas == null) {
                Logger.warn(appContext, "UserPropertyEditor is called setAudienceProperty before setCustomUserPropertyMetas!");
                return true;
            }
            return false;
        }

        /**
         * Queues the write when storage lacks the key or holds a different value, and
         * TextUtils.equals treats two nulls as equal. The returned flag is ignored by apply.
         */
        public final boolean putStringIfChanged(SharedPreferences.Editor editor, String key, String value) {
            if (hasProperty(key) && TextUtils.equals(value, storage.getString(key))) {
                return false;
            } else {
                editor.putString(key, value);
                return true;
            }
        }

        /**
         * Same rule for booleans: a stored equal value is skipped, and anything else is queued.
         */
        public final boolean putBooleanIfChanged(SharedPreferences.Editor editor, String key, boolean value) {
            if (hasProperty(key) && storage.getBoolean(key) == value) {
                return false;
            } else {
                editor.putBoolean(key, value);
                return true;
            }
        }

    }
}
