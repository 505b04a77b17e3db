package com.green.baselibrary.impl

/**
 *
 * @Description:     动态条目类型
 */
class NoteItemType{
    /**
     * 880–882 stay clear of the item types 1–5 routed in enterDetailActivity.
     */
    companion object {
        const val NOTE_PUBLISH = 880 //记录的动态模板
        const val AA_DETAIL = 881//AA详情
        const val AA_PUBLISH = 882//AA模板
    }
}
