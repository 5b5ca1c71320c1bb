/*
 * Shows a loading dialog with a message. The nested Builder inflates the loading layout, puts the
 * message into its tip text view, sets the layout as the dialog's content and applies the two
 * cancel flags. Only the message has a setter, so both flags stay false and every built dialog
 * ignores the back key and taps outside it.
 */
package com.galronor.sports.core

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.eldaro.R

class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(val context: Context) {
        private var message: String? = null
        private var cancelable: Boolean = false
        private var canceledOnTouchOutside: Boolean = false

        fun build(): LoadingDialog {

            // Inflated with a null parent, so layout params on the root of the dialog_loading XML
            // are not applied.
            val layout = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
            val dialog = LoadingDialog(context, R.style.MyDialogStyle)  // 创建dialog

            // The cast throws if the layout has no tipTextView or it is not a TextView.
            val tipTextView = layout.findViewById<View>(R.id.tipTextView) as TextView
            // A null message leaves the tip text empty.
            tipTextView.text = message;

            dialog.setContentView(layout)
            dialog.setCancelable(cancelable) // 是否可以用后退键关闭对话框

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside) // 是否可以点击空白部分关闭对话框

            return dialog
        }

        /**
         * 建造者模式的链式调用设置各个参数的值
         */
        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

    }
}
