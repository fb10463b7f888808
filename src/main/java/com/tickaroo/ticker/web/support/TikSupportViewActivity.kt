/*
 * Shows a web page whose menu, for signed-in users, offers to pack three named preference files
 * and the current database file into a zip in the cache folder and send it through the shared
 * media uploader. Choosing the menu item sets the uploading flag and shows an overlay with confirm
 * and deny buttons. Confirm builds the archive and starts the upload with this activity as
 * transfer listener, while deny hides the overlay. The flag blocks further menu actions and the
 * back button until deny, a completed transfer or an error clears it; the last two also delete the
 * archive named by path.
 */
package com.tickaroo.ticker.web.support

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.tickaroo.apimodel.ISupportPageRef
import com.tickaroo.common.http.auth.TikUserManagerProvider
import com.tickaroo.rubik.TikRubik
import com.tickaroo.ticker.web.TikWebViewActivity
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.jvm.JvmStatic

class TikSupportViewActivity : TikWebViewActivity(), TransferListener {
    /**
     * Set by dumpAndUpload before the upload starts; the transfer callbacks read it to delete the
     * archive, so they rely on that order.
     */
    lateinit var path: String
    /**
     * True from the menu tap until deny, completion or error; other transfer states leave it set.
     */
    private var uploading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflates the support overlay into the toolbar's parent, so it is added alongside the
        // toolbar in that parent.
        val content = findViewById<View>(R.id.toolbar).parent as ViewGroup
        layoutInflater.inflate(R.layout.activity_support_view, content)

        findViewById<AppCompatTextView>(R.id.support_confirm)
                .setOnClickListener {
                    findViewById<AppCompatTextView>(R.id.support_confirm)
                            .visibility = View.INVISIBLE
                    findViewById<AppCompatTextView>(R.id.support_deny)
                            .visibility = View.INVISIBLE
                    dumpAndUpload()
                }
        findViewById<AppCompatTextView>(R.id.support_deny)
                .setOnClickListener {
                    findViewById<RelativeLayout>(R.id.support_overlay)
                            .visibility = View.GONE
                    uploading = false
                }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The upload item appears only for an authenticated user; returning true shows the menu in
        // both cases.
        if (TikUserManagerProvider.getSingleton(this).isUserAuthenticated) {
            menuInflater.inflate(R.menu.menu_support_view, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While an upload is pending every item is consumed without action, including items the
        // base class would handle.
        if (uploading) {
            return true
        }
        if (item.itemId == R.id.menu_item_upload) {
            uploading = true
            // Resets the bar so a new attempt starts from zero.
            findViewById<ProgressBar>(R.id.support_progress)
                    .progress = 0
            findViewById<AppCompatTextView>(R.id.support_confirm)
                    .visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.support_deny)
                    .visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.support_overlay)
                    .visibility = View.VISIBLE
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun dumpAndUpload() {
        path = createUploadArchive()
        Log.d("SUPPORT_DUMP", path)
        // The upload key is the archive's file name, the text after the last slash, for example
        // Android_42_1234.dump.
        TikRubik.getSingleton()
                .api
                .mediaUploader
                .uploadFile(File(path), path.substring(path.lastIndexOf('/') + 1))
                .setTransferListener(this)
    }

    private fun createUploadArchive(): String {
        val fileList = ArrayList<String>()

        // A preference file that cannot be found becomes an empty string, which zip skips.
        fileList.add(getSharedPrefsFile("SETTINGS")?.absolutePath ?: "")
        fileList.add(getSharedPrefsFile("RUBIK_PERSIST")?.absolutePath ?: "")
        fileList.add(getSharedPrefsFile("TikUPrefs")?.absolutePath ?: "")
        fileList.add(TikRubik.getSingleton().api.currentDBFile())

        val user = TikUserManagerProvider.getSingleton(this).user
        // The name joins the user id and the current milliseconds; with no signed-in user the id
        // part reads null.
        val zipFile = File(cacheDir, "Android_" + user?.id + "_" + System.currentTimeMillis() + ".dump")
        zip(fileList, zipFile.absolutePath)

        return zipFile.absolutePath
    }

    /**
     * Streams each file in 2048-byte chunks into an entry named by its last path segment, so
     * folder names are dropped.
     */
    private fun zip(files: ArrayList<String>, zipFileName: String) {
        var origin: BufferedInputStream? = null
        val out = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFileName)))
        try {
            val data = ByteArray(2048)

            for (file in files) {
                // Empty paths and files that do not exist are skipped, so the archive may hold
                // fewer than four entries or none.
                if (file != "" && File(file).exists()) {
                    origin = BufferedInputStream(FileInputStream(file), 2048)
                    try {
                        val entry = ZipEntry(file.substring(file.lastIndexOf("/") + 1))
                        out.putNextEntry(entry)
                        var count: Int = origin.read(data, 0, 2048)
                        while (count != -1) {
                            out.write(data, 0, count)
                            count = origin.read(data, 0, 2048)
                        }
                    }
                    catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                    finally {
                        origin!!.close()
                    }
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            out.close()
        }
    }

    // The build's framework jar shows the platform's hidden public getSharedPrefsFile, which this one hides.
    /**
     * Get sharedPreference file
     *
     * @param name name of the preference file
     * @return returns the file or null if getSharedPrefsFile is unavailable or fails
     */
    @Suppress("CANNOT_WEAKEN_ACCESS_PRIVILEGE", "VIRTUAL_MEMBER_HIDDEN")
    private fun getSharedPrefsFile(name: String): File? {
        return try {
            // Looks up a public method of that name on the runtime class by reflection; any
            // failure, including a missing method or a failed cast, yields null.
            javaClass.getMethod("getSharedPrefsFile", String::class.java).invoke(this, name) as File
        }
        catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    override fun onBackPressed() {
        // Back is ignored while uploading, so the overlay can only be left through deny or the end
        // of the transfer.
        if (!uploading) {
            super.onBackPressed()
        }
    }

    companion object {

        @JvmStatic
        fun getStartIntent(
                context: Context,
                ref: ISupportPageRef,
                title: String?,
                isFanMode: Boolean
        ): Intent {
            val intent = Intent(context, TikSupportViewActivity::class.java)
            intent.putExtra("webview_url", ref.url)
            intent.putExtra("webview_fan_mode", isFanMode)
            intent.putExtra("webview_internal", ref.isInternal)

            // The title extra is added only for a non-null, non-empty title.
            if (title?.isNotEmpty() == true) {
                intent.putExtra("webview_title", title)
            }
            return intent
        }
    }

    override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
        // Percent of bytes sent: 512 of 2048 gives 25.0, shown as 25.
        val progress = (bytesCurrent * 100F) / (bytesTotal)
        Log.d("SUPPORT_DUMP", "Progress: $progress")
        findViewById<ProgressBar>(R.id.support_progress)
                .progress = progress.toInt()
    }

    override fun onStateChanged(id: Int, state: TransferState?) {
        // Only COMPLETED ends the upload here; other states leave the overlay and flag as they
        // are.
        if (state == TransferState.COMPLETED) {
            Toast.makeText(this, resources.getString(R.string.support_successful), Toast.LENGTH_LONG).show()
            findViewById<RelativeLayout>(R.id.support_overlay)
                    .visibility = View.GONE
            File(path).delete()
            uploading = false
        }
    }

    override fun onError(id: Int, ex: Exception?) {
        // The exception message is appended straight after the failure text; a null exception adds
        // the text null.
        Toast.makeText(this, resources.getString(R.string.support_failed) +ex?.message, Toast.LENGTH_LONG).show()
        findViewById<RelativeLayout>(R.id.support_overlay)
                .visibility = View.GONE
        File(path).delete()
        uploading = false
    }
}
