package com.example.threelibrary.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

/**
 * The item holder of BaseRecyclerAdapter: finds the item's views by id (remembering them) and
 * fills them.
 */
public class SmartViewHolder extends RecyclerView.ViewHolder {
    /** Free for the binding code of a screen; the adapter never sets it. */
    public BaseRecyclerAdapter baseRecyclerAdapter;
    private final SparseArray<View> views = new SparseArray<>();

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        if (listener != null) {
            itemView.setOnClickListener(v -> listener.onItemClick(null, v, getBindingAdapterPosition(), getItemId()));
        }
    }

    /** The view with this id in the item. */
    public View viewGroup(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView text(int id, CharSequence text) {
        TextView textView = (TextView) viewGroup(id);
        textView.setText(text);
        return textView;
    }

    /** Shows the number (a count, not a string resource). */
    public TextView text(int id, int number) {
        return text(id, String.valueOf(number));
    }

    /** Loads the image at url into the ImageView with this id. */
    public ImageView setNormalImg(int id, String url, Context context) {
        ImageView imageView = (ImageView) viewGroup(id);
        Glide.with(context).load(url).into(imageView);
        return imageView;
    }

    /**
     * Loads the image at url in its original size (not scaled down to the view); with
     * cacheOriginal the downloaded original is kept in the disk cache.
     */
    public ImageView setNormalImgWithORIGINAL(int id, String url, Context context, boolean cacheOriginal) {
        ImageView imageView = (ImageView) viewGroup(id);
        Glide.with(context).load(url)
                .override(Target.SIZE_ORIGINAL)
                .diskCacheStrategy(cacheOriginal ? DiskCacheStrategy.DATA : DiskCacheStrategy.AUTOMATIC)
                .into(imageView);
        return imageView;
    }
}
