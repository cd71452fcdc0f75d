/*
 * Declares paired callbacks: the view's three speak actions plus getBundle, and the presenter's
 * three matching click handlers.
 */
package com.fenmetra.picturedictionary.fragment.showdata

interface ShowContract {
    interface View{
        fun onSpeaken()
        fun onSpeakth()
        fun onSpeakkh()
        fun getBundle()
    }
    interface Presenter{
        fun onSpeakenClick()
        fun onSpeakthClick()
        fun onSpeakkhClick()
    }
}
