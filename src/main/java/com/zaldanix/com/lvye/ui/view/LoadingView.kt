/*
 * Declares an empty LoadingView class with no members or behavior.
 */
package com.zaldanix.com.lvye.ui.view

class LoadingView {
}
