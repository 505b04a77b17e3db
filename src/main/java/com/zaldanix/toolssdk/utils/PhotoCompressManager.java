/*
 * Compresses the cover images of a list of note models one after another with Luban and reports
 * when all are done. compress chains items with concatMap, so each startCompress runs on the IO
 * scheduler only after the previous item has emitted, and results reach CompressCallback on the
 * main thread. startCompress swaps a model's cover for the compressed file's path in place, so the
 * caller's own list carries the results. Every branch of startCompress emits the model, so a
 * failed compression does not stop the batch.
 */
package com.zaldanix.toolssdk.utils;

import android.content.Context;

import com.green.baselibrary.data.protocol.CreateNoteModel;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PhotoCompressManager {
    private Context mContext;

    public PhotoCompressManager(Context context) {
        this.mContext = context;
    }

    /**
     * 依次压缩本地图片，全部处理完后回调
     * @param files
     * @param callback
     */
    public void compress(String targetDir, List<CreateNoteModel> files, CompressCallback callback) {

        // A null or empty list returns at once without calling the callback.
        if (files == null || files.isEmpty()) return;

        // 1-based position of the current result, compared with the list size to detect the last
        // item.
        AtomicInteger index = new AtomicInteger(1);
        Observable.fromIterable(files).concatMap(new Function<CreateNoteModel, ObservableSource<CreateNoteModel>>() {
            @Override
            public ObservableSource<CreateNoteModel> apply(@NonNull CreateNoteModel file) throws Exception {
                return Observable.create(new ObservableOnSubscribe<CreateNoteModel>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<CreateNoteModel> emitter) throws Exception {
                        startCompress(targetDir, emitter, file);
                    }
                }).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CreateNoteModel>() {
            @Override
            public void accept(@NonNull CreateNoteModel model) throws Exception {
                Logger.d("compress picture, current index " + index.get() + ", total " + files.size());
                // Progress is reported only for photo items, using their 1-based position. Other
                // items advance the count without a progress call.
                if (model.isPhoto()) {
                    callback.onProgress(index.get());
                }
                // Completion hands back the same list object, whose photo covers now point at the
                // compressed files.
                if (index.get() == files.size()) {
                    callback.onSuccess(files);
                }
                index.getAndIncrement();
            }
        }, throwable -> {
            Logger.e(throwable.getMessage());
            callback.onError(throwable.getMessage());
        });
    }

    private void startCompress(String targetDir, ObservableEmitter<CreateNoteModel> emitter, CreateNoteModel file) {
        // Empty covers, non-photo items and covers starting with "http" pass through unchanged.
        if (LangKt.isEmpty(file.getCover()) || !file.isPhoto() || file.getCover().startsWith("http")) {
            emitter.onNext(file);
            emitter.onComplete();
            return;
        }

        File targetFile = new File(targetDir);
        // mkdirs returns false when the folder already exists, and isDirectory covers that case.
        // If neither holds, the model passes through uncompressed.
        if (targetFile.mkdirs() || targetFile.isDirectory()) {
            Luban.with(mContext)
                    .load(file.getCover())
                    .ignoreBy(100)
                    .setTargetDir(targetFile.getPath())
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File f) {
                            // Cover now points at the output file under targetDir.
                            file.setCover(f.getPath());
                            emitter.onNext(file);
                            emitter.onComplete();
                            Logger.d("compress picture, complete next ... ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // On a compression error the original cover is kept and the model
                            // still emits, so the batch goes on.
                            emitter.onNext(file);
                            emitter.onComplete();
                        }
                    }).launch();
        } else {
            emitter.onNext(file);
            emitter.onComplete();
        }
    }

    public interface CompressCallback {
        public void onSuccess(List<CreateNoteModel> input);

        public void onError(String msg);

        public void onProgress(int index);
    }
}
