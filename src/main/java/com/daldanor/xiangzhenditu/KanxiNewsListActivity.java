/*
 * Shows a one-column list of articles loaded page by page from the /kanxiNewsList endpoint, and
 * opens each tapped row in SuperDetailActivity at an /article/ web address built from the item's
 * mId. The fields page, noMore and collection are shared by the refresh listeners, the request
 * callback and adapterList. A refresh sets page to 1 and clears noMore, while a load-more raises
 * page before calling getRemenTuijian. A page-1 response replaces the list and later pages are
 * appended. onCreate makes the first request for page 1 only after the adapter exists, so
 * adapterList always has an adapter to update.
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
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.util.Static;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class KanxiNewsListActivity extends MActivity {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    /**
     * Backing list handed to the adapter. A page-1 result clears and refills it, and later pages
     * are added to its end.
     */
    List<LunBoItemBean> collection = new ArrayList<>();
    private int CategoryId;
    private BaseRecyclerAdapter<LunBoItemBean> mAdapter;
    private ProgressBar progressBar;
    private TextView textView;
    private String name;
    private String tabName;
    RefreshLayout refreshLayout;
    /**
     * Page number the next response is applied as. adapterList reads this field rather than the
     * page that was sent with the request.
     */
    private int page = 1;

    /**
     * Set once a response brings no items. A refresh clears it so loading can resume.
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
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // A zero delay still defers the work until the current listener callback has
                // returned to the main loop.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noMore = false;
                        refreshLayout.setNoMoreData(false);
                        page = 1;
                        getRemenTuijian(page);
                        refreshLayout.finishRefresh();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });


        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span in vertical orientation gives a single column of rows.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        mAdapter = new BaseRecyclerAdapter<LunBoItemBean>(collection) {

            @Override
            protected int getMyItemViewType(LunBoItemBean model) {


                return R.layout.item_findtop_layout;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final LunBoItemBean model, int position, int viewType) {


                holder
                        .text(R.id.my_topic_title_text, model.getTitle());
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.my_topic_image, model.getCoverImg(), thisActivity);
                }

                // The intent and bundle are made for each bind and captured by the click listener,
                // so repeated clicks overwrite the same keys before each launch.
                final Intent intent = new Intent();
                intent.setClass(thisActivity, SuperDetailActivity.class);
                final Bundle bundle = new Bundle();


                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        bundle.putInt("fun", Tconstant.FUN_ARTICLE);

                        bundle.putString("webTitle", model.getTitle());
                        bundle.putString("title", model.getTitle());
                        bundle.putString("mId", model.getmId());
                        // For an item whose mId is 42, this yields Static.WEB_URL followed by
                        // /article/42.
                        bundle.putString("webUrl", Static.WEB_URL + "/article/" + model.getmId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            }
        };

        recyclerView.setAdapter(mAdapter);

// 下拉刷新
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // This listener is set on the same layout after the one above. Here refresh runs at once,
        // and load-more stops without a request while noMore is set.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // page is reset before the request because adapterList checks this field to decide
                // between replacing and appending.
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After an empty page, the layout is told there is no more data and page
                        // is left unchanged, so no further request is sent.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });
        // Initial load. page is still 1 here, so the response replaces the empty list.
        getRemenTuijian(page);
    }

    /**
     * The parameter shadows the field, so the callbacks below compare against the page that was
     * requested even if the field has moved on before the response arrives.
     */
    public void getRemenTuijian(final int page) {
        RequestParams requestParams = TrStatic.getParams("/kanxiNewsList");
        // mId is the inherited field. It is sent with the page number as query parameters.
        requestParams.addQueryStringParameter("mId", mId);
        requestParams.addQueryStringParameter("page", page + "");

        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // When type is 1, only a page-1 response reaches the list and later pages are
                // dropped. Any other type value is always applied.
                if (type == 1) {
                    if (page == 1) {
                        adapterList(result, type);
                    }
                } else {
                    adapterList(result, type);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked for again on the next load-more.
                if (page > 1) {
                    KanxiNewsListActivity.this.page = page - 1;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Once the request reports finished, both the refresh header and the load-more
                // footer are closed 500 ms later. This covers the case where onSuccess dropped the
                // response.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, 500);

            }

        });
    }

    public void adapterList(String result, int type) {
        // The response is parsed into LunBoItemBean items. An empty list marks the end, so later
        // load-mores stop.
        ResultUtil resultUtil = ResultUtil.getDataList(result, LunBoItemBean.class);
        List<LunBoItemBean> announceItems = resultUtil.getDataList();
        if (announceItems.size() == 0) {
            noMore = true;
        }
        // Decided by the field page. After a refresh it is 1 and the whole list is replaced. After
        // a load-more, for example page 3, the new items are appended and passed to loadMore on
        // their own.
        if (page == 1) {
            collection.clear();
            collection.addAll(announceItems);
            mAdapter.refresh(collection);
            // The toast shows only for an empty first page when type is 2.
            if (announceItems.size() == 0 && type == 2)
                TrStatic.Dtoast("暂时没有加入任何圈子吆");
        } else {
            collection.addAll(announceItems);
            mAdapter.loadMore(announceItems);
        }
    }

    @Override
    public void dobusiness(Context mContext, int position) {

    }

}
