/*
 * Fills a two-column staggered list inside a card with items fetched from the sannongList
 * endpoint. The constructor finds the list view in the given card. init then builds the adapter
 * over the shared categoryCollection and only afterwards requests data. The success callback
 * replaces the collection's contents and refreshes the adapter. Errors, cancellations and
 * completion have empty handlers, so after a failed request the list keeps whatever it showed
 * before.
 */
package com.daldanor.xiangzhenditu.cardview;

import android.app.Activity;
import android.content.Context;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.present.DBasePresent;
import com.example.threelibrary.ui.custom.CommentLayout;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.daldanor.xiangzhenditu.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SannongPresent extends DBasePresent {
    private CommentLayout.OnCommentListener onCommentListener;
    public WrapRecyclerView wrapRecyclerView;
    List<LunBoItemBean> categoryCollection = new ArrayList<>();
    private BaseRecyclerAdapter<LunBoItemBean> categoryAdapter;

    public void setOnCommentListener(CommentLayout.OnCommentListener commentListener) {
        this.onCommentListener = commentListener;
    }

    public SannongPresent(Context activity, CardView cardView) {
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException here.
        super((Activity) activity);
        this.wrapRecyclerView = cardView.findViewById(R.id.san_nong_ry);
    }

    public void Destroy() {

    }

    public void init() {
        initCategoryRecyclerView();
        getList();
    }

    /**
     * Each call re-fetches and replaces the whole list, and it relies on categoryAdapter having
     * been created by initCategoryRecyclerView first.
     */
    public void getList() {
        RequestParams entity = TrStatic.getParams(
                "/sannongList"
        );
        TrStatic.getWebData(entity, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean dataList = ResultUtil.getDataList(result, LunBoItemBean.class);
                List<LunBoItemBean> data = dataList.getDataList();
                // Clearing before adding makes every reply replace the list instead of appending
                // to it; an empty reply leaves the card showing no items.
                categoryCollection.clear();
                categoryCollection.addAll(data);
                categoryAdapter.refresh(categoryCollection);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void initCategoryRecyclerView() {
        wrapRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 2 with vertical orientation gives the two-column grid.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 设置RecyclerView 布局
        wrapRecyclerView.setLayoutManager(layoutManager);
        wrapRecyclerView.setAdapter(categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryCollection) {
            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.category_remen_horizontal;
            }

            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, LunBoItemBean model, int position, int viewPosition) {
                holder.text(R.id.remen_title, model.getTitle());
                // Items whose cover is null skip the image load, and only the title is set for
                // them.
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), context);
                }
                TrStatic.MixFun(holder, model);
            }
        });
    }
}
