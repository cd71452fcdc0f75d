/*
 * Contract pairing the detail screen's presenter, which handles only the back click, with its
 * view, which loads, filters and shows entries.
 */
package com.fenmetra.picturedictionary.activity.deital

import com.fenmetra.picturedictionary.utils.SubModels

interface DetialContract {
    interface Presenter{
        fun onBackClick()
    }

    interface View{
        fun onBack()
        fun setAdapter()
        fun setData()
        fun setSubAdapter(list : ArrayList<SubModels>)
        fun checkExtra() : String
        fun getFolder() : String
    }
}
