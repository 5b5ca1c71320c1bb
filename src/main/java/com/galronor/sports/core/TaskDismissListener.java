/*
 * Logs task event 12 for the owning TaskDialog's taskId whenever the dialog it is attached to is
 * dismissed.
 */
package com.galronor.sports.core;

import android.content.DialogInterface;

public class TaskDismissListener implements DialogInterface.OnDismissListener {

    public final TaskDialog owner;
    public TaskDismissListener(TaskDialog dia){
        owner = dia;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        Analytics.logTaskEvent(owner.taskId, 12);
    }
}
