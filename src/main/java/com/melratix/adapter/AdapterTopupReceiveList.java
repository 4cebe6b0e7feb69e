/*
 * Fills CardAdapter's bind hook for received top-ups, writing four fields into the tr_ views of
 * the given layout.
 */
package com.melratix.adapter;

import android.content.Context;

import com.allmodulelib.BeansLib.TopupReceiveListGeSe;
import com.melratix.R;

import java.util.ArrayList;

/** A card per top-up received: date, amount, sender and status. */
public class AdapterTopupReceiveList extends CardAdapter<TopupReceiveListGeSe> {

    public AdapterTopupReceiveList(Context context, ArrayList<TopupReceiveListGeSe> rows, int layout) {
        super(context, rows, layout);
    }

    @Override
    void bind(ViewHolder holder, TopupReceiveListGeSe row) {
        holder.set(R.id.tr_date, row.getTopupDate());
        holder.set(R.id.tr_amount, row.getTopupAmt());
        // getTopupBy names the sender; the sent-top-up card shows the member's firm and code in
        // this place.
        holder.set(R.id.tr_by, row.getTopupBy());
        holder.set(R.id.tr_status, row.getStatus());
    }
}
