/*
 * Adapts a list of rows to a RecyclerView of cards. onCreateViewHolder inflates the given layout
 * for each holder. onBindViewHolder hands the row at the position to the subclass's bind, which
 * fills the card's text through ViewHolder.set. The item count is the size of the list.
 */
package com.melratix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** A card of the given layout per row; the report adapters fill its TextViews. */
abstract class CardAdapter<T> extends RecyclerView.Adapter<CardAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list itself is kept, not a copy, so getItemCount and binding always read its
     * current contents.
     */
    private final ArrayList<T> rows;
    private final int layout;

    CardAdapter(Context context, ArrayList<T> rows, int layout) {
        this.context = context;
        this.rows = rows;
        this.layout = layout;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }

        void set(int id, String text) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }
    }

    abstract void bind(ViewHolder holder, T row);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the card to the parent
        // itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bind(holder, rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
