// Stand-in for the short-video demo's BaseChooser (base of its chooser dialogs, a plain DialogFragment): no registry serves it.
package com.aliyun.svideo.recorder.view.dialog

import androidx.fragment.app.DialogFragment

open class BaseChooser : DialogFragment()
