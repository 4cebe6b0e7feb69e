/*
 * Fills CardAdapter's bind hook for sent top-ups, writing five fields of each row into the tl_
 * views of the layout passed in.
 */
package com.melratix.adapter;

import android.content.Context;

import com.allmodulelib.BeansLib.TopupReceiveListGeSe;
import com.melratix.R;

import java.util.ArrayList;

/** A card per top-up sent: member, date, amount and payment mode. */
public class AdapterTopupList extends CardAdapter<TopupReceiveListGeSe> {

    public AdapterTopupList(Context context, ArrayList<TopupReceiveListGeSe> rows, int layout) {
        super(context, rows, layout);
    }

    @Override
    void bind(ViewHolder holder, TopupReceiveListGeSe row) {
        // Same bean as the received list, but shown with the member's firm and code rather than
        // the sender.
        holder.set(R.id.tl_firm, row.getFirmName());
        holder.set(R.id.tl_mcode, row.getMemberCode());
        holder.set(R.id.tl_date, row.getTopupDate());
        holder.set(R.id.tl_amount, row.getTopupAmt());
        holder.set(R.id.tl_mode, row.getPaymentMode());
    }
}
