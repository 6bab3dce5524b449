/*
 * Bottom sheet of map settings that keeps its choices as string cache entries through TrStatic and
 * broadcasts events so other parts of the app can react. Picking a color on either slider stores
 * the color and the slider position, then sends the polyline refresh event. On open, the plain
 * slider is restored from the stored position. A switch turns location tracking on or off: an
 * empty cache value means on and "close" means off, and each change sends a start or stop event.
 * Other rows open the battery-optimization setting (API 23 and above), the auto-start setting and
 * a help web page.
 */
package com.daldanor.xiangzhenditu.XPopup;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.allen.library.SuperTextView;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.AutoStartUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.github.iielse.switchbutton.SwitchView;
import com.github.naz013.colorslider.ColorSlider;
import com.jgl.baselibrary.model.ShareInfo;
import com.daldanor.xiangzhenditu.R;
import com.lxj.easyadapter.EasyAdapter;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.widget.VerticalRecyclerView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.xutils.x;

public class MapSettingPopup extends BottomPopupView {
    VerticalRecyclerView recyclerView;
    private ArrayList<String> data;
    private EasyAdapter<String> commonAdapter;
    private ShareInfo shareInfo;

    public MapSettingPopup(Context context) {
        super(context);
    }

    public MapSettingPopup(Context context, ShareInfo mInfo) {
        super(context);
        shareInfo = mInfo;
    }

    /**
     * Both sliders share this listener, so whichever was moved last sets the stored color. Values
     * are stored as decimal strings: Color.RED (0xFFFF0000) becomes "-65536", because an ARGB int
     * with alpha 0xFF is negative.
     */
    private ColorSlider.OnColorSelectedListener mListener = new ColorSlider.OnColorSelectedListener() {
        @Override public void onColorChanged(int position, int color) {
            TrStatic.putCacheStr("CacheKey_PolyColor",""+color);
            TrStatic.putCacheStr("CacheKey_PolyColorPosition",""+position);

            // Sent only after both values are cached, so a handler that reads the cache gets the
            // new color.
            TrStatic.sendEvent(Tconstant.Other_Msg_Refresh_Polyline);
            Logger.d("position-->" + position);
            Logger.d("position-->" + color);
        }

    };

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        ColorSlider mGradientArraySlider = findViewById(R.id.color_slider_gradient_array);
        // The gradient slider is built from five fixed colors and reports through the same
        // listener as the plain slider.
        mGradientArraySlider.setGradient(new int[]{Color.BLUE, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED}, 200);
        mGradientArraySlider.setListener(mListener);

        final ColorSlider mColorSlider = findViewById(R.id.color_slider);
        mColorSlider.setListener(mListener);
        // This refresh event is sent every time the popup is created, before the saved selection
        // is restored.
        TrStatic.sendEvent(Tconstant.Other_Msg_Refresh_Polyline);
        String position = TrStatic.getCacheStr("CacheKey_PolyColorPosition");
        // The selection is restored only when a position was cached; Integer.parseInt throws on
        // text that is not a number, and the listener above writes only int strings.
        if(StringUtils.isNotEmpty(position)){
            mColorSlider.setSelection(Integer.parseInt(position));
        }

        final SwitchView switchView = findViewById(R.id.switchView);

        String isOpenedLocationIng = TrStatic.getCacheStr("CacheKey_LocationIngOpened");
        // Tracking is on by default, so no value or an empty one shows the switch open; any
        // non-empty value shows it closed.
        if(StringUtils.isEmpty(isOpenedLocationIng)){
            switchView.setOpened(true);
        }else{
            switchView.setOpened(false);
        }

        // isIgnoringBatteryOptimizations exists only from API 23 (M); on older versions the whole
        // battery row is hidden instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) BaseApplication.app.getSystemService(Context.POWER_SERVICE);
            // Read once when the popup is created; the click handler uses this snapshot, so the
            // row changes only when the popup is reopened.
            final boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(TrStatic.PACKAGENAME);

            SuperTextView superTextView = findViewById(R.id.openPOWER_SERVICE);
            // Not ignored: darkMain shape colors and the prompt text present the row as a pending
            // action. Ignored: a gray shape with white text and the done text. Each
            // getShapeBuilder chain applies one property and then calls into().
            if (!isIgnoring) {
                superTextView.setCenterString("点击设置后台限制");

                superTextView.getShapeBuilder()
                        .setShapeSelectorNormalColor(getResources().getColor(R.color.darkMain))
                        .into(superTextView);

                superTextView.getShapeBuilder()
                        .setShapeSelectorPressedColor(getResources().getColor(R.color.darkMain))
                        .into(superTextView);

                superTextView.getShapeBuilder()
                        .setShapeStrokeColor(getResources().getColor(R.color.darkMain))
                        .into(superTextView);

                superTextView.setCenterTextColor(getResources().getColor(R.color.secont));
            } else {
                superTextView.setCenterString("已经成功设置");

                superTextView.getShapeBuilder()
                        .setShapeSelectorNormalColor(getResources().getColor(R.color.gray))
                        .into(superTextView);

                superTextView.getShapeBuilder()
                        .setShapeSelectorPressedColor(getResources().getColor(R.color.gray))
                        .into(superTextView);

                superTextView.getShapeBuilder()
                        .setShapeStrokeColor(getResources().getColor(R.color.gray))
                        .into(superTextView);

                superTextView.setCenterTextColor(getResources().getColor(R.color.white));
            }

            findViewById(R.id.openPOWER_SERVICE).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isIgnoring) {//只有在未开启的时候才会跳转到系统授权页
                        TrStatic.openPOWER_SERVICE();
                        // The popup closes after leaving for the system page; when the app is
                        // already exempt, the tap does nothing.
                        dismiss();
                    }
                }
            });
        } else {
            findViewById(R.id.openPOWER_SERVICE_wrap).setVisibility(View.GONE);
        }


        findViewById(R.id.openAutoStart).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context rather than the popup's context.
                AutoStartUtil.startToAutoStartSetting(BaseApplication.app);
            }
        });

        // Both help rows open the same page: LocalUrl with a hash route appended, passed to
        // goUniWebView as webUrl with the title "0".
        findViewById(R.id.help1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开新页
                String webUrl = BaseApplication.LocalUrl + "#/pages/zujiriji/help/helpMobileList";
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", webUrl);
                bundle.putString("title", "0");
                TrStatic.goUniWebView(bundle);

            }
        });

        findViewById(R.id.help2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开新页
                String webUrl = BaseApplication.LocalUrl + "#/pages/zujiriji/help/helpMobileList";
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", webUrl);
                bundle.putString("title", "0");
                TrStatic.goUniWebView(bundle);
            }
        });


        // isOpened() is read as the state the user just chose. Open clears the key, which the
        // isEmpty check shows as on at the next open, and sends start; closed stores "close" and
        // sends stop.
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpen = switchView.isOpened();
                if(isOpen){
                    TrStatic.putCacheStr("CacheKey_LocationIngOpened", null);
                }else{
                    TrStatic.putCacheStr("CacheKey_LocationIngOpened", "close");
                }

                if(isOpen){
                    TrStatic.sendEvent(Tconstant.Other_Msg_StartLocation);
                }else{
                    TrStatic.sendEvent(Tconstant.Other_Msg_StopLocation);
                }

            }
        });

    }


    /**
     * Returns at once; dismiss runs 1000 ms later on the xUtils task controller.
     */
    public void delayClose() {
        //1秒后关闭弹窗
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000);
    }

    @Override
    protected void onShow() {
        super.onShow();
        Log.e("tag", "知乎评论 onShow");
    }

    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        // The factor 1.0f lets the sheet grow to the full window height. A smaller factor caps it:
        // 0.8f on a 2000 px window gives 1600.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 1.0f);
    }

    @Override
    protected int getImplLayoutId() {
        // Every id that onCreate looks up must exist in this layout, or findViewById returns null
        // and the next call on it throws.
        return R.layout.popup_map_setting;
    }
}
