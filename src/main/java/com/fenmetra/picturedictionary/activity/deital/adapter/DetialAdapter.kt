/*
 * Binds a list of SubModels into rows of the detial_custom_view layout for a RecyclerView, one row
 * per list entry. Each row shows the third-language word on its own, the first- and
 * second-language words joined by " / ", and an image that Glide loads at 100 by 100 pixels from
 * what GetImageAssets.set returns for the entry's image. A tap on a row passes its position and
 * its ImageView to the caller's listener, so the caller gets the exact view that was tapped.
 */
package com.fenmetra.picturedictionary.activity.deital.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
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
import com.fenmetra.picturedictionary.utils.SubModels

import java.util.ArrayList

class DetialAdapter(private val context: Context, private val items: ArrayList<SubModels>, private val listener: (Int, ImageView) -> Unit) : RecyclerView.Adapter<DetialAdapter.ViewHolder>() {
    private var TAG = "DetialAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.detial_custom_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.en.text = items[position].word_third_lang
        // Example: a first-language word "A" and a second-language word "B" give the text "A / B".
        holder.kh.text = items[position].word_first_lang + " / " + items[position].word_second_lang

        // Rows load their picture at 100 x 100 px.
        Glide.with(context).load(GetImageAssets.set(context, items[position].image!!))
                .apply(RequestOptions.overrideOf(100, 100))
                .into(holder.img)
        // Every row's image gets the same transition name, "profile", and this is set again on
        // each bind.
        ViewCompat.setTransitionName(holder.img, "profile")

        holder.main.setOnClickListener {
            listener.invoke(position, holder.img)
        }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        val img = view.findViewById<ImageView>(R.id.img)
        val en = view.findViewById<TextView>(R.id.en)
        val kh = view.findViewById<TextView>(R.id.kh)
        val main = view.findViewById<LinearLayout>(R.id.main)
    }
}
