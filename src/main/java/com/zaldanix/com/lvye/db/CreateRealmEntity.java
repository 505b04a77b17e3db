/*
 * Stores a locally created entry, typed by TypeCode, in Realm, keyed by create_id, together with
 * its upload status, content, title, cover and the id of the logged-in user. Every constructor
 * reads the current user's uid and converts it to a long; if that lookup throws, the error is
 * printed and user_id stays 0. The no-arg constructor also marks the entry as waiting for upload
 * and stamps create_time with the current time, while the other constructors take status and time
 * from the caller. The entity also serves a multi-item list adapter, where it always reports item
 * type 0, and is Serializable.
 */
package com.zaldanix.com.lvye.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.green.baselibrary.manager.UserCenter;
import com.green.baselibrary.utils.LangKt;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Description：生成游记
 */

public class CreateRealmEntity extends RealmObject implements MultiItemEntity, Serializable {

    /**
     * Primary key, so two stored entries cannot share a create_id.
     */
    @PrimaryKey
    private int create_id;
    /**
     * Travel 游记
     * AA AA信息
     */

    private int type;

    /**
     * No constructor sets subType; it stays 0 until setSubType is called.
     */
    private int subType;
    /**
     * 上传状态，见 StatusCode
     */
    private int status;

    private String content;
    /**
     * Milliseconds since the epoch when set by the no-arg constructor.
     */
    private long create_time;
    private int note_id;
    private String title;

    private String cover;

    private int x;
    private int y;
    private long user_id; //登录用户
    private int power;
    private int product_status;

    /**
     * Realm needs a public no-arg constructor; this one also defaults status to WAIT_UPLOAD and
     * create_time to the current time.
     */
    public CreateRealmEntity() {
        status = StatusCode.WAIT_UPLOAD;
        create_time = System.currentTimeMillis();

        try {
            // If reading the current user or its uid throws, the exception is caught below and
            // user_id keeps its default of 0; 0L is also the fallback handed to LangKt.toLong.
            user_id = LangKt.toLong(UserCenter.INSTANCE.getCurrentUser().getUid(), 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves type, power, product_status and subType at 0, which makes type equal TYPE_TRAVEL.
     */
    public CreateRealmEntity(int create_id, int note_id, int status,
                             String content, long create_time, String title, String cover, int x, int y) {
        this.create_id = create_id;
        this.note_id = note_id;
        this.status = status;
        this.content = content;
        this.create_time = create_time;
        this.title = title;
        this.cover = cover;
        this.x = x;
        this.y = y;

        try {
            user_id = LangKt.toLong(UserCenter.INSTANCE.getCurrentUser().getUid(), 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every field except subType; user_id is again taken from the current user, not from the
     * arguments.
     */
    public CreateRealmEntity(int create_id, int note_id, int status,
                             String content, long create_time, String title, String cover, int x, int y, int type, int power, int productStatus) {
        this.create_id = create_id;
        this.note_id = note_id;
        this.status = status;
        this.content = content;
        this.create_time = create_time;
        this.title = title;
        this.cover = cover;
        this.x = x;
        this.y = y;
        this.type = type;
        try {
            user_id = LangKt.toLong(UserCenter.INSTANCE.getCurrentUser().getUid(), 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.power = power;
        this.product_status = productStatus;
    }

    public int getCreate_id() {
        return create_id;
    }

    public void setCreate_id(int create_id) {
        this.create_id = create_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getNote_id() {
        return note_id;
    }

    public void setNote_id(int note_id) {
        this.note_id = note_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getProductStatus() {
        return product_status;
    }

    public void setProductStatus(int productStatus) {
        this.product_status = productStatus;
    }

    @Override
    public String toString() {
        return "CreateRealmEntity{" +
                "create_id=" + create_id +
                ", note_id=" + note_id +
                ", user_id=" + user_id +
                ", status=" + status +
                ", content='" + content + '\'' +
                ", create_time=" + create_time +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", power='" + power + '\'' +
                ", product_status='" + product_status + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", type=" + type +
                ", subType=" + subType +
                '}';
    }

    /**
     * Always 0, so every entity falls under one item type in a multi-item list.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * The codes are not ordered by progress: UPLOAD_ING (10) is lower than WAIT_UPLOAD (100), so
     * status should be compared by equality rather than by size.
     */
    public interface StatusCode {
        int WAIT_UPLOAD = 100;
        int UPLOAD_ING = 10;
        int UPLOAD_SUCCESS = 200;
    }

    /**
     * Values for the type field; TYPE_TRAVEL equals the int default 0, so an entity whose type was
     * never set counts as travel.
     */
    public static class TypeCode {
        public static final int TYPE_TRAVEL = 0;
        public static final int TYPE_AA = 1;
    }

}
