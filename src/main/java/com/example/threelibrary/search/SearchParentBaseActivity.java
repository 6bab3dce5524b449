/*
 * Each change to the search text in the title bar is trimmed and passed to search. For empty text,
 * search clears the list without any request; otherwise it asks /searchCun for page 1 and passes
 * the answer to show. The results list is written only by show, and the adapter displays that same
 * list, so what is shown and what onItemClick reads always match. A reply is used only if it still
 * matches the field's text.
 */
package com.example.threelibrary.search;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.title.CommonTitleBar;
import com.example.threelibrary.zujian.WrapRecyclerView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen. What is typed into the title bar's search field is looked up with
 * /searchCun (keyword, the extra categoryTypes: 10002 = villages and towns, the default) and the
 * matches are listed; a row opens its match as TrStatic.openItem does. An empty field lists
 * nothing and asks for text. Actions 1 and 2 of the title bar close the screen.
 */
public class SearchParentBaseActivity extends DActivity implements AdapterView.OnItemClickListener {
    private final List<SuperBean> results = new ArrayList<SuperBean>();
    private BaseRecyclerAdapter<SuperBean> adapter;
    private TextView notice;
    private int categoryTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_parent);
        Minit(this);
        // Read once here and sent with every request, so it cannot change while the screen is
        // open.
        categoryTypes = paramBundle.getInt("categoryTypes", 10002);
        notice = findTextView(R.id.search_notice);
        WrapRecyclerView recyclerView = findViewById(R.id.searchRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on the results list itself, which is why show refills that list in
        // place instead of replacing it.
        recyclerView.setAdapter(adapter = new BaseRecyclerAdapter<SuperBean>(results, this) {
            @Override
            protected int getMyItemViewType(SuperBean model) {
                return R.layout.item_category;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SuperBean model, int position, int viewType) {
                holder.setNormalImg(R.id.title_img, model.getCoverImg(), thisActivity);
                holder.text(R.id.item_title, model.getName());
                holder.text(R.id.intro, model.getSummary());
                // The follow control in the shared row layout is hidden for search matches.
                holder.viewGroup(R.id.guanzhu).setVisibility(View.GONE);
            }
        });
        commonTitleBar = findViewById(R.id.commonTitleBar);
        commonTitleBar.etSearchHint.setHint("搜索乡镇、村庄");
        commonTitleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_TEXT || action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();
                }
            }
        });
        commonTitleBar.setTextChangeListener(new CommonTitleBar.OnTitleBarTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke sends a request; trimming means whitespace-only input, such as "
                // ", becomes "" and just clears the list.
                search(s.toString().trim());
            }
        });
        // Shows the prompt and an empty list at start, without a network call.
        search("");
    }

    /** Lists the matches of keyword; an empty keyword clears the list and asks for text. */
    public void search(final String keyword) {
        if (keyword.isEmpty()) {
            show(new ArrayList<SuperBean>(), "请输入搜索内容");
            return;
        }
        RequestParams params = TrStatic.getParams("/searchCun");
        params.addQueryStringParameter("keyword", keyword);
        params.addQueryStringParameter("categoryTypes", String.valueOf(categoryTypes));
        // Only the first page is requested, and there is no paging beyond it.
        params.addQueryStringParameter("page", "1");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // An answer to an earlier text is dropped: the field has changed since.
                if (!keyword.equals(commonTitleBar.etSearchHint.getText().toString().trim())) {
                    return;
                }
                // For example, typing "ab" and then "abc" starts two requests; if the "ab" reply
                // arrives after the field reads "abc", the check above drops it, so only the "abc"
                // matches are listed.
                List<SuperBean> found = ResultUtil.getDataList(result, SuperBean.class).getDataList();
                // A null message hides the notice, so it shows only for no matches or an empty
                // field.
                show(found, found.isEmpty() ? "没有找到“" + keyword + "”" : null);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The previous list and notice stay as they were after a failed request.
                TrStatic.Dtoast("搜索失败，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void show(List<SuperBean> list, String message) {
        // Clearing before adding replaces the old matches rather than appending to them.
        results.clear();
        results.addAll(list);
        adapter.refresh(results);
        notice.setText(message);
        notice.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes results in the same order the adapter lists them.
        TrStatic.openItem(results.get(position));
    }
}
