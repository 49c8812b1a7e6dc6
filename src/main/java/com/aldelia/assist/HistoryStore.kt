/*
 * Keeps a newest-first history of trimmed transcripts as one JSON array string in a preferences
 * store, capped at MAX_ITEMS entries. Each change reads the full list through list, rebuilds it,
 * writes it back through persist and then broadcasts ACTION_HISTORY_CHANGED to this app's package
 * so views can reload.
 */
package com.aldelia.assist

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONObject

object HistoryStore {
    private const val PREFS_NAME = "lven_history"
    private const val KEY_HISTORY = "history_entries"
    private const val MAX_ITEMS = 100

    const val ACTION_HISTORY_CHANGED = "com.aldelia.assist.HISTORY_CHANGED"

    fun list(context: Context): List<HistoryEntry> {
        // A missing key reads as an empty array. An empty or malformed string makes JSONArray
        // throw, and runCatching turns that into an empty list.
        val raw = prefs(context).getString(KEY_HISTORY, "[]").orEmpty()
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    // Non-object items and entries whose trimmed text is blank are skipped. A
                    // missing id or createdAt reads as 0, so that entry sorts last.
                    val item = array.optJSONObject(index) ?: continue
                    val text = item.optString("text").trim()
                    if (text.isBlank()) {
                        continue
                    }
                    add(
                        HistoryEntry(
                            id = item.optLong("id"),
                            text = text,
                            createdAt = item.optLong("createdAt"),
                        ),
                    )
                }
            }
        }.getOrDefault(emptyList())
            .sortedByDescending { it.createdAt }
    }

    fun add(context: Context, transcript: String) {
        val cleaned = transcript.trim()
        if (cleaned.isBlank()) {
            return
        }
        // The new entry goes first so take keeps it and drops the oldest: 100 stored plus 1 new
        // gives 101, trimmed to 100.
        val updated = buildList {
            add(
                HistoryEntry(
                    id = System.currentTimeMillis(),
                    text = cleaned,
                    createdAt = System.currentTimeMillis(),
                ),
            )
            addAll(list(context))
        }.take(MAX_ITEMS)
        persist(context, updated)
    }

    fun remove(context: Context, id: Long) {
        // Drops every entry with this id. With no match, the same list is written back and the
        // broadcast still fires.
        persist(context, list(context).filterNot { it.id == id })
    }

    fun clear(context: Context) {
        // Removing the key lets list fall back to its empty default.
        prefs(context).edit().remove(KEY_HISTORY).apply()
        notifyChanged(context)
    }

    private fun persist(context: Context, entries: List<HistoryEntry>) {
        val array = JSONArray()
        entries.forEach { entry ->
            array.put(
                JSONObject()
                    .put("id", entry.id)
                    .put("text", entry.text)
                    .put("createdAt", entry.createdAt),
            )
        }
        prefs(context).edit().putString(KEY_HISTORY, array.toString()).apply()
        notifyChanged(context)
    }

    private fun notifyChanged(context: Context) {
        context.sendBroadcast(Intent(ACTION_HISTORY_CHANGED).setPackage(context.packageName))
    }

    private fun prefs(context: Context): SharedPreferences =
        SecurePrefs.preferences(context, PREFS_NAME)
}
