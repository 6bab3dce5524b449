/*
 * Publishes a diary in two steps. The picked pictures go through the shared
 * UploadCircleImageManager, and once every one is uploaded, the text, date, uploaded urls and type
 * are posted as JSON. With no pictures, the upload step is skipped. Each end, success or failure,
 * goes through done, which returns the outcome and closes the screen.
 */
package com.daldanor.xiangzhenditu.riji;

import android.content.Intent;
import android.os.Bundle;

import com.daldanor.xiangzhenditu.R;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.manager.QiniuManager;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日记发布中：先上传所选图片，再把日记提交到 /publishDiary。成功时发出 "publishDiarySuccess"，
 * 结果以 extra "result" 交回发布页（请求码 2003）。
 */
public class PublichRijiLoadingActivity extends DActivity {
    /**
     * The manager is a singleton, so its lists and listener are shared with any other user of it.
     * They must be reset here and the listener released in onDestroy.
     */
    private final UploadCircleImageManager manager = UploadCircleImageManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publich_riji_loading);
        Minit(this);
        List<String> pics = paramBundle.getStringArrayList(PublishRijiActivity.PUBLISH_PIC_LIST);
        // Clears whatever an earlier publish left in the shared lists before this run's pictures
        // are added.
        manager.getUploadPicList().clear();
        manager.getmQiniuPicList().clear();
        if (pics == null || pics.isEmpty()) {
            publish();
            return;
        }
        manager.getUploadPicList().addAll(pics);
        manager.setContent(paramBundle.getString(PublishRijiActivity.PUBLISH_PIC_CONTENT));
        manager.setUploadListener(new QiniuManager.UploadListener() {
            @Override
            public void onUploaded(String url) {
                // Publishes once the uploaded-url list has as many entries as the picked list,
                // e.g. on the third callback for three pictures.
                if (manager.getmQiniuPicList().size() == manager.getUploadPicList().size()) {
                    publish();
                }
            }

            @Override
            public void onFailed(String reason) {
                done(false);
            }
        });
        manager.uploadCircleImages();
    }

    private void publish() {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("content", paramBundle.getString(PublishRijiActivity.PUBLISH_PIC_CONTENT));
        body.put("dateTime", paramBundle.getString("dateTime"));
        // A copy, so the posted list is a snapshot of the shared manager list at this moment.
        body.put("images", new ArrayList<String>(manager.getmQiniuPicList()));
        // Bundle.getInt gives 0 when the extra is absent.
        body.put("Quanzi_Stype", paramBundle.getInt("Quanzi_Stype"));
        RequestParams params = TrStatic.getParams("/publishDiary");
        params.setBodyContent(new Gson().toJson(body));
        TrStatic.getWebDataPost(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                boolean ok = ResultUtil.getData(result, SquareBean.class).getTypeCode() == 1;
                if (ok) {
                    EventBus.getDefault().post(new EventUtil("publishDiarySuccess"));
                }
                done(ok);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                done(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                done(false);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void done(boolean result) {
        // The result code is RESULT_OK even on failure; the caller reads success from the boolean
        // extra.
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the listener so that an upload finishing after the screen is gone does not call
        // publish or done on it.
        manager.setUploadListener(null);
        super.onDestroy();
    }
}
