/*
 * Presenter for the Flutter screen, created through injection; adds no behavior of its own.
 */
package com.zaldanix.com.lvye.flutter.presenter

import com.green.baselibrary.presenter.BasePresenter
import com.zaldanix.com.lvye.flutter.presenter.view.FlutterPView
import javax.inject.Inject

class FlutterPresenter @Inject constructor():BasePresenter<FlutterPView>() {
}
