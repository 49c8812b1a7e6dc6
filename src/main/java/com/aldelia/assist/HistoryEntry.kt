/*
 * Holds a text with its Long id and createdAt value.
 */
package com.aldelia.assist

data class HistoryEntry(
    val id: Long,
    val text: String,
    val createdAt: Long,
)
