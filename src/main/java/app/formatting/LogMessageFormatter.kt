package app.formatting

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Formats the lines of the HTTP log: a JSON body is indented so it reads one field a line; any
 * other line is passed on as it is.
 */
object LogMessageFormatter {
    private const val INDENT = 2

    fun format(message: String): String {
        val text = message.trim()
        return try {
            when {
                text.startsWith("{") -> JSONObject(text).toString(INDENT)
                text.startsWith("[") -> JSONArray(text).toString(INDENT)
                else -> message
            }
        } catch (e: JSONException) {
            message
        }
    }
}
