/*
 * Fills a fixed layout with the constructor's title and button texts when the dialog is first
 * created, and wires each button to close the dialog and then run its own action. Closing it any
 * other way, such as with back, runs neither action.
 */
package com.galronor.sports.core

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.eldaro.R

/** A yes/no question; each button closes the dialog and runs its action. */
class ConfirmDialog(
    context: Context,
    private val title: String,
    private val yes: String,
    private val no: String,
    private val accept: () -> Unit,
    private val decline: () -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_quiz_confirm)
        findViewById<TextView>(R.id.dialog_title).text = title
        findViewById<TextView>(R.id.dialog_yes).apply {
            text = yes
            setOnClickListener {
                dismiss()
                accept()
            }
        }
        findViewById<TextView>(R.id.dialog_no).apply {
            text = no
            setOnClickListener {
                dismiss()
                decline()
            }
        }
    }
}
