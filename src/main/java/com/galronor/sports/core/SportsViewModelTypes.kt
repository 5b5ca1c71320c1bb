package com.galronor.sports.core

/** One day of the check-in board in SportsViewModel.choicesLive. */
typealias ChoiceItem = CheckInItem
