package com.fenmetra.picturedictionary.utils

import android.content.Context
import android.net.ConnectivityManager

object Conn {
    /**
     * True when the device has a connected network.
     */
    fun connection(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
