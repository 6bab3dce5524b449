/*
 * Second-level list screen that pages items from a server endpoint into a two-column staggered
 * grid. The endpoint path comes from the "api" extra. An optional serialized ArtBean in the "art"
 * extra sets the toolbar title and adds its id as art_id to every request. Paging starts at 1 and
 * moves forward on each load-more; a response with fewer than 20 items sets noMore, after which
 * load-more only reports that there is no more data. Each successful page is appended to
 * collection and passed to the adapter through loadMore.
 */
package com.daldanor.xiangzhenditu.art;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.MActivity;
import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.bean.ArtBean;
import com.daldanor.xiangzhenditu.bean.GcwBean;
import com.daldanor.xiangzhenditu.util.Static;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArtgcwListActivity extends MActivity implements AdapterView.OnItemClickListener {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private BaseRecyclerAdapter<GcwBean> mAdapter;
    List<GcwBean> collection = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView textView;
    private int CategoryId;
    private String tabName;
    private String name;
    /**
     * The last page requested, starting at 1; the load-more runnable increments it before
     * fetching, and onError decrements it.
     */
    private int page = 1;
    /**
     * Set once a page comes back with fewer than 20 items and never cleared, so paging stops for
     * the rest of this screen's life.
     */
    private boolean noMore = false;
    private ArtBean art;
    /**
     * The endpoint path is replaced in onCreate by the "api" extra, which is null if the extra is
     * missing, and is passed to TrStatic.getParams for every request.
     */
    private String api = "";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_piece);
        Minit(this);

        art = (ArtBean) getIntent().getSerializableExtra("art");
        api = getIntent().getStringExtra("api");
        // The "title" extra is used only when no art is passed.
        if (art == null) {
            Static.initToolbar(thisActivity, R.id.toolbar, true, getIntent().getStringExtra("title"));
        } else {
            //如果有art 说明是第二级页面，用这个标题
            Static.initToolbar(thisActivity, R.id.toolbar, true, art.getName());
        }


        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<GcwBean>(collection) {

            @Override
            protected int getMyItemViewType(GcwBean model) {
                // Every item uses the same remen layout, whatever the model.
                return R.layout.remen;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, GcwBean model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getName());
                if (model.getImg() != null) {
                    holder.setNormalImg(R.id.remen_img, model.getImg(), thisActivity);
                }
            }
        });


        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Posted with zero delay, so the check and the request run after the current
                // callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 1 returns 20 items, so the next load-more asks for page 2;
                        // if that returns 7, noMore becomes true and the following load-more ends
                        // without sending a request.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        getRemenTuijian(page);
                        // Called right after the asynchronous request starts, not when it
                        // completes.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });

        // The first page is fetched once here; later pages come only from load-more.
        getRemenTuijian(page);
    }

    /**
     * Adds art_id only when art is set, then page; the parsed list is appended on success.
     */
    public void getRemenTuijian(int page) {
        RequestParams params = TrStatic.getParams(api);
        if (art != null) params.addQueryStringParameter("art_id", art.getArtId() + "");
        params.addQueryStringParameter("page", page + "");
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Collection<GcwBean> temp = ResultUtil.getDataList(result, GcwBean.class).getDataList();
                // A short page marks the end, including an empty one. Exactly 20 items still
                // allows one more request, which may come back empty.
                if (temp.size() < 20) {
                    noMore = true;
                }
                collection.addAll(temp);
                mAdapter.loadMore(temp);

            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public boolean onCache(String result) {
                // Returning false tells xUtils not to accept a cached response in place of the
                // network result, so data arrives only through onSuccess.
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked for again by the next load-more.
                ArtgcwListActivity.this.page--;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void dobusiness(Context mContext, int position) {

    }
}
