package com.green.baselibrary.rx

/**
 * A server answer whose code is not ResultCode.SUCCESS, carried through Rx to the observer.
 */
class BaseException(val status: Int, val msg: String) : Throwable(msg)
