/*
 * Shared singleton that sends errors, with stack traces, to Android's log.
 */
package logging

import android.util.Log

class Logger private constructor() {
    fun error(tag: String, e: Throwable) {
        Log.e(tag, e.message, e)
    }

    companion object {
        val instance = Logger()
    }
}
