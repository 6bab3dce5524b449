/*
 * Builds the home tab: a banner pager at the top, a four-column category grid or a prompt shown in
 * its place, and a paged, pull-to-refresh feed of posts. onCreateViewLazy wires the views, starts
 * three independent requests (getLunbo for banners, getRemenTuijian for the feed, getCategroy for
 * the grid) and calls checkCun two seconds later. Each request callback fills its own list field
 * (mTopicDataList, collection, categoryCollection) and then refreshes the adapter that reads that
 * list. The paging state in page and noMore is reset by the refresh listener and read by
 * adapterList to choose between replacing and appending rows. An Event_Get_CunList event re-runs
 * checkCun and getCategroy, so the header follows changes to the list from TrStatic.getCunList.
 */
package com.daldanor.xiangzhenditu.tabmain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.allen.library.SuperTextView;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.util.Base64Utils;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.RelativeDateFormat;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.ScreenUtils;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.CustomViewPager;
import com.example.threelibrary.view.ViewPagerIndicator;
import com.example.threelibrary.weibopop.MoreWindow;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.location.ForegroundActivity;
import com.daldanor.xiangzhenditu.location.StartServiceActivity;
import com.daldanor.xiangzhenditu.util.Static;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainFragment extends DLazyFragment implements View.OnClickListener {

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    /**
     * Static, so every onCreateViewLazy call replaces the preferences and editor shared by all
     * instances of this class; both point at the private "user" preferences file.
     */
    protected static SharedPreferences sharedPreferences;
    protected static SharedPreferences.Editor editor;
    public static final String INTENT_INT_POSITION = "intent_int_position";
    private String tabName;
    private int CategoryId;
    private String name;
    private TextView textView;
    private ProgressBar progressBar;
    private LinearLayout write, add_cun;
    private Button read, ceshi;
    private RelativeLayout findTabTop;
    private SuperTextView submit_button;
    private ImageView findTopImage;
    private ViewPagerIndicator mPagerindicator;
    private CustomViewPager mViewPager;
    private VoiceStoryAdapter mVoiceStoryAdapter;
    private Handler mHandler;
    private MoreWindow mMoreWindow;
    public RefreshLayout refreshLayout;
    List<SquareBean> collection = new ArrayList<>();
    List<LunBoItemBean> categoryCollection = new ArrayList<>();
    private RecyclerView categoryRecyclerView;
    private BaseRecyclerAdapter<LunBoItemBean> categoryAdapter;
    /**
     * Page number of the latest feed request. It starts at 1, onRefresh resets it to 1, and
     * onLoadMore increments it before requesting. adapterList reads this field, not the request's
     * own argument, to decide between replacing and appending.
     */
    private int page = 1;
    /**
     * Set by adapterList when a page comes back empty. While it is true, onLoadMore sends no
     * request and shows the no-more-data footer; only onRefresh clears it.
     */
    private boolean noMore = false;
    /**
     * Adapter of the feed list, built over collection. refresh replaces all rows for page 1, and
     * loadMore appends a later page's rows.
     */
    private BaseRecyclerAdapter<SquareBean> mAdapter;
    /** The feed's endpoint (SquareFragment lists /squareList). */
    protected String feedApi = "/getRecommentSquareList";

    /**
     * Inflates layout_preview with attachToRoot false, so the returned view is not yet added to
     * container.
     */
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    /**
     * An Event_Get_CunList event refreshes both the header state and the category grid. Every
     * event, handled or not, is still passed on to the base class.
     */
    @Override
    public void doEvent(EventUtil event) {
        switch (event.getTypeCode()) {
            case Tconstant.Event_Get_CunList:
                checkCun();
                getCategroy();
                break;
        }
        super.doEvent(event);
    }

    /**
     * Order matters here: the content view must be set before any findViewById call, and
     * initHandler must run before getLunbo, whose success callback sends to mHandler.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Set before super.onCreateViewLazy, so the base class already sees it as true during that
        // call.
        hasEvenBus = true;
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_main);
        initHandler();
        sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        write = (LinearLayout) findViewById(R.id.write);
        add_cun = (LinearLayout) findViewById(R.id.add_cun);
        submit_button = (SuperTextView) findViewById(R.id.submit_button);
        // Builds the category grid now, so its adapter exists before getCategroy's callback
        // refreshes it.
        initCategoryRecyclerView();

        write.setOnClickListener(this);
        add_cun.setOnClickListener(this);
        submit_button.setOnClickListener(this);

        initLunboView();
        initMoreWindow();
        /**
         * 推荐列表
         */
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // One pool for the photo grids of all feed rows, holding up to 100 views of the
        // fragment_square_imageview type. The inner adapter returns that layout id as its view
        // type, so the id doubles as the pool key.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(R.layout.fragment_square_imageview, 100);

        // Every row uses the item_square layout, and all variation is done by toggling child views
        // during binding.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<SquareBean>(collection) {

            @Override
            protected int getMyItemViewType(SquareBean model) {
                return R.layout.item_square;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SquareBean model, int position, int type) {
                // Holders are reused, so each bind first resets these sections; the checks below
                // then show only what this model needs.
                holder.viewGroup(R.id.category).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.album_detail).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.action).setVisibility(View.GONE);
                holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.GONE);
                holder.viewGroup(R.id.address_wrap).setVisibility(View.GONE);
                // The "more" button opens a bottom list of five fixed entries, and choosing one
                // only shows a toast with its text.
                holder.viewGroup(R.id.more_fun).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new XPopup.Builder(getContext())
                                .isDarkTheme(false)
                                .isDestroyOnDismiss(true)
                                .asBottomList("请选择一项", new String[]{"条目1", "条目2", "条目3", "条目4", "条目5"},
                                        new int[]{R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round, R.mipmap.ic_launcher_round},
                                        new OnSelectListener() {
                                            @Override
                                            public void onSelect(int position, String text) {
                                                TrStatic.Dtoast("click " + text);
                                            }
                                        })
                                .show();
                    }
                });
                holder.viewGroup(R.id.header_wrap).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Opens Frame_SpaceFragment for the post's author. The bundle carries a
                        // URL built from TrStatic.API, "/pri/" and the encoded APPCODE, plus the
                        // author uid as queryUuid.
                        bundle.putString("webUrl", TrStatic.getParams(TrStatic.API + "/pri/" + Base64Utils.encodeDouble(TrStatic.APPCODE)).toString());
                        bundle.putString("title", "个人中心");
                        bundle.putString("isMine", "yes");
                        bundle.putString("queryUuid", model.getUid());
                        TrIntent.toFrameActivity(Tconstant.Frame_SpaceFragment, bundle);
                    }
                });
                // The cun_msg line is shown only when the post has one, and tapping it opens
                // Frame_Cun_Detail for the post's cunId.
                if (StringUtils.isNotEmpty(model.getCunMsg())) {
                    holder.viewGroup(R.id.cun_msg_wrap).setVisibility(View.VISIBLE);
                    holder.text(R.id.cun_msg, model.cunMsg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("queryCunId", model.getCunId());
                            bundle.putString("title", model.getCunMsg());
                            TrIntent.toFrameActivity(Tconstant.Frame_Cun_Detail, bundle);
                        }
                    });
                }
                // The wrapper and the address view itself both open the same Frame_Cun_Detail
                // page, keyed by getAddressCunId, so a tap anywhere on the address works.
                if (StringUtils.isNotEmpty(model.getAddress())) {
                    holder.viewGroup(R.id.address_wrap).setVisibility(View.VISIBLE);
                    ((SuperTextView) holder.viewGroup(R.id.address)).setLeftString(model.getAddress());
                    holder.viewGroup(R.id.address_wrap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("queryCunId", model.getAddressCunId());
                            bundle.putString("title", model.getAddress());
                            TrIntent.toFrameActivity(Tconstant.Frame_Cun_Detail, bundle);
                        }
                    });
                    holder.viewGroup(R.id.address).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("queryCunId", model.getAddressCunId());
                            bundle.putString("title", model.getAddress());
                            TrIntent.toFrameActivity(Tconstant.Frame_Cun_Detail, bundle);
                        }
                    });
                }
                // Without a second category name the whole category strip stays hidden; otherwise
                // its cover image and name are bound.
                if (StringUtils.isEmpty(model.getSecondCategoryName())) {
                    holder.viewGroup(R.id.category).setVisibility(View.GONE);
                } else {
                    holder.setNormalImg(R.id.secondCategoryCoverImg, model.getSecondCategoryCoverImg(), getContext());
                    holder.text(R.id.secondCategoryName, model.getSecondCategoryName());
                }
                WrapRecyclerView itemRecyclerView = (WrapRecyclerView) holder.viewGroup(R.id.itemRecyclerView);
                // Nested scrolling is turned off so the feed list, not the inner grid, handles
                // scroll gestures. The shared pool lets photo views move between the rows' grids.
                itemRecyclerView.setNestedScrollingEnabled(false);
                itemRecyclerView.setRecycledViewPool(recycledViewPool);
                itemRecyclerView.setItemViewCacheSize(100);
                //  设置 item 动画
                itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
                // Image URLs from getSImages, each passed through TrStatic.addQiniu, take
                // priority. getPhotos is used only when getSImages is null or empty.
                List<Photo> finalPhotoList = new ArrayList<>();
                if (model.getSImages() != null && model.getSImages().size() > 0) {
                    finalPhotoList = new ArrayList<>();
                    for (int i = 0; i < model.getSImages().size(); i++) {
                        Photo photo = new Photo();
                        photo.setImgUrl(TrStatic.addQiniu(model.getSImages().get(i)));
                        finalPhotoList.add(photo);
                    }
                }
                if (finalPhotoList.size() == 0) {
                    if (model.getPhotos() != null && model.getPhotos().size() > 0) {
                        finalPhotoList = model.getPhotos();
                    }
                }
                if (finalPhotoList != null && finalPhotoList.size() > 0) {
                    // Column count follows the photo count: 1 photo gives 1 column, 2 or 4 give 2
                    // (so 4 photos form a 2×2 block), and any other count gives 3 (for example, 5
                    // photos give rows of 3 and 2).
                    int spanCount = finalPhotoList.size() == 1 ? 1 : (finalPhotoList.size() == 2 || finalPhotoList.size() == 4) ? 2 : 3;
                    itemRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
                    // If the holder carries no baseRecyclerAdapter, a new photo adapter is built
                    // for this grid. Otherwise that existing adapter is refreshed with the new
                    // list.
                    if (holder.baseRecyclerAdapter == null) {
                        // Kept as a separate reference so each photo's click handler can give the
                        // big-image viewer the whole list plus the tapped index.
                        List viewerPhotos = finalPhotoList;
                        itemRecyclerView.setAdapter((new BaseRecyclerAdapter<Photo>(finalPhotoList) {

                            @Override
                            protected int getMyItemViewType(Photo model) {
                                return R.layout.fragment_square_imageview;
                            }

                            @Override
                            protected void onBindViewHolder(final SmartViewHolder holder, final Photo model, final int position, int type) {
                                // Photo holders are marked not recyclable, so their views are not
                                // returned to the shared pool.
                                holder.setIsRecyclable(false);
                                holder.setNormalImgWithORIGINAL(R.id.image, model.getImgUrl(), getContext(), true)
                                        .setScaleType(ImageView.ScaleType.CENTER_CROP);
                                holder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the large-image viewer at the tapped index,
                                        // passing the tapped ImageView and the grid it belongs to.
                                        TrStatic.showBigImg(viewerPhotos, position, (ImageView) holder.viewGroup(R.id.image), itemRecyclerView);
                                    }
                                });
                            }
                        }).setOpenAnimationEnable(false).refresh());
                    } else {
                        holder.baseRecyclerAdapter.refresh(finalPhotoList);
                    }
                } else {
                    // A post without photos shows none, not the grid of the row bound before it.
                    itemRecyclerView.setAdapter(null);
                }
                // 跳转帖子详情
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts of type Quanzi_Stype_BaobaoRiji open SuperDetailActivity with fun
                        // FUN_BaoBaoRiji, and all other types use FUN_QUANZI. Both branches pass
                        // the post's id and mId.
                        if (model.getStype() == Tconstant.Quanzi_Stype_BaobaoRiji) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), SuperDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", model.getId());
                            bundle.putString("mId", model.getmId());
                            bundle.putInt("fun", Tconstant.FUN_BaoBaoRiji);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), SuperDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", model.getId());
                            bundle.putString("mId", model.getmId());
                            bundle.putInt("fun", Tconstant.FUN_QUANZI);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
                // 头像控制
                if (StringUtils.isEmpty(model.getAvatar())) {
                    // An empty avatar is replaced with a fixed image URL, and the value is written
                    // back into the model, so later binds of the same post skip this step.
                    model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }
                holder.setNormalImg(R.id.header, model.getAvatar(), getContext());
                // 名称
                holder.text(R.id.name, model.getNickname());
                //时间
                String time = TimeUtils.stampToDate((model.getCreateTime()) + "");
                try {
                    holder.text(R.id.time, RelativeDateFormat.format(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // 卡片类型控制
                holder.viewGroup(R.id.video).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                holder.viewGroup(R.id.content).setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(model.getSummary())) {
                    holder.viewGroup(R.id.content).setVisibility(View.GONE);
                } else {
                    holder.text(R.id.content, model.getSummary());
                }
                // Video posts show the cover in the video view and keep zuopin_wrap. They hide the
                // album section and the photo grid.
                if (model.getStype() == Tconstant.Quanzi_Stype_Shipin) {
                    // 视频
                    holder.setNormalImg(R.id.video, model.getCover(), getContext());
                    holder.viewGroup(R.id.album_detail).setVisibility(View.GONE);
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                } else if (model.getStype() == Tconstant.Quanzi_Stype_Imgs) {
                    // 图文
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                    holder.viewGroup(R.id.album_detail).setVisibility(View.GONE);
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);
                } else if (model.getStype() == Tconstant.Quanzi_Stype_Photos) {
                    // 相册关联文章
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                    // Album posts keep album_detail, which was made visible at the start of
                    // binding. The album text is set only when present, and tapping it opens
                    // Frame_PhotosList with the album's mId, fun and cunId.
                    if (StringUtils.isNotEmpty(model.getAlbumMsg())) {
                        ((SuperTextView) holder.viewGroup(R.id.album_msg)).setLeftString(model.getAlbumMsg());
                    }
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.VISIBLE);
                    holder.viewGroup(R.id.album_msg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("albumMId", model.getAlbumMId());
                            bundle.putInt("fun", model.getAlbumFun());
                            bundle.putString("cunId", model.getAlbumCunId());
                            TrIntent.toFrameActivity(Tconstant.Frame_PhotosList, bundle);
                        }
                    });
                } else {
                    // Any other type hides the grid, zuopin_wrap and album sections, leaving only
                    // text and counts.
                    holder.viewGroup(R.id.img_wrap).setVisibility(View.GONE);
                    holder.viewGroup(R.id.zuopin_wrap).setVisibility(View.GONE);
                    holder.viewGroup(R.id.album_detail).setVisibility(View.GONE);
                }
                //  评论数量
                holder.text(R.id.discuss_total, model.getDiscuss_total());
                // 点赞
                holder.text(R.id.likes_total, model.getLikes_total());
                // Exactly one of the two like buttons is visible. An islike value of 0 shows
                // unLike, and any other value shows liked.
                if (model.getIslike() == 0) {
                    holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                    holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                } else {
                    holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                    holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                }
                holder.viewGroup(R.id.liked).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a logged-in user can toggle. The buttons and count change at once,
                        // and squarePostLike is sent without waiting for its result.
                        boolean isLogin = TrStatic.iflogin(true);
                        if (isLogin == true) {
                            holder.viewGroup(R.id.liked).setVisibility(View.GONE);
                            holder.viewGroup(R.id.unLike).setVisibility(View.VISIBLE);
                            squarePostLike(model.getmId(), 0);
                            // The model's count follows each click, clamped at 0, so the next
                            // click counts from the one shown.
                            model.setLikes_total(model.getLikes_total() - 1 > 0 ? model.getLikes_total() - 1 : 0);
                            holder.text(R.id.likes_total, model.getLikes_total());
                        }
                    }
                });
                holder.viewGroup(R.id.unLike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isLogin = TrStatic.iflogin(true);
                        if (isLogin == true) {
                            holder.viewGroup(R.id.unLike).setVisibility(View.GONE);
                            holder.viewGroup(R.id.liked).setVisibility(View.VISIBLE);
                            // Sends setlike 1 and raises the shown count by one, so 5 becomes 6.
                            // The opposite button lowers it, never below 0.
                            squarePostLike(model.getmId(), 1);
                            model.setLikes_total(model.getLikes_total() + 1);
                            holder.text(R.id.likes_total, model.getLikes_total());
                        }
                    }
                });
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        //刷新、加载更多
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts from page 1 and clears both noMore and the footer's
                // no-more-data state, so loading more works again afterwards.
                page = 1;
                noMore = false;
                getRemenTuijian(page);
                refreshLayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // The work is posted with a 0 ms delay, which moves it to a later pass of the
                // message loop. finishLoadMore is called right after the request is sent, and
                // onFinished calls it again when the request ends.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore == true) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        getRemenTuijian(page);
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        // The three initial requests run independently. checkCun runs after a 2000 ms delay on
        // x.task(), so it can reflect a cun list saved in the meantime.
        getLunbo();
        getRemenTuijian(page);
        getCategroy();
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkCun();
            }
        },2000);
    }

    /**
     * 测试方法
     */
    public void ceshi() {
        TrStatic.Dtoast("测试");
    }

    /**
     * 初始化轮播部分
     */
    public void initLunboView() {
        // Banner height is 28/75 of the screen width, using integer division before the float
        // conversion. For example, a 1080 px width gives 30240 / 75 = 403 px.
        int screenWidth = ScreenUtils.getScreenWidth();
        float h = (28 * screenWidth) / 75;

        // These layout params are of the CollapsingToolbarLayout type because the banner container
        // sits inside one.
        CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(screenWidth, (int) h);

        findTabTop = (RelativeLayout) findViewById(R.id.new_find_top_lay);
        findTabTop.setLayoutParams(layoutParams);

        findTopImage = (ImageView) findViewById(R.id.newfind_top_image);
        mPagerindicator = (ViewPagerIndicator) findViewById(R.id.newfragment_main_viewpager_indicator);
        mViewPager = (CustomViewPager) findViewById(R.id.newfragment_main_pager);
        // The pager adapter is only created here. getLunbo attaches it to the pager and indicator
        // once the banner data has arrived.
        mVoiceStoryAdapter = new VoiceStoryAdapter();
    }

    /**
     * 点赞、取消点赞
     *
     * @param mId
     * @param setlike 0:取消，1：点赞
     */
    public void squarePostLike(String mId, int setlike) {
        // Query parameters are mId, a fixed fun of "2", and setlike (0 removes a like, 1 adds
        // one). All four callbacks are empty, so the state the UI set before this call stays
        // whatever the server answers.
        RequestParams params = TrStatic.getParams(Static.API + "/squarePostLike");
        params.addQueryStringParameter("mId", mId + "");
        params.addQueryStringParameter("fun", "2");
        params.addQueryStringParameter("setlike", setlike + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {

            @Override
            public void onSuccess(String result, int type) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Returns early when the add_cun view cannot be found, such as when the content view is not
     * available. A non-empty cun list hides add_cun, shows the category grid and, if the first
     * entry has a name, puts it after the title prefix. An empty list does the reverse.
     */
    public void checkCun() {
        if (findViewById(R.id.add_cun) == null) return;
        List<SuperBean> tempList = TrStatic.getCunList();
        if (tempList.size() > 0) {
            findViewById(R.id.add_cun).setVisibility(View.GONE);
            findViewById(R.id.categoryRecyclerView).setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(tempList.get(0).getName())) {
                findTextView(R.id.title).setText("乡镇地图·" + tempList.get(0).getName());
            }
        } else {
            findViewById(R.id.categoryRecyclerView).setVisibility(View.GONE);
            findViewById(R.id.add_cun).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 分类
     */
    public void initCategoryRecyclerView() {
        categoryRecyclerView = (RecyclerView) findViewById(R.id.categoryRecyclerView);
        //  设置 item 动画
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The category grid has four vertical columns.
        categoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        categoryRecyclerView.setAdapter(categoryAdapter = new BaseRecyclerAdapter<LunBoItemBean>(categoryCollection) {

            @Override
            protected int getMyItemViewType(LunBoItemBean model) {
                return R.layout.category_remen;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LunBoItemBean model, int position, int type) {
                holder.text(R.id.remen_title, model.getTitle());
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.category_img, model.getCoverImg(), getContext());
                }

                // Each category item gets a bundle whose queryCunId is the current value of
                // TrStatic.getNowCunId. That bundle, with the holder and model, is handed to
                // TrStatic.MixFunWithBundle.
                Bundle bundle = new Bundle();
                bundle.putString("queryCunId", TrStatic.getNowCunId() + "");
                TrStatic.MixFunWithBundle(holder, model, bundle);
            }
        });
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Removes any pending messages with what 1 from handler. mHandler is a separate handler
        // and is not cleared here.
        handler.removeMessages(1);

    }

    @Override
    public void onClick(View view) {
        // write opens ForegroundActivity, while add_cun and submit_button both open
        // StartServiceActivity. The bundle stays empty, and the launch uses the zoomin/zoomout
        // transition.
        int id = view.getId();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (id) {
            case R.id.write:
                intent.setClass(thisActivity, ForegroundActivity.class);
                break;
            case R.id.add_cun:
                intent.setClass(thisActivity, StartServiceActivity.class);
                break;
            case R.id.submit_button:
                intent.setClass(thisActivity, StartServiceActivity.class);
                break;
        }
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Does nothing until initMoreWindow has created the window. Otherwise it shows the window over
     * mainView with the value 100.
     */
    public void showMoreWindow(View mainView) {
        if (mMoreWindow != null) {
            mMoreWindow.showMoreWindow(mainView, 100);
        }
    }

    public void initMoreWindow() {
        mMoreWindow = new MoreWindow(getActivity());
        // Of the two menu ids handled, only publish_food_btn_lay starts an activity
        // (PublichCircleActivity). publish_circle_btn_lay does nothing beyond its null check on
        // the activity.
        mMoreWindow.init(new MoreWindow.PublishCallback() {

            @Override
            public void publishMenuClick(int id) {
                switch (id) {
                    case R.id.publish_circle_btn_lay:
                        //发布圈子
                        if (getActivity() == null) {
                            return;
                        }
                        break;
                    case R.id.publish_food_btn_lay:
                        Intent foodPublish = new Intent(getActivity(), PublichCircleActivity.class);
                        startActivity(foodPublish);
                        break;
                }
            }
        });
    }

    /**
     * 推荐
     *
     * @param page
     */
    public void getRemenTuijian(int page) {
        // The URL is TrStatic.API plus feedApi, so a subclass changes the feed by setting that
        // field. The page argument shadows the page field inside this method and its callback.
        RequestParams params = TrStatic.getParams(TrStatic.API + feedApi);
        params.addQueryStringParameter("page", page + "");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {

            @Override
            public void onSuccess(String result, int type) {
                // Results with type 1 are applied only when the request was for page 1. Results of
                // any other type are always applied.
                if (type == 1) {
                    if (page == 1) {
                        adapterList(result);
                    }
                } else {
                    adapterList(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs once the request ends, whatever the outcome, so both the refresh and
                // load-more animations stop even after an error.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

            }
        });
    }

    public void adapterList(String result) {
        // An empty page sets noMore. On page 1, collection is cleared and refilled and the adapter
        // refreshed. A later page is appended to collection and passed to loadMore, so 20 rows
        // plus a 10-row page 2 give 30.
        List<SquareBean> tempList = ResultUtil.getDataList(result, SquareBean.class).getDataList();
        if (tempList.size() == 0) {
            noMore = true;
        }
        if (page == 1) {
            collection.clear();
            collection.addAll(tempList);
            mAdapter.refresh(collection);
            if (tempList.size() > 0) {
            }
        } else {
            collection.addAll(tempList);
            mAdapter.loadMore(tempList);
        }
    }

    //获取轮播图片
    private List<LunBoItemBean> mTopicDataList = new ArrayList<LunBoItemBean>();

    public void getLunbo() {
        // The path "/lunboListWithAd" is given to getParams without the TrStatic.API prefix that
        // the feed request uses.
        TrStatic.getWebData(TrStatic.getParams("/lunboListWithAd"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                final ResultBean resultBean = ResultUtil.getDataList(result, LunBoItemBean.class);
                // The list swap and the adapter/indicator attachment are posted to x.task(). The
                // what=1 message sent just after makes mHandler call notifyDataSetChanged on the
                // same adapter.
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        mTopicDataList = resultBean.getDataList();
                        mViewPager.setAdapter(mVoiceStoryAdapter);
                        mPagerindicator.setViewPager(mViewPager);
                    }
                });
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //分类
    public void getCategroy() {
        // Any exception while parsing or refreshing is caught and logged, and the grid keeps its
        // previous items. On success, checkCun runs again so the grid's visibility matches the cun
        // list.
        TrStatic.getWebData(TrStatic.getParams("/getCategory"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                try {
                    List<LunBoItemBean> tempList = ResultUtil.getDataList(result, LunBoItemBean.class).getDataList();
                    categoryCollection.clear();
                    categoryCollection.addAll(tempList);
                    categoryAdapter.refresh(categoryCollection);
                    checkCun();
                }catch (Exception e){
                    Logger.e("这个地方后期需要修改");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * A Handler made with the no-argument constructor is bound to the Looper of the thread
     * creating it, here the thread running onCreateViewLazy. A what=1 message makes the banner
     * pager rebuild its pages.
     */
    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    mVoiceStoryAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Any message it receives makes textView visible and hides progressBar. onDestroyViewLazy
     * removes its pending what-1 messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    boolean aa = true;

    /**
     * Pager over mTopicDataList in which each page is one full-width banner image. getCount
     * returns 0 while the list is null.
     */
    class VoiceStoryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTopicDataList == null ? 0 : mTopicDataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String name = mTopicDataList.get(position).getTitle() == null ? "" : mTopicDataList.get(position).getTitle();
            switch (name.hashCode()) {

            }
            name = "";
            // Each page is inflated without a parent and then added to the container by hand.
            // destroyItem later removes it again.
            View view = inflater.inflate(R.layout.item_find_top_pager, null);
            String url = "";
            // A missing URL, or the literal text "null", becomes an empty string before being
            // handed to Static.setImageViewByUrl.
            if (position < mTopicDataList.size()) {
                url = mTopicDataList.get(position).getCoverImg();
            }

            if (url == null || (url.equalsIgnoreCase("null"))) {
                url = "";
            }
            int screenWidth = ScreenUtils.getScreenWidth();
            // The same 28/75 width-to-height ratio as the banner header, so each image fills the
            // header exactly.
            float h = (28 * screenWidth) / 75;
            ImageView mImageView = (ImageView) view.findViewById(R.id.item_find_top_image);
            Static.setImageViewByUrl(mImageView, url);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, (int) h);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is checked again at click time because getLunbo may have replaced
                    // the list after this page was built.
                    if (position < mTopicDataList.size()) {
                        LunBoItemBean banner = mTopicDataList.get(position);
                        // A contentType of "video" opens the video from the RemenBean parsed out
                        // of getResultJson.
                        if (banner.getContentType().equals("video")) {
                            TrIntent.toVideo(ResultUtil.getData(banner.getResultJson(), RemenBean.class).getData());
                        }
                        if (banner.getContentType().equals("other")) {
                            //如果是活动页面
                            String bundleExtra = banner.getBundleExtra();
                            // For "other", bundleExtra is parsed as a UmengMsg naming an activity
                            // class, which is loaded by name. Keys containing "_int" become int
                            // extras with "_int" removed, so "id_int":"7" becomes putInt("id", 7),
                            // and all other keys become strings. Any failure, such as an unknown
                            // class or a non-numeric value, is only logged and nothing opens.
                            try {
                                ResultBean<UmengMsg> msg = ResultUtil.getData(bundleExtra, UmengMsg.class);
                                Intent intent = new Intent(getContext(), Class.forName(msg.getData().getActivity()));
                                Bundle bundle = new Bundle();
                                for (Map.Entry<String, String> entry : msg.getData().getBundle().entrySet()) {
                                    if (String.valueOf(entry.getKey()).indexOf("_int") > -1) {
                                        bundle.putInt(String.valueOf(entry.getKey()).replace("_int", ""), Integer.parseInt(entry.getValue()));
                                    } else {
                                        bundle.putString(String.valueOf(entry.getKey()), entry.getValue());
                                    }
                                }
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            } catch (Exception e) {
                                Logger.d(e);
                            }
                        }
                    }
                }
            });
            container.addView(view);
            return view;
        }

        //刷新该控件时候被调用，刷新数据
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page,
            // so new banner data replaces the old images.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            // Only delegates to PagerAdapter, which triggers the rebuild that getItemPosition
            // allows.
            super.notifyDataSetChanged();
        }
    }
}
