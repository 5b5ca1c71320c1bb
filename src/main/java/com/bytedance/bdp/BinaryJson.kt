/*
 * Wraps a byte array in a one-element JSON array and reads it back, storing either the raw array
 * under "value" or a Base64 string under "base64", with "key" set to "data".
 */
@file:JvmName("BinaryJson")

package com.bytedance.bdp

import android.util.Base64
import okio.ByteString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Null input gives null, and a JSONException is printed and also gives null. Example: bytes 1,2,3
 * with useValueKey false give [{"key":"data","base64":"AQID"}].
 */
fun bytesToJsonArray(data: ByteArray?, useValueKey: Boolean): JSONArray? {
    data ?: return null
    try {
        val entry = JSONObject()
        entry.put("key", "data")
        val key: String
        val value: Any
        if (useValueKey) {
            key = "value"
            value = data
        } else {
            key = "base64"
            value = ByteString.of(*data).base64()
        }

        entry.put(key, value)
        val array = JSONArray()
        array.put(entry)
        return array

    } catch (e: JSONException) {
        e.printStackTrace()
    }

    return null
}

/**
 * Reads only the first element. In value mode the cast throws ClassCastException for a value that
 * is not a byte array. In Base64 mode a missing "key" or "base64" field returns null.
 */
fun jsonArrayToBytes(jsonArray: JSONArray?, useValueKey: Boolean): ByteArray? {
    var data: ByteArray? = null
    val first = jsonArray?.optJSONObject(0)
    if (first != null) {
        if (useValueKey) {
            data = first.opt("value") as ByteArray?
        } else {
            val key = first.optString("key")
            val base64Data = first.optString("base64")
            if (!key.isNullOrEmpty() && !base64Data.isNullOrEmpty()) {
                val dataBase64Bytes = base64Data.toByteArray(Charsets.UTF_8)
                data = Base64.decode(dataBase64Bytes, Base64.DEFAULT)
            }
        }
    }
    return data
}
