/*
 * Shows the detail page for one item, chosen by mId, above a three-column staggered grid of
 * recommended items. onCreate binds the grid adapter to the collection list, then starts two
 * independent requests. getBookInfo fills the header views and keeps the loaded item and its url,
 * and getTuijianBook fills the grid. The "open" button passes the loaded item to gotoKanxiSquare,
 * so it only has something to pass after the detail request has succeeded.
 */
package com.daldanor.xiangzhenditu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.util.Static;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class KanxiInfoActivity extends MActivity implements AdapterView.OnItemClickListener {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";

    @ViewInject(R.id.iv_cover)
    public ImageView iv_cover;
    @ViewInject(R.id.fl_open_book)
    public FrameLayout fl_open_book;
    @ViewInject(R.id.fl_add_bookcase)
    public FrameLayout fl_add_bookcase;
    @ViewInject(R.id.tv_author)
    public TextView tv_author;
    @ViewInject(R.id.tv_title)
    public TextView tv_title;
    @ViewInject(R.id.fl_add_bookcased)
    public FrameLayout fl_add_bookcased;
    @ViewInject(R.id.tv_describe)
    public TextView tv_describe;
    /**
     * The field shares its name with its type. It holds the detail result and is null until
     * getBookInfo succeeds, or stays null if the response carries no data.
     */
    public SuperBean SuperBean;
    public SuperBean book;
    public String url;
    /**
     * The adapter is built on this list; getTuijianBook replaces its contents when fresh data
     * differs.
     */
    List<SuperBean> collection = new ArrayList<>();
    private int page = 1;//标记页数
    private int CategoryId;
    private boolean noMore = false;
    private String api = "";
    private String name;
    private String tabName;//页面是什么标题的页面
    private BaseRecyclerAdapter<SuperBean> mAdapter;

    @Override
    public void dobusiness(Context mContext, int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanxi_info);
        Minit(this);
        thisActivity = this;
        //页面控件初始化
        RecyclerView rv_book = findViewById(R.id.rv_recommend_book);
        rv_book.setItemAnimator(new DefaultItemAnimator());
        // Three columns in a vertical staggered layout, so covers of different heights pack
        // without gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rv_book.setLayoutManager(layoutManager);

        // Every item uses the same cell layout. Binding fills the name and loads the cover, and
        // tapping the cover has no action.
        rv_book.setAdapter(mAdapter = new BaseRecyclerAdapter<SuperBean>(collection) {
            @Override
            protected int getMyItemViewType(SuperBean info) {
                return R.layout.grid_item_bookcase_book;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final SuperBean model, final int position, final int viewType) {
                holder.text(R.id.tv_title, model.getName());
                holder.setNormalImg(R.id.iv_cover, model.getCoverImg(), thisActivity).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });

        // The two requests run at the same time and may finish in either order; each writes only
        // to its own views.
        getBookInfo();
        getTuijianBook();
        fl_add_bookcase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperBean book = KanxiInfoActivity.this.book;
            }
        });
        fl_open_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the field as it is at tap time, which is null before the detail response
                // has arrived.
                TrStatic.gotoKanxiSquare(KanxiInfoActivity.this.SuperBean);
            }
        });
    }

    public void changeAddShelfState() {
    }

    public void getBookInfo() {
        RequestParams params = TrStatic.getParams("/getKanxiDetail");
        params.addQueryStringParameter("mId", "" + mId);
        Static.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {

                ResultBean<SuperBean> data = ResultUtil.getData(result, SuperBean.class);
                KanxiInfoActivity.this.SuperBean = data.getData();
                // A response with no data returns here, before any view is touched, and the layout
                // keeps its defaults.
                if (KanxiInfoActivity.this.SuperBean != null) {
                    KanxiInfoActivity.this.SuperBean.getName();
                } else {
                    return;
                }

                Toolbar toolbar = KanxiInfoActivity.this.findViewById(R.id.toolbar);
                toolbar.setTitle(KanxiInfoActivity.this.SuperBean.getName());
                // The title view is cleared, and the name goes into the author view instead.
                KanxiInfoActivity.this.tv_title.setText("");
                KanxiInfoActivity.this.tv_author.setText(KanxiInfoActivity.this.SuperBean.getName());//作者暂时显示名称
                KanxiInfoActivity.this.tv_describe.setText(KanxiInfoActivity.this.SuperBean.getSummary());
                TextView tv_category = KanxiInfoActivity.this.findTextView(R.id.tv_catalog_title);
                tv_category.setText(KanxiInfoActivity.this.SuperBean.getVenue());
                // The HTML time text has a view of its own below the summary.
                TextView tv_brief = KanxiInfoActivity.this.findTextView(R.id.tv_brief);
                // Time text, show status and both prices are rendered through Html.fromHtml, so
                // markup in them shows as formatted text.
                tv_brief.setText(Html.fromHtml(KanxiInfoActivity.this.SuperBean.getTimeStr()));
                TextView tv_showstatus = KanxiInfoActivity.this.findTextView(R.id.showstatus);
                tv_showstatus.setText(Html.fromHtml(KanxiInfoActivity.this.SuperBean.getShowstatus()));
                TextView price = KanxiInfoActivity.this.findTextView(R.id.price);
                price.setText(Html.fromHtml(KanxiInfoActivity.this.SuperBean.getPrice()));
                TextView pricehigh = KanxiInfoActivity.this.findTextView(R.id.pricehigh);
                pricehigh.setText(Html.fromHtml(KanxiInfoActivity.this.SuperBean.getPricehigh()));
                TrStatic.setNormalImg(iv_cover, KanxiInfoActivity.this.SuperBean.getCoverImg());
                // Stored in the field only; nothing in this class reads it.
                url = KanxiInfoActivity.this.SuperBean.getUrl();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.d(ex);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });
    }

    public void getTuijianBook() {
        TrStatic.getWebData(TrStatic.getParams("/getKanxiTopList"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean dataList = ResultUtil.getDataList(result, SuperBean.class);
                List<SuperBean> listuser = dataList.getDataList();
                // When type is 2 and the new list matches the current contents under
                // ObjectEqualsString, the copy is skipped. Otherwise the collection is cleared,
                // refilled and refreshed.
                if (type == 2 && TrStatic.ObjectEqualsString(collection, listuser)) {
                    Logger.d("数据相同哦");
                } else {
                    Logger.d("数据不同哦");
                    collection.clear();
                    collection.addAll(listuser);
                    mAdapter.refresh(collection);
                }
                // Runs on both branches, so the adapter always ends on the freshly received list.
                mAdapter.refresh(listuser);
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
    protected void onStart() {
        super.onStart();
    }

    /**
     * Every message gets the same treatment, whatever its what code: textView is shown and
     * progressBar hidden.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    private TextView textView;
    private ProgressBar progressBar;
}
