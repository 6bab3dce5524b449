/*
 * Lists by file name the finished downloads that BaseDownloadAriaService.getFinishedFiles reports,
 * in the order it returns them. The file's extension decides whether it counts as audio. A
 * subclass picks audio or non-audio and a title through the constructor.
 */
package com.example.threelibrary.down;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldanor.xiangzhenditu.R;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.service_download.BaseDownloadAriaService;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The finished downloads of the download service of one kind, audio or the rest (told by the
 * file's type), newest first.
 */
public abstract class BaseDownActivity extends DActivity {
    /**
     * true keeps only audio files; false keeps every other file.
     */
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
        for (File file : BaseDownloadAriaService.getFinishedFiles(this)) {
            // The guess uses only the file name's extension and gives null when the extension is
            // unknown.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            // Compares the two booleans, so a file with an unknown type (null) counts as non-audio
            // and appears in the video list.
            if (audio == (type != null && type.startsWith("audio/"))) {
                rows.add(file.getName());
            }
        }
        ListView listView = findViewById(R.id.user_list);
        // With no matching files, the empty view is shown instead of the list.
        listView.setEmptyView(findViewById(R.id.user_list_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
