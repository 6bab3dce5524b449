/*
 * Shows a single-column list of provinces fetched from the province-list endpoint and opens
 * CityActivity for the tapped one. onCreate builds the adapter over the shared provinces list and
 * wires the refresh layout, then requests data. The response callback replaces the contents of
 * provinces, refreshes the adapter, and stops both the refresh and load-more indicators.
 * Pull-to-refresh and load-more reuse the same request, and isLoadingMore decides whether
 * load-more fetches again. The title bar's search field takes no typing: tapping it opens the
 * shared search screen, and a matching choose event closes this screen.
 */
package com.daldanor.xiangzhenditu.cun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;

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
import com.daldanor.xiangzhenditu.MActivity;
import com.daldanor.xiangzhenditu.R;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ProvinceActivity extends MActivity {



    SmartRefreshLayout refreshLayout;
    List allList = new ArrayList();
    List cacheList = new ArrayList();
    List tempList = new ArrayList();

    private WrapRecyclerView recyclerView;


    private String title;

    /**
     * Set to true once the province list arrives, and refresh never clears it, so from then on
     * every load-more gesture ends at once with no more data.
     */
    private boolean isLoadingMore = false;
    private String defaultArea = "wuqu";
    private int page = 1;
    long maxValue = 999999999l;

    private boolean firstLoad = true;



    @Override
    public void dobusiness(Context mContext,int flag) {

    }


    /**
     * Used by onCreate and pull-to-refresh, and it only delegates to requestProvinces; load-more
     * calls requestProvinces directly.
     */
    public void loadProvinces(){
        requestProvinces();
    }
    public void requestProvinces(){



        // The request goes to TrStatic.API plus "/getProvinceList" with no query parameters added
        // here.
        RequestParams params = TrStatic.getParams( TrStatic.API +"/getProvinceList");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List<SuperBean> list = ResultUtil.getDataList(result, SuperBean.class ).getDataList();

                // Each success replaces the list instead of appending to it, so repeated refreshes
                // never duplicate rows, and an empty answer leaves the list empty.
                provinces.clear();
                provinces.addAll(list);
                adapter.refresh(provinces);
                // The answer holds every province, so load-more has nothing left to bring.
                isLoadingMore = true;

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the current rows stay as they were, and a network-failure toast is the
                // only change.
                TrStatic.Dtoast("加载失败，请检查网络");
            }

            @Override
            public void onFinished() {
                // Both indicators are stopped because refresh and load-more share this one
                // request, and the callback has no way to tell which gesture started it.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }


    /**
     * Shared between the adapter built in initRecyclerView and requestProvinces, which clears and
     * refills it on each successful response.
     */
    List provinces = new ArrayList();
    public void initRecyclerView() {

        recyclerView = findViewById(R.id.categoryRecyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one span and vertical orientation lays the items out as a plain
        // single-column list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new BaseRecyclerAdapter(provinces) {

            @Override
            protected int getMyItemViewType(Object model) {
                // The layout id doubles as the view type, and getItemLayoutId always returns
                // item_category, so every row has the same type.
                return getItemLayoutId((SuperBean) model);
            }


            @Override
            protected void onBindViewHolder(SmartViewHolder holder, Object model, int position, int itemType) {
                // Payloads are passed as null, so each bind redraws the whole row.
                bindItem(holder, null, (SuperBean) model, position, itemType);
            }

            protected int getItemLayoutId(SuperBean bean) {


                return com.example.threelibrary.R.layout.item_category;
            }


            protected void bindItem(SmartViewHolder holder, List payloads, final SuperBean bean, final int position, int itemType) {
                holder.setNormalImg(com.example.threelibrary.R.id.title_img,bean.getCoverImg(),thisActivity);


                // The name fills both item_title and intro, so a row shows the name twice under
                // the cover image.
                holder.text(com.example.threelibrary.R.id.item_title,bean.getName());

                holder.text(com.example.threelibrary.R.id.intro,bean.getName());

                SuperTextView guanzhu = (SuperTextView) holder.viewGroup(com.example.threelibrary.R.id.guanzhu);
                // The guanzhu view of the shared item layout is hidden, which leaves the row tap
                // as its only action.
                guanzhu.setVisibility(View.GONE);

                holder.viewGroup(com.example.threelibrary.R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // CityActivity receives the province's mId under "id" and its name under
                        // "title"; the + "" turns a null name into the text "null" instead of
                        // storing null.
                        bundle.putString("id", bean.getmId());
                        bundle.putString("title", bean.getName() + "");
                        intent.putExtras(bundle);
                        intent.setClass(thisActivity, CityActivity.class);
                        startActivity(intent);
                    }
                });

            }

        };
        recyclerView.setAdapter(adapter);

    }

    private BaseRecyclerAdapter adapter;

    /**
     * Hides commonTitleBar and shows the plain toolbar instead, yet still registers all the title
     * bar listeners below.
     */
    public void initTitleBar(){


        commonTitleBar = findViewById(R.id.commonTitleBar);
        commonTitleBar.setVisibility(View.GONE);
        findViewById(R.id.toolbar).setVisibility(View.VISIBLE);

        // The search hint is made non-focusable and has no cursor, so a tap reaches the click
        // listener below instead of starting text entry.
        if (commonTitleBar.etSearchHint != null) {
            commonTitleBar.etSearchHint.setHint("输入要加入的村庄名字");
            commonTitleBar.etSearchHint.setCursorVisible(false);
            commonTitleBar.etSearchHint.clearFocus();
            commonTitleBar.etSearchHint.setFocusable(false);
        }


        commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {

                // Actions 1 and 2 both close the screen, and any other action code is ignored.
                if (action == 1) {



                    finish();
                }

                if (action == 2) {
                    finish();
                }
            }
        });

        commonTitleBar.setTextChangeListener(new CommonTitleBar.OnTitleBarTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text is only logged and does not filter this list.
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

        commonTitleBar.setFocusListener(new CommonTitleBar.OnTitleBarFocusListener() {
            @Override
            public void onFocusChange(View v, boolean isFocus) {
            }
        });
        commonTitleBar.etSearchHint.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                // The search screen gets its category through "categoryTypes", here
                // Tconstant.Category_In_Cun.
                bundle.putInt("categoryTypes", Tconstant.Category_In_Cun);

                intent.putExtras(bundle);
                intent.setClass(thisActivity, SearchParentBaseActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void doEvent(EventUtil event) {

        // A choose event closes this screen, and the event is still passed on to super afterwards,
        // so the base handling runs as well.
        if (event.getTypeCode()  == Tconstant.Event_Choose_IN_CUN) {
            finish();
        }
        super.doEvent(event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_province);

        titleBar ="省份列表";
        hasEvenBus = true;

        Minit(this, false);

        if (paramBundle != null) {
            title = paramBundle.getString("title");
        }

        // The adapter must exist before loadProvinces, because the success callback calls
        // adapter.refresh.
        initRecyclerView();
        findTextView(R.id.choose_text).setText("请选择省份");


        findViewById(R.id.recentLayout).setVisibility(View.GONE);



        // refreshLayout is assigned before the first request because onFinished calls
        // finishRefresh and finishLoadMore on it.
        refreshLayout = findViewById(R.id.refreshLayout);
        TrStatic.initRefreshLayout(refreshLayout);


        // Pull-to-refresh resets page to 1. Once the list has come (isLoadingMore), load-more ends
        // with no more data; before that it increments page and requests again.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                loadProvinces();

            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (isLoadingMore) {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                page++;

                requestProvinces();

            }



        });

        // The first load runs without any pull gesture, so page keeps its initial value of 1.
        loadProvinces();

        initTitleBar();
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
