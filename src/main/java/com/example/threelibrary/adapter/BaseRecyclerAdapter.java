package com.example.threelibrary.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over its own copy of the models. Each model picks its item layout
 * (getMyItemViewType returns a layout id, which is also the view type) and is bound in
 * onBindViewHolder. An adapter made with an AdapterView.OnItemClickListener hands it the item
 * clicks (parent null, the item view, the item's position in this adapter, its id).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    private final List<T> list;
    private final AdapterView.OnItemClickListener listener;
    private boolean openAnimationEnable = true;
    private int lastAnimatedPosition = -1;

    public BaseRecyclerAdapter(Collection<T> collection) {
        this(collection, null);
    }

    public BaseRecyclerAdapter(Collection<T> collection, AdapterView.OnItemClickListener listener) {
        this.list = new ArrayList<>(collection);
        this.listener = listener;
    }

    /** The layout id of the item that shows model. */
    protected abstract int getMyItemViewType(T model);

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position, int viewType);

    @Override
    public int getItemViewType(int position) {
        return getMyItemViewType(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), listener);
    }

    @Override
    public final void onBindViewHolder(SmartViewHolder holder, int position) {
        onBindViewHolder(holder, list.get(position), position, holder.getItemViewType());
    }

    /** Items fade and slide in the first time they come into view (on by default). */
    public BaseRecyclerAdapter<T> setOpenAnimationEnable(boolean enable) {
        this.openAnimationEnable = enable;
        return this;
    }

    @Override
    public void onViewAttachedToWindow(SmartViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (openAnimationEnable && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.setTranslationY(holder.itemView.getResources().getDisplayMetrics().density * 40);
            holder.itemView.animate().alpha(1f).translationY(0f).setDuration(300).start();
        }
    }

    @Override
    public void onViewDetachedFromWindow(SmartViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.animate().cancel();
        holder.itemView.setAlpha(1f);
        holder.itemView.setTranslationY(0f);
    }

    /** Replaces the items with collection. */
    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        list.clear();
        list.addAll(collection);
        return refresh();
    }

    /** Redraws all items. */
    public BaseRecyclerAdapter<T> refresh() {
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
        return this;
    }

    /** Appends collection after the current items. */
    public BaseRecyclerAdapter<T> loadMore(Collection<T> collection) {
        int start = list.size();
        list.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
        return this;
    }
}
