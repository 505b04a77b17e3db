/*
 * Pairs a nullable key with a nullable value, compared by content.
 */
package com.green.baselibrary.utils

data class City(var key :String?,var value :String?)
