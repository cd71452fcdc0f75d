/*
 * Forwards each button click straight to the matching WordContract.View method, with no state or
 * logic of its own.
 */
package com.fenmetra.picturedictionary.activity.wordshow

class WordPresenter(private val  view: WordContract.View):WordContract.Presenter {
    override fun onNextClick() {
        view.onNext()
    }

    override fun onBackClick() {
        view.onBack()
    }

    override fun onHomeClick() {
        view.onHome()
    }

    override fun onSetBackClick() {
       view.onSetBack()
    }

}
