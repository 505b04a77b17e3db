package com.zaldanix.com.lvye.flutter;

/**
 * Callbacks through which the host surfaces messages coming from Flutter.
 */
public interface IShowMessage {

  /**
   * Alert messages from flutter
   */
  void onShowMessage(String name, String msg);
  void  sendMessage(String msg, boolean isMain);

}
