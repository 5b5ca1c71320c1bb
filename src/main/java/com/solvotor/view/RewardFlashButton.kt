package com.solvotor.view

/** The new-user dialogs' name for the app's flashing call-to-action. */
typealias RewardFlashButton = com.bridazo.test.view.RewardFlashButton
