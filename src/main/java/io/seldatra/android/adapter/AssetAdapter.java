/*
 * A RecyclerView adapter base for lists of assets, with one row per item. A row is inflated in
 * onCreateViewHolder, filled by bind, and on a tap reports its position to onItemClick. Subclasses
 * fill items directly or through setItems.
 */
package io.seldatra.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.seldatra.android.model.Asset;

import java.util.ArrayList;

/**
 * A list of assets, a row each showing its name; a tap on a row goes to onItemClick.
 */
public abstract class AssetAdapter<T extends Asset> extends RecyclerView.Adapter<AssetAdapter.Holder> {

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    protected final Context context;
    /**
     * Starts empty, so the list shows no rows until items is replaced.
     */
    protected ArrayList<T> items = new ArrayList<>();

    protected AssetAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is swapped as given, and the whole list is redrawn without per-item animations.
     */
    protected void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    protected abstract void onItemClick(int position);

    /** Shows the item in its row. */
    protected void bind(View row, T item) {
        ((TextView) row).setText(item.name);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bind(holder.itemView, items.get(position));
        // The position is read when the tap happens, so it stays right after rows move without
        // being rebound.
        holder.itemView.setOnClickListener(view -> onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
