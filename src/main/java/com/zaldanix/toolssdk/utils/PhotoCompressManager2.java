/*
 * Compresses a list of local image paths one at a time with Luban and returns the resulting paths
 * in input order through CompressCallback2. compress chains startCompress calls with concatMap on
 * the IO scheduler and collects each emitted path on the main thread. Each path yields one output.
 * That output is the compressed file's path on success, or the input path itself when the path is
 * empty, the target folder is unusable or compression fails.
 */
package com.zaldanix.toolssdk.utils;

import android.content.Context;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PhotoCompressManager2 {
    private Context mContext;

    public PhotoCompressManager2(Context context) {
        this.mContext = context;
    }

    /**
     * 压缩操作
     * @param files
     * @param callback
     */
    public void compress(String targetDir, List<String> files, CompressCallback2 callback) {

        // A null or empty list returns at once without calling the callback.
        if (files == null || files.isEmpty()) return;
        // Filled on the main thread in input order, so outs.get(i) corresponds to files.get(i).
        List<String> outs = new ArrayList<>();
        AtomicInteger index = new AtomicInteger(1);
        Observable.fromIterable(files).concatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(@NonNull String file) throws Exception {
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                        startCompress(targetDir, emitter, file);
                    }
                }).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String data) throws Exception {
                Logger.d("compress picture, current index " + index.get() + ", total " + files.size());
                outs.add(data);
                // onSuccess fires when the 1-based count reaches the list size, after the last
                // path has been added.
                if (index.get() == files.size()) {
                    callback.onSuccess(outs);
                }
                index.getAndIncrement();
            }
        }, throwable -> {
            // Only errors from the chain itself land here, since compression errors are absorbed
            // in startCompress.
            Logger.e(throwable.getMessage());
            callback.onError(throwable.getMessage());
        });
    }

    private void startCompress(String targetDir, final ObservableEmitter<String> emitter, String file) {
        // An empty path is echoed back, so the output list keeps the input's length.
        if (LangKt.isEmpty(file)) {
            emitter.onNext(file);
            emitter.onComplete();
            return;
        }

        File targetFile = new File(targetDir);
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        // Otherwise the input path is echoed back.
        if (targetFile.mkdirs() || targetFile.isDirectory()) {
            // ignoreBy sets, in kilobytes, the size below which Luban does not compress. Output is
            // written into targetDir.
            Luban.with(mContext)
                    .load(file)
                    .ignoreBy(100)
                    .setTargetDir(targetFile.getPath())
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File f) {
                            emitter.onNext(f.getPath());
                            emitter.onComplete();
                            Logger.d("compress picture, complete next ... ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Falls back to the original path, so one failure does not end the
                            // batch.
                            emitter.onNext(file);
                            emitter.onComplete();
                        }
                    }).launch();
        } else {
            emitter.onNext(file);
            emitter.onComplete();
        }
    }

    public interface CompressCallback2 {
        public void onSuccess(List<String> outs);

        public void onError(String msg);
    }
}
