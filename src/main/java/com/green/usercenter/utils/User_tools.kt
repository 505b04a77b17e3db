/*
 * Int extensions turning server status codes into booleans: 1 means agreed or collected, while 1
 * or 2 means fan.
 */
package com.green.usercenter.utils

fun Int.isAgree():Boolean{
    if(this==1)
        return true
    else
        return false

}
fun Int.isCollect():Boolean{
    if(this==1)
        return true
    else
        return false

}
fun Int.isFans():Boolean{
    if(this==1 || this==2)
        return true
    else
        return false

}
