// Stand-in for the kotlin-android-extensions synthetic properties of layout activity_main: the served compiler
// plugin can't load in kotlin-maven-plugin, so each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.fenmetra.picturedictionary.R
import com.google.android.gms.ads.AdView

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.main: LinearLayout get() = findViewById(R.id.main)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.nodata: TextView get() = findViewById(R.id.nodata)
val Activity.pro: ProgressBar get() = findViewById(R.id.pro)
val Activity.adView: AdView get() = findViewById(R.id.adView)
