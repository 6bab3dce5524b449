/*
 * Sends local files to the backend's /upload and keeps the results in process-wide singletons.
 * upload reads and Base64-encodes a whole file on a three-thread pool, posts the JSON body and
 * reports the outcome through its UploadListener. UploadCircleImageManager chains those calls so
 * the next picture starts only after the previous address arrives, which keeps mQiniuPicList in
 * the order of uploadPicList; UploadVideoManager uploads one file and keeps its address. The
 * managers' lists and fields are shared by every caller of getInstance, so what one screen puts in
 * them is what the next upload sends.
 */
package com.example.threelibrary.manager;

import android.app.Application;
import android.util.Base64;

import com.example.threelibrary.model.GrowPhotoBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads of pictures and videos. The files go to the backend's /upload as JSON
 * {"name": file name, "data": Base64 of the bytes}; the answer's data.url is the uploaded file's
 * address, which the managers keep.
 */
public class QiniuManager {
    /**
     * One Gson serves all pool threads; a Gson instance can be used from several threads at once.
     */
    private static final Gson gson = new Gson();

    /**
     * What an upload reports, on the main thread.
     */
    public interface UploadListener {
        void onUploaded(String url);

        void onFailed(String reason);
    }

    /**
     * Reads and encodes the file on the shared executor, then posts it.
     */
    static void upload(final String path, final UploadListener listener) {
        // Reading and encoding run on the pool so that a large file does not block the caller's
        // thread.
        GlobalThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> body = new HashMap<String, String>();
                try {
                    // Only the last path segment is sent; for example /a/b/c.jpg gives c.jpg.
                    body.put("name", new File(path).getName());
                    // NO_WRAP keeps line breaks out of the JSON string. Base64 adds a third to the
                    // size, so a 3 MB file becomes about 4 MB of text.
                    body.put("data", Base64.encodeToString(readFile(path), Base64.NO_WRAP));
                } catch (IOException e) {
                    Logger.e(e, "读取文件失败 " + path);
                    TrStatic.Dtoast("读取文件失败");
                    // The listener hears of it on the main thread, as of the answers.
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed("读取文件失败");
                        }
                    });
                    // Nothing is posted after a read failure.
                    return;
                }
                RequestParams params = TrStatic.getParams("/upload");
                params.setBodyContent(gson.toJson(body));
                TrStatic.getWebDataPost(params, new TrStatic.XCallBack() {
                    @Override
                    public void onSuccess(String result, int type) {
                        ResultUtil<SuperBean> answer = ResultUtil.getData(result, SuperBean.class);
                        // Success needs typeCode 1 and a data object. An answer with typeCode 1
                        // but no data is reported as a failure, with the server's msg as the
                        // reason.
                        if (answer.getTypeCode() == 1 && answer.getData() != null) {
                            listener.onUploaded(answer.getData().getUrl());
                        } else {
                            listener.onFailed(answer.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The reason can be null when the exception carries no message.
                        listener.onFailed(ex.getMessage());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        // A cancelled request also reaches the listener as a failure, so a picture
                        // chain stops on it too.
                        listener.onFailed("取消了");
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        });
    }

    /**
     * Allocates the whole file length up front and loops because one read may return fewer bytes
     * than asked; for example, a 10-byte file read as 4 then 6 ends with offset 10. A missing file
     * throws FileNotFoundException, which upload catches as an IOException.
     */
    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        int offset = 0;
        int read;
        while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
            offset += read;
        }
        in.close();
        return bytes;
    }

    /**
     * The executor that background work of the app shares.
     */
    public static class GlobalThreadManager {
        private static ExecutorService executor;

        public static void init(Application application) {
            // Calling this at startup only moves the pool's creation earlier; getExecutor would
            // otherwise create it on first use.
            getExecutor();
            Logger.d("后台线程池已就绪");
        }

        /**
         * Synchronized so two first callers cannot create two pools. With three fixed threads, a
         * fourth upload waits in the queue until one of the three finishes.
         */
        static synchronized ExecutorService getExecutor() {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(3);
            }
            return executor;
        }
    }

    /**
     * Pictures of a circle post: getUploadPicList holds the local paths (with their dates in
     * getmPicDateList); uploadCircleImages uploads them in order and fills getmQiniuPicList with
     * their addresses.
     */
    public static class UploadCircleImageManager {
        private static UploadCircleImageManager instance;
        private final List<String> uploadPicList = new ArrayList<String>();
        private final List<String> mQiniuPicList = new ArrayList<String>();
        private final List<String> mPicDateList = new ArrayList<String>();
        /**
         * content and selectTags appear only in the completion log.
         */
        private String content;
        private String selectTags;
        private UploadListener listener;

        public static synchronized UploadCircleImageManager getInstance() {
            if (instance == null) {
                instance = new UploadCircleImageManager();
            }
            return instance;
        }

        public List<String> getUploadPicList() {
            return uploadPicList;
        }

        public List<String> getmQiniuPicList() {
            return mQiniuPicList;
        }

        public List<String> getmPicDateList() {
            return mPicDateList;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSelectTags(String selectTags) {
            this.selectTags = selectTags;
        }

        /** Told of each picture's address as it is kept, or of the failure that stops the rest. */
        public void setUploadListener(UploadListener listener) {
            this.listener = listener;
        }

        /**
         * Clears earlier addresses but keeps uploadPicList. With an empty list the run ends at
         * once with only the log line, and the listener hears nothing.
         */
        public void uploadCircleImages() {
            mQiniuPicList.clear();
            uploadFrom(0);
        }

        /**
         * Each next upload is started from the previous one's success callback, so at most one
         * picture of a run is in flight.
         */
        private void uploadFrom(final int index) {
            if (index >= uploadPicList.size()) {
                Logger.d("图片上传完毕 " + mQiniuPicList + " 内容：" + content + " 标签：" + selectTags);
                return;
            }
            upload(uploadPicList.get(index), new UploadListener() {
                @Override
                public void onUploaded(String url) {
                    // Added before the listener is told, so the listener already finds url in
                    // getmQiniuPicList.
                    mQiniuPicList.add(url);
                    if (listener != null) {
                        listener.onUploaded(url);
                    }
                    uploadFrom(index + 1);
                }

                @Override
                public void onFailed(String reason) {
                    Logger.e("图片上传失败：" + reason);
                    TrStatic.Dtoast("图片上传失败");
                    if (listener != null) {
                        listener.onFailed(reason);
                    }
                }
            });
        }
    }

    /**
     * Pictures of an album waiting for upload.
     */
    public static class UploadPhotoManager {
        private static UploadPhotoManager instance;
        private final List<GrowPhotoBean> uploadPicList = new ArrayList<GrowPhotoBean>();

        public static synchronized UploadPhotoManager getInstance() {
            if (instance == null) {
                instance = new UploadPhotoManager();
            }
            return instance;
        }

        public List<GrowPhotoBean> getUploadPicList() {
            return uploadPicList;
        }
    }

    /**
     * A video: setLocalvideoPath names the file, uploadVideo uploads it and keeps its address.
     */
    public static class UploadVideoManager {
        private static UploadVideoManager instance;
        private String localvideoPath;
        private String videoUrl;

        public static synchronized UploadVideoManager getInstance() {
            if (instance == null) {
                instance = new UploadVideoManager();
            }
            return instance;
        }

        /**
         * Resets both so a later upload does not carry a previous file or address.
         */
        public void clearVideoPath() {
            localvideoPath = null;
            videoUrl = null;
        }

        public void setLocalvideoPath(String localvideoPath) {
            this.localvideoPath = localvideoPath;
        }

        public void uploadVideo() {
            // The path is taken at call time, so a later setLocalvideoPath does not change an
            // upload that is already queued.
            upload(localvideoPath, new UploadListener() {
                @Override
                public void onUploaded(String url) {
                    videoUrl = url;
                    Logger.d("视频上传完毕 " + videoUrl);
                }

                @Override
                public void onFailed(String reason) {
                    // A failure leaves videoUrl as it was.
                    Logger.e("视频上传失败：" + reason);
                    TrStatic.Dtoast("视频上传失败");
                }
            });
        }
    }
}
