package com.fenmetra.picturedictionary.utils

import android.content.Context
import java.io.File

object GetImageAssets {
    /**
     * The file of a picture path such as "images/animals/cat.png", in the folder that Decompress
     * unzips into.
     */
    fun set(context: Context, path: String): File = File(context.filesDir, path)
}
