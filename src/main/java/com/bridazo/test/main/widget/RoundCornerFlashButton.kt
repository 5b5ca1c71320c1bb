package com.bridazo.test.main.widget

/** The countdown red packet's flashing button is the app's RewardFlashButton. */
typealias RoundCornerFlashButton = com.bridazo.test.view.RewardFlashButton
