/*
 * Pairs the word screen's user actions with its display operations: Presenter methods take button
 * clicks, and View methods, implemented by Word, move through the list, toggle back/next
 * visibility and set the title.
 */
package com.fenmetra.picturedictionary.activity.wordshow

import android.support.v4.app.Fragment

interface WordContract {
    interface Presenter{
        fun onBackClick()
        fun onNextClick()
        fun onHomeClick()
        fun onSetBackClick()
    }

    interface View{
        fun onBack()
        fun onHome()
        fun onSetBack()
        fun onNext()
        fun getList()
        fun onHideback()
        fun onHidenext()
        fun onShowback()
        fun onShownext()
        fun setToolbarTitle(title:String)
        fun setFragment(fragment: Fragment,img:String,en:String,kh:String,th: String, animation: Int)
    }
}
