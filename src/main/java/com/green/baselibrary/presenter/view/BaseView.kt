package com.green.baselibrary.presenter.view

/**
 * What every MVP view offers its presenter: a loading state and the error of a request.
 */
interface BaseView {
    fun showLoading()

    fun hideLoading()

    fun onError(status: Int, text: String)
}
