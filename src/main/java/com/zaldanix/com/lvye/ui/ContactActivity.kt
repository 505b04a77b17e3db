/*
 * Shows the device's contacts in a list and lets the user send any one of them an SMS invitation.
 * On API 23 and later, onCreate requests the contacts permission and onRequestPermissionsResult
 * builds the list. Tapping a row's invite button stores that row's contact in mContacts and then
 * requests the SMS permission. Once it is granted, sendSms opens a messaging app addressed to the
 * stored contact. A denied permission of either kind closes the screen.
 */
package com.zaldanix.com.lvye.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.model.Contacts
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.ContactUtils
import com.green.baselibrary.utils.isNotEmpty
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.adapter.InviteAdapter
import com.orhanobut.logger.Logger

class ContactActivity : BaseActivity() {

    /**
     * Contact whose invite button was tapped last. sendSms reads it, so it must be set before the
     * SMS permission request is resolved.
     */
    private var mContacts: Contacts? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_contact)

        findViewById<ImageView>(R.id.mBackView).setOnClickListener { finish() }

        // Below API 23, permissions are granted at install, so the list is built at once.
        // Otherwise building waits for the result callback with request code 123.
        if (Build.VERSION.SDK_INT>=23)
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS),123)
        else
            initView()
    }

    private fun initView(){

        val list = ContactUtils.getAllContacts(this)

        // With no contacts, the state view switches to EMPTY and no adapter or click listener is
        // attached.
        if (list.isNotEmpty()){
            findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this@ContactActivity,RecyclerView.VERTICAL,false)
            findViewById<MultiStateView>(R.id.mMultiStateView).viewState = MultiStateView.ViewState.CONTENT
            Logger.d("list size ${list?.size}")

            val adapter = InviteAdapter(list as MutableList<Contacts>)

            findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

            findViewById<RecyclerView>(R.id.mRecyclerView).addOnItemTouchListener(object : OnItemChildClickListener(){
                override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

                    // Stored before the permission request because the permission callback gets no
                    // row position.
                    mContacts = adapter?.getItem(position) as Contacts

                    when(view.id){

                        R.id.mInviteBtn->{
                            if (Build.VERSION.SDK_INT>=23)
                                ActivityCompat.requestPermissions(this@ContactActivity, arrayOf(Manifest.permission.SEND_SMS),124)
                            else
                                sendSms()
                        }

                    }
                }

            })

        }else
            findViewById<MultiStateView>(R.id.mMultiStateView).viewState = MultiStateView.ViewState.EMPTY

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty grantResults array means the request was interrupted. It is treated like a
        // denial, and that applies to both request codes, so refusing SMS also closes the contact
        // list.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED){
            finish()
            return
        }

        // 123 and 124 match the codes passed in onCreate and in the invite click handler.
        when(requestCode){
            123->initView()
            124-> sendSms()
        }
    }

    private fun sendSms(){

        // The invite text embeds the current user's nickname from UserCenter.
        val inviteMessage = "您的好友【\"${UserCenter.getCurrentUser()?.nickname}\"】喊你速来绿野APP玩户外 https://url.cn/5lbTtEC 关注TA最新动态；老驴大咖教你玩的更野！"

        // ACTION_SENDTO with an smsto: URI opens an SMS app addressed to the contact's phone
        // without sending anything. The user still confirms the message, which is pre-filled
        // through the sms_body extra.
        val intent = Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:${mContacts?.phone}"))
        intent.putExtra("sms_body",inviteMessage)

        startActivity(intent)

    }

}
