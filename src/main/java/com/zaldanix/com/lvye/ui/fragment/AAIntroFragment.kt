/*
 * Shows the detail entries of one NotesResp in a vertical RecyclerView through NoteDetailAdapter.
 * The model travels as a Serializable in the arguments bundle, is read back in onCreate, and is
 * passed to the adapter once the view exists in onActivityCreated. An image click opens a
 * one-image preview, and updateData can swap in new details later.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.fragment.BaseFragment
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.data.protocol.PhotoModel
import com.zaldanix.com.lvye.ui.adapter.NoteDetailAdapter
import com.previewlibrary.GPreviewBuilder

class AAIntroFragment : BaseFragment() {

    /**
     * Written in onCreate and read in onActivityCreated, which comes later in the lifecycle.
     */
    private var mModel: NotesResp? = null

    private var mAdapter: NoteDetailAdapter? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null

    companion object {
        private const val KEY_MODEL = "key_model"

        fun newInstance(model: NotesResp?): AAIntroFragment{
            return AAIntroFragment().apply {
                arguments = Bundle().apply {
                    // Stored in arguments, so the model is restored along with the bundle when the
                    // fragment is recreated.
                    putSerializable(KEY_MODEL,model)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance accepts null, but this non-null cast throws if no model was stored, so a
        // model must always be supplied.
        mModel = arguments?.getSerializable(KEY_MODEL) as NotesResp
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_aa_comment,null)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mAdapter = NoteDetailAdapter(context!!)
        mLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).run {
            layoutManager = mLinearLayoutManager
            adapter = mAdapter
        }

        mAdapter?.run {
            // Throws if the model or its detail list is null.
            setData(mModel?.detail!!)
        }

        mAdapter?.setOnItemChildClickListener(object : NoteDetailAdapter.OnItemChildClickListenerImpl(){
            // Previews only the image of the clicked entry, as a one-item list at index 0, with
            // the rect the adapter reports for that item.
            override fun onGallery(model: NotesResp, index: Int, rect: Rect) {
                GPreviewBuilder.from(activity!!)
                        .setData(mutableListOf(PhotoModel(model.image,rect)))
                        .setCurrentIndex(0)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start()
            }
        })
    }

    /**
     * A null product or detail list is ignored. If this is called before onActivityCreated,
     * mAdapter is still null and the update has no effect.
     */
    fun updateData(product: NotesResp?) {
        product?.detail?.let { mAdapter?.setData(it) }
    }
}
