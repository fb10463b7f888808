/*
 * Opens the system chooser for a plain-text share built from share data; showShareDialog shares an
 * action's data from a view's activity context.
 */
package com.tickaroo.common.utils.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tickaroo.apimodel.IShareAction
import com.tickaroo.apimodel.IShareData
import com.tickaroo.rubik.mvp.MvpLceContextView

/** Shares through the system's share sheet. */
class TikShareUtils {
    companion object {
        fun showShareDialog(action: IShareAction, view: MvpLceContextView<*>) {
            share(view.activityContext, action.share)
        }

        fun share(context: Context, data: IShareData?) {
            val send = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, data?.title)
                .putExtra(Intent.EXTRA_TEXT, listOfNotNull(data?.title, data?.url).joinToString("\n"))
            val chooser = Intent.createChooser(send, data?.title)
            // Starting an activity from a context that is not an activity needs a new task.
            if (context !is Activity) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(chooser)
        }
    }
}
