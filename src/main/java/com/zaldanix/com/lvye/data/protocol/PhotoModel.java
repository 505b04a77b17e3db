/*
 * Holds an image URL, an optional video URL and on-screen bounds for a preview item, exposes them
 * through IThumbViewInfo, and moves them between components as a Parcelable. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order (url, videoUrl, then
 * bounds), or values land in the wrong fields.
 */
package com.zaldanix.com.lvye.data.protocol;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * 图片视频预览模型
 */

public class PhotoModel implements IThumbViewInfo {

    private String url;

    private String videoUrl;
    private Rect mBounds;

    public void setBounds(Rect mBounds) {
        this.mBounds = mBounds;
    }

    /**
     * Leaves mBounds null until setBounds is called.
     */
    public PhotoModel(String url, String videoUrl) {
        this.url = url;
        this.videoUrl = videoUrl;
    }

    /**
     * Leaves videoUrl null, so getVideoUrl returns null for items built this way.
     */
    public PhotoModel(String url,Rect bounds) {
        this.url = url;
        this.mBounds = bounds;
    }
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.videoUrl);
        // Rect is itself Parcelable, so it is written here and read back with Rect's class loader;
        // a null bounds round-trips as null.
        dest.writeParcelable(this.mBounds, flags);
    }

    public PhotoModel() {
    }

    protected PhotoModel(Parcel in) {
        this.url = in.readString();
        this.videoUrl = in.readString();
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    /**
     * Required by Parcelable so the platform can rebuild PhotoModel objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<PhotoModel> CREATOR = new Parcelable.Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel source) {
            return new PhotoModel(source);
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };
}
