// Stand-in for the kotlin-android-extensions synthetic properties of layout activity_word: the served compiler
// plugin can't load in kotlin-maven-plugin, so each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_word

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.TextView
import com.fenmetra.picturedictionary.R
import com.fenmetra.picturedictionary.utils.CustomViewPager
import com.google.android.gms.ads.AdView

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.setback: Button get() = findViewById(R.id.setback)
val Activity.title_tol: TextView get() = findViewById(R.id.title_tol)
val Activity.home: Button get() = findViewById(R.id.home)
val Activity.vpPager: CustomViewPager get() = findViewById(R.id.vpPager)
val Activity.back: Button get() = findViewById(R.id.back)
val Activity.next: Button get() = findViewById(R.id.next)
val Activity.adView: AdView get() = findViewById(R.id.adView)
