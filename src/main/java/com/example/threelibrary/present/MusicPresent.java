/*
 * Pages an album's tracks into a list and hands a tapped track to the music service.
 * initCommitView has to run before anything else: it creates the adapter and refresh layout that
 * getData and changeItem use, then loads page 1. getData replaces the list on page 1 and appends
 * later pages only from network answers, moving page to the page applied. changeItem highlights
 * the row through playingId and then, unless that track already plays, caches the list and either
 * drives the available service directly or starts one with the index, reporting the track through
 * the abstract callback.
 */
package com.example.threelibrary.present;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.xiangzhenditu.R;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.util.ConstantCache;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The track list of an album (activity_mp3_xima): pages of 20 from baseUrl + "/musicList".
 * A tapped row goes to the screen's dobusiness, which calls changeItem: the list is cached under
 * ConstantCache.MUSICLIST and the music service plays the track (resuming from its history).
 */
public abstract class MusicPresent extends DBasePresent {
    /**
     * Not sent with the request; it is only compared with a network page's length to detect the
     * last page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * May be null; changeItem then falls back to the DActivity's own musicService.
     */
    private final BaseMusicService musicService;
    private final Activity activity;
    private final String albumId;
    private final int fun;
    private final String albumSubtitle;
    private final String listUrl;
    /**
     * The same list object is given to the adapter, so changes here show after adapter.refresh.
     */
    private final List<XimaMp3> collection = new ArrayList<XimaMp3>();
    private BaseRecyclerAdapter<XimaMp3> adapter;
    private RefreshLayout refreshLayout;
    /**
     * The last page applied to collection; load-more asks for page + 1.
     */
    private int page = 1;
    /** mId of the row shown as playing. */
    private String playingId;

    public MusicPresent(BaseMusicService musicService, Activity activity, String albumId, int fun,
                        String albumSubtitle, String baseUrl) {
        super(activity);
        this.musicService = musicService;
        this.activity = activity;
        this.albumId = albumId;
        this.fun = fun;
        this.albumSubtitle = albumSubtitle;
        // For example, a baseUrl ending in /album gives /album/musicList.
        this.listUrl = baseUrl + "/musicList";
    }

    /** What the screen is told: type fun, data the track that was started. */
    protected abstract void callback(CommenCallBackBean commenCallBackBean);

    public void initCommitView() {
        RecyclerView recyclerView = activity.findViewById(R.id.mp3_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new BaseRecyclerAdapter<XimaMp3>(collection, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On a DActivity the tap goes through dobusiness, so the screen decides what
                // happens; elsewhere the track is played directly.
                if (activity instanceof DActivity) {
                    ((DActivity) activity).dobusiness(activity, position);
                } else {
                    changeItem(position);
                }
            }
        }) {
            @Override
            protected int getMyItemViewType(XimaMp3 model) {
                return R.layout.item_mp3;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, XimaMp3 model, int position, int viewType) {
                // Rows are numbered from 1, so position 0 shows "1. title". The row whose mId
                // equals playingId gets the main color, and no row does while playingId is null.
                holder.text(R.id.mp3_item_title, (position + 1) + ". " + model.getTitle()).setTextColor(
                        ContextCompat.getColor(activity, model.getmId().equals(playingId) ? R.color.main : R.color.core_ui_text));
                holder.setNormalImg(R.id.mp3_item_cover, model.getCoverLarge(), activity);
            }
        };
        recyclerView.setAdapter(adapter);
        refreshLayout = activity.findViewById(R.id.mp3_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Re-enables load-more after an earlier last page had turned it off.
                layout.setNoMoreData(false);
                getData(1);
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                getData(page + 1);
            }
        });
        getData(1);
    }

    private void getData(final int wantedPage) {
        RequestParams params = TrStatic.getParams(listUrl);
        params.addQueryStringParameter("albumId", albumId);
        params.addQueryStringParameter("page", String.valueOf(wantedPage));
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List<XimaMp3> list = ResultUtil.getDataList(result, XimaMp3.class).getDataList();
                // Page 1 replaces the list, first from a cached answer and again from the network
                // one.
                if (wantedPage == 1) {
                    collection.clear();
                } else if (type == 1) {
                    // a cached later page is not appended: the network answer follows
                    return;
                }
                // For example, with page 2, load-more asks for page 3: a cached answer returns
                // above, and the network answer appends and sets page to 3.
                collection.addAll(list);
                page = wantedPage;
                adapter.refresh(collection);
                // Only a network page ends paging. A page of 13 items ends it at once, while a
                // full last page of 20 needs one more load, which returns 0 items.
                if (type == 2 && list.size() < PAGE_SIZE) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.Dtoast("曲目加载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Both are finished because the same callback serves pull-to-refresh and
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Marks the track at position as playing and, unless the service already plays it, plays it:
     * directly through the bound service, else by starting the service with the index.
     */
    public void changeItem(int position) {
        // Out-of-range positions, for example from a list replaced by a refresh, are ignored.
        if (position < 0 || position >= collection.size()) {
            return;
        }
        XimaMp3 chosen = collection.get(position);
        playingId = chosen.getmId();
        // The highlight is redrawn before the service check, so a tap on the playing track still
        // marks it.
        adapter.refresh();
        BaseMusicService service = musicService != null ? musicService
                : activity instanceof DActivity ? ((DActivity) activity).musicService : null;
        XimaMp3 playing = service != null ? service.getMp3Detail() : null;
        if (playing != null && chosen.getmId().equals(playing.getmId())) {
            return;
        }
        // Cached on each new play, so the cache holds the list as paged so far.
        TrStatic.putCacheData(ConstantCache.MUSICLIST, collection);
        Intent intent = TrStatic.baseMethod.getMusicServiceIntent(activity);
        intent.putExtra("albumId", albumId).putExtra("page", page).putExtra("listUrl", listUrl)
                .putExtra("name", String.valueOf(fun));
        if (service != null) {
            // A copy is handed over, so later paging here does not change the service's list.
            service.init(new ArrayList<XimaMp3>(collection), albumId, page, "ximaMp3", albumSubtitle, listUrl);
            service.play(position);
        } else {
            // The index goes through the intent only when no service is at hand.
            intent.putExtra("index", position);
        }
        // started (not only bound) so that it plays on in the foreground with its notification
        TrStatic.startServiceAll(intent);
        // The screen is told after playback was requested, with fun as the type.
        CommenCallBackBean bean = new CommenCallBackBean();
        bean.setType(fun);
        bean.setData(chosen);
        callback(bean);
    }
}
