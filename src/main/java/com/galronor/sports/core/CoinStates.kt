package com.galronor.sports.core

/** State of a check-in coin: IDLE (later day), ACTIVE (today, can be doubled), SLEEP (done). */
typealias CoinState = DutyStatus

typealias GoldCoinState = DutyStatus
