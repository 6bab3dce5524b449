/*
 * Fetches one list of items from /sannongCategoryList for mId and shows it in a three-column
 * staggered grid. Refresh, load-more and over-scroll dragging are all turned off, so the grid is
 * filled by the request made in onCreate. Each cell shows the item's title and cover image, and
 * TrStatic.MixFun is given the holder and the item.
 */
package com.daldanor.xiangzhenditu.sannong;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.arialyy.aria.core.Aria;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.MActivity;
import com.daldanor.xiangzhenditu.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SannongItemListActivity extends MActivity {
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";

    private ProgressBar progressBar;
    private TextView textView;
    private BaseRecyclerAdapter<LunBoItemBean> mAdapter;
    private String name;
    private String tabName;
    private int CategoryId;
    List<LunBoItemBean> collection = new ArrayList<>();
    /**
     * Starts at 1; only the load-more listener advances it.
     */
    private int page = 1;
    /**
     * Set when a batch has fewer than 20 items; only the load-more listener reads it.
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


        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three spans lay the items out in three vertical columns.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new BaseRecyclerAdapter<LunBoItemBean>(collection) {
            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final LunBoItemBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getTitle());
                // Items without a cover image skip the image call, and their cells show only the
                // title.
                if (model.getCoverImg() != null)
                    holder.setNormalImg(R.id.remen_img, model.getCoverImg(), context);
                TrStatic.MixFun(holder, model);
            }

            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.remen_cirle_img;
            }
        };

        recyclerView.setAdapter(mAdapter);
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Both pull gestures and over-scroll drag are turned off, so the grid is filled once by
        // the request in onCreate.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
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
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });

        // The single load made when the screen opens.
        getRemenTuijian(page);
    }

    /**
     * Only mId goes in the query, so the page argument does not change the request.
     */
    public void getRemenTuijian(final int page) {
        RequestParams params = TrStatic.getParams("/sannongCategoryList");
        params.addQueryStringParameter("mId", mId);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List<LunBoItemBean> collection_temp = ResultUtil.<LunBoItemBean>getDataList(result, LunBoItemBean.class).getDataList();
                // A batch of fewer than 20 items sets noMore: 12 items set it, while exactly 20
                // leave it false.
                if (collection_temp.size() < 20) {
                    noMore = true;
                }
                // collection keeps every batch appended, while the adapter is refreshed with this
                // batch alone.
                collection.addAll(collection_temp);
                mAdapter.refresh(collection_temp);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {


            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }


    @Override
    public void dobusiness(Context mContext, int position) {

    }
}
