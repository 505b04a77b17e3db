package com.green.baselibrary.ui.fragment

import androidx.lifecycle.Lifecycle
import com.shehuan.nicedialog.BaseNiceDialog
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.LifecycleTransformer
import io.reactivex.Observable

/**
 * A NiceDialog that is a LifecycleProvider, so requests made for it end with it.
 */
abstract class BaseRxDialogFragment : BaseNiceDialog(), LifecycleProvider<Lifecycle.Event> {

    private val provider by lazy { AndroidLifecycle.createLifecycleProvider(this) }

    open val refer: String?
        get() = arguments?.getString("ly_refer")

    override fun lifecycle(): Observable<Lifecycle.Event> = provider.lifecycle()

    override fun <T> bindUntilEvent(event: Lifecycle.Event): LifecycleTransformer<T> = provider.bindUntilEvent(event)

    override fun <T> bindToLifecycle(): LifecycleTransformer<T> = provider.bindToLifecycle()
}
