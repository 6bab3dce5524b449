/*
 * Builds the community tab: a draggable floating "write" button, a street banner shown in a
 * WebView, and a four-column grid of categories for the currently chosen village. onCreateViewLazy
 * wires the views and click targets, then sends requests through TrStatic.getWebData whose
 * callbacks fill categoryItems and the banner. updateCategoryView switches between the category
 * grid and the "add village" prompt depending on the saved village list. It runs after categories
 * load, on the Event_Get_CunList event, and once more two seconds after creation. initWebView and
 * initCategoryList must run before loadAreaBanner and loadCategories, because those callbacks use
 * bannerWebView and categoryAdapter.
 */
package com.daldanor.xiangzhenditu.tabmain;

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
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.weibopop.MoreWindow;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.daldanor.xiangzhenditu.SearchCategoryActivity;
import com.daldanor.xiangzhenditu.cun.ProvinceActivity;

import java.util.ArrayList;
import java.util.List;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommunityFragment extends DLazyFragment implements View.OnClickListener {

    /**
     * Static, so every instance shares it; each onCreateViewLazy reassigns both fields from the
     * private "user" preferences file.
     */
    protected static SharedPreferences prefs;
    protected static SharedPreferences.Editor prefsEditor;
    private TextView statusText;
    private ProgressBar progressBar;
    private Handler messageHandler;
    /**
     * Shows a floating view inflated from write_circle, tagged "CommunityFragment" and anchored
     * bottom-end with offsets -20 and -100. Its tvOpenMain tap goes through startPublish, so the
     * same draft and login checks apply as for any other publish entry.
     */
    private void showPublishTip(){
        EasyFloat.with(thisActivity).setLayout(R.layout.write_circle, new OnInvokeView() {
            @Override
            public void invoke(View view) {
                view.findViewById(R.id.tvOpenMain).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPublish();
                    }
                });

            }
        }).setSidePattern(SidePattern.RESULT_HORIZONTAL).setTag("CommunityFragment").setDragEnable(true).hasEditText(false).setGravity(Gravity.BOTTOM | Gravity.END, -20, -100).setMatchParent(false, false).setAnimator(null).registerCallbacks(new OnFloatCallbacks() {
            @Override
            public void touchEvent(View view, MotionEvent event) {
            }

            @Override
            public void show(View view) {

            }

            @Override
            public void hide(View view) {

            }

            @Override
            public void createdResult(boolean time, String info, View removeView) {

            }

            @Override
            public void drag(View view, MotionEvent event) {

            }

            @Override
            public void dragEnd(View view) {

            }

            @Override
            public void dismiss() {

            }
        }).show();
    }
    /**
     * items is replaced wholesale by the recommended-square response. categoryItems is the
     * adapter's backing list and is cleared and refilled in place, so the adapter keeps pointing
     * at the same list object.
     */
    List items = new ArrayList<>();
    List categoryItems = new ArrayList<>();
    private int pageIndex = 1;
    private boolean isLoading = false;
    private LinearLayout writeLayout;
    private LinearLayout addCunLayout;
    private SuperTextView submitButton;
    private WrapRecyclerView categoryRecyclerView;
    private BaseRecyclerAdapter categoryAdapter;
    RefreshLayout refreshLayout;
    private List pendingItems = new ArrayList<>();
    private MoreWindow publishPopup;
    /**
     * Of the two menu ids handled, only publish_food_btn_lay opens PublichCircleActivity. It
     * passes no village id and skips the draft and login checks that startPublish makes.
     */
    public void initPublishPopup(){
        publishPopup = new MoreWindow(getActivity());
        publishPopup.init(new MoreWindow.PublishCallback(){
            @Override
            public void publishMenuClick(int id) {
                if(id == R.id.publish_food_btn_lay){
                    Intent moreIntent = new Intent(getActivity(), PublichCircleActivity.class);
                    startActivity(moreIntent);
                }else if(id == R.id.publish_circle_btn_lay){
                    getActivity();
                }
            }
        });
    }
    public WebView bannerWebView = null;
    /**
     * The banner web view must exist before loadAreaBanner runs, because its onSuccess calls
     * bannerWebView.loadUrl.
     */
    public void initWebView() {
        // The WebView is built in code and appended to webview_wrap. The change_street click shows
        // the host's loading dialog, which loadAreaBanner's onFinished dismisses; the cast
        // requires the host to be a DActivity.
        bannerWebView = new WebView(getActivity());
        ((LinearLayout) findView(com.daldanor.xiangzhenditu.R.id.webview_wrap)).addView(bannerWebView);
        findView(com.daldanor.xiangzhenditu.R.id.change_street).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DActivity) thisActivity).loading.show();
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
     * Refuses to continue while a draft is cached under the current user's key, and asks the user
     * to retry or cancel the failed post. It then requires login and opens PublichCircleActivity
     * with the current village id as "mId". Because startActivityForResult is called on the
     * activity, the result returns to the host activity under REQUEST_CODE_PUBLISH.
     */
    public void startPublish() {
        String draft = BaseApplication.draftCache.get(TrStatic.getUserKey());
        // Both null and the empty string count as no pending draft.
        if (draft != null && !draft.equals("")) {
            TrStatic.Dtoast(getContext(), "有家园发布失败，请重试或取消");
            return;
        }
        // iflogin(true) returning false stops here; nothing is opened.
        if (!TrStatic.iflogin(true)) {
            return;
        }
        Intent moreIntent = new Intent(getContext(), PublichCircleActivity.class);
        Bundle data = new Bundle();
        data.putString("mId", TrStatic.getNowCunId());
        moreIntent.putExtras(data);
        getActivity().startActivityForResult(moreIntent, Tconstant.REQUEST_CODE_PUBLISH);
    }


    /**
     * Returns early when add_cun is not found. With at least one saved village it hides the
     * prompt, shows the grid and puts the first village's name in the title. For example, a first
     * village named "A" gives "乡镇地图·A". An empty list shows only the prompt.
     */
    public void updateCategoryView() {
        if (findView(com.daldanor.xiangzhenditu.R.id.add_cun) == null) {
            return;
        }
        List<SuperBean> nowFavs = TrStatic.getCunList();
        if (nowFavs.size() > 0) {
            findView(com.daldanor.xiangzhenditu.R.id.add_cun).setVisibility(View.GONE);
            findView(com.daldanor.xiangzhenditu.R.id.categoryRecyclerView).setVisibility(View.VISIBLE);
            // A blank first name leaves the previous title untouched.
            if(StringUtils.isNotEmpty(nowFavs.get(0).getName())){
                findTextView(com.daldanor.xiangzhenditu.R.id.title).setText("乡镇地图·" + nowFavs.get(0).getName());
            }

        } else {
            findView(com.daldanor.xiangzhenditu.R.id.categoryRecyclerView).setVisibility(View.GONE);
            findView(com.daldanor.xiangzhenditu.R.id.add_cun).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fetches /getCategory, replaces the contents of categoryItems, refreshes the adapter and then
     * rechecks grid versus prompt. Errors and cancellations are ignored, and any exception on
     * success is only logged.
     */
    public void loadCategories() {
        RequestParams params = TrStatic.getParams("/getCategory");

        TrStatic.getWebData(params, new TrStatic.XCallBack() {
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
                    // Parsing happens before the clear, so if it throws, the previous categories
                    // stay in the grid.
                    List<LunBoItemBean> categories = ResultUtil.getDataList(result, LunBoItemBean.class).getDataList();
                    categoryItems.clear();
                    categoryItems.addAll(categories);

                    categoryAdapter.refresh(categoryItems);
                    updateCategoryView();
                }catch (Exception e){
                    Logger.e("这个地方后期需要修改");
                }
            }
        });

    }

    /**
     * Requests /getTownStreet. Only when the callback type is 2 does it load the first street's
     * banner page and reveal area_wrap with a caption naming that street's area. A null or empty
     * result leaves area_wrap hidden.
     */
    public void loadAreaBanner() {

        RequestParams params = TrStatic.getParams("/getTownStreet");

        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // 会话静止， 调用了xutils的cancele方法
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; onFinished still closes the loading dialog.
                Logger.d(ex);
            }

            @Override
            public void onFinished() {
                ((DActivity) thisActivity).loading.dismiss();
            }

            @Override
            public void onSuccess(String result, int type) {
                if(type != 2){
                    return;
                }
                ResultBean<SuperBean> streets = ResultUtil.getDataList(result, SuperBean.class);
                if (streets != null) {
                    if (streets.getDataList().size() > 0) {
                        // Appends a hash route carrying the first street's id to h5Url. For
                        // example, street_id 12 gives h5Url +
                        // "#/pages/street/streetDetailBanner?street_id=12".
                        String url = BaseApplication.h5Url + "#/pages/street/streetDetailBanner?street_id=" + streets.getDataList().get(0).getStreet_id();
                        bannerWebView.loadUrl(url);
                    }
                }
                // With no street there is no area to show or name.
                if (streets == null || streets.getDataList().size() == 0) {
                    return;
                }
                findView(com.daldanor.xiangzhenditu.R.id.area_wrap).setVisibility(View.VISIBLE);

                // The caption wording depends on instance.reviewed: 1 gives "街景", anything else
                // gives "风景".
                if(BaseApplication.instance.reviewed == 1){
                    findTextView(com.daldanor.xiangzhenditu.R.id.area_name).setText("这是" + streets.getDataList().get(0).getArea() + "的部分街景");
                }else{
                    findTextView(com.daldanor.xiangzhenditu.R.id.area_name).setText("这是" + streets.getDataList().get(0).getArea() + "的部分风景");
                }

            }
        });

    }

    /**
     * Sets up a four-column vertical staggered grid over categoryItems. Every item uses the
     * category_remen layout. Binding sets the title, loads the cover image only when one is
     * present, then hands the item and a bundle to TrStatic.MixFunWithBundle.
     */
    public void initCategoryList() {
        categoryRecyclerView = (WrapRecyclerView) findView(com.daldanor.xiangzhenditu.R.id.categoryRecyclerView);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));

        categoryRecyclerView.setAdapter(categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryItems) {
            @Override
            protected int getMyItemViewType(LunBoItemBean item) {
                return layoutIdOf(item);
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LunBoItemBean item, int position, int viewType) {
                bindItem(holder, null, item, position, viewType);
            }

            protected int layoutIdOf(LunBoItemBean item) {
                return R.layout.category_remen;
            }

            protected void bindItem(SmartViewHolder holder, List extras, LunBoItemBean item, int position, int viewType) {
                holder.text(R.id.remen_title, item.getTitle());
                if (item.getCoverImg() != null) {
                    holder.setNormalImg(R.id.category_img, item.getCoverImg(), CommunityFragment.this.getContext());
                }
                Bundle bundle = new Bundle();
                // The string concatenation turns a null village id into the text "null" rather
                // than leaving it null.
                bundle.putString("queryCunId", TrStatic.getNowCunId() + "");
                TrStatic.MixFunWithBundle(holder, item, bundle);
            }
        });
    }

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(com.daldanor.xiangzhenditu.R.layout.layout_preview, container, false);
    }

    boolean firstRun = true;

    /**
     * Called once from onCreateViewLazy, after the click listeners are set; it is empty here.
     */
    public void onStartExtra() {
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // hasEvenBus must be set before super.onCreateViewLazy, which registers the fragment for
        // doEvent.
        hasEvenBus = true;
        setContentView(com.daldanor.xiangzhenditu.R.layout.fragment_community);
        super.onCreateViewLazy(savedInstanceState);

        initWebView();
        // Hidden until a successful loadAreaBanner reveals it.
        findView(com.daldanor.xiangzhenditu.R.id.area_wrap).setVisibility(View.GONE);

        initMessageHandler();

        prefs = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        writeLayout = (LinearLayout) findView(com.daldanor.xiangzhenditu.R.id.write);
        addCunLayout = (LinearLayout) findView(com.daldanor.xiangzhenditu.R.id.add_cun);
        submitButton = (SuperTextView) findView(com.daldanor.xiangzhenditu.R.id.submit_button);
        initCategoryList();

        // All three views route to this fragment's onClick, which tells them apart by view id.
        writeLayout.setOnClickListener(this);
        addCunLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        onStartExtra();
        // The popup is prepared before the floating tip is shown; neither depends on network data.
        initPublishPopup();
        showPublishTip();


        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // The recommended feed's first page (shown by MainFragment's feed in the hosted tab).
        TrStatic.getWebData(TrStatic.getParams("/getRecommentSquareList"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // Replaces the items reference instead of filling the existing list.
                items = ResultUtil.getDataList(result, SquareBean.class).getDataList();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Ends the pull-to-refresh animation however the request ended.
                refreshLayout.finishRefresh();
            }
        });



        loadAreaBanner();
        // null means no village is selected, so no category request is sent. The grid then shows
        // only what updateCategoryView decides.
        if (TrStatic.getNowCunId() != null) {
            loadCategories();
        }

        // Rechecks grid versus prompt after two seconds, which covers a village list that arrives
        // after creation without a category response.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCategoryView();
            }
        }, 2000);
    }

    /**
     * Event_Get_CunList first updates grid visibility from the new list and then reloads
     * categories. Every event, this one included, is still passed to super.
     */
    @Override
    public void doEvent(EventUtil event) {
        if (event.getTypeCode() == Tconstant.Event_Get_CunList) {
            updateCategoryView();
            loadCategories();
        }
        super.doEvent(event);
    }

    /**
     * write opens SearchCategoryActivity. add_cun and submit_button require login and then open
     * ProvinceActivity. Each case uses the zoomin animation for both enter and exit, and the
     * extras bundle is always empty.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        if (id == com.daldanor.xiangzhenditu.R.id.write) {
            intent.setClass(thisActivity, SearchCategoryActivity.class);
        } else if (id == com.daldanor.xiangzhenditu.R.id.add_cun || id == com.daldanor.xiangzhenditu.R.id.submit_button) {
            if (!TrStatic.iflogin(true)) {
                return;
            }
            intent.setClass(getContext(), ProvinceActivity.class);
        }
        intent.putExtras(extras);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomin);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops any pending what=1 message so it is not handled after the view is gone.
        visibilityHandler.removeMessages(1);
    }

    /**
     * Created when the fragment is constructed. The no-argument Handler binds to that thread's
     * looper and, on any message, shows statusText and hides progressBar.
     */
    private Handler visibilityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            statusText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };


}
