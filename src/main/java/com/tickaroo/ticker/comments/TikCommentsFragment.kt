/*
 * Screen fragment for a ticker's comments that works through the TikCommentsPresenter it creates.
 * Loading and rubik actions are forwarded to it, and the send button posts the typed text. Results
 * from two request codes are turned into a file path and handed to the media callback of
 * TikMediaConfig.
 */
package com.tickaroo.ticker.comments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.tickaroo.apimodel.ICommentsRef
import com.tickaroo.apimodel.IRubikAction
import com.tickaroo.common.app.base.TikCommonDrawerFragment
import com.tickaroo.common.app.base.TikCommonView
import com.tickaroo.common.http.api.TickarooApiProvider
import com.tickaroo.common.model.IMediaWrapper
import com.tickaroo.common.model.TikMediaConfig
import com.tickaroo.rubik.mvp.TikScreenPresenter
import com.tickaroo.ui.recyclerview.adapter.TikCoreAdapter
import java.io.File

/**
 * The comments of a ticker, with the input to write one; picked media go to the session that
 * the presenter started.
 */
class TikCommentsFragment : TikCommonDrawerFragment(), TikCommentsView {

    @JvmField
    var commentsRef: ICommentsRef? = null

    @JvmField
    var isFanMode = false

    /**
     * The cast holds because createPresenter below builds a TikCommentsPresenter.
     */
    private val commentsPresenter get() = presenter as TikCommentsPresenter

    override fun readArguments() {
        TikCommentsFragmentBuilder.injectArguments(this)
        // Throws if the arguments gave no commentsRef; loadData then reads the inherited ref.
        ref = commentsRef!!
    }

    override fun getLayoutRes() = R.layout.fragment_comments

    override fun createPresenter(): TikScreenPresenter<TikCommonView> = TikCommentsPresenter(TickarooApiProvider.getSingleton(activity))

    override fun createAdapter(): TikCoreAdapter = TikCommentsAdapter(activity, this, this)

    override fun loadData(pullToRefresh: Boolean) = commentsPresenter.loadComments(ref, pullToRefresh)

    override fun triggerRubikAction(action: IRubikAction) = commentsPresenter.triggerAction(action)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<EditText>(R.id.comment_input)
        view.findViewById<View>(R.id.comment_send).setOnClickListener {
            // Whitespace-only input is ignored; after posting, the field is cleared for the next
            // comment.
            if (input.text.isNotBlank()) {
                // The data here is the fragment's own property, passed along with the text.
                commentsPresenter.postComment(input.text.toString(), data)
                input.text = null
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Ignores cancelled results and any request code other than 2002 and 3002.
        if (resultCode != Activity.RESULT_OK || (requestCode != 2002 && requestCode != 3002)) return
        // A photo comes back as a small picture, a video as the address of its file.
        val path = (data?.extras?.get("data") as? Bitmap)?.let { bitmap ->
            val file = File(requireContext().cacheDir, "photo-${System.currentTimeMillis()}.jpg")
            // Written as JPEG at quality 90 into a cache file named by the current time; use
            // closes the stream even if compress throws.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.path
        } ?: data?.data?.path ?: return
        // Nothing happens when no callback is set; otherwise a single wrapper returning the path
        // is passed.
        TikMediaConfig.getCallback()?.mediaPicked(arrayOf(IMediaWrapper { path }))
    }
}
