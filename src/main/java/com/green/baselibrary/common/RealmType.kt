/*
 * Enumerates the two realm kinds, AA and TRAVEL, with no extra data.
 */
package com.green.baselibrary.common

enum class RealmType {
    AA,
    TRAVEL,
}
