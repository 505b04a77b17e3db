package com.green.baselibrary.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models: mLoadingLiveData carries the loading state a page may observe.
 */
open class BaseViewModel : ViewModel() {

    val mLoadingLiveData = MutableLiveData<Int>()
}
