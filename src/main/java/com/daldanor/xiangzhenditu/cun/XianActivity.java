/*
 * Lists the entries from getXianList for the incoming "mId" in one column and opens TownActivity
 * for the tapped row, passing on that row's mId and name. onCreate builds the adapter, wires
 * pull-to-refresh and load-more to the same request, issues the first load and then sets up the
 * title bar. Each successful response replaces dataList in place and refreshes the adapter. The
 * title bar's search field only opens the shared search screen, and an Event_Choose_IN_CUN bus
 * event closes this screen.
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
import com.example.threelibrary.BaseApplication;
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

public class XianActivity extends XingZhengAcitivty {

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
     * Runs loadList under another name for onCreate and pull-to-refresh.
     */
    public void reload(){
        loadList();
    }

    /**
     * Reads "mId" from paramBundle with no null check, so the parameter bundle must be present
     * whenever a load runs. A success swaps all of dataList for the response rows rather than
     * adding to it.
     */
    public void loadList(){
        RequestParams params= TrStatic.getParams(TrStatic.API+"/getXianList");
        params.addQueryStringParameter("mId",paramBundle.getString("mId"));
        TrStatic.getWebData(params,new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String data, int statusCode) {
                List xianList= ResultUtil.getDataList(data, SuperBean.class).getDataList();
                // Refilling the same list object keeps the adapter's list current; an empty
                // response leaves it empty.
                dataList.clear();
                dataList.addAll(xianList);
                adapter.refresh(dataList);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast is shown; the rows from the last success stay on screen.
                TrStatic.Dtoast("加载失败，请检查网络");
            }

            @Override
            public void onFinished() {
                // Ends both indicators because either pull-to-refresh or load-more may have
                // started this request; refreshLayout must already be assigned, which onCreate
                // does before the first load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

        });
    }

    public void initRecyclerView(){
        recyclerView = findViewById(R.id.categoryRecyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span in a vertical StaggeredGridLayoutManager gives a single plain column.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter=new BaseRecyclerAdapter<SuperBean>(dataList) {
            @Override
            protected int getMyItemViewType(SuperBean item) {
                // The layout resource id also serves as the view type, so every row shares
                // item_category.
                return getItemLayoutRes(item);
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder helper, SuperBean item, int position, int positionInList) {
                bindData(helper, null, item, position, positionInList);
            }

            protected int getItemLayoutRes(SuperBean item) {
                return com.example.threelibrary.R.layout.item_category;
            }


            protected void bindData(SmartViewHolder helper, List<Object> payloads, final SuperBean item, int position, int positionInList) {
                helper.setNormalImg(com.example.threelibrary.R.id.title_img,item.getCoverImg(),thisActivity);
                // The name fills both item_title and intro, and guanzhu is hidden on every row.
                helper.text(com.example.threelibrary.R.id.item_title,item.getName());
                helper.text(com.example.threelibrary.R.id.intro,item.getName());
                ((SuperTextView) helper.viewGroup(com.example.threelibrary.R.id.guanzhu)).setVisibility(View.GONE);
                helper.viewGroup(com.example.threelibrary.R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Either value of BaseApplication.specialMode starts TownActivity with the
                        // same two extras. The ""+ concatenation turns each value into a String,
                        // so a null name arrives as the text "null".
                        if(!BaseApplication.specialMode){
                            Intent intent = new Intent();
                            Bundle data = new Bundle();
                            // TownActivity reads this "mId" for its getXiangList request and
                            // "title" for its title field.
                            data.putString("mId", ""+item.getmId());
                            data.putString("title", ""+item.getName());
                            intent.putExtras(data);
                            intent.setClass(thisActivity, TownActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent();
                            Bundle data = new Bundle();
                            data.putString("mId", ""+item.getmId());
                            data.putString("title", ""+item.getName());
                            intent.putExtras(data);
                            intent.setClass(thisActivity, TownActivity.class);
                            startActivity(intent);
                        }
                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);
    }

	public void initTitleBar(){
        commonTitleBar=findViewById(R.id.commonTitleBar);
        // The search field is made unfocusable, so a tap reaches the click listener below and
        // opens the search screen instead of accepting typing.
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
                // Action codes 1 and 2 both close the screen; other codes do nothing.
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
                // Typed text is only logged; the list is never filtered by it.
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
        // finish() only schedules the close, so the base class still handles the event afterwards.
        if(busEvent.getTypeCode()== Tconstant.Event_Choose_IN_CUN){
            finish();
        }
        super.doEvent(busEvent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; Android rejects window features requested after content is
        // set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_coun);
        hasEvenBus=true;
        Minit(this, false);//初始化基本功能
        type="city";
        initMap(savedInstanceState);

        if(paramBundle!=null){
            title= this.paramBundle.getString("title");
        }
        // The adapter must exist before reload(), because its success handler refreshes it.
        initRecyclerView();
        // Assigned before the first load, because loadList's onFinished uses it.
        refreshLayout= findViewById(R.id.refreshLayout);
        TrStatic.initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if(noMoreData){
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
                page++;
                // Load-more sends the same request as a refresh, and loadList replaces the list
                // with its response.
                loadList();

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {

                page=1;
                reload();


            }
        });
        // The first request starts here, after the list and refresh layout are set up and before
        // the title bar.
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
