/*
 * Checks the Word screen, which shows a list of words one page each in a CustomViewPager that
 * ignores its own swipes. open passes three words and a start index by Intent and idles so the
 * first pages are built. page takes the Fragment at a position from the adapter to read its views.
 * The tests cover the title and the back and next buttons as the page changes, a fling on the
 * activity, home and back, and the three speakers, whose TextToSpeech engines are driven through
 * ShadowTextToSpeech.
 */
package com.fenmetra.picturedictionary.activity.wordshow

import android.content.Intent
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.support.v4.app.Fragment
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.fenmetra.picturedictionary.R
import com.fenmetra.picturedictionary.activity.main.MainActivity
import com.fenmetra.picturedictionary.idle
import com.fenmetra.picturedictionary.utils.SubModels
import com.fenmetra.picturedictionary.waitUntil
import kotlinx.android.synthetic.main.activity_word.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WordTest {
    /**
     * Each word holds Khmer, Korean and English as its first, second and third language, at
     * positions 0, 1 and 2.
     */
    private val words = arrayListOf(
            SubModels("11", "ឆ្មា", "고양이", "Cat", "images/animals/cat.png"),
            SubModels("12", "ឆ្កែ", "개", "Dog", "images/animals/dog.png"),
            SubModels("13", "បក្សី", "새", "Bird", "images/animals/bird.png"))

    private fun open(index: Int): Word {
        val intent = Intent(RuntimeEnvironment.getApplication(), Word::class.java)
        intent.putExtra("listdata", words)
        intent.putExtra("index", index)
        val word = Robolectric.buildActivity(Word::class.java, intent).setup().get()
        idle()
        return word
    }

    /**
     * view!! fails if the Fragment at that position has not built its view yet.
     */
    private fun page(word: Word, position: Int): View =
            (word.vpPager.adapter!!.instantiateItem(word.vpPager, position) as Fragment).view!!

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun browsingFollowsTheWordShown() {
        val word = open(1)
        // The Word title joins English/Khmer/Korean with no spaces, unlike the category screen.
        assertEquals("Dog/ឆ្កែ/개", word.title_tol.text.toString())
        assertEquals(View.VISIBLE, word.back.visibility)
        assertEquals(View.VISIBLE, word.next.visibility)
        assertEquals(listOf("Cat", "Dog", "Bird"), (0..2).map { text(page(word, it), R.id.en) })

        word.next.performClick()
        // Next moves from 1 to 2. At the last index next turns INVISIBLE, not GONE, so the bar
        // keeps its layout.
        assertEquals(2, word.vpPager.currentItem)
        assertEquals("Bird/បក្សី/새", word.title_tol.text.toString())
        assertEquals(View.INVISIBLE, word.next.visibility)

        word.back.performClick()
        // Two backs go from 2 to 0, and back hides at index 0.
        word.back.performClick()
        assertEquals(0, word.vpPager.currentItem)
        assertEquals("Cat/ឆ្មា/고양이", word.title_tol.text.toString())
        assertEquals(View.INVISIBLE, word.back.visibility)

        // A quick swipe from right to left moves to the next word.
        val t = SystemClock.uptimeMillis()
        // The finger moves 400 px left in 20 ms while drifting only 10 px down. The pager ignores
        // touches, so the activity's own fling handling must turn this into next, from 0 to 1.
        word.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600f, 300f, 0))
        word.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400f, 305f, 0))
        word.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200f, 310f, 0))
        assertEquals(1, word.vpPager.currentItem)
        assertEquals("Dog/ឆ្កែ/개", word.title_tol.text.toString())
        // An interstitial is expected to have been logged at some point during this browsing.
        assertTrue(ShadowLog.getLogsForTag("Ads").any { it.msg.startsWith("interstitial") })

        word.home.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(word).nextStartedActivity.component!!.className)
        // setback finishes the screen, while home starts MainActivity.
        word.setback.performClick()
        assertTrue(word.isFinishing)
    }

    @Test
    fun openingAtTheLastWordHidesNext() {
        // Opening at the last index hides next from the start, not only after paging there.
        val word = open(2)
        assertEquals("Bird/បក្សី/새", word.title_tol.text.toString())
        assertEquals(View.INVISIBLE, word.next.visibility)
        assertEquals(View.VISIBLE, word.back.visibility)
    }

    /** Plays the speech engine: the last TextToSpeech made is ready. */
    private fun initEngine(): ShadowTextToSpeech {
        // Each speaker tap makes a new TextToSpeech, so the last instance is the one the tap just
        // made.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        return tts
    }

    @Test
    fun eachSpeakerSpeaksItsWordInItsLanguage() {
        // Only US English and Korean are made available, so the Khmer speaker takes the
        // unsupported path.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
        ShadowTextToSpeech.addLanguageAvailability(Locale("ko", "KR"))
        val view = page(open(1), 1)
        val engines = mutableListOf<ShadowTextToSpeech>()

        // Each entry is a speaker, its progress view, and the text and language it must speak.
        // Page 1 is Dog, so imgen speaks "Dog" in Locale.US and imgthia speaks "개" in ko-KR.
        for ((speaker, progress, spoken) in listOf(
                Triple(R.id.imgen, R.id.proen, Pair("Dog", Locale.US)),
                Triple(R.id.imgthia, R.id.proko, Pair("개", Locale("ko", "KR"))))) {
            view.findViewById<View>(speaker).performClick()
            // The progress view shows from the tap until speaking is under way, so the test waits
            // for GONE.
            assertEquals(View.VISIBLE, view.findViewById<View>(progress).visibility)
            val tts = initEngine()
            engines += tts
            waitUntil { view.findViewById<View>(progress).visibility == View.GONE }
            assertEquals(spoken, Pair(tts.lastSpokenText, tts.currentLanguage))
        }

        // No Khmer voice here: it is logged and nothing is spoken.
        view.findViewById<View>(R.id.imgkh).performClick()
        val tts = initEngine()
        engines += tts
        idle()
        // The Khmer language is still set on the engine, but nothing is spoken and the failure is
        // logged under the tag "error".
        assertEquals(Locale("km", "KH"), tts.currentLanguage)
        assertNull(tts.lastSpokenText)
        assertTrue(ShadowLog.getLogsForTag("error").any { it.msg == "This Language is not supported" })

        // A second tap releases that speaker's earlier engine.
        listOf(R.id.imgen, R.id.imgthia, R.id.imgkh).forEach { view.findViewById<View>(it).performClick() }
        // engines holds the three engines made so far, and a second tap on each speaker must shut
        // down the one it made before.
        assertTrue(engines.all { it.isShutdown })
    }
}
