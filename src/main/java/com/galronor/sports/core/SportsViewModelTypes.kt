package com.galronor.sports.core

/** What SportsViewModel's event lives carry: the duty behind a task row. */
typealias UiEvent = TaskDuty
