package com.example.threelibrary.circle;

import android.os.Bundle;
import android.view.View;

import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.tabmain.MainFragment;

/**
 * The square tab (大妈广场): everyone's posts from /squareList, newest first, in MainFragment's
 * feed (same item, likes, paging and links) without the banners and the village categories.
 * Args: "position", "title" (shown as the title).
 */
public class SquareFragment extends MainFragment {

    public SquareFragment() {
        feedApi = "/squareList";
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        checkCun();
    }

    @Override
    public void getLunbo() {
    }

    @Override
    public void getCategroy() {
    }

    /** The square is not about one village: the header keeps only the title and the write entry. */
    @Override
    public void checkCun() {
        if (findViewById(R.id.add_cun) == null) return;
        findViewById(R.id.new_find_top_lay).setVisibility(View.GONE);
        findViewById(R.id.categoryRecyclerView).setVisibility(View.GONE);
        findViewById(R.id.add_cun).setVisibility(View.GONE);
        if (getArguments() != null && getArguments().getString("title") != null) {
            findTextView(R.id.title).setText(getArguments().getString("title"));
        }
    }
}
