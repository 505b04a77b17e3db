/*
 * Base for MVP screens that builds a Dagger activity component, lets the subclass inject its
 * presenter, and owns a loading dialog for the BaseView calls. onCreate must keep its order:
 * super.onCreate sets the referrer that ReferModule reads, the component must exist before
 * injectComponent, and mPresenter can be used only after injection. onError hides loading and then
 * either shows a toast or puts the MultiStateView into an error page, whose retry callback logs
 * out on status 31 and otherwise calls onRefresh.
 */
package com.green.baselibrary.ui.activity

import android.os.Bundle
import com.green.baselibrary.common.BaseApplication
import com.green.baselibrary.ext.ErrorPageCallback
import com.green.baselibrary.ext.setError
import com.green.baselibrary.injection.component.ActivityComponent
import com.green.baselibrary.injection.component.DaggerActivityComponent
import com.green.baselibrary.injection.module.ActivityModule
import com.green.baselibrary.injection.module.LifecycleProviderModule
import com.green.baselibrary.injection.module.ReferModule
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.presenter.view.BaseView
import com.green.baselibrary.utils.restartApp
import com.green.baselibrary.widgets.ProgressLoading
import com.kennyc.view.MultiStateView
import org.jetbrains.anko.toast
import javax.inject.Inject

abstract class BaseMvpActivity<T : BasePresenter<*>> : BaseActivity(), BaseView {

    /**
     * Filled only by injection inside injectComponent; reading it earlier throws.
     */
    @Inject
    lateinit var mPresenter: T

    lateinit var mActivityComponent: ActivityComponent

    private lateinit var mLoadingDialog: ProgressLoading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must precede injectComponent, because subclasses inject through mActivityComponent.
        initActivityInjection()
        injectComponent()
        mLoadingDialog = ProgressLoading.create(this)
    }

    protected abstract fun injectComponent()

    private fun initActivityInjection() {
        // A missing referrer is passed to ReferModule as an empty string.
        mActivityComponent = DaggerActivityComponent.builder()
            .appComponent((application as BaseApplication).appComponent)
            .activityModule(ActivityModule(this))
            .lifecycleProviderModule(LifecycleProviderModule(this))
            .referModule(ReferModule(getRefer() ?: ""))
            .build()
    }

    override fun showLoading() {
        mLoadingDialog.showLoading()
    }

    override fun hideLoading() {
        mLoadingDialog.hideLoading()
    }

    /**
     * The error page retry calls this with the default false.
     */
    protected abstract fun onRefresh(showLoadView :Boolean=false)

    protected abstract fun getMultiStateView() : MultiStateView ?

    protected abstract fun showEmptyView():Boolean

    /**
     * When showEmptyView returns false, only a toast is shown; when it returns true but
     * getMultiStateView returns null, nothing is shown apart from the hidden loading dialog.
     */
    override fun onError(status: Int, text: String) {
        mLoadingDialog.hideLoading()
        if (!showEmptyView()) {
            toast("请求失败")
            return
        }
        getMultiStateView()?.setError(object : ErrorPageCallback {
            override fun onError() {
                // status 31: the token is no longer valid, so log out and restart
                if (status == 31) {
                    toast("token失效，重新登录")
                    UserCenter.onDestroy()
                    restartApp(this@BaseMvpActivity)
                    return
                }

                // Any status other than 31 retries by reloading through onRefresh.
                onRefresh()
            }
        })
    }


}
