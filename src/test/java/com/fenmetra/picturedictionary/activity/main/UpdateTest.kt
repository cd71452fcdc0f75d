/*
 * Checks the online update that MainActivity runs at launch. serve answers each request with the
 * file of the same path under stubs/update-server. launch stores one category and a data version,
 * then waits for the progress view to hide. answer presses a button of the Data Update dialog.
 * With the write permission, yes replaces the categories and unzips the new pictures; no records
 * only the server's version; without the permission, yes first requests it with code 111.
 */
package com.fenmetra.picturedictionary.activity.main

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.fenmetra.picturedictionary.R
import com.fenmetra.picturedictionary.idle
import com.fenmetra.picturedictionary.texts
import com.fenmetra.picturedictionary.utils.MainModels
import com.fenmetra.picturedictionary.utils.db.RealmHelper
import com.fenmetra.picturedictionary.utils.getversion
import com.fenmetra.picturedictionary.utils.setversion
import com.fenmetra.picturedictionary.waitUntil
import kotlinx.android.synthetic.main.activity_main.*
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The online update, against the update server's stand-in data on the `url` port. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Started on port 8765 in serve; the test that never calls serve leaves nothing listening
     * there.
     */
    private val server = MockWebServer()

    private fun serve() {
        server.dispatcher = object : Dispatcher() {
            // request.path starts with "/", so it appends straight onto the stubs folder, which is
            // read relative to the directory the tests run in.
            override fun dispatch(request: RecordedRequest) =
                    MockResponse().setBody(Buffer().write(File("stubs/update-server" + request.path).readBytes()))
        }
        server.start(8765)
    }

    /**
     * Runs after every test, so the fixed port is given back before the next test starts.
     */
    @After
    fun stop() = server.shutdown()

    private fun launch(version: String): MainActivity {
        // The stored category "Stored" shows whether the update replaced the data, and the version
        // passed in decides whether the server's version counts as new.
        RealmHelper.with(context).saveData(arrayListOf(MainModels("9", "kh", "ko", "Stored", "stored", "images/stored/s.png")))
        setversion(context, version)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The progress view hides once the check is over, whether or not the server answered, as
        // the last test relies on.
        waitUntil { activity.pro.visibility == View.GONE }
        return activity
    }

    private fun answer(which: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Data Update", dialog.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(which).performClick()
        idle()
    }

    @Test
    fun yesReplacesTheDataAndUnzipsTheNewPictures() {
        serve()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = launch("1")
        assertEquals(listOf("Stored"), activity.rv.texts(R.id.en))

        answer(DialogInterface.BUTTON_POSITIVE)
        // The download and unzip finish off the main thread, so the test waits for the "Updated"
        // toast instead of a single idle.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Updated" }

        assertEquals("2", getversion(context))
        // The server's categories replace "Stored" entirely, and Vehicles with its car picture
        // comes only from the update.
        assertEquals(listOf("Animals", "Fruits", "Colors", "Vehicles"), activity.rv.texts(R.id.en))
        assertTrue(File(context.filesDir, "images/vehicles/car.png").exists())
    }

    @Test
    fun noStoresTheVersionOnlyAndTheSameVersionAsksNothing() {
        serve()
        launch("1")
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("2", getversion(context))
        assertEquals(listOf("Stored"), RealmHelper.with(context).getListData().map { it.name_third_lang })

        // Clears the recorded dialogs so getLatestDialog can only report one shown by the second
        // launch.
        ShadowDialog.reset()
        // launch("2") stores "2", so the local version equals the server's and no dialog is
        // expected.
        val again = launch("2")
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(listOf("Stored"), again.rv.texts(R.id.en))
        // One request per launch: the version check ran twice and the picture zip was never
        // fetched.
        assertEquals(2, server.requestCount)
    }

    @Test
    fun withoutThePermissionYesAsksForItFirst() {
        serve()
        val activity = launch("1")
        answer(DialogInterface.BUTTON_POSITIVE)
        // Yes without the permission only requests it; the version stays "1" until the update
        // actually runs.
        assertEquals(111, shadowOf(activity).lastRequestedPermission.requestCode)
        assertEquals("1", getversion(context))

        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The permission result is delivered by hand: a denial shows "Request Permission" and
        // leaves the version unchanged.
        activity.onRequestPermissionsResult(111, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Request Permission", ShadowToast.getTextOfLatestToast())
        assertEquals("1", getversion(context))

        // A grant carries on with the update without asking again.
        activity.onRequestPermissionsResult(111, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Updated" }
        assertEquals("2", getversion(context))
        assertEquals(listOf("Animals", "Fruits", "Colors", "Vehicles"), activity.rv.texts(R.id.en))
    }

    @Test
    fun afterADenialYesAsksForThePermissionAgain() {
        serve()
        val activity = launch("1")
        // With a rationale due, as after an earlier denial, yes must still end in a request with
        // code 111.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(111, shadowOf(activity).lastRequestedPermission.requestCode)
    }

    @Test
    fun unreachableServerStillShowsTheStoredList() {
        // serve is not called, so no server answers; the stored list stays and no update dialog
        // appears.
        val activity = launch("1")
        assertEquals(listOf("Stored"), activity.rv.texts(R.id.en))
        assertNull(ShadowDialog.getLatestDialog())
    }
}
