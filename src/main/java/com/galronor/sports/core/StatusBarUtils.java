/*
 * Two ways to colour the status bar. The first makes it transparent and lays the content under it.
 * The second fills it with a colour, optionally darkened toward black. Both make the window draw
 * the bar background itself, which setStatusBarColor needs. getStatusBarHeight gives the bar's
 * height in px, or 0 when the platform dimen is not found.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers: the transparent bar with the content under it, and the tinted bar (a colour
 * darkened by an alpha of 0..255).
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /** Transparent status bar, content laid out under it. */
    public static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // A translucent status flag would draw its own scrim, so it is cleared, and the window is
        // told to draw the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Keeps the existing UI flags and adds the layout ones, so content is drawn under the bar
        // while its insets stay stable.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Status bar in color, darkened toward black by alpha (0 keeps the colour as given). */
    public static void tintStatusBar(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    public static void tintStatusBar(Activity activity, int color) {
        tintStatusBar(activity, color, 0);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimen by name; 0 when it cannot be found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int darken(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Alpha 255 gives black and 0 returns the colour unchanged, and the colour's own alpha is
        // kept; a red channel of 200 with alpha 51 keeps 0.8 of it and becomes 160.
        float keep = 1 - alpha / 255f;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep + 0.5f),
                (int) (Color.green(color) * keep + 0.5f), (int) (Color.blue(color) * keep + 0.5f));
    }
}
