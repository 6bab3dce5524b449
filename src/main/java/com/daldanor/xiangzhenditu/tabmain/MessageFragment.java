/*
 * Shows one server list in a pull-to-refresh RecyclerView. Subclasses change the endpoint, title,
 * paging and what a row tap opens, through the protected fields and open. Refresh resets to page 1
 * and load more advances the page; both go through load, which replaces the rows for page 1 and
 * appends them otherwise. A network page with fewer than 20 rows ends paging. Row holds both
 * message fields and village fields, and binding falls back from one set to the other.
 */
package com.daldanor.xiangzhenditu.tabmain;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.xiangzhenditu.R;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * The messages tab: the signed-in user's messages from /messageList (others' likes and
 * collections of their posts, their letters), newest first, 20 a page; pull to reload. A message
 * about a post opens the post. GuanzhuFragment lists the followed villages the same way.
 */
public class MessageFragment extends DLazyFragment {
    /**
     * api, title and paged are read in onCreateViewLazy, so a subclass must set them in its
     * constructor, as GuanzhuFragment does.
     */
    protected String api = "/messageList";
    protected String title = "消息";
    /** False for a list the server sends whole. */
    protected boolean paged = true;
    private BaseRecyclerAdapter<Row> adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts at 1. onRefresh resets it and onLoadMore increments it before calling load.
     */
    private int page = 1;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_frame_list);
        findTextView(R.id.title).setText(title);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        recyclerView.setAdapter(adapter = new BaseRecyclerAdapter<Row>(new ArrayList<Row>()) {
            @Override
            protected int getMyItemViewType(Row model) {
                return R.layout.item_plain_row;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final Row model, int position, int viewType) {
                // Messages carry title and avatar while villages carry name and coverImg, so each
                // slot prefers the message field and falls back to the village one.
                holder.text(R.id.row_title, model.title != null ? model.title : model.name);
                holder.text(R.id.row_summary, model.summary);
                holder.setNormalImg(R.id.row_img, TrStatic.addQiniu(model.avatar != null ? model.avatar : model.coverImg), thisActivity);
                holder.itemView.setOnClickListener(v -> open(model));
            }
        });
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // With paged false, only pull-to-refresh is offered, so only page 1 is ever requested.
        refreshLayout.setEnableLoadMore(paged);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                // Clears an earlier end-of-list mark so that load more works again after a
                // refresh.
                layout.setNoMoreData(false);
                load();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                page++;
                load();
            }
        });
        load();
    }

    private void load() {
        RequestParams params = TrStatic.getParams(api);
        params.addQueryStringParameter("page", String.valueOf(page));
        // Captured because page can change before the answer arrives; the branches below must
        // follow the page this request asked for.
        final int requestedPage = page;
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultUtil<Row> answer = ResultUtil.getDataList(result, Row.class);
                // A refused list (e.g. nobody signed in) shows why in the title.
                findTextView(R.id.title).setText(answer.getTypeCode() == 1 ? title : title + " · " + answer.getMsg());
                // Page 1 always replaces the rows, whether the answer is cached or from the
                // network. A later page is appended only from the network answer (type 2), so a
                // cached copy never appends the same rows twice.
                if (requestedPage == 1) {
                    adapter.refresh(answer.getDataList());
                } else if (type == 2) {
                    adapter.loadMore(answer.getDataList());
                }
                // Fewer than 20 rows means the last page: if page 3 answers with 7 rows, load more
                // stops, while a full 20 leaves it on.
                if (type == 2 && answer.getDataList().size() < 20) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else if (type == 2) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Marks the load more as failed; the refresh itself is ended in onFinished.
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Ends the pull-to-refresh after every request, whatever its outcome.
                refreshLayout.finishRefresh();
            }
        });
    }

    /** A message about a post opens the post. */
    protected void open(Row model) {
        // Rows without a postMId, such as villages, are ignored here; GuanzhuFragment overrides
        // this method for them.
        if (StringUtils.isNotEmpty(model.postMId)) {
            Intent intent = new Intent(thisActivity, SuperDetailActivity.class);
            intent.putExtra("mId", model.postMId);
            intent.putExtra("fun", Tconstant.FUN_QUANZI);
            startActivity(intent);
        }
    }

    /** A row: a message (title, avatar, postMId) or a village (name, coverImg, mId). */
    static class Row {
        String mId;
        String title;
        String name;
        String summary;
        String avatar;
        String coverImg;
        String postMId;
    }
}
