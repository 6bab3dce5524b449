/*
 * Shows one column of entries fetched from getXiangList for the incoming "mId", and fetches them
 * again on pull-to-refresh and load-more. onCreate builds the adapter over dataList, wires the
 * refresh layout, issues the first request and then sets up the title bar. Each successful
 * response replaces dataList and refreshes that adapter, so initRecyclerView must run before any
 * request. The title bar's search field only opens the shared search screen, and an
 * Event_Choose_IN_CUN bus event closes this screen.
 */
package com.daldanor.xiangzhenditu.cun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.search.SearchParentBaseActivity;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.title.CommonTitleBar;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.daldanor.xiangzhenditu.R;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Lists the entries returned by getXiangList for the "mId" passed in, which XianActivity supplies.
 * A tap hands the row to TrStatic.openItem.
 */
public class TownActivity extends XingZhengAcitivty {

    SmartRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    List pendingList = new ArrayList();
    List dataList = new ArrayList();
    List cachedList = new ArrayList();
    List recentList = new ArrayList();
    private boolean firstLoad = true;
    private boolean noMoreData = false;//当前没有更多数据了

    private String regionName="wuqu";

    private int page=1;
    long maxCount= 999999999;


    private BaseRecyclerAdapter adapter;
    private String title;



    /**
     * Runs the same request as loadList; onCreate and the pull-to-refresh listener call it under
     * this name.
     */
    public void reload(){
        loadList();
    }

    /**
     * Reads "mId" from paramBundle with no null check, so every load needs the parameter bundle to
     * be present. A success swaps the whole dataList for the response rows, so after any number of
     * calls only the latest response is on screen.
     */
    public void loadList(){
        RequestParams params= TrStatic.getParams(TrStatic.API+"/getXiangList");
        params.addQueryStringParameter("mId",paramBundle.getString("mId"));
        TrStatic.getWebData(params,new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String data, int statusCode) {
                List xiangList= ResultUtil.getDataList(data, SuperBean.class).getDataList();
                // Clearing and refilling in place keeps the same list object the adapter was built
                // over; an empty response leaves the list empty.
                dataList.clear();
                dataList.addAll(xiangList);
                adapter.refresh(dataList);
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

    /**
     * Creates the adapter that loadList later refreshes, so this must run before the first
     * request.
     */
    public void initRecyclerView(){
        recyclerView = findViewById(R.id.categoryRecyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span in a vertical StaggeredGridLayoutManager lays the rows out as a single plain
        // column.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter=new BaseRecyclerAdapter<SuperBean>(dataList) {
            @Override
            protected int getMyItemViewType(SuperBean item) {
                // The layout resource id also serves as the view type, so every row shares the
                // item_category type.
                return getItemLayoutRes(item);
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder helper, SuperBean item, int position, int positionInList) {
                // Passes null payloads, so each bind redraws the whole row.
                bindData(helper, null, item, position, positionInList);
            }

            protected int getItemLayoutRes(SuperBean item) {
                return com.example.threelibrary.R.layout.item_category;
            }


            protected void bindData(SmartViewHolder helper, List<Object> payloads, final SuperBean item, int position, int positionInList) {
                helper.setNormalImg(com.example.threelibrary.R.id.title_img,item.getCoverImg(),thisActivity);
                // The name fills both item_title and intro, and the guanzhu view is hidden on
                // every row.
                helper.text(com.example.threelibrary.R.id.item_title,item.getName());
                helper.text(com.example.threelibrary.R.id.intro,item.getName());
                ((SuperTextView) helper.viewGroup(com.example.threelibrary.R.id.guanzhu)).setVisibility(View.GONE);
                // Each bind sets a new listener on the row and replaces the old one, so a tap acts
                // on the item bound last at that position.
                helper.viewGroup(com.example.threelibrary.R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       TrStatic.openItem(item);
                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * The search field is made unfocusable, so a tap reaches the click listener further down and
     * opens the search screen instead of starting text entry here.
     */
    public void initTitleBar(){
        commonTitleBar=findViewById(R.id.commonTitleBar);
        TextView searchView = commonTitleBar.etSearchHint;
        if(searchView!=null){
            searchView.setHint("搜索");
            commonTitleBar.etSearchHint.setCursorVisible(false);
            commonTitleBar.etSearchHint.clearFocus();
            commonTitleBar.etSearchHint.setFocusable(false);//设置为不可获取状态
        }
        commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                // Action codes 1 and 2 both close the screen; any other code does nothing.
                if (action == 1) {
                    finish();
                }
                if (action == 2) {
                    finish();
                }

            }
        });
        //输入框旁边的文字编辑监听事件
        commonTitleBar.setTextChangeListener(new CommonTitleBar.OnTitleBarTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text is only logged; nothing here filters the list.
                Logger.d("输入了");
                Logger.d(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //输入框旁边的焦点监听事件
        commonTitleBar.setFocusListener(new CommonTitleBar.OnTitleBarFocusListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        commonTitleBar.etSearchHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(thisActivity, SearchParentBaseActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void doEvent(EventUtil busEvent) {
        // finish() only schedules the close, so the event still reaches the base class on the next
        // line.
        if(busEvent.getTypeCode()== Tconstant.Event_Choose_IN_CUN){
            finish();
        }
        super.doEvent(busEvent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_town);
        hasEvenBus=true;
        Minit(this, false);//初始化基本功能
        type="coun";
        initMap(savedInstanceState);
        if(paramBundle!=null){
            title= this.paramBundle.getString("title");
        }

        // The adapter has to exist before reload(), whose success handler refreshes it.
        initRecyclerView();
        findTextView(R.id.choose_text).setText("请选择乡镇");
        refreshLayout= findViewById(R.id.refreshLayout);
        TrStatic.initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if(noMoreData){
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
                page++;
                loadList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {

                page=1;
                reload();


            }
        });
        // The first request is issued only after the list and the refresh layout are ready.
        reload();
        initTitleBar();
    }

    @Override
    public void dobusiness(Context mContext, int position) {
    }

    @Override
    protected void onDestroy() {
        Logger.d("子类销毁");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
