/*
 * Loads /wallpaperList into a two-column grid of cover images with names. The answer is copied
 * into wallpapers, which the item click indexes, and is also handed to the adapter, so a tap's
 * position picks the row it shows. A tap stores that row's cover under CacheKey_Bizhi_Url and
 * closes the screen.
 */
package com.daldanor.xiangzhenditu.wallpaper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.xiangzhenditu.R;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpapers of /wallpaperList in a grid; a pick is stored under CacheKey_Bizhi_Url, which the
 * home page shows as its background, and the screen closes.
 */
public class WallPaperListActivity extends DActivity implements AdapterView.OnItemClickListener {
    /**
     * Refilled in place rather than replaced, because the adapter was built over this same list
     * and onItemClick reads it by position.
     */
    private final List<SuperBean> wallpapers = new ArrayList<>();
    private BaseRecyclerAdapter<SuperBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = "更换壁纸";
        setContentView(R.layout.activity_wallpaper_list);
        Minit(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new BaseRecyclerAdapter<SuperBean>(wallpapers, this) {
            @Override
            protected int getMyItemViewType(SuperBean model) {
                return R.layout.item_img_text;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SuperBean model, int position, int viewType) {
                holder.text(R.id.item_text, model.getName());
                holder.setNormalImg(R.id.item_img, TrStatic.addQiniu(model.getCoverImg()), thisActivity);
            }
        };
        recyclerView.setAdapter(adapter);
        TrStatic.getWebData(TrStatic.getParams("/wallpaperList"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // Any answer, cached or from the network, replaces the grid; there is no type
                // check here.
                List<SuperBean> list = ResultUtil.getDataList(result, SuperBean.class).getDataList();
                wallpapers.clear();
                wallpapers.addAll(list);
                adapter.refresh(list);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the grid keeps what it had, which is empty on a first load.
                TrStatic.Dtoast("壁纸加载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the cover value as the server sent it, not the addQiniu form that the grid
        // displays.
        TrStatic.putCacheStr(Tconstant.CacheKey_Bizhi_Url, wallpapers.get(position).getCoverImg());
        finish();
    }
}
