/*
 * Runs a keyword search for NotesSelfView, choosing the notes service call by type. Results with a
 * non-empty aa_id get a fixed type value, then the list and ext.last_id go to the view. The call
 * does nothing without network.
 */
package com.zaldanix.com.lvye.presenter

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.baselibrary.utils.isNotEmpty
import com.green.usercenter.service.FansService
import com.zaldanix.com.lvye.presenter.view.NotesSelfView
import com.zaldanix.com.lvye.service.NotesService
import io.reactivex.Observable
import javax.inject.Inject

class NotesSearchPresenter @Inject constructor() : BasePresenter<NotesSelfView>() {

    @Inject
    lateinit var notesService: NotesService

    @Inject
    lateinit var fansService: FansService

    //拉取动态
    fun getSearchNotes(word: String, id: String, type: Int) {
        if (!netWorkEnable()) return
        // type 1 searches with getSearchAA, 2 with getSearchActivity, and any other value,
        // including 0 or negatives, with getSearchNotes.
        val observable: Observable<BaseResp<List<NotesResp>>> = when (type) {
            1 -> notesService.getSearchAA(word, id)
            2 -> notesService.getSearchActivity(word,id)
            else -> notesService.getSearchNotes(word, id)
        }
        execute(observable, object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
                    override fun onNext(t: BaseResp<List<NotesResp>>) {
                        t.data?.let {
                            for (data in it) {
                                if (data.aa_id.isNotEmpty()) {
                                    // Here type is set from the Int 881 directly, while
                                    // NotesPresenter assigns 881.toString2().
                                    data.type = 881
                                }
                            }
                        }
                        // Only last_id is passed, with no last_time fallback or page value, so a
                        // null last_id reaches the view as null.
                        mView.onGetNotesResp(t.data, t.ext?.last_id)
                    }

                    // This override only delegates to BaseObserver, so error handling stays with
                    // the base class.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                }, lifecycleProvider)
    }
}
