/*
 * Forwards the back click from the detail screen to its view's onBack.
 */
package com.fenmetra.picturedictionary.activity.deital

class DetialPresenter(private val view : DetialContract.View) : DetialContract.Presenter{
    override fun onBackClick() {
        view.onBack()
    }
}
