/*
 * Holds a user's profile: nickname, gender, intro, picture and uid, plus fan, note and like
 * counts.
 */
package com.green.team.data.protocol

data class NoteFollowModel(
        val fan_cnt:Int,
        val gender:String,
        val intro:String,
        val likes:String,
        val nickname:String,
        val note_cnt:Int,
        val profile_pic:String,
        val uid:String
)
