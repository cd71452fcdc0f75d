// Stand-in for the kotlin-android-extensions synthetic properties of layout activity_detial: the served compiler
// plugin can't load in kotlin-maven-plugin, so each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_detial

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.TextView
import com.fenmetra.picturedictionary.R
import com.google.android.gms.ads.AdView

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.back: Button get() = findViewById(R.id.back)
val Activity.title_tol: TextView get() = findViewById(R.id.title_tol)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.nodata: TextView get() = findViewById(R.id.nodata)
val Activity.adView: AdView get() = findViewById(R.id.adView)
