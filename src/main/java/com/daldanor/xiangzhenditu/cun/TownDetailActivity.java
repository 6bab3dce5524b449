/*
 * Shows the getXiangList rows for the incoming "mId" plus a separate recent section, and loads the
 * incoming "webUrl" through a WebLoader. onCreate starts the WebLoader when a parameter bundle
 * exists, builds both adapters, wires the refresh layout and issues the first list request;
 * load-more also fetches the recent section. A tap on a main row opens an H5 page for that row
 * through TrStatic.openWebPage, while a tap on a recent row posts an Event_Choose_Category bus
 * event. Each success handler replaces its list and refreshes its adapter, so both adapters must
 * exist before any request.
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

import webview.WebLoader;

public class TownDetailActivity extends XingZhengAcitivty {

    SmartRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    List pendingList = new ArrayList();
    List dataList = new ArrayList();
    List recentList = new ArrayList();
    List extraList = new ArrayList();
    private boolean firstLoad = true;
    private boolean noMoreData = false;//当前没有更多数据了

    private String regionName="wuqu";

    private int page=1;
    long maxCount= 999999999;


    private BaseRecyclerAdapter adapter;
    private BaseRecyclerAdapter recentAdapter;
    private String title;



    /**
     * Fills the recent section from recentPostCircle. The path is passed on its own, without
     * TrStatic.API in front. Only onLoadMore calls this, so the first load and pull-to-refresh
     * do not request it.
     */
    public void loadRecent(){
        RequestParams params= TrStatic.getParams("/recentPostCircle");
        TrStatic.getWebData(params,new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String data, int statusCode) {
                // recentList is cleared and refilled in place, so recentAdapter keeps the list
                // object it was built over.
                List xiangList= ResultUtil.getDataList(data, SuperBean.class).getDataList();
                recentList.clear();
                recentList.addAll(xiangList);
                recentAdapter.refresh(recentList);
                // The section is visible only when the response has at least one row; a response
                // with 0 rows hides recentLayout again, even if an earlier call had shown it.
                if(xiangList.size()>0){
                    findViewById(R.id.recentLayout).setVisibility(View.VISIBLE);

                }else{
                    findViewById(R.id.recentLayout).setVisibility(View.GONE);
                }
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
     * Runs loadList under another name for onCreate and pull-to-refresh; the recent section is not
     * fetched here.
     */
    public void reload(){
        loadList();
    }

    /**
     * Reads "mId" from paramBundle with no null check, so a load needs the parameter bundle. A
     * success replaces all of dataList with the response rows.
     */
    public void loadList(){
        RequestParams params= TrStatic.getParams(TrStatic.API+"/getXiangList");
        params.addQueryStringParameter("mId",paramBundle.getString("mId"));
        TrStatic.getWebData(params,new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String data, int statusCode) {
                List xiangList= ResultUtil.getDataList(data, SuperBean.class).getDataList();
                dataList.clear();
                dataList.addAll(xiangList);
                adapter.refresh(dataList);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast is shown; dataList keeps its previous rows.
                TrStatic.Dtoast("加载失败，请检查网络");
            }

            @Override
            public void onFinished() {
                // Ends both the refresh and the load-more indicator, because either gesture may
                // have started this request; refreshLayout must be assigned before the first load,
                // and onCreate does that.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

        });
    }

    public void initRecyclerView(){
        recyclerView = findViewById(R.id.categoryRecyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A single span in a vertical StaggeredGridLayoutManager gives a plain one-column list.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter=new BaseRecyclerAdapter<SuperBean>(dataList) {
            @Override
            protected int getMyItemViewType(SuperBean item) {
                // The layout resource id also serves as the view type, so all main rows share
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
                // The name goes into both item_title and intro, and the guanzhu view is hidden on
                // every row.
                helper.text(com.example.threelibrary.R.id.item_title,item.getName());
                helper.text(com.example.threelibrary.R.id.intro,item.getName());
                ((SuperTextView) helper.viewGroup(com.example.threelibrary.R.id.guanzhu)).setVisibility(View.GONE);
                helper.viewGroup(com.example.threelibrary.R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: with getCiId 5, name A and getmId 7, the url is h5Url followed
                        // by "#/pages/three/xiangzhenbaidubaike?id=5&name=A&mId=7", and the page
                        // title becomes "A地图".
                        String url= BaseApplication.h5Url;
                        url+="#/pages/three/xiangzhenbaidubaike?id="+item.getCiId()+"&name="+item.getName()+"&mId="+item.getmId();
                        Bundle data=new Bundle();
                        data.putString("webUrl",url);
                        data.putString("title",item.getName()+"地图");
                        TrStatic.openWebPage(data);
                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);
        // The recent section's list (recentLayout), bound like CityActivity's recent circles: a row
        // sends 10008 with its item. loadRecent refreshes it on load-more.
        WrapRecyclerView recentRecyclerView = findViewById(R.id.joinRecyclerView);
        recentRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Created in the same call as the main adapter, so it exists before any load-more calls
        // loadRecent and refreshes it.
        recentRecyclerView.setAdapter(recentAdapter = new BaseRecyclerAdapter<SuperBean>(recentList) {
            @Override
            protected int getMyItemViewType(SuperBean item) {
                // Every recent row uses item_category, which also serves as its view type.
                return com.example.threelibrary.R.layout.item_category;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder helper, final SuperBean item, int position, int positionInList) {
                helper.setNormalImg(com.example.threelibrary.R.id.title_img, item.getCoverImg(), thisActivity);
                helper.text(com.example.threelibrary.R.id.item_title, item.getName());
                helper.text(com.example.threelibrary.R.id.intro, item.getName());
                helper.viewGroup(com.example.threelibrary.R.id.guanzhu).setVisibility(View.GONE);
                helper.viewGroup(com.example.threelibrary.R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A recent row opens nothing itself; it only posts the bus event carrying
                        // its item.
                        sendEvent(Tconstant.Event_Choose_Category, item);
                    }
                });
            }
        });
    }

	public void initTitleBar(){
        // The search field is made unfocusable so that a tap opens the search screen through the
        // click listener below instead of starting text entry.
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
                // Action codes 1 and 2 both close the screen; other codes are ignored.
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
                // Input is only logged and does not filter either list.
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
        // finish() only schedules the close, so the event is still passed to the base class.
        if(busEvent.getTypeCode()== Tconstant.Event_Choose_IN_CUN){
            finish();
        }
        super.doEvent(busEvent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; Android rejects window features requested once content is
        // set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_town_detail);
        hasEvenBus=true;
        Minit(this, false);//初始化基本功能
        type="town";
        initMap(savedInstanceState);

        if(paramBundle!=null){
            title= this.paramBundle.getString("title");
            // The WebLoader is created only when a parameter bundle exists, and its silent and
            // showLoading fields are set before load() starts it.
            this.webView = new WebLoader(thisActivity,null);
            this.webView.silent = true;
            this.webView.showLoading = false;
            this.webView.setUrl(this.paramBundle.getString("webUrl"));
            this.webView.load();
        }
        // Both adapters have to exist before reload() or loadRecent refresh them.
        initRecyclerView();
        findTextView(R.id.choose_text).setText("请选择乡镇");
        // The prompt text is set and then hidden, so this screen shows no prompt.
        findTextView(R.id.choose_text).setVisibility(View.GONE);
        refreshLayout= findViewById(R.id.refreshLayout);
        TrStatic.initRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if(noMoreData){
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
                page++;
                // Both requests start on each load-more, but only loadList's onFinished closes the
                // load-more indicator.
                loadRecent();
                loadList();

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page=1;
                reload();


            }
        });
        // The first request runs after the adapters and refreshLayout are in place; the recent
        // section waits for a load-more.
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

    /**
     * Stays null when the activity starts without a parameter bundle.
     */
    public WebLoader webView=null;
}
