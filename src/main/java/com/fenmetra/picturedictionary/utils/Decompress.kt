package com.fenmetra.picturedictionary.utils

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Unzips a zip of pictures ("images/<folder>/<file>" entries) into the app's files folder, where
 * GetImageAssets finds them. Existing files are overwritten.
 */
class Decompress(private val context: Context, private val input: InputStream) {

    constructor(context: Context, file: File) : this(context, FileInputStream(file))

    fun unzip() {
        ZipInputStream(input).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val file = File(context.filesDir, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile.mkdirs()
                    FileOutputStream(file).use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
