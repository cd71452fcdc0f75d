package com.fenmetra.picturedictionary.utils

import android.content.Context

/**
 * The version of the stored data, empty until one is stored.
 */
fun getversion(context: Context): String =
        context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("version", "")!!

fun setversion(context: Context, version: String) {
    context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("version", version).apply()
}
