/*
 * Shows the new-user task list in a dialog and hands the list's actions to the activity's
 * NewUserTaskViewModel. The list is rebuilt from each TaskBean the view model emits, and loadTask
 * starts the fetch once the observer is in place. A claim goes through claimTask and opens the
 * reward dialog when it is paid.
 */
package com.solvotor.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galronor.sports.core.HistoryAdapter
import com.galronor.sports.core.NewUserTaskItem
import com.galronor.sports.core.NewUserTaskViewModel
import com.galronor.sports.core.TaskBean
import com.solvotor.R

/**
 * The new-user task list: a task under way sends the user off to do it (the list closes), a
 * finished one is claimed and its reward dialog shows, a claimed one does nothing.
 */
class NewUserTaskDialog : DialogFragment() {

    companion object {
        fun show(fragmentManager: FragmentManager, tag: String) {
            // If a dialog is already shown under this tag, it is kept and no second one is
            // stacked.
            if (fragmentManager.findFragmentByTag(tag) != null) {
                return
            }
            NewUserTaskDialog().show(fragmentManager, tag)
        }
    }

    lateinit var viewModel: NewUserTaskViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is scoped to the host activity, so it lives as long as that activity. The
        // host must be a FragmentActivity, or the cast throws.
        viewModel = ViewModelProviders.of(context as FragmentActivity).get(NewUserTaskViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The transparent window lets the layout's own background show.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.new_user_task_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.newUserTaskDialogList)
        list.layoutManager = LinearLayoutManager(view.context)
        // dismissAllowingStateLoss avoids the exception that dismiss() throws once the activity
        // has saved its state.
        view.findViewById<View>(R.id.newUserTaskDialogClose).setOnClickListener { dismissAllowingStateLoss() }
        // Observed with the view's lifecycle, so the observer goes away with the view. Each
        // emission replaces the whole adapter, and the last item argument is true for every task
        // except the last one.
        viewModel.taskLiveData().observe(viewLifecycleOwner, Observer<TaskBean> { bean ->
            list.adapter = HistoryAdapter(bean.tasks.mapIndexed { i, task ->
                NewUserTaskItem(task, { dismissAllowingStateLoss() }, { id: Int -> claim(id) }, {}, i < bean.tasks.size - 1)
            })
        })
        viewModel.loadTask()
    }

    private fun claim(id: Int) {
        // The manager is taken before the asynchronous claim so the reward dialog can still be
        // shown from the callback. When the dialog is detached and there is no manager, nothing is
        // claimed.
        val fm = fragmentManager ?: return
        viewModel.claimTask(id) { paid ->
            if (paid) {
                NewUserTaskRewardDialog.show(fm, "NewUserTaskRewardDialog")
            }
        }
    }
}
