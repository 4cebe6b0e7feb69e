/*
 * ListView adapter over the member outstanding rows passed in. getView inflates the given layout
 * only when no recycled view is offered, then writes three of the row's fields into it, so the
 * layout must contain mo_firm, mo_mcode and mo_outstanding.
 */
package com.melratix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allmodulelib.BeansLib.MOutstandingGeSe;
import com.melratix.R;

import java.util.ArrayList;

/** A row per member: firm, member code and outstanding. */
public class AdapterMOutstanding extends ArrayAdapter<MOutstandingGeSe> {
    private final int layout;

    public AdapterMOutstanding(Context context, int layout, ArrayList<MOutstandingGeSe> rows) {
        super(context, layout, rows);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list attaches the row itself; parent is passed so
            // the layout's parameters are kept.
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        MOutstandingGeSe row = getItem(position);
        ((TextView) convertView.findViewById(R.id.mo_firm)).setText(row.getFirmName());
        ((TextView) convertView.findViewById(R.id.mo_mcode)).setText(row.getMemberCode());
        ((TextView) convertView.findViewById(R.id.mo_outstanding)).setText(row.getOutstanding());
        return convertView;
    }
}
