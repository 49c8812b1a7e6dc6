package com.aldelia.assist

/**
 * Text of an editable field with its selection, as EditableTextSnapshotResolver resolves it.
 */
data class EditableTextSnapshot(
    val text: String,
    val selectionStart: Int,
    val selectionEnd: Int,
)
