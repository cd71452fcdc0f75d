/*
 * Shows a list of picture-dictionary categories stored in Realm, lets the user search words across
 * three languages, and keeps the stored content up to date. On startup loadJson seeds Realm from
 * bundled assets when it is empty. Otherwise, when a connection exists, it fetches remote JSON and
 * compares its version with the stored one. A differing version leads through showAlert, and
 * possibly a storage permission request, to replacing the stored data and downloading and
 * unzipping a new image archive. Each load ends in setData, which re-reads Realm and rebuilds the
 * list through setAdapter; search results swap in a word adapter through setSubAdapter.
 */
package com.fenmetra.picturedictionary.activity.main

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.fenmetra.picturedictionary.R
import com.fenmetra.picturedictionary.activity.deital.Detial
import com.fenmetra.picturedictionary.activity.deital.adapter.DetialAdapter
import com.fenmetra.picturedictionary.activity.main.adapter.MainAdapter
import com.fenmetra.picturedictionary.activity.wordshow.Word
import com.fenmetra.picturedictionary.utils.Conn
import com.fenmetra.picturedictionary.utils.Decompress
import com.fenmetra.picturedictionary.utils.DownloadFileAsync
import com.fenmetra.picturedictionary.utils.GetJSonAssets
import com.fenmetra.picturedictionary.utils.MainModels
import com.fenmetra.picturedictionary.utils.SubModels
import com.fenmetra.picturedictionary.utils.getversion
import com.fenmetra.picturedictionary.utils.setversion
import com.fenmetra.picturedictionary.utils.db.RealmHelper
import com.fenmetra.picturedictionary.utils.network.Api

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.realm.RealmList

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONObject

/**
 * In the shown code the MainContract.View methods (loadJson, setData, setAdapter, showAlert,
 * downloadImage, setSubAdapter, showProgress, hideProgress) are called from within this activity
 * itself.
 */
class MainActivity : AppCompatActivity(), MainContract.View {
    var TAG = "MainActivity"
    private var mSearchItem: MenuItem? = null
    /**
     * Categories currently shown; replaced by setData with a fresh read from Realm on each reload.
     */
    private var listData = ArrayList<MainModels>()
    /**
     * Accumulates the categories parsed from the bundled JSON during first-run seeding.
     */
    private var listRealmData = ArrayList<MainModels>()
    /**
     * Word list that searchData filters; refreshed from Realm in setAdapter, so search only sees
     * data once setAdapter has run.
     */
    private var listSubData = ArrayList<SubModels>()
    /**
     * Set by the dialog's YES button before the permission request, so onRequestPermissionsResult
     * can read it; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var setVersion: String
    lateinit var seturl: String
    /**
     * Remote category list from the last response whose version differed, kept for the
     * permission-result path.
     */
    var setlistRealmData = ArrayList<MainModels>()

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        // Every path in loadJson reaches hideProgress, through setData or its catch block, so the
        // dimmed overlay it starts is always cleared.
        loadJson()
        val mAdView = adView
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finishAffinity closes this activity and the ones beneath it in the task, so Back from
        // the main list leaves the app instead of returning to an earlier screen.
        finishAffinity()

    }

    override fun setAdapter() {
        // Re-reading the words here keeps search in step with every data reload, since setData and
        // the empty-query path both pass through this method.
        listSubData = RealmHelper.with(this).getSubData()
        if (listData.size > 0) {
            nodata.visibility = View.GONE
        } else {
            nodata.visibility = View.VISIBLE
        }
        Log.i(TAG, "Close  " + listData.size)
        rv.layoutManager = LinearLayoutManager(this)
        // The click handler ignores the position and forwards only the category title and folder,
        // under the keys "title" and "folder".
        rv.adapter = MainAdapter(this, listData) { _: Int, title: String, folder: String ->
            val intent = Intent(this, Detial::class.java)
            intent.putExtra("title", title)
            intent.putExtra("folder", folder)
            startActivity(intent)

        }

        rv.adapter.notifyDataSetChanged()
        // Ends the overlay that loadJson started with showProgress.
        hideProgress()

    }

    /**
     * FLAG_ACTIVITY_NEW_DOCUMENT used below exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.aboutus -> popDialog("The Khmer English Thai Picture Dictionary is the best app for you, And especially for your kids to understand each words easily with picture and talking function come with 3 language (English, Khmer and Thai)", "About Us")

            R.id.contactus -> popDialog("Email: contact@example.com" + "\n" +
                    "Website: https://samplepublisher.example", "Contact Us")

            R.id.rate -> {
                // The store app's market scheme is tried first; if no activity handles it,
                // ActivityNotFoundException switches to the web page for the same package id.
                val uri = Uri.parse("market://details?id=$packageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
                }

            }

            R.id.share -> {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val shareBody = "https://play.google.com/store/apps/details?id=$packageName"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                startActivity(Intent.createChooser(sharingIntent, "Share via"))

            }

            R.id.more -> {
                // Same pattern as the rate item: market scheme first, web search on
                // ActivityNotFoundException.
                val uri = Uri.parse("market://search?q=pub%3ASamplePublisher&c=apps")
                val moreApp = Intent(Intent.ACTION_VIEW, uri)
                moreApp.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    startActivity(moreApp)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?q=pub%3ASamplePublisher&c=apps")))
                }

            }

        }


        // The chosen action has already run, and every item, handled or not, is still passed on to
        // the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * msg is the body and string is the title. The button colour is set in the show listener
     * because getButton returns null until the dialog is shown.
     */
    private fun popDialog(msg: String, string: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(string)
        builder.setMessage(msg)
        builder.setNegativeButton("CLOSE") { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()

        dialog.setOnShowListener {
            val btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            btnNegative.setTextColor(resources.getColor(R.color.close))
        }
        dialog.show()
    }

    override fun hideProgress() {
        // Dims the content while the pro spinner is visible; showProgress and hideProgress must
        // stay paired.
        main.alpha = 1F
        pro.visibility = View.GONE
    }

    override fun showProgress() {
        main.alpha = 0.3F
        pro.visibility = View.VISIBLE
    }

    /**
     * Three branches: an empty Realm is seeded from assets, a stored copy plus a connection checks
     * the remote version, and anything else just displays what is stored.
     */
    @SuppressLint("CheckResult")
    override fun loadJson() {
        showProgress()
        // No stored categories means a first run, so content comes from the app's bundled assets.
        if (RealmHelper.with(this).getListData().size <= 0) {
            try {
                val assetManager = assets

                try {
                    // Backticks are needed because is is a Kotlin keyword. An unzip failure is
                    // only logged and parsing continues, so the list can still load without
                    // images.
                    val `is` = assetManager.open("images.zip")
                    Decompress(this, `is`).unzip()
                } catch (e: IOException) {
                    e.printStackTrace()
                    Log.i(TAG, e.message)
                }

                Log.i(TAG, GetJSonAssets.loadJSONFromAsset(this))

                // Expects a top-level "data" array whose entries have id, three name fields,
                // folder_name, image and an "items" array of id, three word fields and image; a
                // missing key throws JSONException, caught below before setData runs.
                val obj = JSONObject(GetJSonAssets.loadJSONFromAsset(this))
                val arrDetail = obj.getJSONArray("data")

                for (i in 0 until arrDetail.length()) {
                    val detail = arrDetail.getJSONObject(i)
                    val itms = detail.getJSONArray("items")
                    val listRealmSubData = RealmList<SubModels>()

                    for (j in 0 until itms.length()) {
                        val subModels = itms.getJSONObject(j)

                        // Image paths are prefixed with the category folder; for example
                        // folder_name "animals" and image "cat.png" give "images/animals/cat.png".
                        listRealmSubData.add(SubModels(subModels.getString("id")
                                , subModels.getString("word_first_lang")
                                , subModels.getString("word_second_lang")
                                , subModels.getString("word_third_lang")
                                , "images/" + detail.getString("folder_name") + "/" + subModels.getString("image")))

                    }
                    listRealmData.add(MainModels(detail.getString("id")
                            , detail.getString("name_first_lang")
                            , detail.getString("name_second_lang")
                            , detail.getString("name_third_lang")
                            , detail.getString("folder_name")
                            , "images/" + detail.getString("folder_name") + "/" + detail.getString("image"), listRealmSubData))

                    // Saves after each category, passing all categories parsed so far.
                    RealmHelper.with(this).saveData(listRealmData)

                }

                // Display reads back from Realm rather than from listRealmData, so it shows what
                // was actually stored.
                setData()

            } catch (e: Exception) {
                e.printStackTrace()
                Log.i(TAG, "error " + e.message)
                // On a parse failure only the overlay is cleared; setData is not called, so the
                // list is not populated.
                hideProgress()
            }
        } else if (Conn.connection(this)) {
            // The request runs on the io scheduler and results arrive on the main thread, because
            // the callbacks show dialogs and touch views.
            Api.Factory.create(this).getJson().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val versionLocal = getversion(this)
                        // Any difference triggers the prompt, not only a higher version: stored
                        // "3" against remote "2" still prompts.
                        if (!versionLocal.contentEquals(it.version)) {
                            setlistRealmData = it.data
                            showAlert(it.images, it.version, it.data)

                        } else
                            Log.i(TAG, "no Update")
                        // Runs right after the dialog appears, without waiting for an answer, so
                        // the stored data is shown meanwhile.
                        setData()

                    }, { e ->
                        Log.i(TAG, e.message)
                        // A network or parse failure falls back to the stored data.
                        setData()
                    })
        } else {
            setData()
        }
    }

    override fun downloadImage(url: String) {
        downloadAndUnzipContent(url)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // 111 is the request code used in showAlert.
        if (requestCode == 111) {
            // If request is cancelled, the result arrays are empty.
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                // Saving the new version first means the next connected launch will not prompt for
                // this version again.
                setversion(this, setVersion)
                // Old categories are cleared before the rebuilt list is saved, so the remote data
                // replaces the stored data instead of merging with it.
                RealmHelper.with(this).deletData()
                val tempRealmdata = ArrayList<MainModels>()

                for (n in 0 until setlistRealmData.size) {
                    val listRealmSubData = RealmList<SubModels>()
                    for (m in 0 until setlistRealmData[n].items.size) {
                        // The !! throws if the remote list holds a null item.
                        val subModels = setlistRealmData[n].items[m]!!
                        listRealmSubData.add(SubModels(subModels.id
                                , subModels.word_first_lang
                                , subModels.word_second_lang
                                , subModels.word_third_lang
                                , "images/" + setlistRealmData[n].folder_name + "/" + subModels.image))
                    }

                    tempRealmdata.add(MainModels(setlistRealmData[n].id, setlistRealmData[n].name_first_lang,
                            setlistRealmData[n].name_second_lang, setlistRealmData[n].name_third_lang,
                            setlistRealmData[n].folder_name, "images/" + setlistRealmData[n].folder_name +
                            "/" + setlistRealmData[n].image, listRealmSubData))

                    Log.i(TAG, setlistRealmData[n].folder_name)

                    RealmHelper.with(this).saveData(tempRealmdata)
                }
                // Runs after Realm has been rewritten; setData runs again once the archive is
                // unzipped.
                downloadImage(seturl)

            } else {
                // On denial nothing is saved, including the version, so the prompt returns on the
                // next connected launch.
                Toast.makeText(this, "Request Permission", Toast.LENGTH_SHORT).show()
            }
            return
        }
    }

    override fun showAlert(url: String, version: String, list: ArrayList<MainModels>) {
        // Declared before creation so the click listener can reference the dialog built further
        // down.
        lateinit var dialog: AlertDialog
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Data Update")
        builder.setMessage("Do you want to update ?")

        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Stored in fields because, when permission is missing, the work continues in
                    // onRequestPermissionsResult after this listener returns.
                    seturl = url
                    setVersion = version
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Permission is not granted; it is requested, also after an earlier
                        // denial, since no rationale is shown
                        ActivityCompat.requestPermissions(this,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                111)
                    } else {
                        // Permission already granted: the same replace-then-download steps as the
                        // permission-result path, using the arguments directly.
                        setversion(this, version)
                        RealmHelper.with(this).deletData()

                        val tempRealmdata = ArrayList<MainModels>()

                        for (n in 0 until list.size) {
                            val listRealmSubData = RealmList<SubModels>()
                            for (m in 0 until list[n].items.size) {
                                val subModels = list[n].items[m]!!
                                listRealmSubData.add(SubModels(subModels.id
                                        , subModels.word_first_lang
                                        , subModels.word_second_lang
                                        , subModels.word_third_lang
                                        , "images/" + list[n].folder_name + "/" + subModels.image))
                            }

                            tempRealmdata.add(MainModels(list[n].id, list[n].name_first_lang,
                                    list[n].name_second_lang, list[n].name_third_lang,
                                    list[n].folder_name, "images/" + list[n].folder_name +
                                    "/" + list[n].image, listRealmSubData))

                            RealmHelper.with(this).saveData(tempRealmdata)
                        }
                        downloadImage(url)
                    }
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                    // Declining still saves the remote version, so this version is not offered
                    // again; only a later version change prompts again.
                    setversion(this, version)
                }
            }
        }

        builder.setPositiveButton("YES", dialogClickListener)
        builder.setNegativeButton("NO", dialogClickListener)
        dialog = builder.create()
        dialog.show()
        // Button colours are set after show because getButton returns null before the dialog
        // exists on screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black))

    }

    override fun setData() {
        // Always re-reads Realm, so every caller sees the latest stored data before setAdapter
        // rebuilds the list.
        listData = RealmHelper.with(this).getListData()
        setAdapter()
    }

    @SuppressLint("CheckResult")
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        val searchItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = searchItem.actionView as SearchView

        searchView.queryHint = "Search..."

        // Suggestions are turned off so keyboard predictions do not feed partial words into the
        // query stream.
        searchView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // debounce emits on a background scheduler, so observeOn switches back to the main thread
        // before the adapter is swapped.
        RxSearchObservable.fromView(searchView)
                .debounce(300, TimeUnit.MILLISECONDS) // pause for 300ms - pause until user finish typing
                .distinctUntilChanged() // skip a query equal to the previous one
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { query ->
                    if (!TextUtils.isEmpty(query)) {
                        setSubAdapter(searchData(query))
                    } else {
                        // Clearing the query restores the category list, which also re-reads the
                        // word list for later searches.
                        setAdapter()
                    }
                }

        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(componentName))
        return true
    }

    /**
     * Swaps the list to word results. A click opens Word with the whole filtered list and the
     * tapped index, so Word can page through the results.
     */
    override fun setSubAdapter(list: ArrayList<SubModels>) {
        if (list.size > 0) {
            nodata.visibility = View.GONE
        } else {
            nodata.visibility = View.VISIBLE
        }
        rv.adapter = DetialAdapter(this, list) { i: Int, _: ImageView ->

            val intent = Intent(this, Word::class.java)
            intent.putExtra("listdata", list)
            intent.putExtra("index", i)
            startActivity(intent)

        }
    }

    /**
     * Bridges the SearchView listener into an Observable through a PublishSubject. Submit and
     * text-change both feed the same stream, so a submit of unchanged text is dropped by
     * distinctUntilChanged. Returning false leaves the SearchView's default handling in place.
     */
    object RxSearchObservable {
        fun fromView(searchView: SearchView): Observable<String> {
            val subject = PublishSubject.create<String>()

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(s: String): Boolean {
                    subject.onNext(s)
                    return false
                }

                override fun onQueryTextChange(s: String): Boolean {
                    subject.onNext(s)
                    return false
                }
            })

            return subject
        }
    }

    /**
     * Case-insensitive substring match in any of the three languages; for example "CA" matches
     * "cat". The infix or evaluates all three checks, so a null word field throws from !! even
     * when an earlier field matched.
     */
    private fun searchData(search: String): ArrayList<SubModels> {
        val tempData = ArrayList<SubModels>()
        for (subModels in listSubData) {
            if (subModels.word_third_lang!!.contains(search, true)
                    or subModels.word_first_lang!!.contains(search, true)
                    or subModels.word_second_lang!!.contains(search, true)) {
                tempData.add(subModels)
            }
        }
        return tempData
    }

    /**
     * The archive path in the app's external files directory is cleared first. DownloadFileAsync
     * then downloads to that path and reports back through downloadDone.
     */
    private fun downloadAndUnzipContent(url: String) {

        val file = File(applicationContext.getExternalFilesDir(null).toString() + "/images.zip")
        file.delete()

        val downloadFileAsync = DownloadFileAsync(applicationContext.getExternalFilesDir(null).toString() + "/images.zip", this, object : DownloadFileAsync.PostDownload {

            override fun downloadDone(file: File) {
                Log.i(TAG, "file download completed")

                // Unzipping and setData are posted to the main thread, where setData's view
                // updates have to run.
                runOnUiThread {
                    Decompress(this@MainActivity, file).unzip()
                    setData()

                }


                Toast.makeText(this@MainActivity, "Updated", Toast.LENGTH_SHORT).show()
            }
        })

        // Starts the download; downloadDone fires when it finishes.
        downloadFileAsync.execute(url)
    }


}
