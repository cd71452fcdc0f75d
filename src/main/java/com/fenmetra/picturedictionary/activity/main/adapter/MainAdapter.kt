/*
 * Binds MainModels entries into rows of the main_custom_item_view layout for a RecyclerView, one
 * row per entry. Each row shows the three language names in separate text views and an image that
 * Glide loads at 100 by 100 pixels from what GetImageAssets.set returns for the entry's image. A
 * tap passes three things to the caller's listener: the row position, one label built from all
 * three names, and the entry's folder_name.
 */
package com.fenmetra.picturedictionary.activity.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenmetra.picturedictionary.R
import com.fenmetra.picturedictionary.utils.GetImageAssets
import com.fenmetra.picturedictionary.utils.MainModels

import java.util.ArrayList

class MainAdapter(private val context: Context, private val items: ArrayList<MainModels>, private val listener: (Int, String, String) -> Unit) : RecyclerView.Adapter<MainAdapter.ViewHolder>() {
    private var TAG = "ExpenseAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.main_custom_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.en.text = items[position].name_third_lang
        holder.kh.text = items[position].name_first_lang
        holder.th.text = items[position].name_second_lang

        // The image value is logged under TAG at info level before loading. The load below needs
        // it to be non-null, because the !! throws a NullPointerException when it is null.
        Log.i(TAG, items[position].image)
        // Rows load their picture at 100 x 100 px.
        Glide.with(context).load(GetImageAssets.set(context, items[position].image!!))
                .apply(RequestOptions.overrideOf(100, 100))
                .into(holder.img)

        holder.main.setOnClickListener {
            // The names go in third, first, second order, so "A", "B" and "C" give "A / B / C".
            val text = items[position].name_third_lang + " / " + items[position].name_first_lang + " / " + items[position].name_second_lang

            // folder_name must be non-null when the row is tapped, or the !! throws before the
            // listener runs.
            listener.invoke(position, text, items[position].folder_name!!)
        }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        val img = view.findViewById<ImageView>(R.id.img)
        val en = view.findViewById<TextView>(R.id.en)
        val kh = view.findViewById<TextView>(R.id.kh)
        val th = view.findViewById<TextView>(R.id.th)
        val main = view.findViewById<LinearLayout>(R.id.main)
    }
}
