package common

import android.content.Context
import app.ui.ErrorReportTask

/**
 * Posts a crash report (tag and stack trace) through the program's own reporter.
 */
fun reportCrash(ctx: Context, tag: String, log: String) {
    ErrorReportTask().execute(tag, log)
}
