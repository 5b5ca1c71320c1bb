/*
 * Shows a retry prompt as a dialog fragment. show() creates it, stores the listener in a plain
 * field and adds it by tag with no container view. The retry button dismisses and then calls the
 * listener, while close only dismisses. A dialog rebuilt by the system from saved state has no
 * listener, so retry then only closes it.
 */
package com.zallevia.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zallevia.R

/** A request failed: retry, or close. */
class RetryDialogFragment : DialogFragment() {

    interface OnRetryListener {
        fun onRetry()
    }

    private var listener: OnRetryListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ScratchDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.scratch_retry_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.scratchRetryAction).setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onRetry()
        }
        view.findViewById<View>(R.id.scratchRetryClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "RetryDialogFragment"

        fun show(fragmentManager: FragmentManager, listener: OnRetryListener) {
            val dialog = RetryDialogFragment()
            dialog.listener = listener
            // commitAllowingStateLoss lets show() run after the host has saved its state, where
            // commit() would throw; the tag lets the fragment manager find the dialog again.
            fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss()
        }
    }
}
