/*
 * Lets the user pick a category by typing words from its name. onCreate sets up a keyword field, a
 * search button and a four-column grid, then asks /getCategory once for every category. The answer
 * is stored in categories. show() filters that full list by the trimmed keyword and hands the
 * matches to the adapter. It runs when the answer arrives and again on each tap of the search
 * button. Until an answer arrives, categories is empty, so a search shows nothing.
 */
package com.daldanor.xiangzhenditu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Finding a category (CommunityFragment's write entry): the categories of /getCategory whose
 * title holds the typed words, in the home feed's grid; a tap opens the category as there.
 */
public class SearchCategoryActivity extends DActivity {
    /**
     * Holds every category from the last /getCategory answer. show() always filters from this full
     * list, so narrowing the search never drops entries for later searches.
     */
    private final List<LunBoItemBean> categories = new ArrayList<LunBoItemBean>();
    private BaseRecyclerAdapter<LunBoItemBean> adapter;
    private EditText keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_search);
        titleBar = "搜索分类";
        Minit(this);
        keyword = findViewById(R.id.search_keyword);
        keyword.setHint("输入分类名");
        findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        RecyclerView list = findViewById(R.id.search_list);
        // Four spans with vertical orientation give a grid four items wide.
        list.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(adapter = new BaseRecyclerAdapter<LunBoItemBean>(categories) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.category_remen;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LunBoItemBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getTitle());
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), thisActivity);
                }
                Bundle bundle = new Bundle();
                // A fresh bundle is built on every bind. It is handed to MixFunWithBundle together
                // with the row's model.
                bundle.putString("queryCunId", TrStatic.getNowCunId() + "");
                TrStatic.MixFunWithBundle(holder, model, bundle);
            }
        });
        TrStatic.getWebData(TrStatic.getParams("/getCategory"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // Cleared and refilled in place, so the list object the adapter was built over
                // stays the same.
                categories.clear();
                categories.addAll(ResultUtil.getDataList(result, LunBoItemBean.class).getDataList());
                // Applies whatever words were typed before the answer came to the newly loaded
                // list.
                show();
            }

            // A failed request shows no message and leaves categories unchanged, so the grid stays
            // empty on a first-load failure.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** The categories whose title holds the typed words (all when none are typed). */
    private void show() {
        // With no words typed, the text is "". Every string contains "", so all categories with a
        // non-null title are shown; for example, typing "  " shows them all.
        String words = keyword.getText().toString().trim();
        List<LunBoItemBean> shown = new ArrayList<LunBoItemBean>();
        for (LunBoItemBean category : categories) {
            if (category.getTitle() != null && category.getTitle().contains(words)) {
                shown.add(category);
            }
        }
        // Gets a new filtered list on each call, never categories itself.
        adapter.refresh(shown);
    }
}
