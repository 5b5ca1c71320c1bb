/*
 * Keeps a read-only list of promoted package names in one shared instance, rebuilt from the config
 * each time refresh runs.
 */
package com.bridazo.test.module.crosspromotion

import com.galronor.sports.core.HSConfig
import org.json.JSONArray

/** The cross-promoted apps (Application/Modules/Promotion/Apps: package names), read from the config. */
class PromotionManager private constructor() {
    var apps: List<String> = emptyList()
        private set

    fun refresh() {
        val list = HSConfig.get("Application", "Modules", "Promotion", "Apps") as? JSONArray
        // When the value is missing or not an array, the range is empty, so list!! is never
        // reached and apps becomes an empty list.
        apps = (0 until (list?.length() ?: 0)).map { list!!.getString(it) }
    }

    companion object {
        private val instance = PromotionManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
