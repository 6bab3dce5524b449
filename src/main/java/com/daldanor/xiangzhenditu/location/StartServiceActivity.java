/*
 * Searches villages and towns by keyword through /searchCun and lists the answers, while the
 * province button opens ProvinceActivity instead. A tap on a listed row sends /joinCun for that
 * row's mId. A successful join posts Event_Choose_IN_CUN, which this same screen receives in
 * doEvent and closes on. The field found holds what the adapter last showed, so a tap's position
 * indexes the matching row.
 */
package com.daldanor.xiangzhenditu.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.cun.ProvinceActivity;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The home feed's add-village entry: find a village or town by name (/searchCun) or pick it from
 * the province list; a tap on a found one joins it (/joinCun) and sends 10009, on which the home
 * screen reloads the user's villages and this screen closes.
 */
public class StartServiceActivity extends DActivity implements AdapterView.OnItemClickListener {
    /**
     * Each search answer replaces this list rather than filling it. onItemClick reads it by
     * position, so it must stay the same list that was handed to adapter.refresh.
     */
    private List<SuperBean> found = new ArrayList<SuperBean>();
    private BaseRecyclerAdapter<SuperBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_search);
        titleBar = "加入乡镇";
        // Set before Minit(this), together with titleBar; doEvent below is how the join's event
        // closes this screen.
        hasEvenBus = true;
        Minit(this);
        final EditText keyword = findViewById(R.id.search_keyword);
        keyword.setHint("输入乡镇或村的名字");
        findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed, and an empty one is still sent as a search.
                search(keyword.getText().toString().trim());
            }
        });
        findViewById(R.id.open_province).setVisibility(View.VISIBLE);
        findViewById(R.id.open_province).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(thisActivity, ProvinceActivity.class));
            }
        });
        RecyclerView list = findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Built over found, with this activity as the AdapterView.OnItemClickListener whose
        // onItemClick handles row taps.
        list.setAdapter(adapter = new BaseRecyclerAdapter<SuperBean>(found, this) {
            @Override
            protected int getMyItemViewType(SuperBean model) {
                return R.layout.item_plain_row;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SuperBean model, int position, int viewType) {
                holder.text(R.id.row_title, model.getName());
                holder.text(R.id.row_summary, model.getSummary());
                holder.setNormalImg(R.id.row_img, model.getCoverImg(), thisActivity);
            }
        });
    }

    private void search(String keyword) {
        RequestParams params = TrStatic.getParams("/searchCun");
        params.addQueryStringParameter("keyword", keyword);
        TrStatic.getWebData(params, new Answer() {
            @Override
            public void onSuccess(String result, int type) {
                ResultUtil<SuperBean> answer = ResultUtil.getDataList(result, SuperBean.class);
                // A cached answer and then the network answer may both arrive. Each one replaces
                // the rows, so the last answer shown wins.
                found = answer.getDataList();
                adapter.refresh(found);
                // Only the network answer (type 2) shows a toast. A refusal shows the server's
                // message and an empty result shows 没有找到, and the cached answer adds no second
                // toast.
                if (type == 2 && (answer.getTypeCode() != 1 || found.isEmpty())) {
                    TrStatic.Dtoast(answer.getTypeCode() != 1 ? answer.getMsg() : "没有找到");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!TrStatic.iflogin(true)) {
            return;
        }
        RequestParams params = TrStatic.getParams("/joinCun");
        // The row comes from found, which matches the shown rows because search reassigns found
        // and refreshes the adapter together.
        params.addQueryStringParameter("mId", found.get(position).getmId());
        TrStatic.getWebData(params, new Answer() {
            @Override
            public void onSuccess(String result, int type) {
                // Only the network's answer: a cached one is an earlier join.
                if (type != 2) {
                    return;
                }
                ResultUtil<SuperBean> answer = ResultUtil.getData(result, SuperBean.class);
                TrStatic.Dtoast(answer.getMsg());
                // Type code 1 is success, and only then is the event sent; the server's message is
                // toasted either way.
                if (answer.getTypeCode() == 1) {
                    sendEvent(Tconstant.Event_Choose_IN_CUN);
                }
            }
        });
    }

    @Override
    public void doEvent(EventUtil eventUtil) {
        // Receives the event this screen sent after a join, so a successful join closes it.
        if (eventUtil.getTypeCode() == Tconstant.Event_Choose_IN_CUN) {
            finish();
        }
    }

    /** A callback that only reads answers. */
    private abstract static class Answer implements TrStatic.XCallBack {
        /**
         * Errors and cancels leave the list and the screen as they are; each use supplies only
         * onSuccess.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
