/*
 * The dismiss listener is installed in the constructor, so a later setOnDismissListener call on
 * the dialog replaces it.
 */
package com.galronor.sports.core;

import android.app.Dialog;
import android.content.Context;

/** A dialog of one task (taskId); its dismissal is tracked for the task (TaskDismissListener). */
public class TaskDialog extends Dialog {
    public int taskId;

    public TaskDialog(Context context, int taskId) {
        super(context);
        this.taskId = taskId;
        setOnDismissListener(new TaskDismissListener(this));
    }
}
