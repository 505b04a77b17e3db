/*
 * Downloads an image from a URL with Glide on a new background thread, saves it as a JPEG in the
 * camera folder of external storage, and asks the media scanner to index it. downloadImg shows a
 * "saving" toast and then starts a thread over the one shared Runnable. That run reads its URL
 * back from the thread name, blocks on the Glide future and calls saveFile. It then posts a
 * success or failure toast through the static handler after half a second. The static initializer
 * builds both the Runnable and the handler, so they exist before any call.
 */
package com.zaldanix.com.lvye.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.green.baselibrary.common.AppContext;
import com.green.baselibrary.utils.LangKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * A single worker is shared by every call; each run carries its own URL and result message. Both toasts run on the thread that first
 * loaded this class, because the handler is created there. That thread must have a Looper.
 */
@SuppressLint("HandlerLeak")
public class DownloadSavePhoto {
    private static final String TAG = "PictureActivity";
    /**
     * It keeps no per-call state, so downloads running at the same time can share it.
     */
    static private Runnable saveFileRunnable;
    /**
     * It shows every status text, sometimes called directly and sometimes through posted messages.
     */
    private static MyHandler messageHandler;


    // 下载图片
    public static void downloadImg(String photoUrl) {
        // An empty URL returns before any toast or thread is created.
        if(LangKt.isEmpty(photoUrl)) {
            return;
        }
        // handleMessage is called directly rather than sent, so the "saving" toast is shown at
        // once on the calling thread, bypassing the handler's queue.
        messageHandler.handleMessage(messageHandler.obtainMessage(0, "保存中..."));
        // The worker thread is named after the URL, so each call downloads its own URL.
        new Thread(saveFileRunnable, photoUrl).start();
    }

    static {
        //1. 在Runnable run方法中，通过Glide下载图片，然后保存图片至本地
        saveFileRunnable = new Runnable() {
            @Override
            public void run() {
                String photoUrl = Thread.currentThread().getName();
                // This value is replaced only on success or on an exception, so an empty thread
                // name ends by posting the "saving" text again.
                String mSaveMessage = "保存中...";
                try {
                    if (!TextUtils.isEmpty(photoUrl)) {

                        FutureTarget<Bitmap> futureTarget = Glide.with(AppContext.INSTANCE.getBaseContext())
                                .asBitmap()
                                .load(photoUrl)
                                .submit();
                        // 在子线程中同步等待下载结果
                        Bitmap bitmap = futureTarget.get();
                        // 保存图片
                        saveFile(bitmap);
                        // This is set only after saveFile returns, so a failed write or scan still
                        // reports failure.
                        mSaveMessage = "图片保存成功";
                    }
                } catch (Exception e) {
                    // An exception from the download, the decode or the file write all end here
                    // and are reported as a failed save.
                    mSaveMessage = "图片保存失败";
                    e.printStackTrace();
                }
                // The worker does not toast itself; it posts the result to the handler's looper
                // with a 500 ms delay.
                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(0, mSaveMessage), 500);
            }
        };
        //4. 弹出toast，提示图片保存成功/失败
        messageHandler = new MyHandler();
    }


    /**
     * Each message's obj must be a String; it is logged under TAG and shown as a short toast using
     * the application context.
     */
    private static class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            String text = (String) msg.obj;
            Log.d(TAG, text);
            Toast.makeText(AppContext.INSTANCE.getBaseContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    //3. 保存图片
    private static void saveFile(Bitmap bm) throws IOException {

        File dirFile = new File(Environment.getExternalStorageDirectory().getPath());
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // A random UUID name means each save creates a new file and never overwrites an earlier
        // one.
        String fileName = UUID.randomUUID().toString() + ".jpg";

        // With storage root R, the image ends up at R/DCIM/Camera/<uuid>.jpg.
        String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        File cameraFile = new File(path);
        if (!cameraFile.exists()) {
            cameraFile.mkdirs();
        }
        File myCaptureFile = new File(cameraFile.getPath() + "/" + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // The finally block closes the stream even if compress or flush throws; that exception
        // then reaches the Runnable's catch.
        try {
            // 以JPEG格式保存，质量为80
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }

        // This broadcast makes the new file show up in gallery apps without waiting for a full
        // media rescan.
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scannerIntent.setData(Uri.fromFile(myCaptureFile));
        AppContext.INSTANCE.getBaseContext().sendBroadcast(scannerIntent);

    }

    /**
     * This drops pending delayed result toasts, but downloads that are still running can post new
     * ones afterwards.
     */
    static void onDestroy() {
        messageHandler.removeCallbacksAndMessages(null);
    }
}
