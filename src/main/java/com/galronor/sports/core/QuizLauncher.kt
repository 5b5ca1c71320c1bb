package com.galronor.sports.core

/** Opens the quiz (the "Quiz" push jump): the same path as the walk page's quiz entrance. */
class QuizLauncher {

    fun start() {
        QuizHost.instance.showQuiz()
    }

    companion object {
        private val instance = QuizLauncher()

        @JvmStatic
        fun getInstance() = instance
    }
}
