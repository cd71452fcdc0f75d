package com.fenmetra.picturedictionary.utils

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * Downloads a URL to path off the main thread, then hands the file to postDownload on the main
 * thread. A failed download is logged and not handed on.
 */
class DownloadFileAsync(private val path: String, private val context: Context, private val postDownload: PostDownload) : AsyncTask<String, Void, File?>() {

    interface PostDownload {
        fun downloadDone(file: File)
    }

    override fun doInBackground(vararg urls: String): File? {
        return try {
            val file = File(path)
            URL(urls[0]).openStream().use { input -> FileOutputStream(file).use { input.copyTo(it) } }
            file
        } catch (e: Exception) {
            Log.i("DownloadFileAsync", "download failed " + e.message)
            null
        }
    }

    override fun onPostExecute(file: File?) {
        if (file != null) postDownload.downloadDone(file)
    }
}
