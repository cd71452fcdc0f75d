// Stand-in for Google's play-services-ads, which no registry here serves. Ads are not rebuilt: it
// keeps only the calls this app makes, logs each ad request and serves no ad.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

private const val TAG = "Ads"

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** The banner: an empty frame that never receives an ad. */
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {
        Log.i(TAG, "banner asked to load: no ad served")
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdClosed() {}
}

/** The interstitial: asked to load, it never is, so show() is never reached. */
class InterstitialAd(context: Context) {
    var adUnitId: String? = null

    fun isLoaded() = false

    fun show() {}

    fun loadAd(request: AdRequest) {
        Log.i(TAG, "interstitial $adUnitId asked to load: no ad served")
    }

    fun setAdListener(listener: AdListener) {}
}
