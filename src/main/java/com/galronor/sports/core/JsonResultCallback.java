/*
 * Callback receiving an ApiResult together with a JSON payload that may be null.
 */
package com.galronor.sports.core;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

public interface JsonResultCallback {
    void onResult(ApiResult result, @Nullable JsonObject data);
}
