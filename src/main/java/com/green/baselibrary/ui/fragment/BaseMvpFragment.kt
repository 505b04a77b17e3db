/*
 * Shared base for MVP fragments: it builds a Dagger activity component, has the subclass inject
 * into it (which fills `mPresenter`) and creates a loading dialog, all before `BaseFragment`
 * builds the view. It then serves the `BaseView` loading and error callbacks. On error it hides
 * the dialog and, if the subclass wants an error page, shows one on its `MultiStateView`. Tapping
 * that page either restarts the app for status 31 or asks the subclass to refresh.
 */
package com.green.baselibrary.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import javax.inject.Inject
import org.jetbrains.anko.toast

abstract class BaseMvpFragment<T: BasePresenter<*>>: BaseFragment(),BaseView {

    lateinit var mActivityComponent:ActivityComponent

    private lateinit var mLoadingDialog:ProgressLoading

    @Inject
    lateinit var mPresenter:T

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The order matters: `mActivityComponent` must exist before `injectComponent()` runs, and
        // `mLoadingDialog` must exist before any `showLoading` call.
        initActivityInjection()
        injectComponent()
        mLoadingDialog = ProgressLoading.create(context)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun initActivityInjection() {
        // `activity as Activity` throws if the fragment is not attached, and a null `refer` is
        // passed on as an empty string.
        mActivityComponent = DaggerActivityComponent.builder().activityModule(ActivityModule(activity as Activity))
            .appComponent((activity?.application as BaseApplication).appComponent).lifecycleProviderModule(
                LifecycleProviderModule(this)
            ).referModule(ReferModule(refer ?: "")).build()
    }

    /**
     * Subclasses inject through `mActivityComponent` here; if they do not, the first access to
     * `mPresenter` throws because it is lateinit.
     */
    protected abstract fun injectComponent()

    override fun showLoading() {
        mLoadingDialog.showLoading()
    }

    override fun hideLoading() {
        // This guards the hide call here, but `onError` below calls `hideLoading` on the dialog
        // without this check.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.hideLoading()
        }
    }

    abstract protected fun showEmptyView():Boolean

    protected abstract fun onRefresh(showLoadView:Boolean = false)

    protected abstract fun getMultiStateView():MultiStateView?

    override fun onError(status: Int, text: String) {
        mLoadingDialog.hideLoading()
        // If the subclass returns false, the user only gets a toast, with no error page and no
        // retry path.
        if(!showEmptyView()){
            context?.toast("请求失败")
            return
        }
        Log.e("TAG","error>> "+text)
        // If `getMultiStateView()` returns null, nothing is shown and no retry callback is
        // registered.
        getMultiStateView()?.setError(object : ErrorPageCallback{
            override fun onError() {
                if(status == 31){//token失效，重新登录
                    // Context is checked when the error page is tapped, not when the error
                    // arrived, since the fragment may have detached in between.
                    if(context==null){
                        return
                    }
                    context?.toast("token失效，重新登录")
                    // User state is torn down before the restart.
                    UserCenter.onDestroy()
                    restartApp(context!!)
                    return
                }
                // Any other status retries through the subclass with the default `showLoadView =
                // false`.
                onRefresh()
            }

        })
    }


}
