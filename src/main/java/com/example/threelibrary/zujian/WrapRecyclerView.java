package com.example.threelibrary.zujian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views above the items of its adapter. Headers may be added
 * before or after setAdapter. The adapter's view types are kept as they are (a shared
 * RecycledViewPool keyed by layout id still works).
 */
public class WrapRecyclerView extends RecyclerView {
    private final HeaderAdapter headerAdapter = new HeaderAdapter();

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build();
        super.setAdapter(adapter == null ? null : new ConcatAdapter(config, headerAdapter, adapter));
    }

    public void addHeaderView(View view) {
        headerAdapter.headers.add(view);
        headerAdapter.notifyItemInserted(headerAdapter.headers.size() - 1);
    }

    /** One item per header view; its view type is below any layout id. */
    private class HeaderAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_BASE = Integer.MIN_VALUE;
        final List<View> headers = new ArrayList<>();

        @Override
        public int getItemCount() {
            return headers.size();
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_BASE + position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = headers.get(viewType - TYPE_BASE);
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // A header spans every column of a staggered grid.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams fullSpan = new StaggeredGridLayoutManager.LayoutParams(
                        lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                        lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
                fullSpan.setFullSpan(true);
                view.setLayoutParams(fullSpan);
            }
            ViewHolder holder = new ViewHolder(view) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }
    }
}
