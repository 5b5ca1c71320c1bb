// Stand-in for a piece of AndroidX core-ktx (not served by any registry here): View.isVisible.
@file:JvmName("ViewKt")

package androidx.core.view

import android.view.View

/** VISIBLE when true, GONE when false. */
inline var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
