/*
 * Fills CardAdapter's bind hook for transaction rows, writing six fields into the trn_ views;
 * RechargeReport supplies trnreport_custom_row as the layout.
 */
package com.melratix.adapter;

import android.content.Context;

import com.allmodulelib.BeansLib.TrnReportStatusGeSe;
import com.melratix.R;

import java.util.ArrayList;

/** A card per transaction. */
public class AdapterTrnReport extends CardAdapter<TrnReportStatusGeSe> {

    public AdapterTrnReport(Context context, ArrayList<TrnReportStatusGeSe> rows, int layout) {
        super(context, rows, layout);
    }

    @Override
    void bind(ViewHolder holder, TrnReportStatusGeSe row) {
        holder.set(R.id.trn_no, row.getTrnNo());
        holder.set(R.id.trn_date, row.getTrnDate());
        holder.set(R.id.trn_mobile, row.getCustomerMobile());
        holder.set(R.id.trn_amount, row.getAmount());
        // The status is shown as text, and the service name goes into the operator view.
        holder.set(R.id.trn_status, row.getStatusText());
        holder.set(R.id.trn_operator, row.getServiceName());
    }
}
