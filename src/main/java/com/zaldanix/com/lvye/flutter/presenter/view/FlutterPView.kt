/*
 * View contract for FlutterPresenter that adds nothing to BaseView.
 */
package com.zaldanix.com.lvye.flutter.presenter.view

import com.green.baselibrary.presenter.view.BaseView

interface FlutterPView :BaseView {
}
