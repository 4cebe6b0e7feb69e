/*
 * Adapter for a member autocomplete that keeps the full member list apart from suggestions, the
 * filtered list that getCount, getItem and getView all read. Each constraint reruns the Filter,
 * which builds a new list and swaps it in, then refreshes the view. Until the first filter result
 * is published, suggestions is empty and nothing shows. Picking a row puts only its firm into the
 * text box.
 */
package com.melratix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.allmodulelib.BeansLib.AutocompletetextviewGeSe;
import com.melratix.R;

import java.util.ArrayList;

/** Suggests the members whose firm, member code or mobile holds the typed text, whatever its case. */
public class AutoCompleteAdapter2 extends ArrayAdapter<AutocompletetextviewGeSe> {
    /**
     * Read by performFiltering on the filter's worker thread and never changed here.
     */
    private final ArrayList<AutocompletetextviewGeSe> members;
    /**
     * Replaced as a whole by publishResults on the UI thread rather than edited, so getCount and
     * getItem always see one complete list.
     */
    private ArrayList<AutocompletetextviewGeSe> suggestions = new ArrayList<>();
    private final int layout;

    public AutoCompleteAdapter2(Context context, int layout, ArrayList<AutocompletetextviewGeSe> members) {
        // super gets no list because getCount and getItem are overridden to read suggestions.
        super(context, layout);
        this.layout = layout;
        this.members = members;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public AutocompletetextviewGeSe getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        AutocompletetextviewGeSe member = getItem(position);
        ((TextView) convertView.findViewById(R.id.ac_firm)).setText(member.getAfirm() + " - " + member.getAmcode());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<AutocompletetextviewGeSe> found = new ArrayList<>();
                // A null constraint becomes "", which every string contains, so all members match.
                String typed = constraint == null ? "" : constraint.toString().toLowerCase();
                for (AutocompletetextviewGeSe member : members) {
                    // Firm and code are lower-cased before matching and mobile is not, which makes
                    // no difference for digits; "ab" matches firm "ABC" or code "xab1".
                    if (member.getAfirm().toLowerCase().contains(typed) || member.getAmcode().toLowerCase().contains(typed)
                            || member.getAmob().contains(typed)) {
                        found.add(member);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // results.values is always the ArrayList built in performFiltering, so the
                // unchecked cast holds.
                suggestions = (ArrayList<AutocompletetextviewGeSe>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Fills the box with the firm alone, without the " - code" part shown in the list.
                return ((AutocompletetextviewGeSe) resultValue).getAfirm();
            }
        };
    }
}
