/*
 * Defines a per-scope store of user properties: attach() binds it and prepares storage, and all
 * writes go through an Editor from createEditor(). A subclass supplies the storage, its setup, the
 * property metadata and whether an isolated first setup is still needed.
 */
package com.galronor.sports.core;

import android.content.Context;

import java.util.List;

/** Base of an autopilot user-property store of one user scope, with editors that write to it. */
public abstract class BaseUserPropertyManager {
    public Context context;
    /**
     * DEFAULT until attach() sets the scope.
     */
    private UserScope userScope = UserScope.DEFAULT;

    /** Binds the store to the app and a scope, then sets up its storage. */
    public boolean attach(Context context, UserScope scope) {
        // Only the application context is kept, so the store never holds on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.userScope = scope;
        // attach() reports whatever the storage setup returns.
        return initStorage();
    }

    public UserScope getUserScope() {
        return userScope;
    }

    public abstract UserPropertyStorage getStorage();

    public abstract boolean initStorage();

    public abstract void setUserPropertyMetas(List<UserPropertyMeta> metas);

    public abstract Editor createEditor();

    public abstract boolean needsIsolatedInit();

    /** Collects changes; nothing is written until apply(). */
    public interface Editor {
        /**
         * Setters return the editor so calls can be chained before a single apply().
         */
        Editor markIsolatedInitialized();

        void apply();

        Editor setAccountId(String accountId);

        Editor setInstallAppVersion(String version);

        Editor setNewInitialUser(boolean hasObject);

        Editor setStringProperty(String key, String value);

        Editor setBooleanProperty(String key, boolean value);

        Editor setNumberProperty(String key, double value);

        Editor setLevelProperty(String key, int value);

        Editor setCustomProperty(CustomUserProperty customs);
    }
}
