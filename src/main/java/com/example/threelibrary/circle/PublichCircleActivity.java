/*
 * Collects a post's text and picked picture paths, and shows each picture as a 72 dp thumbnail. On
 * submit it checks the login and the input, then does one of two things. With no pictures it posts
 * straight away. Otherwise it loads the paths into the shared UploadCircleImageManager singleton
 * and posts once every picture has come back as an uploaded url. The submit button stays disabled
 * and the loading dialog stays up until done() runs, which happens after the request finishes or
 * an upload fails.
 */
package com.example.threelibrary.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.manager.QiniuManager;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writing a post: its text and up to 9 pictures (picked with TrStatic.selectPictureForQuanzi,
 * request 3). 发布 uploads the pictures (UploadCircleImageManager), then posts {content, images,
 * cunId} to /publishPost and closes with RESULT_OK. The post goes to the village of the extra
 * "mId" (cunId; none: no village).
 */
public class PublichCircleActivity extends DActivity implements View.OnClickListener {
    private static final int MAX_PICTURES = 9;
    /** The village the post goes to. */
    protected String cunId;
    /**
     * The local paths in the order they were picked; this list also decides how many uploaded urls
     * the post waits for.
     */
    private final List<String> paths = new ArrayList<String>();
    private EditText content;
    private View submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_circle);
        titleBar = "发帖";
        Minit(this);
        cunId = mId;
        content = findViewById(R.id.publish_content);
        submit = findViewById(R.id.publish_submit);
        submit.setOnClickListener(this);
        findViewById(R.id.publish_pick).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two views have this listener, so any tap that is not on the pick button is a tap on
        // submit.
        if (v.getId() != R.id.publish_pick) {
            publish();
        } else if (paths.size() < MAX_PICTURES) {
            // Asks only for the free slots, so the total stays at 9 or below: with 4 pictures
            // already picked, the picker allows at most 5 more.
            TrStatic.selectPictureForQuanzi(this, MAX_PICTURES - paths.size());
        } else {
            TrStatic.Dtoast("最多" + MAX_PICTURES + "张图片");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the pictures as they are.
        if (requestCode != Tconstant.AC_REQUEST_CODE_MULTI_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        LinearLayout images = findViewById(R.id.publish_images);
        int size = DisplayUtil.dipToPix(this, 72);
        for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
            // Uses the real path when it is non-empty and falls back to the picker's path
            // otherwise.
            String path = StringUtils.isNotEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath();
            paths.add(path);
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(2, 2, 2, 2);
            images.addView(image, new LinearLayout.LayoutParams(size, size));
            Glide.with(this).load(path).into(image);
        }
    }

    /** Uploads the pictures (if any), then posts. */
    private void publish() {
        if (!TrStatic.iflogin(true)) {
            return;
        }
        final String text = content.getText().toString().trim();
        // Only an empty text together with no pictures is refused; text alone or pictures alone
        // can be posted.
        if (text.isEmpty() && paths.isEmpty()) {
            TrStatic.Dtoast("请填写内容");
            return;
        }
        // Locks the button so a second tap cannot start a second upload; done() unlocks it.
        submit.setEnabled(false);
        loading.show();
        final UploadCircleImageManager manager = UploadCircleImageManager.getInstance();
        if (paths.isEmpty()) {
            post(text, new ArrayList<String>());
            return;
        }
        // The manager is a shared singleton, so earlier paths are cleared before this post's paths
        // are added.
        manager.getUploadPicList().clear();
        manager.getUploadPicList().addAll(paths);
        manager.setContent(text);
        manager.setUploadListener(new QiniuManager.UploadListener() {
            @Override
            public void onUploaded(String url) {
                // onUploaded fires once per picture, and the post goes out only when the url count
                // reaches the path count: with 3 pictures, the third callback sends them.
                if (manager.getmQiniuPicList().size() == paths.size()) {
                    post(text, new ArrayList<String>(manager.getmQiniuPicList()));
                }
            }

            @Override
            public void onFailed(String reason) {
                // If an upload fails, no post is sent; the button is unlocked so the user can try
                // again.
                done();
            }
        });
        manager.uploadCircleImages();
    }

    private void post(String text, List<String> images) {
        // Serialised by Gson into JSON such as {"content":"hi","images":["u1","u2"],"cunId":"7"};
        // cunId is null when the page had no village.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("content", text);
        body.put("images", images);
        body.put("cunId", cunId);
        RequestParams params = TrStatic.getParams("/publishPost");
        params.setBodyContent(new Gson().toJson(body));
        TrStatic.getWebDataPost(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultUtil<SquareBean> answer = ResultUtil.getData(result, SquareBean.class);
                TrStatic.Dtoast(answer.getMsg());
                // Type code 1 means the post was made. Any other code only shows the server's
                // message and keeps the page open with its input.
                if (answer.getTypeCode() == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.Dtoast("发布失败，请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so the button and the dialog are
                // restored in either case.
                done();
            }
        });
    }

    private void done() {
        // Detaches this page from the shared manager so that later upload callbacks no longer call
        // into it.
        UploadCircleImageManager.getInstance().setUploadListener(null);
        loading.dismiss();
        submit.setEnabled(true);
    }
}
