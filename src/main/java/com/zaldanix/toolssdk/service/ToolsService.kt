/*
 * Contract for sending report and feedback fields, each emitting a String.
 */
package com.zaldanix.toolssdk.service

import io.reactivex.Observable

interface ToolsService {

    fun doReport(fields: Map<String, String>): Observable<String>

    fun doFeedBack(fields: Map<String, String>): Observable<String>
}
