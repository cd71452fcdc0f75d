package com.fenmetra.picturedictionary.utils

import android.content.Context

object GetJSonAssets {
    /**
     * The bundled dictionary, data.json of the assets, as text.
     */
    fun loadJSONFromAsset(context: Context): String =
            context.assets.open("data.json").bufferedReader().use { it.readText() }
}
