package com.calvario.view

/** The flashing call-to-action of the app, under the name this module's code uses. */
typealias RewardFlashButton = com.bridazo.test.view.RewardFlashButton
