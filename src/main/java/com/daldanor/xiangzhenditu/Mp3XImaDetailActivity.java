/*
 * Plays the audio album with id wuqu through a MusicPresent bound to the inherited musicService
 * and the base MP3 address. onCreate sets the toolbar title from the bundle's title, builds the
 * presenter and calls initCommitView. dobusiness switches the presenter to a given position.
 * onResume moves the presenter to the track the service reports as current.
 */
package com.daldanor.xiangzhenditu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.present.MusicPresent;
import com.daldanor.xiangzhenditu.util.Static;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class Mp3XImaDetailActivity extends MActivity {

    public RecyclerView recyclerView;
    private BaseRecyclerAdapter<XimaMp3> mAdapter;
    List<XimaMp3> collection = new ArrayList<XimaMp3>();
    private String xima_name;
    public MusicPresent musicPresent;

    private boolean loadState = true;
    private String albumId = "wuqu";
    private LinearLayoutManager linearLayoutManager;
    private int page = 1;
    public TextView title;
    public boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mp3_xima);
        Minit(this,true);
        xima_name = paramBundle.getString("title");

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Without a title in the bundle, the toolbar keeps the title from its layout.
        if (xima_name != null) {
            toolbar.setTitle(xima_name);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        musicPresent = new MusicPresent(musicService, thisActivity, albumId, Tconstant.FUN_MUSIC_SHIGE, "", Static.BASE_MP3URL) {

            @Override
            protected void callback(CommenCallBackBean commenCallBackBean) {

            }
        };
        musicPresent.initCommitView();
    }

    // 切歌
    @Override
    public void dobusiness(Context mContext, int position) {
        musicPresent.changeItem(position);
    }

    @Override
    protected void onResume() {
        try {

            // Skipped while no service is bound. Any exception from the sync is swallowed, so
            // super.onResume still runs.
            if (musicService != null) {
                musicPresent.changeItem(musicService.getIndex());
            }

        } catch (Exception e) {

        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Logger.d("子类销毁");
        super.onDestroy();

    }
}
