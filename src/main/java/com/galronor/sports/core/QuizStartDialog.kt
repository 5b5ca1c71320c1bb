/*
 * A Dialog with the dialog_quiz_confirm layout whose two buttons run runnables the caller sets.
 * The yes button only runs onStart and leaves dismissing to the caller. The no button calls
 * cancel(), which, like Back, goes through the cancel listener to onCancel.
 */
package com.galronor.sports.core

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.eldaro.R

/** Asks to watch a video before the quiz starts: Start, or Cancel (as Back does). */
class QuizStartDialog(context: Context) : Dialog(context) {

    private var onStart: Runnable? = null
    private var onCancel: Runnable? = null

    init {
        // The listener reads onCancel only when the dialog is cancelled, so a runnable set later
        // still applies.
        super.setOnCancelListener { onCancel?.run() }
    }

    fun setOnStartListener(listener: Runnable) {
        onStart = listener
    }

    /**
     * An overload of Dialog's setOnCancelListener that takes a Runnable and only stores it; the
     * real listener was set in init.
     */
    fun setOnCancelListener(listener: Runnable) {
        onCancel = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_quiz_confirm)
        findViewById<TextView>(R.id.dialog_title).setText(R.string.quiz_start_dialog_title)
        findViewById<TextView>(R.id.dialog_yes).apply {
            setText(R.string.quiz_start_dialog_start)
            setOnClickListener { onStart?.run() }
        }
        findViewById<TextView>(R.id.dialog_no).apply {
            setText(R.string.quiz_start_dialog_cancel)
            setOnClickListener { cancel() }
        }
    }
}
