/*
 * Home tab built on DLazyFragment. onCreateViewLazy inflates the layout, gives the area and search
 * entries a semi-transparent dark background, loads a default wallpaper image, and attaches
 * listeners that open the province list, the search page, the wallpaper list and the user frame.
 * onResumeLazy replaces the background with the URL cached under "CacheKey_Bizhi_Url" whenever it
 * is non-empty, so a wallpaper stored there shows when the tab resumes.
 */
package com.daldanor.xiangzhenditu.tabmain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.cun.ProvinceActivity;
import com.daldanor.xiangzhenditu.search.SearchParentActivity;
import com.daldanor.xiangzhenditu.wallpaper.WallPaperListActivity;

public class XiangZhengHomeFragment extends DLazyFragment implements View.OnClickListener {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";



    @Override
    public void initConfig() {
        // The flag is set before super.initConfig() so the base class sees hasEvenBus as true when
        // it reads it.
        super.hasEvenBus = true;
        super.initConfig();
    }

    @Override
    public void doEvent(EventUtil eventUtil) {
        // Delegates to the base class without handling any event message of its own.
        super.doEvent(eventUtil);
    }

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_preview, container, false);
        return view;
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.activity_xiangzhen_home);
        findView(R.id.area_query).setBackgroundColor(getResources().getColor(R.color.darkMainTransparent30));
        findView(R.id.search_query).setBackgroundColor(getResources().getColor(R.color.darkMainTransparent30));
        // Default background loaded at creation; onResumeLazy overwrites it when a cached
        // wallpaper URL exists.
        TrStatic.setImageViewByUrl(findImageView(R.id.wall_pager_bc), "https://sjbz-fd.zol-img.com.cn/t_s320x510c5/g6/M00/0B/08/ChMkKmHmVQOIQYX5ACDbz6Vx56sAAXtGgCq9xsAINvn824.jpg");


        findView(R.id.area_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ProvinceActivity.class);
                startActivity(intent);
            }
        });

        findView(R.id.search_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Passes categoryTypes 10002 to SearchParentActivity in the extras. This listener
                // uses the base class's thisActivity as the context, where the other listeners use
                // getContext().
                bundle.putInt("categoryTypes", 10002);
                intent.putExtras(bundle);
                intent.setClass(thisActivity, SearchParentActivity.class);
                startActivity(intent);
            }
        });

        findView(R.id.change_wall_paper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), WallPaperListActivity.class);
                startActivity(intent);
            }
        });
        findView(R.id.userInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user page as Frame_UserFragment through TrIntent, not by starting an
                // activity class directly.
                TrIntent.toFrameActivity(Tconstant.Frame_UserFragment);
            }
        });

    }


    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops any pending message 1 from handler once the view is destroyed.
        handler.removeMessages(1);
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResumeLazy() {
        // When StringUtils.isEmpty reports the cached URL empty, the current background is kept.
        String wall_url = TrStatic.getCacheStr("CacheKey_Bizhi_Url");
        if (!StringUtils.isEmpty(wall_url)) {
            TrStatic.setImageViewByUrl(findImageView(R.id.wall_pager_bc), wall_url);
        }
        super.onResumeLazy();
    }
}
