/*
 * Shows a swipeable pager of picture-dictionary words, one page per SubModels entry taken from the
 * launching intent, with back and next buttons, a toolbar title built from three language fields,
 * banner and interstitial ads, and an options menu. Button clicks go to WordPresenter, which calls
 * straight back into this activity's WordContract.View methods such as onNext and onBack. Those
 * change setcount and the pager's currentItem, and the page-change listener then runs showPage to
 * bring setcount, title and buttons in line. Horizontal flings caught in dispatchTouchEvent take
 * the same onBack/onNext path, and getList must fill listData and setcount before any of this
 * runs.
 */
package com.fenmetra.picturedictionary.activity.wordshow

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.transition.TransitionInflater
import android.util.Log
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.fenmetra.picturedictionary.R
import com.fenmetra.picturedictionary.activity.main.MainActivity
import com.fenmetra.picturedictionary.fragment.showdata.ShowData
import com.fenmetra.picturedictionary.utils.CustomViewPager
import com.fenmetra.picturedictionary.utils.SubModels
import kotlinx.android.synthetic.main.activity_word.*
import kotlin.math.abs

class Word : AppCompatActivity() ,WordContract.View{
    private var TAG = "Word"
    private var imgview:View? =null
    private var listData: ArrayList<SubModels> = ArrayList()
    private var str: String? = null
    /**
     * Index of the current word in listData; starts from the intent's index extra, and showPage
     * keeps it equal to the pager's selected page.
     */
    private var setcount: Int = 0
    private var lastSelectedPos:Int =0
    private lateinit var presenter :WordPresenter
    /**
     * Assigned in onCreate before loadAd first reads it and before displayAd can run.
     */
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Created together with displayAd in onCreate; displayInterstitial posts displayAd on the main
     * looper.
     */
    private var mHandler:Handler?=null
    private var displayAd:Runnable?=null
    /**
     * Built on the first touch, when the activity context is ready; the listener reads setcount
     * and listData directly.
     */
    private val gestureDetector by lazy { GestureDetector(this, MyGestureListener()) }
    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word)

        // The presenter holds this activity as its view, so each click comes back here as onNext,
        // onBack, onHome or onSetBack.
        presenter = WordPresenter(this)
        // Must run before the adapter and showPage, which both read listData and setcount.
        getList()

        setSupportActionBar(toolbar)
        next.setOnClickListener {
            presenter.onNextClick()
        }
       back.setOnClickListener {
          presenter.onBackClick()
        }
        setback.setOnClickListener {
           presenter.onSetBackClick()
        }
        home.setOnClickListener {
           presenter.onHomeClick()
        }
        // Google Ads
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        try {

            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd.adUnitId = (getString(R.string.adsintail))
            mHandler = Handler(Looper.getMainLooper())
            // The isLoaded check means a request made before an ad has finished loading shows
            // nothing and is not retried.
            displayAd = Runnable {
                runOnUiThread {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show()
                    }
                }
            }
            mInterstitialAd.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                // Requests a new interstitial as soon as one is closed, so a later
                // displayInterstitial call can find a loaded ad.
                override fun onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    loadAd()

                }
            })
        } catch (e: Exception) {
            // ad setup failures are ignored
        }

        // First interstitial request; later ones come only from onAdClosed.
        loadAd()
        // 1. define adapter
        val adapter = ScreenSlidePagerAdapter(supportFragmentManager)

        // 2. define viewPager
        val vpPager = findViewById<CustomViewPager>(R.id.vpPager)

        // 3. assign adapter to viewPager
        vpPager.adapter = adapter
        // The title, setcount and the buttons follow the page shown.
        vpPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showPage(position)
            }
        })
        // When setcount is 0 the pager's item does not change, so showPage is called directly to
        // set the title and buttons for the first page.
        vpPager.currentItem = setcount
        showPage(setcount)
    }

    /**
     * Position must be a valid index, or listData[position] throws. With 3 words, position 0 hides
     * back and shows next, 1 shows both, and 2 shows back and hides next because 2 >= 3 - 1; a
     * single word hides both. The title reads third, first, then second language.
     */
    private fun showPage(position: Int) {
        setcount = position
        Log.i(TAG,"positon = "+position.toString())
        setToolbarTitle(listData[position].word_third_lang + "/" +listData[position].word_first_lang + "/" + listData[position].word_second_lang)
        if(position > 0){
            onShowback()
        }else onHideback()
        if(position >= listData.size - 1) onHidenext() else onShownext()
    }

    // A horizontal fling anywhere on the screen moves one word.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector's result is ignored, so every event still reaches the views as usual, and a
        // fling also drives the pager's own swipe.
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * With setcount 2, it becomes 1, next is shown and the pager moves to 1, whose onPageSelected
     * runs showPage to set the title. At 0 it stays 0 and only hides back.
     */
    override fun onBack() {
        if (setcount > 0) setcount--
        if (setcount >= 0) {
            onShownext()
            vpPager.currentItem = setcount
        }
        if(setcount == 0) onHideback()
    }
    override fun onHideback() {
        back.visibility = View.INVISIBLE
    }
    override fun onHidenext() {

       next.visibility = View.INVISIBLE
    }
    /**
     * Posts the interstitial, then opens MainActivity without finishing this activity.
     */
    override fun onHome() {
        displayInterstitial()
        startActivity(Intent(this, MainActivity::class.java))
    }
    /**
     * Finishes with the shared-element return transition where the platform supports it, after
     * posting the interstitial.
     */
    override fun onSetBack() {
        displayInterstitial()
        supportFinishAfterTransition()
    }
    /**
     * Even a 1 ms delay makes displayAd run after the current click handler has returned, so the
     * startActivity or finish call is issued first.
     */
    private fun displayInterstitial() {
        mHandler!!.postDelayed(displayAd, 1)
    }
    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
    }

    /**
     * Same exit as the set-back button, but without an interstitial.
     */
    override fun onBackPressed() {
        supportFinishAfterTransition()
    }
    /**
     * With 3 words and setcount 1, it becomes 2, back is shown, the title is set, the pager moves
     * to 2 and next is hidden. At the last index setcount stays put and next is hidden again.
     */
    override fun onNext() {
        if (setcount < listData.size - 1) setcount++
        if (setcount < listData.size) {
            onShowback()
            setToolbarTitle(listData[setcount].word_third_lang + "/" +listData[setcount].word_first_lang + "/" + listData[setcount].word_second_lang)
            vpPager.currentItem = setcount
        }
        if (setcount == listData.size - 1) {
          onHidenext()
        }
    }
    override fun onShowback() {
       back.visibility = View.VISIBLE
    }
    override fun onShownext() {
       next.visibility = View.VISIBLE
    }
    // Menu Optione=====================================================================
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        val inflater = menuInflater
        inflater.inflate(R.menu.setting, menu)

        return true
    }

    /**
     * FLAG_ACTIVITY_NEW_DOCUMENT, used by the store intents, needs API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // Tries the store app's market scheme first and falls back to the web store page when
            // no activity handles it.
            R.id.rate -> {
                val uri = Uri.parse("market://details?id=" + this.packageName)
                val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
                // The store opens as a separate task and document and leaves no history entry
                // behind this screen.
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + this.packageName)
                        )
                    )
                }
            }

            // Same store-app-then-browser pattern as rate, for the publisher's app list.
            R.id.more -> {
                val uri = Uri.parse("market://search?q=pub%3AExamplePublisher&c=apps")
                val intent: Intent = Intent(Intent.ACTION_VIEW,uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try{
                    startActivity(intent)
                }catch (e: ActivityNotFoundException){
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?q=pub%3AExamplePublisher&c=apps")
                        )
                    )
                }
            }

            R.id.contactus-> {
                popDialog("Email: info@publisher.example\n" + "Website: https://publisher.example","Contact Us")
            }

            R.id.aboutus->{
                popDialog("The Khmer English Korea Picture Dictionary is the best app for you, And " +
                        "especially for your kids to understand each words easily with picture " +
                        "and talking function come with 3 language (English, Khmer and Korea)" ,"About Us")
            }
            // Shares the web store link for this package as plain text through a chooser, with an
            // empty subject.
            R.id.share ->{
                val i = Intent(Intent.ACTION_SEND)
                i.type = "text/plain"
                val sAux = "https://play.google.com/store/apps/details?id=" + this.packageName
                val subject = ""
                i.putExtra(Intent.EXTRA_SUBJECT, subject)
                i.putExtra(Intent.EXTRA_TEXT, sAux)
                startActivity(Intent.createChooser(i, "Share via"))
            }
        }
        // Every item, handled or not, also goes to the superclass.
        return super.onOptionsItemSelected(item)
    }

    inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Used both as a pixel distance and as a velocity in pixels per second.
            val sensitivity = 100
            val direction = e2.x - e1.x
            val yDiff = e1.y - e2.y
            // Example: dx -150, dy 30, vx -800 passes (30 < 100, 800 >= 100, 150 >= 20); the
            // negative dx means a right-to-left swipe, so onNext runs. A positive dx goes back.
            if((Math.abs(yDiff)< sensitivity) && (abs(velocityX) >= sensitivity) && (abs(direction)>=20)) {
                if (direction > 0) {
                    if (setcount > 0) {
                        onBack()
                    }
                } else {
                    if (setcount < listData.size) {
                        onNext()
                    }
                }
                return true
            }else if(Math.abs(direction) < sensitivity && abs(velocityY) >= sensitivity && Math.abs(yDiff)>= 20){
                if(yDiff> 0.0f){
                }else if(yDiff == 0.0f){

                }

                return true
            }
            // Flings that are neither mostly horizontal nor mostly vertical are not consumed.
            return false
        }
    }

    /**
     * The launching intent must carry the listdata extra, since a null result fails the cast;
     * index defaults to 0 and must be within the list for showPage.
     */
    override fun getList(){
        val i = intent
        listData = i?.getStringArrayListExtra("listdata") as ArrayList<SubModels>
        setcount = i.getIntExtra("index",0)
    }

    override fun setToolbarTitle(title: String) {
        title_tol.text = title
    }

    override fun setFragment(fragment: Fragment, img: String, en: String, kh: String, th: String, animation: Int) {
    }

    /**
     * Builds a titled message dialog with a single close button.
     */
    private fun popDialog(msg:String,title:String){

        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(msg)

        builder.setNegativeButton("CLOSE"){dialog, which ->
            dialog.dismiss()
        }


        val dialog: AlertDialog = builder.create()
        // The button exists only once the dialog is shown, so its colour is set in the show
        // listener.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(resources.getColor(R.color.close))
        }
        dialog.show()
    }

    /**
     * Off-screen pages are destroyed and their state saved, so only pages near the current one
     * keep fragments alive.
     */
    private inner class ScreenSlidePagerAdapter(private val fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            // Reads listData live, so the page count always matches the list getList loaded.
            return listData.size
        }

        /**
         * Called for every page the pager creates, including preloaded neighbours, so it leaves
         * setcount, the title and the buttons to showPage.
         */
        override fun getItem(position: Int): Fragment {
            // Each page gets a new ShowData built from its SubModels entry.
            val showData = ShowData.setShowData(this@Word.listData[position])
            // The transition APIs exist only from Lollipop on, so older devices get pages without
            // enter transitions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                showData.sharedElementEnterTransition = TransitionInflater.from(this@Word)
                    .inflateTransition(R.transition.default_transition)
                showData.enterTransition = TransitionInflater.from(this@Word)
                    .inflateTransition(android.R.transition.fade)}
            return showData

        }

    }
}
