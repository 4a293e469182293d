/*
 * Builds the avatar path as profile/avatar.jpg under the app's private files directory; each
 * getter makes a new File on every access and creates nothing on disk.
 */
package com.sdk.getidlib.app.common

import android.content.Context
import java.io.File

class FileManager(private val context: Context) {
    private val profileDirectory: File
        get() = File(context.filesDir, profileDir)

    val profileImageFile: File
        get() = File(profileDirectory, profileImage + imageFormat)

    companion object {
        private const val profileDir = "profile"
        private const val profileImage = "avatar"
        private const val imageFormat = ".jpg"
    }
}
