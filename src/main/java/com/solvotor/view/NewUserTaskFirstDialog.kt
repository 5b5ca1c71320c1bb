/*
 * Shows a blocking first-step gift dialog for the new-user task, backed by the
 * NewUserTaskViewModel shared across the host activity. onViewCreated registers two observers,
 * starts loadTask and shows a loading layout. Task data hides the loader and shows the first group
 * with the total reward. Its action swaps to the second group, whose action dismisses this dialog
 * and opens NewUserTaskDialog. The load-result signal only hides the loader, whatever its value.
 */
package com.solvotor.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solvotor.R
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.NewUserTaskViewModel
import com.galronor.sports.core.TaskBean

class NewUserTaskFirstDialog : DialogFragment() {

    companion object {
        /**
         * Returns early when a fragment with this tag already exists, so repeated calls with the
         * same tag never stack two dialogs.
         */
        fun show(fragmentManager: FragmentManager, tag: String) {
            if (fragmentManager.findFragmentByTag(tag) != null) {
                return
            }
            NewUserTaskFirstDialog().show(fragmentManager, tag)
        }
    }

    lateinit var viewModel: NewUserTaskViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not a FragmentActivity. Scoping to the activity means
        // every fragment of that activity asking for this class gets the same instance.
        viewModel = ViewModelProviders.of(context as FragmentActivity)
            .get(NewUserTaskViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.new_user_task_first_dialog_layout, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logEvent("Welfare_GiftPage_Show")
        // Back is swallowed by the key listener and isCancelable is false, so neither back nor an
        // outside touch closes the dialog.
        dialog?.setOnKeyListener(KeyListener)
        isCancelable = false

        // LiveData holds delivery until the fragment is started. So the loader set visible after
        // loadTask below is in place before either observer can hide it. Each emission reassigns
        // both click listeners, replacing the previous ones.
        viewModel.taskLiveData().observe(this, object : Observer<TaskBean> {
            override fun onChanged(t: TaskBean) {
                requireView().findViewById<ConstraintLayout>(R.id.loading_layout).visibility = View.GONE
                view?.findViewById<Group>(R.id.newUserFirstDialogGroup)?.visibility = View.VISIBLE
                // The reward is rendered as plain text through a string template, so a total of
                // 100 shows as "100".
                view?.findViewById<TextView>(R.id.newUserFirstDialogValue)?.text = "${t.totalReward()}"
                view?.findViewById<TextView>(R.id.newUserFirstOpenDialogValue)?.text = "${t.totalReward()}"
                view?.findViewById<View>(R.id.newUserFirstDialogAction)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        view?.findViewById<Group>(R.id.newUserFirstDialogGroup)?.visibility = View.GONE
                        view?.findViewById<Group>(R.id.newUserFirstOpenDialogGroup)?.visibility = View.VISIBLE
                    }
                })
                view?.findViewById<TextView>(R.id.newUserFirstOpenDialogAction)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Dismisses first, then opens the next dialog under a fixed tag. Its own
                        // show check keeps repeated taps from opening duplicates; a null
                        // fragmentManager skips it.
                        dismissAllowingStateLoss()
                        fragmentManager?.let { NewUserTaskDialog.show(it, "NewUserTaskDialog") }
                        Analytics.logEvent("Welfare_GiftPage_Click")
                    }

                })
            }
        })

        // Hides the loader for both true and false, so a failed load still clears the spinner.
        viewModel.loadResultLiveData().observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                requireView().findViewById<ConstraintLayout>(R.id.loading_layout).visibility = View.GONE
            }
        })

        viewModel.loadTask()
        requireView().findViewById<ConstraintLayout>(R.id.loading_layout).visibility = View.VISIBLE
    }

    private object KeyListener : DialogInterface.OnKeyListener {
        // 拦截返回键
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // Consumes both the down and up events of back; every other key returns false and is
            // handled normally.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

}
