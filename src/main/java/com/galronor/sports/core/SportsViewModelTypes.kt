package com.galronor.sports.core

/** What SportsViewModel's event lives carry: the duty behind a task row. */
typealias UiEvent = TaskDuty

/** One day of the check-in board in SportsViewModel.choicesLive. */
typealias ChoiceItem = CheckInItem
