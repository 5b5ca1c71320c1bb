package com.galronor.sports.core

/** One day of the check-in board (CheckInBoardView). */
typealias CheckInDay = CheckInItem
