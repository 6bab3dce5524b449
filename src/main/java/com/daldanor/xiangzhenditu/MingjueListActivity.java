/*
 * Shows a three-column grid of named cover images from the /mingjueList endpoint and opens each
 * tapped item in SuperDetailActivity at an /article/mingjue/ web address. onCreate attaches the
 * adapter, switches off pull-to-refresh, load-more and over-scroll on the refresh layout, and
 * makes a single request. The request carries only mId, so the page counter raised by the
 * load-more listener is not sent. Each successful response is appended to collection, while the
 * adapter is refreshed with that response alone.
 */
package com.daldanor.xiangzhenditu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.arialyy.aria.core.Aria;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.util.Static;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MingjueListActivity extends MActivity {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    /**
     * Grows with every successful response and is not cleared anywhere in this class.
     */
    List<SuperBean> collection = new ArrayList<>();
    private int CategoryId;
    private BaseRecyclerAdapter<SuperBean> mAdapter;
    private ProgressBar progressBar;
    private TextView textView;
    private String name;
    private String tabName;
    private int page = 1;

    /**
     * Set when a response holds fewer than 20 items.
     */
    private boolean noMore = false;
    private String api = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sannong_item_list);
        Minit(this);


        Aria.download(this).register();
        api = getIntent().getStringExtra("api");


        RecyclerView recyclerView = findViewById(R.id.recyclerView);


        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three spans in vertical orientation lay the items out in three columns.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        mAdapter = new BaseRecyclerAdapter<SuperBean>(collection) {

            @Override
            protected int getMyItemViewType(SuperBean model) {


                return R.layout.remen_cirle_img;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final SuperBean model, int position, int viewType) {


                holder
                        .text(R.id.remen_title, model.getName());
                if (model.getCoverImg() != null) {
                    // The image loader is given this activity's inherited context field.
                    holder.setNormalImg(R.id.remen_img, model.getCoverImg(), MingjueListActivity.this.context);
                }

                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The intent and bundle are built fresh on each click.
                        Intent intent = new Intent();
                        intent.setClass(thisActivity, SuperDetailActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putInt("fun", Tconstant.FUN_ARTICLE);
                        bundle.putString("webTitle", model.getName());
                        bundle.putString("mId", model.getmId());
                        // An item with mId 7 opens Static.WEB_URL followed by /article/mingjue/7.
                        bundle.putString("webUrl", Static.WEB_URL + "/article/mingjue/" + model.getmId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            }
        };

        recyclerView.setAdapter(mAdapter);

// 下拉刷新
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // With load-more, refresh and over-scroll drag switched off, the listener below has no
        // gesture to start it.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When noMore is set, the layout is marked as having no more data, yet
                        // page is still raised and a request is made.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        page++;
                        getRemenTuijian(page);
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        getRemenTuijian(page);
    }

    /**
     * The page argument is not used, because the query holds only mId.
     */
    public void getRemenTuijian(int page) {
        RequestParams requestParams = TrStatic.getParams("/mingjueList");
        requestParams.addQueryStringParameter("mId", mId);

        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultUtil resultUtil = ResultUtil.getDataList(result, SuperBean.class);
                List<SuperBean> superBeans = resultUtil.getDataList();
                // A short batch is treated as the last one: 12 items set noMore, while exactly 20
                // leave it false.
                if (superBeans.size() < 20) {
                    noMore = true;
                }
                // collection keeps every batch, while refresh receives only this batch.
                collection.addAll(superBeans);
                mAdapter.refresh(superBeans);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure shows a toast asking the user to check the network. Nothing else
                // changes.
                TrStatic.Dtoast("加载失败，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    @Override
    public void dobusiness(Context mContext, int position) {

    }

}
