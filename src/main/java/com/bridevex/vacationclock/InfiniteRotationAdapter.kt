/*
 * Shows a list of strings as an endless carousel: every adapter position maps back onto the items
 * by modulo. Each bound label is number-formatted when it parses as an integer, then has its
 * characters spaced apart, with a wider gap in right-to-left layouts.
 */
package com.bridevex.vacationclock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import java.text.DecimalFormat

class InfiniteRotationAdapter(@JvmField val items: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var formatter = DecimalFormat("0")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // Wraps the huge position range onto the real list, e.g. position 25 with 12 items
            // binds item 1.
            val indx = position % items.size
            val itemText =
                try {
                    // Integer text is re-rendered with the "0" pattern, so "07" shows as "7";
                    // non-numeric text falls through to the catch unchanged.
                    formatter.format(items[indx].toInt())
                } catch (e: Throwable) {
                    items[indx]
                }
            // spread the characters apart; right-to-left layouts get them reversed with wider gaps
            var text = ""
            // Needs Alerts.appContext set before any bind, since it is dereferenced with !!.
            val len = if (app.reminder.Alerts.appContext!!.resources.configuration.layoutDirection == android.util.LayoutDirection.RTL) {
                val shift = app.reminder.ArrayUtils.reversedText(itemText).toString()
                for (i in shift) {
                    text += "$i  "
                }
                // Drops the two trailing spaces, e.g. reversed "12" gives "2  1  " (length 6),
                // kept to "2  1".
                text.length - 2
            } else {
                for (i in itemText) {
                    text += "$i "
                }
                // Drops the single trailing space, e.g. "12" becomes "1 2 " (length 4), kept to "1
                // 2".
                text.length - 1
            }

            val spaced = (text.substring(0, len))
            holder.label.text = spaced
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.listview_item_big, parent, false)
        )
    }

    // endless list: positions wrap around the items
    override fun getItemCount() = if (items.size == 0) 0 else Int.MAX_VALUE

    /**
     * The label is found with findViewById before ButterKnife.bind runs in init.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.label)
        val label: TextView = view.findViewById(R.id.label)

        init {
            ButterKnife.bind(this, view)
        }
    }
}
