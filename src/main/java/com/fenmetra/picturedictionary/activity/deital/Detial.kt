/*
 * Shows a scrollable list of dictionary entries loaded from Realm for the folder named in the
 * launching intent, with a search box that filters it and an options menu for store, share and
 * info dialogs. onCreate wires the presenter, title and ad, then setAdapter calls setData, which
 * fills listData once; every later search filters that list through searchData and shows the
 * result with setSubAdapter. Tapping an entry opens Word with the shown list and the tapped index,
 * animating the tapped image as a shared element. The back button goes through DetialPresenter,
 * which calls onBack here to finish the activity.
 */
package com.fenmetra.picturedictionary.activity.deital

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.view.ViewCompat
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

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.fenmetra.picturedictionary.R
import com.fenmetra.picturedictionary.activity.deital.adapter.DetialAdapter
import com.fenmetra.picturedictionary.activity.wordshow.Word
import com.fenmetra.picturedictionary.utils.SubModels
import com.fenmetra.picturedictionary.utils.db.RealmHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.activity_detial.*

import java.util.concurrent.TimeUnit

class Detial : AppCompatActivity(),DetialContract.View {

    /**
     * Built with this activity as its view, so the back button reaches onBack through the
     * presenter.
     */
    private lateinit var presenter: DetialPresenter
    private var TAG = "Detial"
    /**
     * Full, unfiltered entry list for the folder; setData replaces it, and searchData reads it
     * without ever changing it.
     */
    private var listData = ArrayList<SubModels>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detial)
        presenter = DetialPresenter(this)

        back.setOnClickListener {
            presenter.onBackClick()
        }

        setSupportActionBar(toolbar)
        // Toolbar title comes from the "title" extra of the launching intent.
        title_tol.text = checkExtra()


        val mAdView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Must run before any search, since searchData filters the listData that setData loads
        // here.
        setAdapter()

    }

    override fun setAdapter() {

        setData()

        rv.layoutManager = LinearLayoutManager(this)
        // The callback receives the tapped position and its image view; the position indexes
        // listData, which is sent whole to Word together with that index.
        var mAdapter = DetialAdapter(this, listData, { index, img ->
            val intent = Intent(this, Word::class.java)
            intent.putExtra("listdata", listData)
            intent.putExtra("index", index)
            this@Detial.intent.putExtra("profile",ViewCompat.getTransitionName(img))
            // The image's transition name pairs it with the matching view in Word for the shared
            // element animation.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, img,ViewCompat.getTransitionName(img))
            startActivity(intent, options.toBundle())

        })
        rv.adapter = mAdapter
    }

    override fun onBack() {
        finish()
    }

    override fun setData() {
        // The folder extra selects which entries RealmHelper returns; the log line records the
        // count and the folder.
        listData = RealmHelper.with(this).getSubData(getFolder())
        Log.i(TAG ,"${listData.size}   ${getFolder()}")
    }

    @SuppressLint("CheckResult")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)

        val searchView: SearchView?
        val item = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        // If the menu has no search item, searchView stays null and the searchable info step below
        // is skipped.
        if (item != null) {
            searchView = item.actionView as SearchView
            searchView.queryHint = "Search..."
            // Plain text input with keyboard suggestions turned off.
            searchView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

            val editTextObservable = RxSearchObservable.fromView(searchView)
            // Debounce waits for 300 ms without typing, so typing "cat" quickly yields one
            // emission of "cat"; distinctUntilChanged then drops text equal to the previous
            // emission, such as a submit of the text just typed.
            editTextObservable
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { text ->
                        if (!TextUtils.isEmpty(text)){
                            setSubAdapter(searchData(text))
                        }else{
                            // An empty query still goes through searchData, where contains("") is
                            // true for every entry, so the full list comes back.
                            setSubAdapter(searchData(text))
                        }
                    }

        } else {
            searchView = null
        }

        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        return true
    }


    /**
     * Bridges SearchView's listener callbacks into an Observable through a PublishSubject, which
     * passes on only text typed after subscription; setting the listener replaces any listener the
     * view already had.
     */
    object RxSearchObservable {
        fun fromView(searchView: SearchView): Observable<String> {

            val subject = PublishSubject.create<String>()
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    subject.onNext(newText)
                    // Returning false leaves the SearchView to do its default handling as well.
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    // Submitting sends the query like a text change, so later typing still filters.
                    subject.onNext(query)
                    return false
                }

            })
            return subject
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_DOCUMENT, used below, exists only from Lollipop on.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.rate -> {
                val uri = Uri.parse("market://details?id=" + getPackageName())
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // To count with Play market backstack, After pressing back button,
                // to taken back to our application, we need to add following flags to intent.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                // With no app for the market scheme, startActivity throws
                // ActivityNotFoundException and the same store page opens as a web link instead.
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW
                            , Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())))
                }
            }

            R.id.share -> {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                val shareBodyText = "https://play.google.com/store/apps/details?id=" + getPackageName()
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText)
                // The chooser lets the user pick the sharing app each time.
                startActivity(Intent.createChooser(shareIntent, "Share via"))
            }

            R.id.more -> {
                val uri = Uri.parse("market://search?q=pub%3AExampleStudio&c=apps")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // To count with Play market backstack, After pressing back button,
                // to taken back to our application, we need to add following flags to intent.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                // Same fallback as above: the web search page opens when no app takes the market
                // link.
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?q=pub%3AExampleStudio&c=apps")))
                }

            }

            R.id.aboutus -> popDialog("The Khmer English Thai Picture Dictionary is the best app for you, And especially for your kids to understand each words easily with picture and talking function come with 3 language (English, Khmer and Thai)", "About Us")

            R.id.contactus -> popDialog("Email: support@examplestudio.example\nWebsite: https://examplestudio.example", "Contact Us")

        }

        // Every branch falls through here, so the return value is always the superclass result.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns the "title" extra; the empty string is used only when there is no intent at all.
     */
    override fun checkExtra() : String{
        return  if(getIntent() != null)
            getIntent().getStringExtra("title") else ""
    }

    /**
     * Returns the "folder" extra, which setData uses to pick the entries to load.
     */
    override fun  getFolder() : String{
        return  if(getIntent() != null)
            getIntent().getStringExtra("folder") else ""
    }

    fun popDialog(msg: String, title: String) {

        val dialog: AlertDialog

        val builder = AlertDialog.Builder(this)


        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setNegativeButton("CLOSE") { dialog, which -> dialog.dismiss() }

        dialog = builder.create()
        // The dialog's buttons exist only once it is shown, so the CLOSE button is recoloured in
        // the show listener.
        dialog.setOnShowListener { dialogInterface ->
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(resources.getColor(R.color.close))
        }


        dialog.show()

    }

    /**
     * Builds a new adapter over the given list and shows the empty-state view when the list has no
     * entries.
     */
    override fun setSubAdapter(list : ArrayList<SubModels>) {
        if (list.size > 0){
            nodata.visibility = View.GONE
        }else{
            nodata.visibility = View.VISIBLE
        }
        var mAdapter = DetialAdapter(this, list, { index, img ->
            val intent = Intent(this, Word::class.java)
            // The filtered list is sent, so the tapped index points at the same entry in Word.
            intent.putExtra("listdata", list)
            intent.putExtra("index", index)
            this@Detial.intent.putExtra("profile",ViewCompat.getTransitionName(img))
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, img,ViewCompat.getTransitionName(img))
            startActivity(intent, options.toBundle())

        })
        rv.adapter = mAdapter
    }

    /**
     * Collects every entry of listData whose text in any of the three languages contains the
     * query, ignoring case; for example "AP" matches an entry whose first-language word is
     * "apple", and the result is a new list.
     */
    private fun searchData(search : String): ArrayList<SubModels> {
        val nlist = ArrayList<SubModels>()

        for (ls in listData){
            // Kotlin's infix or on Booleans does not short-circuit, so all three contains checks
            // run for each entry.
            if (                   ls.word_third_lang!!.contains(search, true)
                    or ls.word_first_lang!!.contains(search, true)
                    or ls.word_second_lang!!.contains(search, true)
                    ){
                nlist.add(ls)
            }

        }

        return nlist
    }

}
