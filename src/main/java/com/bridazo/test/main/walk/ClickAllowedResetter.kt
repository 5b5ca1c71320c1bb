/*
 * Runnable singleton that reopens WalkHeadView's shared click gate when run after being posted by
 * pauseClicks.
 */
package com.bridazo.test.main.walk

class ClickAllowedResetter private constructor():Runnable {
    override fun run() {
        WalkHeadView.setClickAllowed(true)
    }

    companion object {
        val instance:ClickAllowedResetter = ClickAllowedResetter()
    }
}
