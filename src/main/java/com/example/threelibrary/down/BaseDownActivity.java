package com.example.threelibrary.down;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.daldanor.xiangzhenditu.R;
import com.example.threelibrary.DActivity;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Aria's download tasks of one kind, audio or the rest (told by the file's type), with their
 * progress.
 */
public abstract class BaseDownActivity extends DActivity {
    private final boolean audio;
    private final String title;

    protected BaseDownActivity(boolean audio, String title) {
        this.audio = audio;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        titleBar = title;
        Minit(this);
        List<String> rows = new ArrayList<>();
        // Aria answers null when it has no task.
        List<DownloadEntity> tasks = Aria.download(this).getTaskList();
        if (tasks != null) {
            for (DownloadEntity task : tasks) {
                String type = URLConnection.guessContentTypeFromName(task.getFilePath());
                if (audio == (type != null && type.startsWith("audio/"))) {
                    rows.add(task.getFileName() + "  " + (task.isComplete() ? "已完成" : task.getPercent() + "%"));
                }
            }
        }
        ListView listView = (ListView) findViewById(R.id.user_list);
        listView.setEmptyView(findViewById(R.id.user_list_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
