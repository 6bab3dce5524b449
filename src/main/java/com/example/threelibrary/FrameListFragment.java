/*
 * Builds a paged list from the fragment's arguments: onCreateViewLazy sets up a one-type adapter
 * and a load-more listener, then calls load for page 1. Each load picks the endpoint and query key
 * from the argument "code", sends the page number and hands the answer to a callback. The callback
 * fills the header and replaces the list for page 1, and appends later pages. The shared field
 * page is the only paging state; each load-more raises it before the next request.
 */
package com.example.threelibrary;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * FrameActivity's list of frames 2010 (an album's photos: /albumPhotos, mId = "albumMId"), 2011
 * (a user's space: /userSpace, "queryUuid") and 2012 (a village's posts: /cunPosts,
 * "queryCunId"): the answer's name (album, user, village) on top, then each item's text and
 * picture, 20 a page.
 */
public class FrameListFragment extends DLazyFragment {
    private BaseRecyclerAdapter<JsonElement> adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based number of the last page requested; load reads it and the load-more listener raises
     * it.
     */
    private int page = 1;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_frame_list);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(thisActivity));
        adapter = new BaseRecyclerAdapter<JsonElement>(new ArrayList<JsonElement>()) {
            @Override
            protected int getMyItemViewType(JsonElement model) {
                return R.layout.item_img_text;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, JsonElement model, int position, int viewType) {
                holder.text(R.id.item_text, str(model, "summary", "name", "title"));
                holder.setNormalImg(R.id.item_img, TrStatic.addQiniu(str(model, "imgUrl", "cover", "coverImg")), thisActivity);
            }
        };
        recyclerView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // Pull-to-refresh is off, so page never goes back to 1; pages only advance through
        // load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> {
            // Raised before load so the request asks for the next page, e.g. page 1 shown,
            // load-more asks for page 2.
            page++;
            load();
        });
        load();
    }

    private void load() {
        Bundle args = getArguments();
        int code = args.getInt("code");
        // Triple of endpoint, query parameter name and argument key; e.g. code 2010 sends the
        // argument "albumMId" as "mId" to /albumPhotos, and any code other than 2010 or 2011 falls
        // through to /cunPosts.
        String[] query = code == Tconstant.Frame_PhotosList ? new String[]{"/albumPhotos", "mId", "albumMId"}
                : code == Tconstant.Frame_SpaceFragment ? new String[]{"/userSpace", "queryUuid", "queryUuid"}
                : new String[]{"/cunPosts", "queryCunId", "queryCunId"};
        RequestParams params = TrStatic.getParams(query[0]);
        // A missing argument leaves the parameter out rather than sending a null value.
        if (args.getString(query[2]) != null) {
            params.addQueryStringParameter(query[1], args.getString(query[2]));
        }
        params.addQueryStringParameter("page", String.valueOf(page));
        // Captures the page this request was made for, so a later load-more raising page does not
        // change how this answer is handled.
        final int loading = page;
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // JsonElement, not JsonObject: an answer without data ("data": null, as every
                // error answer has) parses to JsonNull, which is no JsonObject
                ResultUtil<JsonElement> answer = ResultUtil.getDataList(result, JsonElement.class);
                // The first page sets the header from the answer's data object when typeCode is 1,
                // else shows the answer's message, and replaces any rows already shown.
                if (loading == 1) {
                    findTextView(R.id.title).setText(answer.getTypeCode() == 1
                            ? str(answer.getData(), "name", "nickname") : answer.getMsg());
                    adapter.refresh(answer.getDataList());
                } else if (type == 2) {
                    adapter.loadMore(answer.getDataList());
                }
                // A page shorter than 20 rows is taken as the last, e.g. 13 rows stops further
                // load-more; a full 20 keeps it open.
                if (type == 2 && answer.getDataList().size() < 20) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else if (type == 2) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Reports the load-more as failed so the footer stops its spinner.
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** The first of keys that model has as a value, "" when none (or model is no object). */
    private static String str(JsonElement element, String... keys) {
        // Anything but a JSON object yields "" for every key; e.g. {"summary":null,"name":"A"}
        // with keys summary, name gives "A" because null values are skipped.
        JsonObject model = element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        for (String key : keys) {
            if (model != null && model.has(key) && !model.get(key).isJsonNull()) {
                return model.get(key).getAsString();
            }
        }
        return "";
    }
}
