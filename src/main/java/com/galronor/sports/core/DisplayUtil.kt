/*
 * Converts dp to pixels and reports the screen width, caching both values in companion fields
 * after the first lookup so later calls skip the system query.
 */
package com.galronor.sports.core

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

import com.tormerio.app.framework.HSApplication

import kotlin.math.roundToInt

class DisplayUtil {
    companion object {
        private var screenWidth: Int = 0

        /**
         * Zero marks density as not yet computed, and getDensity fills it on first use.
         */
        private var density = 0f

        fun getDensity(): Float {
            if (getCachedDensity() > 0) return getCachedDensity()
            val context = HSApplication.getContext()
            context.run {
                val resources = resources
                val dm = resources.displayMetrics
                // DPI divided by the 160 baseline, e.g. 480 dpi gives 3.0.
                val density = dm.densityDpi / 160f
                setDensity(density)
                return getCachedDensity()
            }
        }

        fun getScreenWidth(context: Context): Int {
            if (screenWidth > 0) return screenWidth
            val metrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Used when no display is available, and cached just like a measured width.
            var width = 1080
            if (wm != null) {
                val display = wm.defaultDisplay
                if (display != null) {
                    display.getMetrics(metrics)
                    width = metrics.widthPixels
                }
            }
            screenWidth = width
            return width
        }

        fun setDensity(density: Float) {
            DisplayUtil.density = density
        }

        fun getCachedDensity(): Float {
            return density
        }

        fun dpToPx(dp: Float): Int {
            // Rounded to the nearest pixel: 16 dp at density 3.0 gives 48.
            return (dp * getDensity()).roundToInt()
        }

    }
}
