/*
 * Declares what the main screen's view must implement: adapter setup, data and JSON loading, image
 * download, an alert given a URL, version and MainModels list, and progress display. Presenter
 * declares nothing.
 */
package com.fenmetra.picturedictionary.activity.main

import com.fenmetra.picturedictionary.utils.MainModels
import com.fenmetra.picturedictionary.utils.SubModels

import java.util.ArrayList

interface MainContract {
    interface View {
        fun setAdapter()
        fun setSubAdapter(list: ArrayList<SubModels>)
        fun setData()
        fun loadJson()
        fun downloadImage(url: String)
        fun showAlert(url: String, version: String, list: ArrayList<MainModels>)
        fun showProgress()
        fun hideProgress()
    }

    interface Presenter {
    }
}
