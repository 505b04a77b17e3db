/*
 * Builds a share sheet whose grid of actions depends on a ShareInfo, and sends each tapped action
 * to a Umeng share, a delete confirmation, the report page or an edit callback. Callers create it
 * with newInstance, which stores the ShareInfo serialized under "key_json". onCreate reads that
 * back before onActivityCreated fills a five-column grid with ShareModel items. One UMWeb payload
 * is built per layout and reused by every web share, and companion helpers supply default
 * ShareInfo values.
 */
package com.green.sharesdk

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.data.protocol.ShareInfo
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.isSelf
import com.green.baselibrary.utils.toString2
import com.green.usercenter.ui.UserAppService
import com.hb.dialog.myDialog.MyAlertDialog
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.ViewHolder
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.share_layout.*

/**
 * 带小程序分享
 */

class ShareDialog : BaseNiceDialog() {

    // Set only in onCreate from the arguments, so the dialog must be created through newInstance;
    // a missing argument makes the non-null cast throw.
    private lateinit var mShareInfoModel: ShareInfo



    // Optional; only the edit action reads it, and it stays null unless setShareItemClickListener
    // is called.
    private var mShareItemClickListener:OnShareItemClickListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mShareInfoModel = arguments?.getSerializable("key_json") as ShareInfo
    }

    // Left empty because the views are reached through synthetic properties in onActivityCreated
    // instead of the holder.
    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {

    }

    override fun intLayoutId(): Int {
    return R.layout.share_layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Five columns per row, so an owner's article with an id and sub_type 5 gives 5 share
        // items plus edit and delete, which is 7 items over two rows.
        mRecyclerView.layoutManager = GridLayoutManager(context, 5)
        val listData = mutableListOf<ShareModel>()

        // The "report" template shows only the report action and skips all share targets.
        if (mShareInfoModel.template == "report") {
            listData.add(ShareModel(R.drawable.icon_share_report, getString(R.string.report), ACTION_REPORT))
        }else{
            // Illegal content offers no sharing at all, only delete for the owner, so a non-owner
            // or an empty id leaves the grid empty.
            if (mShareInfoModel.illegal == true) {
                // 违规内容只允许本人删除
                if (mShareInfoModel.uid == UserCenter.getCurrentUser()?.uid) {
                    if (isNotEmpty(mShareInfoModel.id)) {
                        listData.add(ShareModel(R.drawable.icon_share_del, getString(R.string.delete), ACTION_DELETE))
                    }
                }
            } else {
                // 微信
                listData.add(ShareModel(R.drawable.icon_share_weixin_button, getString(R.string.we_chat), ACTION_WE_CHAT))
                // 微信朋友圈
                listData.add(ShareModel(R.drawable.icon_share_friend_group_button, getString(R.string.we_chat_circle), ACTION_FRIEND))
                // QQ
                listData.add(ShareModel(R.drawable.icon_share_qq_button, getString(R.string.qq), ACTION_QQ))
                // QQ空间
                listData.add(ShareModel(R.drawable.icon_share_qzone_button, getString(R.string.qq_circle), ACTION_QZONE))
                // 微博
                listData.add(ShareModel(R.drawable.icon_share_weibo_button, getString(R.string.wei_bo), ACTION_WEI_BO))
                // 文章或未设置模板时，非本人可举报
                if (mShareInfoModel.template == "article"
                        || mShareInfoModel.template == null) {
                    // With no logged-in user the right side is null, so report still appears
                    // unless the content uid is also null.
                    if (mShareInfoModel.uid != UserCenter.getCurrentUser()?.uid) {
                        listData.add(ShareModel(R.drawable.icon_share_report, getString(R.string.report), ACTION_REPORT))
                    }
                }
                // 编辑和删除
                if (isSelf(mShareInfoModel.uid)) {
                    if (isNotEmpty(mShareInfoModel.id)) {
                        // The "aa" template hides both edit and delete even for the owner.
                        if ("aa" != mShareInfoModel.template) {
                            // Edit appears only for sub_type 5, and it is added before delete so
                            // it shows to its left.
                            if (mShareInfoModel.sub_type != null && mShareInfoModel.sub_type == 5) {
                                listData.add(ShareModel(R.drawable.icon_share_edit, getString(R.string.edit), ACTION_EDIT))
                            }
                            listData.add(ShareModel(R.drawable.icon_share_del, getString(R.string.delete), ACTION_DELETE))
                        }
                    }
                }
            }
        }
        val adapter = ShareAdapter(listData)
        mRecyclerView.adapter = adapter
        mCancel.setOnClickListener { dismiss() }



        // Built once before the listener so every web platform shares the same payload; the
        // thumbnail falls back to the fixed icon when image is null.
        val web =  UMWeb(mShareInfoModel.url)
        web.setTitle(mShareInfoModel.title)
        web.setThumb(UMImage(context, mShareInfoModel.image
                ?: "https://images.example/cert/icon_180.png"))
        web.setDescription(mShareInfoModel.description)




        // Branches on the ShareModel type constant, not on the position, so the order of listData
        // does not matter here.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ShareModel
            when(item.type){
                ACTION_WE_CHAT ->{
                    // The mini-program card is used only when is_WXmini is exactly "1", and only
                    // for WeChat chat; Moments always gets the web payload.
                    if(mShareInfoModel.is_WXmini == "1" ){
                        val umMin = UMMin(mShareInfoModel.url)
                        umMin.setPath(mShareInfoModel.WXmini_share_path)
                        // The card takes its picture from thumb, while the web payload takes it
                        // from image.
                        umMin.setThumb(UMImage(context, mShareInfoModel.thumb.toString2()))
                        umMin.setTitle(mShareInfoModel.title)
                        umMin.setDescription(mShareInfoModel.description)
                        umMin.setUserName(mShareInfoModel.WXmini_program)
                        shareWithMiniMedia(umMin)
                    }else{
                        shareWithMedia(web, SHARE_MEDIA.WEIXIN)
                    }
                }
                ACTION_FRIEND ->{
                    shareWithMedia(web, SHARE_MEDIA.WEIXIN_CIRCLE)
                }
                ACTION_QQ ->{
                    shareWithMedia(web, SHARE_MEDIA.QQ)
                }
                ACTION_QZONE ->{
                    shareWithMedia(web, SHARE_MEDIA.QZONE)
                }
                ACTION_DELETE ->{ // 删除按钮
                    // Deletion starts only from the positive button; a null id is passed as an
                    // empty string, and the dialog stays open.
                    MyAlertDialog(context).builder().setTitle("提示").setMsg("确定删除这篇笔记吗?").setPositiveButton("删除", View.OnClickListener {
                        UserAppService.startActionDelNote(context!!, mShareInfoModel.id ?: "")
                    }).setNegativeButton("取消", View.OnClickListener { }).show()
                }
                ACTION_REPORT ->{
                    // Opens the report page through ARouter with the id and the type as a string;
                    // both can be null or their toString2 form.
                    ARouter.getInstance().build("/appCenter/report")
                            .withString("key_id", mShareInfoModel.id)
                            .withString("key_type", mShareInfoModel.type.toString2())
                            .navigation()
                }
                ACTION_EDIT ->{

                    if (mShareItemClickListener != null) {
                        // Sends the fixed key "edit" so the host decides how to edit; nothing
                        // happens when no listener is set.
                        mShareItemClickListener?.itemShareClick("edit")
                    }
                }
                ACTION_WEI_BO ->{
                    shareWithMedia(web, SHARE_MEDIA.SINA)
                }
            }
        }
    }





    fun setShareItemClickListener(shareItemClickListener: OnShareItemClickListener) {
        mShareItemClickListener = shareItemClickListener
    }

    // Uses the hosting activity and the shared ShareListener object as the result callback for
    // each platform.
    fun shareWithMedia(web: UMWeb, media: SHARE_MEDIA){
        ShareAction(activity).setPlatform(media)
                .withMedia(web)
                .setCallback(ShareListener)
                .share()
    }

    // Always targets WeChat, since mini-program cards are only built for the WeChat chat action.
    fun shareWithMiniMedia(umMin: UMMin){
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(umMin)
                .setCallback(ShareListener)
                .share()
    }

    // A singleton that relies entirely on the default behaviour of BaseShareListener.
    object ShareListener: BaseShareListener{
    }

    companion object {
        /**
         * The only path that puts the ShareInfo where onCreate looks for it.
         */
        fun newInstance(json: ShareInfo): ShareDialog {
            val shareDialog = ShareDialog()
            shareDialog.arguments = Bundle().apply {
                putSerializable("key_json", json)
            }
            return shareDialog
        }
        /**
         * These values are stored in ShareModel.type and matched in the click handler, so each
         * must stay unique.
         */
        const val ACTION_WE_CHAT = 0  // 微信
        const val ACTION_FRIEND = 1  // 朋友圈
        const val ACTION_QQ = 2  // qq
        const val ACTION_QZONE = 3  // 空间
        const val ACTION_DELETE = 4  // 删除
        const val ACTION_REPORT = 5  // 举报
        const val ACTION_WEI_BO = 6  //  微博
        const val ACTION_EDIT = 7  // 编辑

        /**
         * Default app-download share built with positional arguments; fields after the description
         * are null except the ninth, -1, and the last, "share".
         */
        fun getShareInfo(): ShareInfo {
            return ShareInfo("https://share.example/app",
                "点击下载-青山户外app",
                "https://images.example/cert/icon_180.png",
                    "https://images.example/cert/icon_180.png",
                    "我发现了一个超棒的户外笔记，心动了，快来围观!",
                    null,null,null,-1,
                    null,null,null,null,null,"share")
        }

        /**
         * 去支付的分享信息
         */
        fun getOrderShareInfo(shareInfo: ShareInfo?, url:String):ShareInfo{
            // With no info it builds the default activity invitation around the given url;
            // otherwise it copies link, title, img_url and desc into the same positions, with the
            // fixed icon in fourth place.
            return  if (shareInfo == null) {
                ShareInfo(url,
                    "超多趣味户外活动，应有尽有，我在青山等你很久了",
                    "https://images.example/cert/icon_180.png",
                    "https://images.example/cert/icon_180.png",
                    "别犹豫，一起嗨",
                    null,null,null,-1,
                    null,null,null,null,null,"share")
            } else {
                ShareInfo(shareInfo.link,
                    shareInfo.title,
                    shareInfo.img_url,
                    "https://images.example/cert/icon_180.png",
                    shareInfo.desc,
                    null,null,null,-1,
                    null,null,null,null,null,"share")
            }

        }
    }
}
