/*
 * Shows a single-column, paged list of articles fetched from /sannongDetailList for mId, with
 * pull-to-refresh and load-more. The listeners move the page field first and then call
 * getRemenTuijian. Its callback checks its own page against that field, and adapterList then
 * replaces the list for page 1 or appends later pages. noMore is set when a page comes back empty,
 * and it stops load-more until a refresh clears it. Tapping an item opens SuperDetailActivity with
 * the article's title, mId and a web URL.
 */
package com.daldanor.xiangzhenditu.sannong;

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
import com.daldanor.xiangzhenditu.MActivity;
import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.util.Static;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SannongDetailListActivity extends MActivity {
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";

    private ProgressBar progressBar;

    /**
     * Field that onFinished uses to stop the refresh and load-more animations; onCreate also
     * declares a local of the same name for the second listener.
     */
    RefreshLayout refreshLayout;
    private TextView textView;
    private BaseRecyclerAdapter<LunBoItemBean> mAdapter;
    private String name;
    private String tabName;
    private int CategoryId;
    List<LunBoItemBean> collection = new ArrayList<>();
    /**
     * Page shown or being fetched, starting at 1. The listeners change it before each request, and
     * onError steps it back.
     */
    private int page = 1;
    /**
     * True once a page returns no items; load-more then ends without a request until a refresh
     * sets it back to false.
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
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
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
        // A single span makes the staggered grid a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new BaseRecyclerAdapter<LunBoItemBean>(collection) {
            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final LunBoItemBean model, int position, int viewType) {
                holder.text(R.id.my_topic_title_text, model.getTitle());
                if (model.getCoverImg() != null)
                    holder.setNormalImg(R.id.my_topic_image, model.getCoverImg(), thisActivity);
                // The intent and bundle are built at bind time and captured by the click listener,
                // so each tap refills the same bundle with this item's values.
                final Intent intent = new Intent();
                intent.setClass(thisActivity, SuperDetailActivity.class);
                final Bundle bundle = new Bundle();
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle.putInt("fun", Tconstant.FUN_ARTICLE);
                        bundle.putString("webTitle", model.getTitle());
                        bundle.putString("mId", model.getmId());
                        // The link is Static.WEB_URL followed by /article/ and the id, so an mId
                        // of 42 gives WEB_URL/article/42.
                        bundle.putString("webUrl", Static.WEB_URL + "/article/" + model.getmId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                // Every item uses the same layout, so the adapter has only one view type.
                return R.layout.item_findtop_layout;
            }
        };

        recyclerView.setAdapter(mAdapter);
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Here refresh resets paging and load-more advances it; stopping the animations is left to
        // onFinished.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // page and noMore are reset before the request, so the callback accepts only the
                // answer for page 1 and adapterList replaces the whole list.
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                // Clearing the no-more state lets the footer load again after an earlier empty
                // page.
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When the last page was empty, the footer closes and page is not
                        // advanced, so no request goes out.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // Advancing first makes the field match the requested page. For example,
                        // after page 3 the field becomes 4, and the answer for page 4 is then
                        // accepted.
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);

            }
        });
        // Initial load of page 1.
        getRemenTuijian(page);
    }

    /**
     * The parameter shadows the page field, and the callbacks compare the two to tell whether an
     * answer still belongs to the current list.
     */
    public void getRemenTuijian(final int page) {

        RequestParams params = TrStatic.getParams("/sannongDetailList");
        params.addQueryStringParameter("mId", mId);
        // The page number goes in the query string along with mId.
        params.addQueryStringParameter("page", page + "");

        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // A page asked for before a refresh is dropped, so it cannot take the new list's
                // place.
                if (page != SannongDetailListActivity.this.page) {
                    return;
                }
                // With type 1 only page 1 reaches the list; later pages with that code are
                // not shown.
                if (type == 1) {
                    if (page == 1) {
                        adapterList(result, type);
                    }
                } else {
                    adapterList(result, type);
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {


            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked for again by the next load-more (one asked for before a
                // refresh leaves the page alone).
                if (page == SannongDetailListActivity.this.page) {
                    SannongDetailListActivity.this.page--;
                }
            }

            @Override
            public void onFinished() {
                // Both indicators are stopped 500 ms after the request ends, whether it succeeded
                // or failed, and always on the field layout.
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
        // Parses the response into items; an empty page marks the end of the data.
        List<LunBoItemBean> collection_temp = ResultUtil.<LunBoItemBean>getDataList(result, LunBoItemBean.class).getDataList();
        if (collection_temp.size() == 0) {
            noMore = true;
        }
        // The page field is the answering request's own page here (onSuccess drops others); page 1
        // replaces the whole list and later pages append to it.
        if (page == 1) {
            // The backing list is cleared and refilled before the refresh, so later appends build
            // on page 1's items.
            collection.clear();
            collection.addAll(collection_temp);
            mAdapter.refresh(collection);

            // The toast is shown only when the first page is empty and type is 2.
            if (collection_temp.size() == 0 && type == 2) {
                TrStatic.Dtoast("暂时没有加入任何圈子\u5406");
            }
        } else {
            // Later pages are appended to collection, and only the new items are passed to
            // loadMore.
            collection.addAll(collection_temp);
            mAdapter.loadMore(collection_temp);
        }

    }


    @Override
    public void dobusiness(Context mContext, int position) {

    }
}
