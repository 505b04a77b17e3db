/*
 * Singleton object that currently declares no members or state.
 */
package com.green.videosdk.utils

object DataUtil {

}
