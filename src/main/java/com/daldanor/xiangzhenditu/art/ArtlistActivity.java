/*
 * First-level list screen that pages entries from the endpoint given in the "api" extra into a
 * two-column staggered grid, and opens a second-level list when an entry is tapped. Each request
 * sends page and fun=1. A page with fewer than 20 items sets noMore, so later load-mores end
 * without sending a request. A tap passes the chosen ArtBean to ArtgcwListActivity along with a
 * detail endpoint picked from the current api.
 */
package com.daldanor.xiangzhenditu.art;

import android.content.Context;
import android.content.Intent;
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

import com.arialyy.aria.core.Aria;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.MActivity;
import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.bean.ArtBean;
import com.daldanor.xiangzhenditu.util.Static;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArtlistActivity extends MActivity implements AdapterView.OnItemClickListener {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private BaseRecyclerAdapter<ArtBean> mAdapter;
    List<ArtBean> collection = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView textView;
    private int CategoryId;
    private String tabName;
    private String name;
    /**
     * The last page requested, starting at 1; load-more increments it before fetching, and onError
     * decrements it.
     */
    private int page = 1;
    /**
     * Never reset once set, so this screen stops paging for good after the first short page.
     */
    private boolean noMore = false;
    /**
     * Set from the "api" extra in onCreate; it decides both the list request and the endpoint
     * passed on in onItemClick.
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
        Aria.download(this)
                .register();
        Static.initToolbar(thisActivity, R.id.toolbar, true, getIntent().getStringExtra("title"));
        api = getIntent().getStringExtra("api");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // The activity is also passed to the adapter; it implements
        // AdapterView.OnItemClickListener, and onItemClick uses the position to look up the entry
        // in collection.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<ArtBean>(collection, this) {

            @Override
            protected int getMyItemViewType(ArtBean model) {
                return R.layout.remen;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ArtBean model, int position, int viewType) {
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
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // Example: after 20 items on page 1 this requests page 2; a reply of 5
                        // items sets noMore, so the next pull ends with no more data.
                        page++;
                        getRemenTuijian(page);
                        // Called as soon as the asynchronous request starts, not when it
                        // completes.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });

        getRemenTuijian(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes collection, which holds every loaded page in order; position 22, for
        // example, is the third item of page 2 when page 1 had 20.
        Intent intent = new Intent();
        intent.setClass(thisActivity, ArtgcwListActivity.class);
        intent.putExtra("art", collection.get(position));
        // Only "/arts" and "/jiaoyiwu" are mapped, to "/artList" and "/jiaoyiwuList". For any
        // other api no "api" extra is added, so the next screen reads null.
        if(api.equals("/arts")){
            intent.putExtra("api", "/artList");
        }else if(api.equals("/jiaoyiwu")){
            intent.putExtra("api", "/jiaoyiwuList");
        }
        startActivity(intent);
    }

    /**
     * Same paging as the second-level fetch, but it always sends fun=1 and never sends art_id.
     */
    public void getRemenTuijian(int page) {
        RequestParams params = TrStatic.getParams(api);
        params.addQueryStringParameter("page",page+"");
        params.addQueryStringParameter("fun" ,"1");
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Collection<ArtBean> temp = ResultUtil.getDataList(result, ArtBean.class).getDataList();
                // A page shorter than 20 items, including an empty one, ends paging; a full page
                // allows one more request.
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
                // Returning false tells xUtils not to accept a cached response in place of a
                // network request.
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked for again by the next load-more.
                ArtlistActivity.this.page--;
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
    public void dobusiness(Context mContext, int position) {

    }
}
