/*
 * Base for dialog fragments that use a presenter and a view. When the view is created it builds an
 * ActivityComponent from the hosting activity and the application's component, then calls the
 * subclass hook injectComponent, then creates the loading indicator behind showLoading and
 * hideLoading.
 */
package com.green.baselibrary.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.green.baselibrary.common.BaseApplication
import com.green.baselibrary.injection.component.ActivityComponent
import com.green.baselibrary.injection.component.DaggerActivityComponent
import com.green.baselibrary.injection.module.ActivityModule
import com.green.baselibrary.injection.module.LifecycleProviderModule
import com.green.baselibrary.injection.module.ReferModule
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.presenter.view.BaseView
import com.green.baselibrary.widgets.ProgressLoading

import javax.inject.Inject

abstract class BaseDialogMvpFragment<T : BasePresenter<*>> : BaseRxDialogFragment(),
    BaseView {
    @Inject
    lateinit var mPresenter: T
    /**
     * Only set once onCreateView has started, so reading it earlier throws.
     */
    lateinit var mActivityComponent: ActivityComponent

    private lateinit var mLoadingDialog: ProgressLoading

    abstract fun injectComponent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initActivityInjection()
        // Runs after the component is built, so a subclass can inject from mActivityComponent
        // here.
        injectComponent()

        mLoadingDialog = ProgressLoading.create(context)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun initActivityInjection() {
        // Throws if the fragment is detached or the application is not a BaseApplication; a null
        // refer is passed on as an empty string.
        mActivityComponent = DaggerActivityComponent.builder()
            .activityModule(ActivityModule(activity!!))
            .appComponent((activity?.application as BaseApplication).appComponent)
            .lifecycleProviderModule(LifecycleProviderModule(this))
            .referModule(ReferModule(refer ?: ""))
            .build()
    }

    override fun showLoading() {
        mLoadingDialog.showLoading()
    }

    override fun hideLoading() {
        // Hides only a showing indicator, so extra calls are harmless.
        if (mLoadingDialog.isShowing) {
            mLoadingDialog.hideLoading()
        }
    }

    /**
     * Errors are ignored unless a subclass overrides this.
     */
    override fun onError(status: Int, text: String) {
    }
}
