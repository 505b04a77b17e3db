/*
 * Extension helpers shared across the app. Rx pipelines subscribe on a new thread and deliver on
 * the main thread, optionally bound to a LifecycleProvider, and BaseResp streams are unwrapped
 * through flatMap with BaseFunc, BaseFuncEntity or BaseFuncBoolean. View helpers cover clicks,
 * image loading through GlideUtils, visibility, number formatting, MultiStateView states, HTML
 * comment text and picture sizing. The functions keep no shared state; each acts only on its
 * receiver and arguments.
 */
package com.green.baselibrary.ext

import android.content.ContentValues.TAG
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.green.baselibrary.R
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.rx.BaseFunc
import com.green.baselibrary.rx.BaseFuncBoolean
import com.green.baselibrary.rx.BaseFuncEntity
import com.green.baselibrary.rx.BaseObserver
import com.green.baselibrary.utils.AppDateManager
import com.green.baselibrary.utils.GlideUtils
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.screenW
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.green.baselibrary.utils.toString2
import com.green.baselibrary.listener.MyTextWatcher
import com.kennyc.view.MultiStateView
import com.sum.slike.SuperLikeLayout
import com.trello.rxlifecycle3.LifecycleProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Random
import org.jetbrains.anko.sp
import org.jetbrains.anko.toast

/**
 *描述：通用基础扩充类
 */
fun <T> Observable<T>.execute(observer: BaseObserver<T>, lifecycleProvider: LifecycleProvider<*>) =
        subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle<T>())
                .subscribe(observer)

/**
 * The extension above compiles to a static method with the same JVM signature as this function, so
 * a distinct JvmName is needed to avoid a platform declaration clash.
 */
@JvmName("executeOf")
fun <T> execute(observable: Observable<T>, observer: BaseObserver<T>, lifecycleProvider: LifecycleProvider<*>) =
        observable.execute(observer, lifecycleProvider)

/**
 * Same threading as execute but with no lifecycle binding, so the subscription lasts until the
 * stream ends or the observer disposes it.
 */
fun <T> Observable<T>.execute2(observer: Observer<T>) =
        subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)

/**
 * Renamed on the JVM for the same signature clash as executeOf.
 */
@JvmName("execute2Of")
fun <T> execute2(observable: Observable<T>, observer: Observer<T>) = observable.execute2(observer)

/**
 * Each BaseResp emission is replaced by the Observable its BaseFunc returns; the two variants
 * below differ only in the function passed to flatMap.
 */
fun <T> Observable<BaseResp<T>>.convert() = flatMap(BaseFunc<T>())

fun <T> Observable<BaseResp<T>>.convertEntity() = flatMap(BaseFuncEntity<T>())

fun <T> Observable<BaseResp<T>>.convertBoolean() = flatMap(BaseFuncBoolean<T>())


/**
 * Returns the receiver so calls can be chained.
 */
inline fun View.onClick(listener: View.OnClickListener): View {
    setOnClickListener(listener)
    return this
}

/**
 * crossinline is required because method is called from inside the listener lambda, where a
 * non-local return is not allowed.
 */
inline fun View.onClick(crossinline method: () -> Unit): View {
    setOnClickListener { method() }
    return this
}

/**
 * The button state is recomputed by method on every text change of et; nothing sets it before the
 * first change.
 */
fun Button.enable(et: EditText, method: () -> Boolean) {
     et.addTextChangedListener(object : MyTextWatcher() {
         override  fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
             this@enable.isEnabled = method()
         }
     })
}
/**
 * 加载图片
 */
fun ImageView.loadUrl(url: String, resourceId: Int = R.drawable.btn_selector8) {
    GlideUtils.loadUrlImage(context, url, this, resourceId)
}

/**
 * w and h are passed through to GlideUtils along with the placeholder resource.
 */
fun ImageView.loadUrl(url: String, w: Int, h: Int, resourceId: Int = R.drawable.btn_selector8) {
    GlideUtils.loadUrlImage(context, url, this, resourceId, w, h)
}

fun ImageView.loadUrlWithCenterCrop(url: String, resourceId: Int = R.drawable.btn_selector8) {
    GlideUtils.loadUrlImageWithCenterCrop(context, url, this, resourceId)
}

fun ImageView.loadUrlWithCircle(url: String, resourceId: Int = R.drawable.btn_selector8) {
    GlideUtils.loadUrlImageWithCircle(context, url, this, resourceId)
}

/**
 * These overloads default the radius to 20; the File, Drawable and Uri versions pass no
 * placeholder resource.
 */
fun ImageView.loadUrlWithCorners(url: String, roundingRadius: Int = 20, resourceId: Int = R.drawable.btn_selector8) {
    GlideUtils.loadUrlImageWithCorners(context, url, this, roundingRadius, resourceId)
}

fun ImageView.loadUrlWithCorners(url:Int, roundingRadius: Int = 20,resourceId: Int = R.drawable.btn_selector8) {
    GlideUtils.loadUrlImageWithCorners(context, url, this, roundingRadius,resourceId)
}

fun ImageView.loadUrlWithCorners(url:File, roundingRadius: Int = 20) {
    GlideUtils.loadUrlImageWithCorners(context, url, this, roundingRadius)
}

fun ImageView.loadUrlWithCorners(url: Drawable, roundingRadius: Int = 20) {
    GlideUtils.loadUrlImageWithCorners(context, url, this, roundingRadius)
}

fun ImageView.loadUrlWithCorners(url: Uri?, roundingRadius: Int = 20) {
    GlideUtils.loadUrlImageWithCorners(context, url, this, roundingRadius)
}

/**
 * Example: (false) gives GONE, (false, true) gives INVISIBLE and keeps the layout space, and
 * (true) gives VISIBLE whatever invisible is.
 */
fun View.setVisible(visible:Boolean,invisible:Boolean = false) {
    visibility = if (visible) View.VISIBLE else if(invisible) View.INVISIBLE else View.GONE
}

/**
 * A null or empty value shows an empty string rather than the text "null".
 */
fun TextView.setExtText(text:String?) {
    setText(if(text.isNullOrEmpty()) "" else text)
}

/**
 * Zero or negative shows defText in lib_font9; positive values use lib_font3. Example: 9998 shows
 * "9998", 12345 shows "1.23w" and 9999 shows "1.00w".
 */
fun TextView.setNumberText(num:Int,defText:String) {
    if(num<=0){
        setText(defText)
        setTextColor(context.resources.getColor(R.color.lib_font9))
    }else{
        setTextColor(context.resources.getColor(R.color.lib_font3))
        setText(if(num<9999)num.toString() else String.format("%.2fw", num.toFloat() / 10000) )
    }
}

/**
 * Same formatting as setNumberText but the text color is left unchanged.
 */
fun TextView.setNumberText2(num:Int,defText:String = "") {
    if(num<=0){
        setText(defText)
    }else{
        setText(if(num<9999)num.toString() else String.format("%.2fw", num.toFloat() / 10000) )
    }
}

/**
 * Example: 5 shows "+5" and 25000 shows "+2.50w".
 */
fun TextView.setNumberText3(num:Int,defText:String = "") {
    if(num<=0){
        setText(defText)
    }else{
        setText(if(num<9999) "+$num" else String.format("+%.2fw", num.toFloat() / 10000) )
    }
}

/**
 * The loading layout must contain loading_anim_view with an AnimationDrawable background;
 * otherwise the !! or the cast throws.
 */
fun MultiStateView.startLoading() {
    viewState= MultiStateView.ViewState.LOADING
    val animView  = getView(MultiStateView.ViewState.LOADING)!!.findViewById<View>(R.id.loading_anim_view)
    (animView.background as AnimationDrawable).start()
}

/**
 * Switches to the error state and sends clicks on mRefreshView to the callback.
 */
fun MultiStateView.setError(errorPageCallback: ErrorPageCallback) {
    viewState= MultiStateView.ViewState.ERROR
    getView(MultiStateView.ViewState.ERROR)!!.findViewById<SuperTextView>(R.id.mRefreshView).setOnClickListener {
        errorPageCallback.onError()
    }
}

/**
 * Only fills the empty layout's image and text; the view state is not changed here.
 */
fun MultiStateView.setEmptyView(resourceId:Int = R.drawable.icon_empty,text:String=context.getString(R.string.text_empty)) {
    getView(MultiStateView.ViewState.EMPTY)!!.let {
        it.findViewById<ImageView>(R.id.mImageView).setBackgroundResource(resourceId)
        it.findViewById<TextView>(R.id.mContentView).text = text
    }
}

/**
 * Builds one HTML line: an optional reply prefix, the content in gray when isIllegal() is true or
 * dark otherwise, then a small gray timestamp.
 */
fun TextView.setCommentText2(model: NotesResp){
    val deep = model.deep.toInt()
    val flag = model.isIllegal()
    // Content longer than 150 characters is cut; example: 200 characters become the first 150 plus
    // "...".
    val contentTemp = if (model.content.toString2().length > 150) model.content.toString2().substring(
            0,
            150
    ) + "..." else model.content.toString2()
    val content = contentTemp
    // Only comments deeper than level 2 get the "回复@nickname:" prefix.
    val tempStr = if (deep > 2) {
        "回复@" + model.comment_user?.nickname.toString2() + ":"
    } else {
        ""
    }
    // create_time is read as seconds and scaled by 1000 to milliseconds before formatting.
    val ct = AppDateManager.formatDateTime(model.create_time.toString2().toLong() * 1000)
    val tempStr2 = if (flag) "#999999" else "#333333"
    // Prefix and content are HTML-escaped so their characters cannot be read as markup by
    // Html.fromHtml.
    val contents =
            TextUtils.htmlEncode(tempStr) + "<font color = $tempStr2>" + TextUtils.htmlEncode(content) + "<font>" +
                    "<font color = \"#999999\">" +
                    "<small><small><font>&nbsp $ct</font></small></small></font>"
    text = Html.fromHtml(contents)
}

/**
 * When authorTag.isEmpty() is true the view is set to GONE; otherwise it shows the tag.
 */
fun TextView.setAuthorVisible(authorTag: String?) {
    if (authorTag.isEmpty()) {
        setVisible(false)
    } else {
        text = authorTag
        setVisible(true)
    }
}

/**
 * Example: "ab" * 3 gives "ababab"; a zero or negative count gives "".
 */
operator fun String.times(t: Int): String {
    val buffer = StringBuilder()
    for (i in 0 until t) {
        buffer.append(this)
    }
    return buffer.toString()
}

fun Context.agreeToast(){
    // The index is in 0..11, so agree_list must hold at least 12 entries.
    val index = Random().nextInt(12)
    toast( resources.getStringArray(R.array.agree_list)[index])
}

fun SuperLikeLayout.doLaunch(v:View) {
    val childPos = IntArray(2)
    val mParentOffset = IntArray(2)
    v.getLocationOnScreen(childPos)
    getLocationOnScreen(mParentOffset)
    // x is v's horizontal center in screen coordinates; y is v's vertical center measured from
    // this layout's top on screen.
    launch(childPos[0] + v.width / 2, childPos[1] - mParentOffset[1] + v.height / 2)
}

/**
 * Returns true only when mkdirs creates the directory; an existing directory or a caught exception
 * gives false. A plain file at the path is deleted first.
 */
fun File.ensureDir(): Boolean {
    var ret = false
    try {
        if (!this.isDirectory) {
            if (this.isFile) {
                this.delete()
            }
            ret = this.mkdirs()
        }
    } catch (ex: Exception) {
        Log.w(TAG, ex.message)
    }

    return ret
}

fun View.resetPictureHeight(x:String?,y:String?,canHide:Boolean=false) {
    val layoutParams = this.layoutParams
    // Width is the screen width minus three sp(8) gaps, halved. Example: 1080 px and sp(8)=24 give
    // 504.
    layoutParams.width =(screenW(context)-context.sp(8f)*3)/2
    val w = x.toInt(750)
    val h = y.toInt(750)
    // Height keeps the y:x ratio, with nonpositive sizes replaced by 750. Example: x=1000 and
    // y=3000 at width 504 give 1512.
    layoutParams.height = (((if(h>0) h else 750).toFloat()/(if(w>0) w else 750)) * layoutParams.width).toInt()
    // The height is clamped between 3/4 and 4/3 of the width, so the 1512 above becomes 672.
    if(layoutParams.height>layoutParams.width*4/3.0f){
        layoutParams.height=layoutParams.width*4/3
    }else{
        if((layoutParams.height)<layoutParams.width*3/4.0f){
            layoutParams.height=layoutParams.width*3/4
        }
    }
    // canHide overrides the computed height with 0; the existing layoutParams object is changed in
    // place.
    if(canHide){
        layoutParams.height=0
    }
}
