package com.sdk.getidlib.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Copies a picked document into the app's cache, so it can be read as a file.
 */
object FilePath {
    fun from(context: Context, uri: Uri): File {
        val name = context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // A missing name column or an empty cursor falls back to the URI's last segment, then
            // to "file".
            if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
        } ?: uri.lastPathSegment ?: "file"
        // A file with the same name replaces the earlier copy in the cache.
        val file = File(context.cacheDir, name)
        // A null stream throws here.
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }
}
