/*
 * Makes the status bar see-through for every subclass: the setContentView(Int) override inflates
 * the layout first and then changes the window, so a subclass gets the effect just by setting a
 * layout.
 */
package com.eldaro.mvp

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.tormerio.app.framework.activity.HSAppCompatActivity

@Suppress("DEPRECATION")
open class QuizBaseActivity : HSAppCompatActivity() {

    fun setTransparentStatusBar() {
        // Smartisan devices keep the default status bar
        if (Build.BRAND.equals("SMARTISAN", true)) {
            return
        }
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
            // Content is drawn under the status bar, so layouts must leave room for it themselves.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else if (sdk >= Build.VERSION_CODES.KITKAT) {
            // KitKat only offers a translucent status flag, not a settable color.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setTransparentStatusBar()
    }
}
