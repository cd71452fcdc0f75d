package com.fenmetra.picturedictionary.activity.main

import android.view.View
import android.widget.ImageView
import com.fenmetra.picturedictionary.R
import com.fenmetra.picturedictionary.utils.db.RealmHelper
import com.fenmetra.picturedictionary.rows
import com.fenmetra.picturedictionary.texts
import com.fenmetra.picturedictionary.waitUntil
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun firstLaunchImportsTheBundledDictionary() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(listOf("Animals", "Fruits", "Colors"), activity.rv.texts(R.id.en))
        assertEquals(listOf("សត្វ", "ផ្លែឈើ", "ពណ៌"), activity.rv.texts(R.id.kh))
        assertEquals(listOf("동물", "과일", "색깔"), activity.rv.texts(R.id.th))
        assertEquals(View.GONE, activity.pro.visibility)
        assertEquals(View.GONE, activity.nodata.visibility)
        assertEquals(3, RealmHelper.with(activity).getListData().size)
        waitUntil { activity.rv.rows().all { it.findViewById<ImageView>(R.id.img).drawable != null } }
    }
}
