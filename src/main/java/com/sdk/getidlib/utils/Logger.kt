/*
 * Appends plain-text log lines to Log.txt in the app's external files directory, through one
 * buffered writer. Calls are expected in the order startLog, then appendLog any number of times,
 * then endLog. Until startLog opens the writer, appendLog and endLog do nothing, because they act
 * only through the null-checked buffer.
 */
package com.sdk.getidlib.utils

import android.content.Context
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.DateFormat
import java.util.Date

internal class Logger(val context: Context) {

    private var buffer: BufferedWriter? = null

    fun startLog() {
        // Logging is skipped when external storage is unavailable.
        val dir = context.getExternalFilesDir(null) ?: return

        val logfile = File(dir, "Log.txt")
        try {
            if (!logfile.exists()) {
                logfile.createNewFile()
            }
            // Append mode keeps earlier sessions, each separated by its own timestamped header
            // line.
            buffer = BufferedWriter(FileWriter(logfile, true))
            val line = "========== " + DateFormat.getDateTimeInstance()
                .format(Date()) + " ==========="
            appendLog(line)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun appendLog(text: String?) {
        try {
            buffer?.let {
                it.append(text)
                it.newLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * Writes a closing marker before closing the writer, so buffered lines are flushed to the
     * file.
     */
    @Throws(IOException::class)
    fun endLog() {
        appendLog("========== end ===========")
        buffer?.close()
    }
}
