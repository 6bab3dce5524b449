/*
 * Lists the cities under one region, fetched from getCityList with the id from the launch bundle;
 * tapping a city opens XianActivity with that city's id and name. onCreate builds three lists
 * (cities, recently posted circles and history entries), wires the refresh and load-more handlers,
 * then starts the first load and sets up search. Each reply clears and refills its backing
 * collection and refreshes the matching adapter. The screen closes on the Event_Choose_IN_CUN
 * event or on title-bar action 1 or 2. Tapping the search box opens SearchParentActivity instead
 * of taking text.
 */
package com.daldanor.xiangzhenditu.cun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.present.MusicPresent;
import com.daldanor.xiangzhenditu.search.SearchParentActivity;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.title.CommonTitleBar;
import com.example.threelibrary.view.title.TitlePrimary;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.daldanor.xiangzhenditu.MActivity;
import com.daldanor.xiangzhenditu.R;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class CityActivity extends MActivity {
    public TextView title;
    private LinearLayoutManager linearLayoutManager;
    private TitlePrimary hotList, haveInTitle;
    private BaseRecyclerAdapter<SuperBean> joinAdapter;
    private WrapRecyclerView joinRecyclerView;

    public boolean status;
    private String name;
    private WrapRecyclerView categoryRecyclerView;
    private String provinceName;
    private BaseRecyclerAdapter<SquareBean> historySquareAdapter;
    private int CategoryId;
    private WrapRecyclerView historyRecyclerView;
    private BaseRecyclerAdapter<SuperBean> categoryAdapter;
    private BaseRecyclerAdapter<RemenBean> mAdapter;
    public WrapRecyclerView recyclerView;
    private boolean loadState = true;

    List<RemenBean> collection = new ArrayList<>();
    List<SuperBean> categoryCollection = new ArrayList<>();
    List<SuperBean> joinCollection = new ArrayList<>();
    List<SquareBean> historySquareCollection = new ArrayList<>();
    /**
     * Set to true by adapterList when a page comes back empty, and never set back to false in this
     * class.
     */
    private boolean noMore = false;
    private String albumId = "wuqu";
    /**
     * Starts at 1; load-more increments it and refresh resets it. It only steers adapterList
     * between replacing and appending.
     */
    private int page = 1;
    long lastId = 999999999;
    public MusicPresent musicPresent;
    SmartRefreshLayout refreshLayout;

    @Override
    public void doEvent(EventUtil event) {
        // Choosing a village elsewhere closes this screen, and the event still reaches
        // super.doEvent afterwards, so the base class handles it as well.
        if (event.getTypeCode() == Tconstant.Event_Choose_IN_CUN) {
            finish();
        }
        super.doEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_province);
        hasEvenBus = true;
        Minit(this, false);
        // The title extra is optional. Without a bundle, provinceName stays null.
        if (null != paramBundle) {
            provinceName = paramBundle.getString("title");
        }
        // The adapters are created before getData starts, so the network callbacks always find
        // categoryAdapter and joinAdapter in place.
        initCategoryRecyclerView();
        initJoinRecyclerView();
        inithistorySquareRecyclerView();


        // The shared layout gets a city-specific prompt.
        findTextView(R.id.choose_text).setText("请选择城市");
        // The recent-circle section starts hidden. Only a getRecentCircles reply with at least one item
        // shows it.
        findViewById(R.id.recentLayout).setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refreshLayout);
        TrStatic.noRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // finishLoadMoreWithNoMoreData marks the footer as exhausted, but execution
                // continues: page still advances and both requests below are still sent.
                if (noMore) {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
                // getCityList sends no page value and its reply clears categoryCollection, so a
                // load-more reloads the same city list rather than appending a new page.
                page++;
                getRecentCircles();
                getCityList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets page to 1 and reloads only the city list; the recent-circle list
                // is fetched only from load-more.
                page = 1;
                getData();
            }
        });

        getData();
        initSearch();
    }

    public void initSearch() {
        commonTitleBar = findViewById(R.id.commonTitleBar);
        // The search field is made non-focusable so that a tap reaches the click listener set
        // below instead of opening the keyboard.
        if (commonTitleBar.etSearchHint != null) {
            commonTitleBar.etSearchHint.setHint("搜索");
            commonTitleBar.etSearchHint.setCursorVisible(false);
            //失去光标，且不弹出输入法
            commonTitleBar.etSearchHint.clearFocus();
            //失去焦点，且不弹出输入法
            commonTitleBar.etSearchHint.setFocusable(false);
        }
        commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Actions 1 and 2 both close the activity; any other action code is ignored.
                if (action == 1) {
                    finish();
                }
                if (action == 2) {
                    finish();
                }
            }
        });
        //设置编辑内容监听
        commonTitleBar.setTextChangeListener(new CommonTitleBar.OnTitleBarTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text is only logged; it does not filter or search anything.
                Logger.d("输入了");
                Logger.d(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //设置焦点监听
        commonTitleBar.setFocusListener(new CommonTitleBar.OnTitleBarFocusListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // etSearchHint is dereferenced here without the null check used above, so the title bar
        // must provide it.
        commonTitleBar.etSearchHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(thisActivity, SearchParentActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The first load and every refresh go through getData, which loads only the city list.
     */
    public void getData() {
        getCityList();
    }

    public void initCategoryRecyclerView() {
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A single vertical span makes this a plain one-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        // 设置RecyclerView 布局
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryRecyclerView.setAdapter(categoryAdapter = new BaseRecyclerAdapter<SuperBean>(categoryCollection) {
            @Override
            protected int getMyItemViewType(SuperBean model) {
                return R.layout.item_category;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SuperBean model, int position, int viewPosition) {
                holder.setNormalImg(R.id.title_img, model.getCoverImg(), thisActivity);
                holder.text(R.id.item_title, model.getName());
                // Both the title line and the intro line show the city name.
                holder.text(R.id.intro, model.getName());
                SuperTextView guanzhu = (SuperTextView) holder.viewGroup(R.id.guanzhu);
                // The follow button is hidden on every city row.
                guanzhu.setVisibility(View.GONE);
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        // Concatenating with "" turns values into strings: an id of 12 is passed
                        // as "12", and a null name would be passed as "null".
                        b.putString("mId", "" + model.getId());
                        b.putString("title", "" + model.getName());
                        intent.putExtras(b);
                        intent.setClass(thisActivity, XianActivity.class);
                        startActivity(intent);
                    }
                });
            }

        });
    }

    public void initJoinRecyclerView() {
        joinRecyclerView = findViewById(R.id.joinRecyclerView);
        joinRecyclerView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        // 设置RecyclerView 布局
        joinRecyclerView.setLayoutManager(layoutManager);
        joinRecyclerView.setAdapter(joinAdapter = new BaseRecyclerAdapter<SuperBean>(joinCollection) {
            @Override
            protected int getMyItemViewType(SuperBean model) {
                return R.layout.item_category;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SuperBean model, int position, int viewPosition) {
                holder.setNormalImg(R.id.title_img, model.getCoverImg(), thisActivity);
                holder.text(R.id.item_title, model.getName());
                holder.text(R.id.intro, model.getName());
                SuperTextView guanzhu = (SuperTextView) holder.viewGroup(R.id.guanzhu);
                guanzhu.setVisibility(View.GONE);
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a recent circle broadcasts Event_Choose_Category with the tapped
                        // model instead of opening a screen itself.
                        sendEvent(Tconstant.Event_Choose_Category, model);
                    }
                });
            }

        });
    }

    public void inithistorySquareRecyclerView() {
        historyRecyclerView = findViewById(R.id.historyRecyclerView);
        historyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        // 设置RecyclerView 布局
        historyRecyclerView.setLayoutManager(layoutManager);
        historyRecyclerView.setAdapter(historySquareAdapter = new BaseRecyclerAdapter<SquareBean>(historySquareCollection) {
            @Override
            protected int getMyItemViewType(SquareBean model) {
                return R.layout.item_textview_grey;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final SquareBean model, int position, int viewPosition) {
                // Each history row shows only the entry's summary text.
                holder.text(R.id.simple_title, model.getSummary());
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(thisActivity, SuperDetailActivity.class);
                        Bundle b = new Bundle();
                        // The detail screen receives the numeric id as an int, mId as a string,
                        // and FUN_QUANZI as the function code.
                        b.putInt("id", model.getId());
                        b.putString("mId", model.getmId());
                        b.putInt("fun", Tconstant.FUN_QUANZI);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                });
            }

        });
    }

    /**
     * Page 1 replaces collection and calls refresh. Later pages append to collection and pass only
     * the new items to loadMore. An empty page sets noMore, so after that load-more reports no
     * more data even if the screen is refreshed.
     */
    public void adapterList(String result) {
        ResultBean dataList = ResultUtil.getDataList(result, RemenBean.class);
        List<RemenBean> data = dataList.getDataList();
        if (data.size() == 0) {
            noMore = true;
        }
        if (page == 1) {
            collection.clear();
            collection.addAll(data);
            mAdapter.refresh(collection);
        } else {
            collection.addAll(data);
            mAdapter.loadMore(data);
        }
    }

    /*
    最近发帖的圈子
     */
    public void getRecentCircles() {
        RequestParams entity = TrStatic.getParams(
                "/recentPostCircle"
        );
        TrStatic.getWebData(entity, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean dataList = ResultUtil.getDataList(result, SuperBean.class);
                List<SuperBean> data = dataList.getDataList();
                // The reply replaces joinCollection instead of adding to it.
                joinCollection.clear();

                joinCollection.addAll(data);
                joinAdapter.refresh(joinCollection);
                // The recent section is shown only when the reply has at least one item, so a
                // later empty reply hides it again.
                if (data.size() > 0) {
                    findViewById(R.id.recentLayout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.recentLayout).setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void getCityList() {
        RequestParams entity = TrStatic.getParams(
                TrStatic.API + "/getCityList"
        );
        // This read has no null guard, so the activity must be launched with a bundle; its "id"
        // value selects which region's cities are listed.
        entity.addQueryStringParameter("id", paramBundle.getString("id"));
        TrStatic.getWebData(entity, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean dataList = ResultUtil.getDataList(result, SuperBean.class);
                List<SuperBean> data = dataList.getDataList();
                // Each successful reply replaces the whole city list; an empty reply clears it.
                categoryCollection.clear();
                categoryCollection.addAll(data);
                categoryAdapter.refresh(categoryCollection);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                // The load-more footer is stopped here rather than in onSuccess, so a request that
                // fails but still reaches onFinished also ends the footer.
                refreshLayout.finishLoadMore();
            }
        });
    }

    /*
    历史空间
     */
    public void getHistorySquareList() {
        RequestParams entity = TrStatic.getParams(
                TrStatic.API + "/getHistorySquareList"
        );
        TrStatic.getWebData(entity, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean dataList = ResultUtil.getDataList(result, SquareBean.class);
                // Unlike the other handlers, this one assigns the reply's list to the field
                // instead of copying into the existing collection, so the field now refers to the
                // new list object.
                historySquareCollection = dataList.getDataList();
                historySquareAdapter.refresh(historySquareCollection);
                // The empty-history placeholder is shown only when the reply has no entries and is
                // hidden otherwise.
                if (historySquareCollection.size() == 0) {
                    findViewById(R.id.no_liulan).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.no_liulan).setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Logger.d("子类销毁");
        super.onDestroy();
    }

    @Override
    public void dobusiness(Context mContext, int position) {

    }
}
