/*
 * Lets the user write a diary entry of at most 2000 characters, attach pictures, and hand both to
 * a loading screen that publishes them. The text is kept as a draft in shared preferences under
 * the key "mail": onResume loads it into the editor, and each text-change callback writes it back
 * through saveMail. The picture grid is driven by mLocalPicPathList: the adapter shows the chosen
 * pictures plus an add tile, the picker's result under request code 3 appends paths, and delete
 * buttons remove them. publishComment checks the input, saves the draft and starts
 * PublichRijiLoadingActivity under code 2003, whose boolean "result" extra decides whether this
 * screen closes.
 */
package com.daldanor.xiangzhenditu.riji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.manager.QiniuManager.UploadPhotoManager;
import com.example.threelibrary.manager.QiniuManager.UploadVideoManager;
import com.example.threelibrary.model.GrowPhotoBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.util.AlertUtils;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.DelayEditText;
import com.example.threelibrary.view.SquareImage;
import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.bean.CircleTagListEntity;
import com.daldanor.xiangzhenditu.bean.MailBean;
import com.daldanor.xiangzhenditu.util.PathUtils;
import com.daldanor.xiangzhenditu.util.Static;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PublishRijiActivity extends DActivity {
    public static final String PUBLISH_CIRCLE_TAGS = "publish_circle_tags";
    public static final String PUBLISH_CIRCLE_MODE = "publish_circle_mode";
    public static final String PUBLISH_CIRCLE_GROWTHPHOTO = "publish_circle_to_growthphoto";
    /**
     * onActivityResult reads results under this code as picker output and appends their paths to
     * mLocalPicPathList.
     */
    private static final int AC_REQUEST_CODE_MULTI_IMAGE = 3;
    private static final int AC_REQUEST_CODE_VIDEO_RECORDER = 4;
    private static final int AC_REQUEST_CODE_TAG = 5;
    public static final String PUBLISH_VIDEO_PATH = "publish_video_path";
    public static final String PUBLISH_VIDEO_COVER = "publish_video_cover";
    /**
     * Key under which publishComment puts a copy of the picture paths; PUBLISH_PIC_CONTENT carries
     * the editor text.
     */
    public static final String PUBLISH_PIC_LIST = "publish_pic_list";
    public static final String PUBLISH_PIC_CONTENT = "publish_pic_content";
    /**
     * Caps both the number of grid cells and the number of pictures the picker is asked for. For
     * example, with one picture chosen the grid has two cells and the picker is asked for two
     * more.
     */
    private int MAX_PIC_COUNT = 3;
    private boolean toGrowthFlag = false;
    private DelayEditText circleEdit;
    private NoticePicAdapter mPicAdapter;
    private GridView mPicGrid;
    /**
     * Paths of the chosen pictures, in grid order; getView reads index i for cell i, so add and
     * remove must keep the two in step.
     */
    private List<String> mLocalPicPathList;
    private TextView publishtag;
    private String mTagName;
    private String dateTime;
    /**
     * Starts at -1; the first tap on a grid picture sets it to 3. A value of 1 makes a delete also
     * clear the video bitmaps and paths.
     */
    private int selectMode=-1;
    private LinearLayout mSyncAlbumLayout;
    private ImageView mSyncAlbumBox;
    private TextView mSyncTypeTitle;
    private String videoPath;
    private String videoCoverPath = "";
    private String videoIconPath = "";
    private Bitmap videoPhotoBitmap;
    private Bitmap videoBitmap;
    private RelativeLayout tagLayout;
    private ArrayList<CircleTagListEntity> tagTextlist = new ArrayList<CircleTagListEntity>();
    /**
     * Draft holder; it stays null until initMailContent runs in onResume, and saveMail skips
     * saving while it is null.
     */
    public MailBean mailBean=null;
    public AppCompatImageView photo;
    private TextView texted;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Window features must be requested before setContentView, or Android throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_publich_mail);
        barInit=true;
        barColor= R.color.transparent;
        Minit(this,false);
        steepStatusBar();
        // Without a launch bundle dateTime stays null, and publishComment later stops with a toast
        // asking for a date.
        if(paramBundle!=null){
            dateTime=paramBundle.getString("dateTime");
            findTextView(R.id.title,dateTime+"");
        }
        mTagName = "fadfasdfa";
        publishtag = (TextView) $(R.id.publish_tag_tv);
        mLocalPicPathList = new ArrayList<String>();
        mPicGrid = (GridView) $(R.id.publish_circle_grid);
        mPicAdapter = new NoticePicAdapter();
        mPicGrid.setAdapter(mPicAdapter);
        tagLayout = (RelativeLayout)$(R.id.publish_tag_layout);
        mSyncAlbumLayout = (LinearLayout)$(R.id.publish_sync_album_layout);
        mSyncAlbumBox = (ImageView)$(R.id.publish_sync_album);
        mSyncTypeTitle = (TextView)$(R.id.sync_type_title);
        circleEdit = (DelayEditText) $(R.id.publish_circle_edit);
        circleEdit.setOnTextChangerListener(new DelayEditText.onTextChangerListener() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanger(String str) {
                Logger.d("开始保存了");
                saveMail();
            }

            /**
             * 编辑框的内容改变以后的回调方法，统计字数并限制在2000字以内
             */
            @Override
            public void afterTextChanged(Editable s) {
                // The loop counts CJK ideographs and all other characters separately, but their
                // sum always equals s.length(). For example, "你好ab" gives 2 + 2 = 4, shown as
                // "4/2000".
                editStart = circleEdit.getSelectionStart();
                editEnd = circleEdit.getSelectionEnd();
                int i = 0;
                int cnend = 0;
                int enend = 0;
                for (i=0;i<s.length();i++){
                    String ss = Character.toString(s.charAt(i));
                    //中文汉字的正则
                    if(ss.matches("^[\u4e00-\u9fa5]{1}$")){
                        cnend += 1;
                    }else{
                        enend += 1;
                    }

                }
                int alltext = cnend + enend;
                texted.setText(alltext + "/2000");
                if(alltext>2000){
                    Static.Dtoast("信件内容不能超过2000字");
                    // Removes the character just before the cursor together with any selected
                    // range, which drops the character that pushed the count past 2000.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    circleEdit.setText(s);
                    circleEdit.setSelection(tempSelection);//恢复光标位置
                }

            }
        });
        // Tapping the photo icon opens the picker directly, using the same remaining-slot count as
        // the grid's add tile.
        photo= findViewById(R.id.photo);
        texted= findViewById(R.id.texted);
        $(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishing goes ahead only when TrStatic.iflogin(true) returns true.
                if (TrStatic.iflogin(true)) {
                    publishComment();
                }
            }
        });
        $(R.id.close_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        $(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMultiImagePicker();
            }
        });

    }

    @Override
    protected void onResume() {
        // The draft is reloaded on each resume, including the return from the loading screen, so
        // the editor shows the last saved text.
        initMailContent();
        super.onResume();
    }

    /**
     * Reads the draft bean stored under "mail". On first use it creates an empty bean and stores
     * it, so that later saveMail calls have a bean to update. The cursor is moved to the end of
     * non-null content.
     */
    public void initMailContent(){
        //读取草稿信件
        mailBean= SharedPreferenceUtil.getBean(getApplicationContext(),"mail", MailBean.class);
        if(mailBean==null){
            mailBean=new MailBean();
            SharedPreferenceUtil.putBean(getApplicationContext(),"mail",mailBean);
        }
        circleEdit.setText(mailBean.getContent());
        if(mailBean.getContent()!=null){
            circleEdit.setSelection(mailBean.getContent().length());
        }
    }

    /**
     * Copies the editor text into mailBean and writes it back under the same key that
     * initMailContent reads.
     */
    public void saveMail(){
        //草稿信件保存
        if(mailBean!=null){
            mailBean.setContent(circleEdit.getText().toString());
            SharedPreferenceUtil.putBean(getApplicationContext(),"mail",mailBean);
        }
    }

    /**
     * Two emptiness checks run, and both apply only when there are no pictures and no video path:
     * the first rejects empty text, the second rejects text that is only whitespace, such as "
     * ". The draft is saved before the date check, so text survives even when the entry is refused
     * for lack of a date.
     */
    public void publishComment() {
        String content = circleEdit.getText().toString();
        if (content.length() < 1 && mLocalPicPathList.size() == 0) {
            if (videoPath == null || videoPath.length() == 0) {
                Static.Dtoast("请输入内容");
                return;
            }
        }
        if (content.trim().length() < 1 && mLocalPicPathList.size() == 0) {
            if (videoPath == null || videoPath.length() == 0) {
                Static.Dtoast("请输入内容");
                return;
            }
        }
        if (content.length() > 2000) {
            Static.Dtoast("字数过长，请限制在2000字以内");
            return;
        }
        saveMail();
        Intent intent = new Intent();
       if(StringUtils.isEmpty(dateTime)){
           TrStatic.toasty("请选择日记日期");
           return;
       }
        Bundle bundle = new Bundle();
        bundle.putString(PUBLISH_PIC_CONTENT, circleEdit.getText().toString());
        bundle.putString("dateTime", dateTime);
        bundle.putInt("Quanzi_Stype", Tconstant.Quanzi_Stype_ZujiRiji);
        // A new ArrayList is passed, so later grid edits do not change the list handed to the
        // loading screen.
        bundle.putStringArrayList(PUBLISH_PIC_LIST, new ArrayList<String>(mLocalPicPathList));
        intent.putExtras(bundle);
        // The text, dateTime and picture paths travel to the loading screen. Its answer returns
        // under request code 2003.
        intent.setClass(thisActivity, PublichRijiLoadingActivity.class);
        startActivityForResult(intent,2003);
    }


    /**
     * Makes two thumbnails from the video, 150x150 and 600x600. Only the larger one is written to
     * disk, and its path is appended to the picture list so that the grid shows the video cover as
     * a cell.
     */
    private void getVideoInfo() {
        if (videoPath != null) {
            videoBitmap = getVideoThumbnail(videoPath, 150, 150, MediaStore.Images.Thumbnails.MINI_KIND);
            videoPhotoBitmap = getVideoThumbnail(videoPath, 600, 600, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            videoCoverPath = saveBitmapToPath(videoPhotoBitmap);
            mLocalPicPathList.add(videoCoverPath);
            if (mPicAdapter != null) {
                mPicAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the manager singleton's three lists first, so that no earlier upload leaks in. It
     * then fills the upload list and the date list in step, so index i of each refers to the same
     * picture. Content and tags are set before uploadCircleImages starts. With no pictures, only
     * the clearing happens.
     */
    private void uploadPic() {
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();
        if (mLocalPicPathList != null && mLocalPicPathList.size() != 0) {
            for (String path : mLocalPicPathList) {
                UploadCircleImageManager.getInstance().getUploadPicList().add(path);
                String imageDate = getImageDate(path);
                UploadCircleImageManager.getInstance().getmPicDateList().add(imageDate);
            }
            UploadCircleImageManager.getInstance().setContent("圈子内容");
            UploadCircleImageManager.getInstance().setSelectTags("圈子标签");
            UploadCircleImageManager.getInstance().uploadCircleImages();
        }
    }

    /**
     * The previous path is cleared before the new local path is set and the upload is started.
     */
    private void uploadVideo() {
        UploadVideoManager.getInstance().clearVideoPath();
        UploadVideoManager.getInstance().setLocalvideoPath(videoPath);
        UploadVideoManager.getInstance().uploadVideo();
    }


    /**
     * 获取文件的最后修改日期
     * path 图片在sdcard里面的完整路径
     *
     * @return date
     */
    private String getImageDate(String path) {
        // A file that does not exist has a lastModified of 0, which formats as the epoch day in
        // the device's time zone.
        File file = new File(path);
        Date date = new Date(file.lastModified());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 先清空历史图片数据，再按本地图片路径生成上传列表
     */
    private void getImageInfo() {
        // Each path becomes a GrowPhotoBean with its file date, upload mode 0 and percent 0, in
        // the same order as mLocalPicPathList.
        UploadPhotoManager.getInstance().getUploadPicList().clear();
        for (int i = 0; i < mLocalPicPathList.size(); i++) {
            String path = mLocalPicPathList.get(i);
            String date = getImageDate(mLocalPicPathList.get(i));
            GrowPhotoBean bean = new GrowPhotoBean();
            bean.setPhotoPath(path);
            bean.setPhotoDate(date);
            bean.setUploadMode(0);
            bean.setPercent(0);
            UploadPhotoManager.getInstance().getUploadPicList().add(bean);
        }
    }

    /**
     * The cell count is the number of pictures plus one add tile, capped at MAX_PIC_COUNT. With
     * the cap of 3: 0 pictures give 1 cell, 2 give 3, and 3 give 3 with no add tile. getItem and
     * getItemId return fixed values because getView reads mLocalPicPathList directly.
     */
    class NoticePicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int num = mLocalPicPathList.size() + 1 > MAX_PIC_COUNT ? MAX_PIC_COUNT : mLocalPicPathList.size() + 1;
            return num;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is ignored, so each cell's
            // listeners capture its current position.
            View view = getLayoutInflater().inflate(R.layout.publish_circle_grid_item, null);
            SquareImage pic = (SquareImage) view.findViewById(R.id.notice_pic_grid_item_pic);
            ImageView del = (ImageView) view.findViewById(R.id.notice_pic_grid_item_del);
            // Removes the picture at this cell's position. When the last one goes, the sync
            // checkbox is unchecked, toGrowthFlag is reset, the grid is hidden and the editor's
            // bottom padding is set to 30dp.
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode == 1) {
                        if (videoPhotoBitmap != null) {
                            videoPhotoBitmap.recycle();
                            videoPhotoBitmap = null;
                        }
                        if (videoBitmap != null) {
                            videoBitmap.recycle();
                            videoBitmap = null;
                        }
                        videoPath = "";
                        videoCoverPath = "";
                        videoIconPath = "";
                    }
                    mLocalPicPathList.remove(position);
                    if (mLocalPicPathList.size() == 0) {
                        mSyncAlbumBox.setImageResource(R.drawable.ic_checkbox_uncheckednew);
                        toGrowthFlag = false;
                    }
                    int size = mLocalPicPathList.size();
                    if (size == 0) {
                        mPicGrid.setVisibility(View.GONE);
                        circleEdit.setPadding(circleEdit.getPaddingLeft(), circleEdit.getPaddingTop(), circleEdit.getPaddingRight(), Static.dip2px(30));
                    }
                    NoticePicAdapter.this.notifyDataSetChanged();
                }
            });
            int size = mLocalPicPathList.size();
            // The add tile is the cell just past the last picture, and only while below the cap.
            // For example, size 2 shows pictures at positions 0 and 1 and the add tile at 2.
            if (size < MAX_PIC_COUNT && position == size) {
                pic.setImageResource(R.drawable.add_photo_bg_dotted);
                del.setVisibility(View.GONE);
            } else {
                del.setVisibility(View.VISIBLE);
                Glide.with(thisActivity).load("file://" + mLocalPicPathList.get(position)).into(pic);
            }
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In modes -1 and 3 only a tap on the add tile opens the picker, and a tap on
                    // a picture does nothing more. The check on isFinishing keeps the picker from
                    // opening while the activity is closing.
                    if (selectMode == -1) {
                        if(isFinishing()) {
                            return;
                        }
                        int size = mLocalPicPathList.size();
                        if (size < MAX_PIC_COUNT && position == size) {
                            startMultiImagePicker();
                        }
                        selectMode =3;
                    } else if (selectMode == 1) {
                        int size = mLocalPicPathList.size();
                        if(size<MAX_PIC_COUNT){
                        }
                    } else if(selectMode==3){

                        int size = mLocalPicPathList.size();
                        if (size < MAX_PIC_COUNT && position == size) {
                            startMultiImagePicker();
                        }

                    }
                }
            });
            return view;
        }

    }

    private void startMultiImagePicker() {
        // Asks for only the remaining slots, treating a null list as empty. For example, a cap of
        // 3 with 2 chosen requests 1.
        TrStatic.selectPictureForQuanzi(thisActivity, MAX_PIC_COUNT - (mLocalPicPathList == null ? 0 : mLocalPicPathList.size()));
    }

    private void startVideoRecorder() {
    }

    @Override
    @Subscribe
    public void onEvent(EventUtil msgEvent) {
        msgEvent.getMsg();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AC_REQUEST_CODE_MULTI_IMAGE: {
                if (data != null) {
                    final List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    List<String> list = new ArrayList<>();
                    for (LocalMedia media : medias) {
                        // When TrStatic.isAndroidBigThanP() is true, the path comes from
                        // getAndroidQToPath. Otherwise the first non-empty of the compressed path,
                        // the original path and getAndroidQToPath is used.
                        String mediaPath = "";
                        if(TrStatic.isAndroidBigThanP()){
                            if(StringUtils.isEmpty(mediaPath)){
                                mediaPath=media.getAndroidQToPath();
                            }
                        }else{
                            if (media.isCompressed()) {
                                mediaPath = media.getCompressPath();//压缩后的图片地址
                            }
                            if(StringUtils.isEmpty(mediaPath)){
                                mediaPath=media.getPath();
                            }
                            if(StringUtils.isEmpty(mediaPath)){
                                mediaPath=media.getAndroidQToPath();
                            }
                        }
                        list.add(mediaPath);
                    }
                    // The new paths are appended after the existing ones, in the order the picker
                    // returned them.
                    mLocalPicPathList.addAll(list);
                    mPicAdapter.notifyDataSetChanged();
                }
                break;
            }
            // No data, for example after a back press, returns silently. Data without extras is
            // reported as cancelled. A true "result" finishes this screen; false or a missing
            // "result" (getBoolean defaults to false) is reported as a failure.
            case 2003:{
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                  TrStatic.Dtoast("发布取消");
                } else {
                    boolean result = bundle.getBoolean("result");
                    if (result) {
                        TrStatic.Dtoast("发布完毕");
                        finish();
                    } else {
                        TrStatic.Dtoast("发布失败");
                    }
                }
                break;
            }
        }
    }

    /**
     * Writes the bitmap as PNG, where the quality value has no effect because PNG is lossless, to
     * a new gallery path. It returns that path, or "" if the parent folder cannot be created or
     * the write fails.
     */
    public String saveBitmapToPath(Bitmap bt) {
        String fileName = PathUtils.generateGallerySavePath();
        if (!PathUtils.ensureParentExists(fileName)) {
            AlertUtils.showToastShort(R.string.toast_sdcard_cannot_create_dir);
            return "";
        }
        File file = new File(fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bt.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return fileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    //获取视频缩略图
    private Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                     int kind) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // extractThumbnail scales and center-crops to width x height. OPTIONS_RECYCLE_INPUT
        // recycles the full frame, so only the scaled bitmap remains.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

}
