package com.melratix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The labels of a spinner, each in the given TextView of the row layout. */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int layout, int textView, ArrayList<String> labels) {
        super(context, layout, textView, labels);
    }
}
