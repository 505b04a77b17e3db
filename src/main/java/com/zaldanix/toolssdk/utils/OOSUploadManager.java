/*
 * Uploads local images and videos through an OSS client and reports keys, progress and errors
 * through OOSCallback. Every method builds an object key from a random UUID plus the source file's
 * extension. It picks the bucket by writing the shared bucketName field just before each
 * PutObjectRequest is built. The list methods chain uploads with concatMap, so each file starts
 * only after the previous one has emitted, and they deliver results on the Android main thread.
 * putVideo reports straight from the client's callbacks instead.
 */
package com.zaldanix.toolssdk.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.coorchice.library.utils.LogUtils;
import com.green.baselibrary.data.protocol.CreateNoteModel;
import com.green.baselibrary.utils.DateUtils;
import com.green.baselibrary.utils.LangKt;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class OOSUploadManager {

    /**
     * Created once in the constructor and reused by every upload call on this instance.
     */
    private OSSClient mOssClient;
    /**
     * Bucket read by the next PutObjectRequest. It starts as the image bucket and is overwritten
     * by setBucketName before each request is built.
     */
    private String bucketName = "lvye-images";

    /**
     * Builds the client from a plain-text access key pair and a fixed endpoint, passing the
     * context through to the client.
     */
    public OOSUploadManager(Context context) {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        String endpoint = "http://oss-cn-beijing.aliyuncs.com";
        mOssClient = new OSSClient(context, endpoint, credentialProvider);
    }

    /**
     * true selects the video bucket and false the image bucket. putVideo passes true, putImgList
     * and putPaths3 pass false, and putPaths2 passes each item's isVideo().
     */
    private void setBucketName(boolean isVideo) {
        if (isVideo) {
            bucketName = "nezha-videos";
        }else {
            bucketName = "lvye-images";
        }
    }

    /** The file's own extension: what follows the path's last dot. */
    private static String extension(String path) {
        // lastIndexOf gives -1 when there is no dot, so the whole path comes back: "clip.mp4"
        // gives "mp4" and "clip" gives "clip". A dot only in a folder name, as in "a.b/c", gives
        // "b/c".
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /**
     * 以随机 UUID 为 object name 上传视频
     * @param localPath
     * @param callback
     */
    public void putVideo(String localPath, OOSCallback callback) {

        setBucketName(true);

        // Video keys sit under the app/ prefix, so a local "clip.lvye" first becomes
        // app/<uuid>.lvye.
        String key = "app/" + UUID.randomUUID().toString() + "." + extension(localPath);

        // 自定义后缀的视频按 mp4 保存
        if(key.endsWith(".lvye")){
            // Only the extension can match, since the prefix and the UUID contain no dots.
            key = key.replace(".lvye", ".mp4");
        }

        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, key, localPath);

        putObjectRequest.setProgressCallback((request1, currentSize, totalSize) -> {
            Logger.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            // Percent done, computed in float and then truncated: 512 of 2048 bytes gives 0.25 ×
            // 100 = 25. Type 1 marks this as video progress.
            int progress = (int) (currentSize * 1f / totalSize * 100);
            callback.onProgress(progress, 1);
        });

        // Effectively final copy for the anonymous callback, because key may be reassigned above.
        String finalKey = key;
        mOssClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Success delivers a one-element list holding the key, the same list shape the
                // image methods return.
                List<String> list = new ArrayList<>();
                list.add(finalKey);
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                // Every failure reports the same fixed message, and the service exception is not
                // inspected.
                callback.onError("error");
            }
        });

    }

    /**
     * 以随机 UUID 为 object name 上传图片
     * @param localpath
     * @param callback
     */
    public void putImg(String localpath, OOSCallback callback) {
        // Wraps the single path so it goes through the same sequential upload, progress and
        // success logic as a list.
        List<String> list = new ArrayList<>();
        list.add(localpath);

        putImgList(list, callback);
    }

    /**
     * 以随机 UUID 为 object name 依次上传图片
     * @param localpaths
     * @param callback
     */
    public void putImgList(List<String> localpaths, OOSCallback callback) {
        // Every item in this call goes to the image bucket. The field is read later, when each
        // request is built inside the chain.
        setBucketName(false);

        AtomicInteger index = new AtomicInteger(1);
        List<String> paths = new ArrayList<>();

        // Progress share per file: 4 paths give 25, so progress reads 25, 50, 75 and 100 as keys
        // arrive.
        float nor = 100f / localpaths.size();

        // concatMap subscribes to one inner upload at a time, so keys arrive in input order and
        // paths lines up with localpaths.
        Observable.fromIterable(localpaths).concatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(@NonNull String s) throws Exception {

                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                        String key =   UUID.randomUUID().toString() + "." + extension(s);

                        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, key, s);

                        // Blocking upload, which is why the inner observable subscribes on the IO
                        // scheduler.
                        PutObjectResult put = mOssClient.putObject(putObjectRequest);

                        Logger.d("qu result " + put.getRequestId());

                        // A request id counts as a finished upload. Without one, the status code
                        // becomes the IOException message and ends the whole chain.
                        if (put.getRequestId() != null) {
                            emitter.onNext(key);
                            emitter.onComplete();
                        }else {
                            emitter.onError(new IOException(put.getStatusCode() + ""));
                        }
                    }
                }).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String path) throws Exception {
                paths.add(path);
                callback.onProgress((int)(nor * index.get()), 0);
                index.getAndIncrement();

                // Success fires once, when the number of collected keys reaches the number of
                // input paths.
                if (paths.size() == localpaths.size()) {
                    callback.onSuccess(paths);
                }

            }
        }, throwable -> {
            // Any error stops the remaining uploads. The callback gets only the throwable's
            // message, and keys collected so far are not reported.
            LogUtils.e(throwable.getMessage());
            callback.onError(throwable.getMessage());
        });

    }

    /**
     * Uploads the cover file of each local photo or video model in order and replaces each cover
     * with its object key. It then returns the same input list through onSuccess2.
     */
    public void putPaths2(List<CreateNoteModel> input, OOSCallback callback) {
        AtomicInteger index = new AtomicInteger(1);

        Observable.fromIterable(input).concatMap(createNoteModel -> Observable.create((ObservableOnSubscribe<CreateNoteModel>) emitter -> {
            // 只上传本地的图片和视频，其余原样返回
            if (createNoteModel == null || createNoteModel.getType() == null || LangKt.isEmpty(createNoteModel.getCover()) || createNoteModel.getCover().startsWith("http")  || !(createNoteModel.isVideo() || createNoteModel.isPhoto())) {
                // Pass-through items still emit, so they count toward the completion check below.
                emitter.onNext(createNoteModel);
                emitter.onComplete();
                return;
            }

            String key = null;
            if (createNoteModel.isPhoto()) {
                key = UUID.randomUUID().toString() + "." + extension(createNoteModel.getCover());
            }else if (createNoteModel.isVideo()) {
                // Video keys get the app/ prefix and the same .lvye-to-.mp4 rename as putVideo.
                // Photo keys above have no prefix.
                key = "app/" + UUID.randomUUID().toString() + "." + extension(createNoteModel.getCover());

                if(key.endsWith(".lvye")){
                    key = key.replace(".lvye", ".mp4");
                }

            }
            // Must run after the key is chosen and before the request below reads bucketName.
            setBucketName(createNoteModel.isVideo());

            PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, key, createNoteModel.getCover());

            putObjectRequest.setProgressCallback((request1, currentSize, totalSize) -> {
                Logger.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                int progress = (int) (currentSize * 1f / totalSize * 100);
                // Type is 1 for video and 0 for photo, so the callback can tell which kind is
                // progressing.
                callback.onProgress(progress, createNoteModel.isVideo() ? 1 : 0);
            });

            String finalKey = key;
            mOssClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // Mutates the model in place, so the caller's input list now holds the key
                    // where the local path was.
                    createNoteModel.setCover(finalKey);
                    emitter.onNext(createNoteModel);
                    emitter.onComplete();
                    // Per-item notice, sent after the emitter has been signalled, using the same
                    // 1/0 type.
                    callback.onNext(createNoteModel.isVideo() ? 1 : 0);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 上传失败时以错误结束
                    emitter.onError(clientExcepion != null ? clientExcepion : serviceException);
                }
            });

        }).subscribeOn(Schedulers.io())).observeOn(AndroidSchedulers.mainThread()).subscribe(createNoteModel -> {
            // index is the 1-based position of this emission: with 3 items, the third emission
            // sees 3 == 3 and reports the whole list.
            if (input.size() == index.get()) {
                callback.onSuccess2(input);
            }
            index.getAndIncrement();
        }, throwable -> {
            LogUtils.e(throwable.getMessage());
            callback.onError(throwable.getMessage());
        });
    }

    /**
     * Uploads each path to the image bucket under a date-based folder and returns the keys in
     * input order through onSuccess.
     */
    public void putPaths3(List<String> input, OOSCallback callback) {

        List<String> datas = new ArrayList<>();
        AtomicInteger index = new AtomicInteger(1);

        Observable.fromIterable(input).concatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(@NonNull String data) throws Exception {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                        // Key is the fixed prefix, a date folder from the yyyy/MMdd pattern (year,
                        // then month and day joined), the UUID and the extension. The date is read
                        // separately for each item.
                        String key = "upload/pinglun/" + DateUtils.INSTANCE.getNow("yyyy/MMdd") +"/" + UUID.randomUUID().toString() + "." + extension(data);
                        Logger.e("putPaths3 key " + key + ", data = " + data);
                        // Set for every item, right before building the request that reads it.
                        setBucketName(false);
                        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, key, data);
                        putObjectRequest.setProgressCallback((request, currentSize, totalSize) -> {
                            // Progress is per file, not per batch: it restarts from 0 for each
                            // path and always uses type 0.
                            int down = (int) (currentSize * 1f / totalSize * 100);
                            callback.onProgress(down, 0);
                        });
                        mOssClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                emitter.onNext(key);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                // 上传失败时以错误结束
                                emitter.onError(clientExcepion != null ? clientExcepion : serviceException);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                datas.add(s);
                // Same 1-based completion check as putPaths2. The key is appended first, so the
                // final list includes the last key.
                if (input.size() == index.get()) {
                    callback.onSuccess(datas);
                }
                index.getAndIncrement();
            }
        }, throwable -> {
            LogUtils.e(throwable.getMessage());
            callback.onError(throwable.getMessage());
        });
    }


    /**
     * Shared callback for every upload method. Progress type is 1 for video and 0 for images, and
     * onSuccess2 and onNext are used only by putPaths2.
     */
    public interface OOSCallback {
        public void onSuccess(List<String> keys);
        public void onSuccess2(List<CreateNoteModel> input);
        public void onError(String msg);
        public void onProgress(int progress, int type);
        public void onNext(int type);
    }
}
