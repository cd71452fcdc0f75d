/*
 * Checks the category screen as reached from the main list. openFruits taps a row of MainActivity,
 * which first shows the bundled dictionary, and builds Detial from the Intent that tap started, so
 * the title and folder extras come from the app itself. The tests read the toolbar title, the
 * texts of each row and the search results through the TestSupport helpers.
 */
package com.fenmetra.picturedictionary.activity.deital

import android.support.v7.widget.SearchView
import android.view.View
import android.widget.ImageView
import com.fenmetra.picturedictionary.R
import com.fenmetra.picturedictionary.activity.main.MainActivity
import com.fenmetra.picturedictionary.activity.wordshow.Word
import com.fenmetra.picturedictionary.idle
import com.fenmetra.picturedictionary.rows
import com.fenmetra.picturedictionary.texts
import com.fenmetra.picturedictionary.type
import com.fenmetra.picturedictionary.waitUntil
import kotlinx.android.synthetic.main.activity_detial.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetialTest {

    /** Taps the second category of the main screen and opens what it starts. */
    private fun openFruits(): Detial {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // rows lays the list out so its children exist; index 1 is Fruits in the bundled order
        // Animals, Fruits, Colors.
        main.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv).rows()[1].performClick()
        val detial = Robolectric.buildActivity(Detial::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        return detial
    }

    @Test
    fun aCategoryOpensWithItsTitleAndWords() {
        val detial = openFruits()
        // The title joins the English, Khmer and Korean names with " / ".
        assertEquals("Fruits / ផ្លែឈើ / 과일", detial.title_tol.text.toString())
        assertEquals(listOf("Apple", "Banana", "Mango"), detial.rv.texts(R.id.en))
        // The kh view of each row shows the first and second language together.
        assertEquals(listOf("ផ្លែប៉ោម / 사과", "ចេក / 바나나", "ស្វាយ / 망고"), detial.rv.texts(R.id.kh))
        waitUntil { detial.rv.rows().all { it.findViewById<ImageView>(R.id.img).drawable != null } }

        detial.back.performClick()
        assertTrue(detial.isFinishing)
    }

    @Test
    fun searchFiltersTheCategoryOnly() {
        val detial = openFruits()
        val search = detial.toolbar.menu.findItem(R.id.action_search).actionView as SearchView

        // "A" keeps all three words, so case is ignored: Banana and Mango only contain a
        // lower-case a.
        search.type("A", detial.rv)
        assertEquals(listOf("Apple", "Banana", "Mango"), detial.rv.texts(R.id.en))
        search.type("망", detial.rv)
        assertEquals(listOf("Mango"), detial.rv.texts(R.id.en))
        search.type("cat", detial.rv)
        assertEquals(View.VISIBLE, detial.nodata.visibility)
        // Submitting from the keyboard, then clearing the query, must bring back all three rows
        // and hide nodata.
        search.setQuery("cat", true)
        search.type("", detial.rv)
        assertEquals(View.GONE, detial.nodata.visibility)
        assertEquals(3, detial.rv.rows().size)

        // The Banana filter leaves one row, so the index sent to Word is its place in the filtered
        // list, 0, not its place in the category.
        search.type("ចេក", detial.rv)
        detial.rv.rows()[0].performClick()
        val intent = shadowOf(detial).nextStartedActivity
        assertEquals(Word::class.java.name, intent.component!!.className)
        assertEquals(0, intent.getIntExtra("index", -1))
    }
}
