/*
 * Checks what MainActivity lists on launch and how its search works, against the bundled
 * data.json, Realm through RealmHelper, and Robolectric's connectivity shadow. A launch with
 * nothing stored imports the bundled categories and lists them. A broken bundle must still end
 * with the progress view hidden. Stored data with no network is shown as it is. Search spans the
 * words of every category in all three languages.
 */
package com.fenmetra.picturedictionary.activity.main

import android.content.Context
import android.net.ConnectivityManager
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.ImageView
import com.fenmetra.picturedictionary.R
import com.fenmetra.picturedictionary.activity.wordshow.Word
import com.fenmetra.picturedictionary.idle
import com.fenmetra.picturedictionary.type
import com.fenmetra.picturedictionary.utils.GetJSonAssets
import com.fenmetra.picturedictionary.utils.MainModels
import com.fenmetra.picturedictionary.utils.SubModels
import com.fenmetra.picturedictionary.utils.db.RealmHelper
import com.fenmetra.picturedictionary.rows
import com.fenmetra.picturedictionary.texts
import com.fenmetra.picturedictionary.waitUntil
import io.mockk.every
import io.mockk.mockkObject
import io.mockk.unmockkObject
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun firstLaunchImportsTheBundledDictionary() {
        // setup has run create, start and resume, and the rows are read without waiting, so the
        // import has finished by then; only the pictures are waited for.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Each row shows name_third_lang in en, name_first_lang in kh and name_second_lang in th,
        // as the stored category in a later test confirms.
        assertEquals(listOf("Animals", "Fruits", "Colors"), activity.rv.texts(R.id.en))
        assertEquals(listOf("សត្វ", "ផ្លែឈើ", "ពណ៌"), activity.rv.texts(R.id.kh))
        assertEquals(listOf("동물", "과일", "색깔"), activity.rv.texts(R.id.th))
        assertEquals(View.GONE, activity.pro.visibility)
        assertEquals(View.GONE, activity.nodata.visibility)
        assertEquals(3, RealmHelper.with(activity).getListData().size)
        waitUntil { activity.rv.rows().all { it.findViewById<ImageView>(R.id.img).drawable != null } }
    }

    @Test
    fun brokenBundledJsonEndsWithTheProgressHidden() {
        mockkObject(GetJSonAssets)
        try {
            // Truncated JSON, so parsing fails partway. mockkObject replaces only this method, and
            // finally restores it so other tests read the real asset.
            every { GetJSonAssets.loadJSONFromAsset(any()) } returns "{\"data\": [{\"id\""
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

            assertEquals(View.GONE, activity.pro.visibility)
            // Nothing is stored after the failure, not even the part of a category read before it.
            assertEquals(0, RealmHelper.with(activity).getListData().size)
        } finally {
            unmockkObject(GetJSonAssets)
        }
    }

    @Test
    fun laterLaunchWithoutNetworkShowsTheStoredDictionary() {
        val context = RuntimeEnvironment.getApplication()
        // One saved category makes this a later launch; its English name "Stored" tells it apart
        // from the bundled ones.
        RealmHelper.with(context).saveData(arrayListOf(MainModels("9", "kh", "ko", "Stored", "stored", "images/stored/s.png")))
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, Conn.connection returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(listOf("Stored"), activity.rv.texts(R.id.en))
        assertEquals(View.GONE, activity.pro.visibility)
        // The bundled pictures were not unpacked on this launch.
        assertFalse(File(context.filesDir, "images/animals").exists())
    }

    @Test
    fun searchFindsWordsOfEveryCategoryInAnyLanguage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs posted work before the toolbar menu is read.
        idle()
        val search = activity.toolbar.menu.findItem(R.id.action_search).actionView as SearchView

        // Search lists words, not categories, and ignores case: "AN" matches Banana and Mango but
        // no category name is listed.
        search.type("AN", activity.rv)
        assertEquals(listOf("Banana", "Mango"), activity.rv.texts(R.id.en))
        search.type("고양", activity.rv)
        assertEquals(listOf("Cat"), activity.rv.texts(R.id.en))
        search.type("ខៀវ", activity.rv)
        assertEquals(listOf("Blue"), activity.rv.texts(R.id.en))
        // In search results the kh view pairs the Khmer and Korean words, as on the category
        // screen.
        assertEquals(listOf("ខៀវ / 파랑"), activity.rv.texts(R.id.kh))

        search.type("zzz", activity.rv)
        assertEquals(View.VISIBLE, activity.nodata.visibility)
        // Submitting from the keyboard leaves the search working.
        search.setQuery("zzz", true)
        search.type("", activity.rv)
        assertEquals(View.GONE, activity.nodata.visibility)
        // Clearing the query returns to the category list.
        assertEquals(listOf("Animals", "Fruits", "Colors"), activity.rv.texts(R.id.en))

        search.type("an", activity.rv)
        activity.rv.rows()[1].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Word::class.java.name, intent.component!!.className)
        // The filter "an" lists Banana then Mango, so tapping row 1 sends index 1. listdata
        // carries the filtered words, so entry 1 is Mango.
        assertEquals(1, intent.getIntExtra("index", -1))
        assertEquals("Mango", (intent.getSerializableExtra("listdata") as List<*>).filterIsInstance<SubModels>()[1].word_third_lang)
    }
}
