package com.green.baselibrary.utils

import android.content.Context
import android.provider.ContactsContract
import com.green.baselibrary.model.Contacts

/**
 * Reads the address book (needs READ_CONTACTS).
 */
object ContactUtils {

    fun getAllContacts(context: Context): List<Contacts> {
        val list = ArrayList<Contacts>()
        val cursor = context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
            null, null, null
        ) ?: return list
        cursor.use {
            while (it.moveToNext()) {
                // Numbers are kept without spaces or dashes so they can go straight into smsto:.
                val phone = it.getString(1)?.replace(" ", "")?.replace("-", "")
                list.add(Contacts(it.getString(0), phone))
            }
        }
        return list
    }
}
