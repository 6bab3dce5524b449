/*
 * Lists, by title, the history rows of one hType from BaseApplication.dbHistory. The subclass
 * passes the hType and the screen title to the constructor. onCreate runs the query once, so the
 * list does not change while the page is open.
 */
package com.example.threelibrary.history;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldanor.xiangzhenditu.R;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.database.history.History;
import com.orhanobut.logger.Logger;

import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of BaseApplication.dbHistory of one hType, newest (updated_at) first, by title.
 */
public abstract class BaseHistoryActivity extends DActivity {
    /**
     * Matched against the hType column; see the subclasses for the values 4 and 1.
     */
    private final int hType;
    private final String title;

    protected BaseHistoryActivity(int hType, String title) {
        this.hType = hType;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        titleBar = title;
        Minit(this);
        List<String> rows = new ArrayList<>();
        try {
            // findAll answers null while nothing has created the table.
            List<History> histories = BaseApplication.dbHistory.selector(History.class)
                    .where("hType", "=", hType).orderBy("updated_at", true).findAll();
            if (histories != null) {
                for (History history : histories) {
                    rows.add(history.getTitle());
                }
            }
        } catch (DbException e) {
            // If the query fails, the error is logged and the page shows an empty list and its
            // empty view instead of crashing.
            Logger.e(e, "读取历史失败");
        }
        ListView listView = findViewById(R.id.user_list);
        listView.setEmptyView(findViewById(R.id.user_list_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
