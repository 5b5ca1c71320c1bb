/*
 * Abstract uuid source with an optional parent link; saveUuid stores non-empty values under
 * PREF_KEY_UUID in the default shared preferences.
 */
package com.galronor.sports.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public abstract class UuidHolder {

    public UuidHolder parent;

    public abstract String getUuid();

    public void saveUuid(@NonNull String uuid) {
        // TextUtils.isEmpty is true for null as well as "", so both are ignored and any stored
        // value stays.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        SharedPrefs.getDefault().putString("PREF_KEY_UUID", uuid);
    }
}
