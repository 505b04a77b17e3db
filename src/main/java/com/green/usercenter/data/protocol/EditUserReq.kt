package com.green.usercenter.data.protocol

//1.创建一个类EditUserReq,
// 然后在构造函数中声明六个val属性：nickname, intro, city, profile_pic, birthdate, gender。

data class EditUserReq(
    //因为Kotlin中的语法糖，我们直接在构造函数中声明val属性，ok就这么简单了。
    val nickname: String, val intro: String?, val city: String,
    val profile_pic: String, val birthdate: String, val gender: String
)
