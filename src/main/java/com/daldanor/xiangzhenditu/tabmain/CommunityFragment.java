package com.daldanor.xiangzhenditu.tabmain;

import ab.a_2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.EventMessage;
import com.example.threelibrary.util.JsonUtil;
import com.example.threelibrary.util.StringUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.daldanor.xiangzhenditu.SearchCategoryActivity;
import com.daldanor.xiangzhenditu.cun.ProvinceActivity;

import java.util.ArrayList;
import java.util.List;

import loader.SquareListLoader;

import logging.LogUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import popup.PublishPopup;

import tb.f_2;

import webview.WebViewHelper;

/**
 * Hosts the community tab: a recent-post list, a 4-column category grid for the first favourited
 * village, and an area banner in a web view. It extends DLazyFragment, so view setup runs in
 * onCreateViewLazy and not in onCreateView.
 */
public class CommunityFragment extends DLazyFragment implements View.OnClickListener {

    protected static SharedPreferences prefs;
    protected static SharedPreferences.Editor prefsEditor;
    private TextView statusText;
    private ProgressBar progressBar;
    private Handler messageHandler;
    private void showPublishTip(){
        // A click on tvOpenMain in the inflated write_circle layout goes through startPublish, so
        // the draft and login checks apply there too.
        a_2.d(mActivity).j(R.layout.write_circle, new eb.f_2() {
            @Override
            public void a(View view) {
                view.findViewById(R.id.tvOpenMain).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPublish();
                    }
                });

            }
        }).m(db.b_2.RESULT_HORIZONTAL).n("CommunityFragment").h(true).d(false).i(Gravity.BOTTOM | Gravity.END, -20, -100).k(false, false).g(null).e(new eb.d_2() {
            @Override
            public void a(View view, MotionEvent event) {
            }

            @Override
            public void b(View view) {

            }

            @Override
            public void c(View view) {

            }

            @Override
            public void d(boolean time, String info, View removeView) {

            }

            @Override
            public void e(View view, MotionEvent event) {

            }

            @Override
            public void f(View view) {

            }

            @Override
            public void dismiss() {

            }
        }).o();
    }
    List items = new ArrayList<>();
    List categoryItems = new ArrayList<>();
    private int pageIndex = 1;
    private boolean isLoading = false;
    private LinearLayout writeLayout;
    private LinearLayout addCunLayout;
    private SuperTextView submitButton;
    private WrapRecyclerView categoryRecyclerView;
    private BaseRecyclerAdapter categoryAdapter;
    public SquareListLoader listLoader;
    f_2 refreshLayout;
    private List pendingItems = new ArrayList<>();
    private PublishPopup publishPopup;
    /**
     * The popup must be built before showPublishTip and before any tap on it. onCreateViewLazy
     * calls it in that order.
     */
    public void initPublishPopup(){
        publishPopup = new PublishPopup(getActivity());
        publishPopup.setOnItemClickListener(new PublishPopup.OnItemClickListener(){
            @Override
            public void onItemClick(int id) {
                // This path opens PublichCircleActivity directly. It passes no mId extra and skips
                // the draft and login checks that startPublish applies.
                if(id == R.id.publish_food_btn_lay){
                    Intent moreIntent = new Intent(getActivity(), PublichCircleActivity.class);
                    startActivity(moreIntent);
                }else if(id == R.id.publish_circle_btn_lay){
                    getActivity();
                }
            }
        });
    }
    public WebViewHelper webViewHelper = null;
    /**
     * The banner web view must exist before loadAreaBanner runs, because its onSuccess calls
     * webViewHelper.loadUrl.
     */
    public void initWebView() {
        webViewHelper = TrStatic.createWebViewHelper(getActivity(), null, (LinearLayout) getViewById(com.daldanor.xiangzhenditu.R.id.webview_wrap));
        getViewById(com.daldanor.xiangzhenditu.R.id.change_street).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is hidden in the request's onFinished rather than in onSuccess, so
                // closing it does not depend on the request succeeding.
                loadingDialog.showLoading();
                loadAreaBanner();
            }
        });
    }

    public void initMessageHandler() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
            }
        };
    }

    /**
     * Publishing is refused while the draft cache holds a non-empty entry under the current user
     * key. That entry marks an earlier failed publish that must be retried or cancelled first.
     */
    public void startPublish() {
        String item = BaseApplication.draftCache.get(TrStatic.getUserKey());
        if (item != null && !item.equals("")) {
            TrStatic.toast(getContext(), "有家园发布失败，请重试或取消");
            return;
        }
        if (!TrStatic.checkLogin(true)) {
            return;
        }
        Intent moreIntent = new Intent(getContext(), PublichCircleActivity.class);
        Bundle data = new Bundle();
        data.putString("mId", mId);
        moreIntent.putExtras(data);
        // The activity is started through the host activity, so result code 3302 reaches the
        // activity's onActivityResult and not this fragment's.
        getActivity().startActivityForResult(moreIntent, 3302);
    }


    /**
     * This can run from the 2000 ms delayed task or from event 10010 before the layout exists. The
     * add_cun null check makes those calls do nothing.
     */
    public void updateCategoryView() {
        if (findView(com.daldanor.xiangzhenditu.R.id.add_cun) == null) {
            return;
        }
        List nowFavs = TrStatic.getFavList();
        if (nowFavs.size() > 0) {
            findView(com.daldanor.xiangzhenditu.R.id.add_cun).setVisibility(View.GONE);
            findView(com.daldanor.xiangzhenditu.R.id.categoryRecyclerView).setVisibility(View.VISIBLE);
            // The title shows only the first favourite's name, e.g. "乡镇地图·" + name. An empty name
            // keeps the previous title.
            if(StringUtil.isNotEmpty(((SuperBean)nowFavs.get(0)).getName())){
                findTextView(com.daldanor.xiangzhenditu.R.id.title).setText("乡镇地图·" + ((SuperBean) nowFavs.get(0)).getName());
            }

        } else {
            findView(com.daldanor.xiangzhenditu.R.id.categoryRecyclerView).setVisibility(View.GONE);
            findView(com.daldanor.xiangzhenditu.R.id.add_cun).setVisibility(View.VISIBLE);
        }
    }
    public void loadCategories() {
        RequestParams params = TrStatic.getRequestParams("/getCategory");

        TrStatic.sendRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // 会话静止， 调用了xutils的cancele方法
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result, int type) {
                try {
                    // Parsing happens before clear(), so a parse failure leaves the old categories
                    // in place.
                    List<LunBoItemBean> plants = JsonUtil.parseResult(result, LunBoItemBean.class).getDataList();
                    categoryItems.clear();
                    // The list is refilled in place because the adapter was built on this same
                    // categoryItems instance.
                    categoryItems.addAll(plants);

                    categoryAdapter.refresh(categoryItems);
                    updateCategoryView();
                }catch (Exception e){
                    LogUtil.debug("这个地方后期需要修改");
                }
            }
        });

    }

    public void loadAreaBanner() {

        RequestParams params = TrStatic.getRequestParams("/getTownStreet");

        TrStatic.sendRequest(params, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // 会话静止， 调用了xutils的cancele方法
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.error(ex);
            }

            @Override
            public void onFinished() {
                loadingDialog.hideLoading();
            }

            @Override
            public void onSuccess(String result, int type) {
                // Only responses with type 2 update the banner. Other types return before
                // area_wrap is shown.
                if(type != 2){
                    return;
                }
                ResultBean plants = JsonUtil.parseResult(result, SuperBean.class);
                if (plants != null) {
                    if (plants.getDataList().size() > 0) {
                        String url = BaseApplication.webBaseUrl + "#/pages/street/streetDetailBanner?street_id=" + ((SuperBean) plants.getDataList().get(0)).getStreet_id();
                        webViewHelper.loadUrl(url);
                    }
                }
                getViewById(com.daldanor.xiangzhenditu.R.id.area_wrap).setVisibility(View.VISIBLE);

                // The caption wording depends on appConfig.reviewed: 1 gives "街景", anything else
                // gives "风景".
                if(BaseApplication.appConfig.reviewed == 1){
                    findTextView(com.daldanor.xiangzhenditu.R.id.area_name).setText("这是" + ((SuperBean) plants.getDataList().get(0)).getArea() + "的部分街景");
                }else{
                    findTextView(com.daldanor.xiangzhenditu.R.id.area_name).setText("这是" + ((SuperBean) plants.getDataList().get(0)).getArea() + "的部分风景");
                }

            }
        });

    }

    public void initCategoryList() {
        categoryRecyclerView = (WrapRecyclerView) findView(com.daldanor.xiangzhenditu.R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Four columns, filled top to bottom.
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));

        categoryRecyclerView.setAdapter(categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryItems) {
            @Override
            protected int getItemLayoutId(LunBoItemBean item) {
                return layoutIdOf(item);
            }

            @Override
            protected void onBindItem(SmartViewHolder holder, List extras, LunBoItemBean item, int position, int viewType) {
                bindItem(holder, extras, item, position, viewType);
            }

            protected int layoutIdOf(LunBoItemBean item) {
                return R.layout.category_remen;
            }

            protected void bindItem(SmartViewHolder holder, List extras, LunBoItemBean item, int position, int viewType) {
                holder.setText(R.id.remen_title, item.getTitle());
                if (item.getCoverImg() != null) {
                    holder.setImage(R.id.category_img, item.getCoverImg(), CommunityFragment.this.getContext());
                }
                Bundle ex1 = new Bundle();
                // The village id is passed as a String, so a numeric id becomes its decimal text.
                ex1.putString("queryCunMId", TrStatic.getCurrentCunMId() + "");
                TrStatic.bindJump(holder, item, ex1);
            }
        });
    }

    @Override
    protected View getPreviewView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(com.daldanor.xiangzhenditu.R.layout.layout_preview, container, false);
        return view;
    }

    boolean firstRun = true;

    public void onStartExtra() {
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // useLazyContent and setContentView must be set before super.onCreateViewLazy, which works
        // with that content.
        useLazyContent = true;
        setContentView(com.daldanor.xiangzhenditu.R.layout.fragment_community);
        super.onCreateViewLazy(savedInstanceState);

        initWebView();
        // The banner area stays hidden until a type-2 banner response arrives.
        getViewById(com.daldanor.xiangzhenditu.R.id.area_wrap).setVisibility(View.GONE);

        initMessageHandler();

        prefs = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        writeLayout = (LinearLayout) findView(com.daldanor.xiangzhenditu.R.id.write);
        addCunLayout = (LinearLayout) findView(com.daldanor.xiangzhenditu.R.id.add_cun);
        submitButton = (SuperTextView) findView(com.daldanor.xiangzhenditu.R.id.submit_button);
        // The adapter has to exist before loadCategories, because its onSuccess calls
        // categoryAdapter.refresh.
        initCategoryList();

        writeLayout.setOnClickListener(this);
        addCunLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        onStartExtra();
        initPublishPopup();
        showPublishTip();


        WrapRecyclerView reclerView=(WrapRecyclerView) findView(com.daldanor.xiangzhenditu.R.id.recyclerView);
        refreshLayout = (f_2) findView(R.id.refreshLayout);
        listLoader = new SquareListLoader(getActivity(), this, reclerView,
                refreshLayout);
        RequestParams params = TrStatic.getRequestParams(TrStatic.baseUrl + "/getRecommentSquareList");
        listLoader.setParams(params);
        listLoader.loadData();



        loadAreaBanner();
        // "-1" means no village is selected, so no category request is sent. The grid then shows
        // only what updateCategoryView decides.
        if (!"-1".equals(TrStatic.getCurrentCunMId())) {
            loadCategories();
        }

        // This re-checks favourites 2 seconds after creation, so the grid/add_cun switch catches
        // up with a favourite list that changes after the first draw.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCategoryView();
            }
        }, 2000);
    }

    @Override
    public void onEvent(EventMessage event) {
        // Event 10010 updates the visibility first, then reloads the categories for the new
        // selection.
        if (event.getCode() == 10010) {
            updateCategoryView();
            loadCategories();
        }
        super.onEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        if (id == com.daldanor.xiangzhenditu.R.id.write) {
            intent.setClass(mActivity, SearchCategoryActivity.class);
        } else if (id == com.daldanor.xiangzhenditu.R.id.add_cun || id == com.daldanor.xiangzhenditu.R.id.submit_button) {
            if (!TrStatic.checkLogin(true)) {
                return;
            }
            intent.setClass(getContext(), ProvinceActivity.class);
        }
        intent.putExtras(extras);
        startActivity(intent);
        // The same zoomin animation is used for both enter and exit.
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomin);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Pending what=1 messages are dropped so the handler does not touch views after the view
        // is destroyed.
        visibilityHandler.removeMessages(1);
    }

    private Handler visibilityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            statusText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };


}
