/*
 * Drives the toolbar menu of the main, category and word screens and checks where each item leads.
 * The about and contact items are checked through the latest dialog. The rate, share and more
 * items are checked through the Intent that select returns. The second test registers an activity
 * that answers only http and https views, so the store scheme has no handler there, and the same
 * items are expected to open web addresses instead.
 */
package com.fenmetra.picturedictionary

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.fenmetra.picturedictionary.activity.deital.Detial
import com.fenmetra.picturedictionary.activity.main.MainActivity
import com.fenmetra.picturedictionary.activity.wordshow.Word
import com.fenmetra.picturedictionary.utils.SubModels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The menu items and the banner ad on the three screens. */
@RunWith(RobolectricTestRunner::class)
class MenusTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The address the rate item must open when a store app can take it; the same package id
     * appears in the share text and in the web address used without a store app.
     */
    private val market = "market://details?id=com.fenmetra.picturedictionary"

    /**
     * Builds one of each screen through setup, so each has its toolbar, menu and banner. Detial
     * gets a title and folder extra, and Word gets a one-word list under listdata, which works
     * because SubModels is Serializable.
     */
    private fun screens(): List<AppCompatActivity> {
        val detial = Intent(app, Detial::class.java).putExtra("title", "Fruits").putExtra("folder", "fruits")
        val word = Intent(app, Word::class.java).putExtra("listdata", arrayListOf(SubModels("1", "ឆ្មា", "고양이", "Cat", "images/animals/cat.png")))
        return listOf(Robolectric.buildActivity(MainActivity::class.java).setup().get(),
                Robolectric.buildActivity(Detial::class.java, detial).setup().get(),
                Robolectric.buildActivity(Word::class.java, word).setup().get())
    }

    /**
     * Idles first so work the screen posted on the main looper has run before the menu is used. It
     * returns the next started Intent, or null when the action started nothing; the callers turn
     * that null into a failure with !!.
     */
    private fun AppCompatActivity.select(id: Int): Intent? {
        idle()
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun menuItemsAndBannersOnEveryScreen() {
        for (screen in screens()) {
            // The banner takes no height on any screen in this run; whether it was asked to load
            // is checked at the end through the Ads log.
            assertEquals(0, screen.findViewById<com.google.android.gms.ads.AdView>(R.id.adView).height)
            for ((id, title) in listOf(R.id.aboutus to "About Us", R.id.contactus to "Contact Us")) {
                screen.select(id)
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                // alertTitle is the support library's id for the title view inside an AlertDialog.
                assertEquals(title, dialog.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text)
                val close = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                assertEquals("CLOSE", close.text)
                // Each dialog closes through its negative button, labelled CLOSE; idle lets the
                // dismissal run before isShowing is read.
                close.performClick()
                idle()
                assertFalse(dialog.isShowing)
            }
            assertEquals(market, screen.select(R.id.rate)!!.dataString)
            val share = screen.select(R.id.share)!!
            // The share Intent is wrapped in a chooser, so the Intent that is actually sent
            // travels in EXTRA_INTENT.
            assertEquals(Intent.ACTION_CHOOSER, share.action)
            assertEquals("Share via", share.getStringExtra(Intent.EXTRA_TITLE))
            val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("https://play.google.com/store/apps/details?id=com.fenmetra.picturedictionary", sent.getStringExtra(Intent.EXTRA_TEXT))
            assertTrue(screen.select(R.id.more)!!.dataString!!.startsWith("market://search?q=pub"))
        }
        // screens is called once in this test, so one banner log per screen gives exactly three
        // entries.
        assertEquals(3, ShadowLog.getLogsForTag("Ads").count { it.msg.startsWith("banner") })
    }

    @Test
    fun withoutAStoreAppRateAndMoreOpenTheWebPages() {
        // With checkActivities on, Robolectric makes startActivity fail for any Intent that no
        // registered activity resolves, so the market: addresses cannot open here.
        shadowOf(app).checkActivities(true)
        val browser = ComponentName("browser", "browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
        // rate is expected to fall back to an http address and more to an https one.
        for (screen in screens()) {
            assertEquals("http://play.google.com/store/apps/details?id=com.fenmetra.picturedictionary", screen.select(R.id.rate)!!.dataString)
            assertTrue(screen.select(R.id.more)!!.dataString!!.startsWith("https://play.google.com/store/search?q=pub"))
        }
    }
}
