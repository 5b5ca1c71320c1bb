/*
 * Gives app dialogs one inflation path, where each subclass names only its layout, plus a static
 * helper that adds a dialog to a fragment manager under a tag.
 */
package com.bridazo.test.main

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A dialog of the app: its layout (getLayoutId) on a transparent window. */
abstract class BaseDialog : DialogFragment() {

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The safe calls skip this when there is no dialog window; otherwise the default window
        // background is replaced so only the layout shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(getLayoutId(), container, false)
    }

    companion object {
        /** Shows dialog under tag; nothing without a live manager. */
        fun showDialogSafely(manager: FragmentManager?, dialog: BaseDialog, tag: String) {
            if (manager == null || manager.isDestroyed) return
            // commitAllowingStateLoss lets this run after the host saved its state, where commit
            // would throw; the dialog may then be missing after a restore.
            manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss()
        }
    }
}
