/*
 * An empty FlutterFragment subclass that inherits all behavior unchanged.
 */
package com.zaldanix.com.lvye.flutter.ui.fragment;

import io.flutter.embedding.android.FlutterFragment;

public class BaseFlutterActivity extends FlutterFragment {
}
