/*
 * Shows one item, an image and three words, and reads each word aloud with Android text-to-speech
 * when its icon is tapped. setShowData stores the item in a shared companion field and in the new
 * fragment's arguments. onCreateView fills the views from the companion field, then getBundle
 * overwrites them from the arguments. Taps go to the presenter, and each onSpeak method builds a
 * fresh engine, speaks one TextView's text and hides its progress bar when done. onStop and
 * onDestroy stop and shut down whichever engines exist.
 */
package com.fenmetra.picturedictionary.fragment.showdata

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenmetra.picturedictionary.R
import com.fenmetra.picturedictionary.utils.GetImageAssets
import com.fenmetra.picturedictionary.utils.SubModels
import java.util.Locale

class ShowData : Fragment(), ShowContract.View {

    /**
     * Created in onCreateView, so a new one is built whenever the view is recreated.
     */
    private lateinit var presenter: ShowPresenter
    private var TAG = "ShowData";
    private lateinit var imgbig: ImageView;
    lateinit var en: TextView;
    lateinit var th: TextView;
    lateinit var kh: TextView;

    /**
     * One engine per word, null until its icon is first tapped. Each onSpeak call replaces it, and
     * onStop and onDestroy release it.
     */
    var ttsen: TextToSpeech? = null
    var ttsko: TextToSpeech? = null
    var ttskh: TextToSpeech? = null;

    /**
     * Shown while the matching engine starts up and speaks: proen pairs with ttsen, proko with
     * ttsko and the th text, prokh with ttskh.
     */
    lateinit var proen: ProgressBar;
    lateinit var proko: ProgressBar;
    lateinit var prokh: ProgressBar;


    companion object {
        /**
         * Shared by every instance, so the latest setShowData call wins. It must be set before
         * onCreateView runs, or reading it throws UninitializedPropertyAccessException.
         */
        lateinit var sub: SubModels;
        /**
         * Stores the item in the companion and hands it to the new page in its arguments, which
         * getBundle shows, so each page shows its own item.
         */
        fun setShowData(sub: SubModels): ShowData {
            val showData = ShowData()
            this.sub = sub;
            val bundle = Bundle()
            bundle.putString("img", sub.image)
            bundle.putString("en", sub.word_third_lang)
            bundle.putString("kh", sub.word_first_lang)
            bundle.putString("th", sub.word_second_lang)
            showData.arguments = bundle
            return showData
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_show_data, container, false)
        presenter = ShowPresenter(this)

        imgbig = view.findViewById(R.id.bigimg)
        en = view.findViewById(R.id.en)
        kh = view.findViewById(R.id.kh)
        th = view.findViewById(R.id.th)
        proen = view.findViewById(R.id.proen)
        prokh = view.findViewById(R.id.prokh)
        proko = view.findViewById(R.id.proko);

        val glideManage = Glide.with(context!!);

        // sub.image!! throws if the item has no image name. This first fill uses the companion
        // item, which may belong to a page created later; getBundle at the end replaces it with
        // this page's own arguments.
        val glideRequest = glideManage
                .load(GetImageAssets.set(context!!, sub.image!!))

        RequestOptions.overrideOf(100, 100)

        glideRequest.into(imgbig)
        // en shows word_third_lang, kh shows word_first_lang and th shows word_second_lang, which
        // matches the keys that setShowData writes.
        en.setText(sub.word_third_lang)
        kh.setText(sub.word_first_lang)
        th.setText(sub.word_second_lang);

        // Each icon only forwards the tap to the presenter.
        view.findViewById<ImageView>(R.id.imgen).setOnClickListener {
            presenter.onSpeakenClick();
        }
        view.findViewById<ImageView>(R.id.imgthia).setOnClickListener {
            presenter.onSpeakthClick();
        }

        view.findViewById<ImageView>(R.id.imgkh).setOnClickListener {
            presenter.onSpeakkhClick();
        }

        // Must run after the views are bound above, because it writes into imgbig, en, kh and th.
        getBundle()
        return view;
    }

    override fun onDestroyView() {
        Log.i(TAG, "DestroyView");
        super.onDestroyView()
    }

    override fun onDetach() {
        Log.i(TAG, "Detach");
        super.onDetach()
    }

    override fun onStop() {
        Log.i(TAG, "Stop");
        // After onStop no live engine remains, and the next tap builds a new one. The fields are
        // not cleared, so they still hold the shut-down engines.
        if (ttsen != null) {
            ttsen!!.stop()
            ttsen!!.shutdown()
        }

        if (ttsko != null) {
            ttsko!!.stop()
            ttsko!!.shutdown()
        }
        if (ttskh != null) {
            ttskh!!.stop()
            ttskh!!.shutdown()
        }

        super.onStop()
    }

    override fun onDestroy() {
        Log.i(TAG, "Destroy");
        // Same release as onStop. It reaches the same engine objects, because onStop leaves the
        // fields set.
        if (ttsen != null) {
            ttsen!!.stop()
            ttsen!!.shutdown()
        }

        if (ttsko != null) {
            ttsko!!.stop()
            ttsko!!.shutdown()
        }
        if (ttskh != null) {
            ttskh!!.stop()
            ttskh!!.shutdown()
        }

        super.onDestroy()
    }

    /**
     * Fills the views from this fragment's own arguments under the keys img, en, kh and th. With
     * no arguments, the companion values written in onCreateView stay.
     */
    override fun getBundle() {
        var bundle = arguments

        if (bundle != null) {
            val glideManage = Glide.with(context!!);
            val glideRequest = glideManage
                    .load(GetImageAssets.set(context!!, bundle.getString("img")))

            RequestOptions.overrideOf(100, 100)

            glideRequest.into(imgbig)
            en.setText(bundle.getString("en"))
            kh.setText(bundle.getString("kh"))
            th.setText(bundle.getString("th"))
        }


    }

    /**
     * Each tap shuts down the previous engine and builds a new one in the field. The progress bar
     * stays visible until the utterance completes, or until the language or the engine fails.
     */
    override fun onSpeaken() {
        proen.visibility = View.VISIBLE
        // Shutting down the old engine first keeps repeated taps from leaving several engines
        // alive. On the first tap the field is null, so nothing happens here.
        ttsen?.shutdown()
        // Asks for the engine with package com.google.android.tts. The listener receives that
        // engine's init status.
        ttsen = TextToSpeech(context, object : TextToSpeech.OnInitListener {

            override fun onInit(status: Int) {


                if (status == TextToSpeech.SUCCESS) {
                    // The new engine is read back through the field inside its own init callback.
                    val result = ttsen!!.setLanguage(Locale.US)

                    // Only missing data and an unsupported language stop here. Any other result,
                    // such as language available or country available, goes on to speak.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("error", "This Language is not supported")
                        proen.visibility = View.GONE
                    } else {
                        // 1.0 is normal speed, so 0.7 speaks at 70 percent of it.
                        ttsen!!.setSpeechRate(0.7f)

                        //pass for speak
                        val myHashAlarm = HashMap<String, String>()
                        // This id is passed back to the completion listener, which hides the bar
                        // only for "EN".
                        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "EN")
                        //play the speech text
                        ttsen!!.speak(en.text.toString(), TextToSpeech.QUEUE_FLUSH, myHashAlarm)

                        //set for listner
                        ttsen!!.setOnUtteranceCompletedListener {
                            if (it.equals("EN")) {
                                // The completion callback can arrive off the main thread, so the
                                // visibility change is posted to the UI thread. activity!! throws
                                // if the fragment has been detached by then.
                                activity!!.runOnUiThread {
                                    proen.visibility = View.GONE
                                }
                            }
                        }

                    }
                } else {
                    // if we are here and result is error
                    Log.e("error", "Initilization Failed!")
                    // A failed init also hides the bar, so it does not stay visible after the
                    // error.
                    proen.visibility = View.GONE
                }

            }

        }, "com.google.android.tts")

    }

    /**
     * Same flow as onSpeaken, but with ttsko, proko, locale ko-KR, the text of th and the
     * utterance id "KO".
     */
    override fun onSpeakth() {
        proko.visibility = View.VISIBLE
        ttsko?.shutdown()
        ttsko = TextToSpeech(context, object : TextToSpeech.OnInitListener {

            override fun onInit(status: Int) {

                if (status == TextToSpeech.SUCCESS) {
                    // With no ko-KR voice on the engine, the check below hides proko and nothing
                    // is spoken.
                    val result = ttsko!!.setLanguage(Locale("ko", "KR"))
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("error", "This Language is not supported")
                        proko.visibility = View.GONE
                    } else {
                        ttsko!!.setSpeechRate(0.7f)

                        //pass for speak
                        val myHashAlarm = HashMap<String, String>()
                        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "KO")
                        //play the speech text
                        ttsko!!.speak(th.text.toString(), TextToSpeech.QUEUE_FLUSH, myHashAlarm)

                        //set for listner
                        ttsko!!.setOnUtteranceCompletedListener {
                            // Only the "KO" utterance hides proko.
                            if (it.equals("KO")) {
                                activity!!.runOnUiThread {
                                    proko.visibility = View.GONE
                                }
                            }
                        }
                    }
                } else {
                    Log.e("error", "Initilization Failed!")
                    proko.visibility = View.GONE
                }
            }
        }, "com.google.android.tts")
    }

    /**
     * Same flow as onSpeaken, but with ttskh, prokh, locale km-KH, the text of kh and the
     * utterance id "KH".
     */
    override fun onSpeakkh() {
        prokh.visibility = View.VISIBLE
        ttskh?.shutdown()
        ttskh = TextToSpeech(context, object : TextToSpeech.OnInitListener {

            override fun onInit(status: Int) {
                if (status == TextToSpeech.SUCCESS) {

                    // With no km-KH voice on the engine, the check below hides prokh and nothing
                    // is spoken.
                    val result = ttskh!!.setLanguage(Locale("km", "KH"))
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("error", "This Language is not supported")
                        prokh.visibility = View.GONE
                    } else {

                        ttskh!!.setSpeechRate(0.7f)

                        //pass for speak
                        val myHashAlarm = HashMap<String, String>()
                        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "KH")
                        //play the speech text
                        ttskh!!.speak(kh.text.toString(), TextToSpeech.QUEUE_FLUSH, myHashAlarm)

                        //set for listner
                        ttskh!!.setOnUtteranceCompletedListener {
                            // Only the "KH" utterance hides prokh.
                            if (it.equals("KH")) {
                                activity!!.runOnUiThread {
                                    prokh.visibility = View.GONE
                                }
                            }
                        }
                    }
                } else {
                    Log.e("error", "Initilization Failed!")
                    // As in the other two methods, a failed init hides this bar.
                    prokh.visibility = View.GONE
                }

            }

        }, "com.google.android.tts")

    }

}
