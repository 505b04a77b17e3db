/*
 * Implements ToolsService by passing fields to the injected ToolsRepository and applying the base
 * library's convert, which turns each Observable<BaseResp<String>> into an Observable<String>.
 */
package com.zaldanix.toolssdk.service.impl

import com.green.baselibrary.ext.convert
import com.zaldanix.toolssdk.data.respository.ToolsRepository
import com.zaldanix.toolssdk.service.ToolsService

import io.reactivex.Observable

import javax.inject.Inject

class ToolsServiceImpl @Inject constructor() : ToolsService {
    /**
     * Field-injected; if it is read before injection, the lateinit throws.
     */
    @Inject
    lateinit var repository: ToolsRepository

    override fun doReport(fields: Map<String, String>): Observable<String> =
            repository.doReport(fields).convert()

    override fun doFeedBack(fields: Map<String, String>): Observable<String> =
            repository.doFeedBack(fields).convert()

}
