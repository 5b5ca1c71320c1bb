package com.galronor.sports.core

/**
 * The state and action behind one task row; SportsViewModel's event lives carry it (as UiEvent).
 * Its members come with the task list.
 */
interface TaskDuty
