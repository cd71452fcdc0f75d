package com.fenmetra.picturedictionary

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** Runs what is due on the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until condition holds, for work that other threads hand back to it. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        idle()
        Thread.sleep(20)
    }
}

/** Types text into a search view and waits until the list below it shows the result. */
fun SearchView.type(text: String, list: RecyclerView) {
    val before = list.adapter
    setQuery(text, false)
    waitUntil { list.adapter !== before }
}

/** The rows of the list, as laid out. */
fun RecyclerView.rows(): List<View> {
    measure(0, 0)
    layout(0, 0, 1080, 5000)
    return (0 until childCount).map { getChildAt(it) }
}

/** The texts of view id in each row of the list. */
fun RecyclerView.texts(id: Int) = rows().map { it.findViewById<TextView>(id).text.toString() }
