package com.fenmetra.picturedictionary.fragment.showdata

/**
 * Forwards each speaker click to the view's speak method of the same suffix.
 */
class ShowPresenter(private val view: ShowContract.View) : ShowContract.Presenter {
    override fun onSpeakenClick() {
        view.onSpeaken()
    }

    override fun onSpeakthClick() {
        view.onSpeakth()
    }

    override fun onSpeakkhClick() {
        view.onSpeakkh()
    }
}
