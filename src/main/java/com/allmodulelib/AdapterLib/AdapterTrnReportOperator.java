/*
 * Shows a list of operators in a spinner as one text row per operator, filling the desc view of
 * the given layout with each operator's name. The closed spinner and its drop-down list build
 * their rows the same way.
 */
package com.allmodulelib.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allmodulelib.BeansLib.OperatorListGeSe;
import com.allmodulelib.R;

import java.util.ArrayList;

/** The operators' names for a spinner; position i is operator i of the list given. */
public class AdapterTrnReportOperator extends ArrayAdapter<OperatorListGeSe> {
    private final int layout;

    public AdapterTrnReportOperator(Context context, int layout, ArrayList<OperatorListGeSe> operators) {
        super(context, layout, operators);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to reuse. A recycled row already has the desc
        // view, so only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.desc)).setText(getItem(position).getOperatorName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down list reuses getView, so it looks the same as the closed spinner.
        return getView(position, convertView, parent);
    }
}
