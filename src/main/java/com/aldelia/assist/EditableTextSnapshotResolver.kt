/*
 * Turns raw editable-field metadata into an EditableTextSnapshot. Text judged to be a placeholder
 * is blanked, and the selection is clamped to fit within the resulting text.
 */
package com.aldelia.assist

object EditableTextSnapshotResolver {
    data class Metadata(
        val rawText: String,
        val hintText: String = "",
        val contentDescription: String = "",
        val isShowingHintText: Boolean = false,
        val selectionStart: Int = -1,
        val selectionEnd: Int = -1,
    )

    fun resolve(metadata: Metadata): EditableTextSnapshot {
        val trimmedHint = metadata.hintText.trim()
        val trimmedDescription = metadata.contentDescription.trim()
        val placeholderTexts = listOf(trimmedHint, trimmedDescription).filter { it.isNotEmpty() }
        val rawTrimmed = metadata.rawText.trim()
        /**
         * Both selection ends being negative, as with the -1 defaults, counts as having no
         * selection.
         */
        val usesPlaceholderFallback = metadata.isShowingHintText ||
            (metadata.selectionStart < 0 && metadata.selectionEnd < 0)
        // Non-empty text is treated as a placeholder when the hint is shown, there is no selection,
        // or it matches the hint or content description.
        val shouldStripPlaceholder = rawTrimmed.isNotEmpty() && (
            usesPlaceholderFallback ||
                placeholderTexts.any { rawTrimmed.equals(it, ignoreCase = true) }
            )
        val sanitizedText = if (shouldStripPlaceholder) "" else metadata.rawText
        /**
         * An out-of-range start collapses to the end of the text; e.g. with text "abc", a
         * selectionStart of 7 gives start 3, and stripped text gives start 0.
         */
        val start = if (shouldStripPlaceholder || metadata.selectionStart !in 0..sanitizedText.length) {
            sanitizedText.length
        } else {
            metadata.selectionStart
        }
        /**
         * The end must lie between start and the text length, or it collapses to a caret at start;
         * e.g. start 2 with selectionEnd 1 gives end 2.
         */
        val end = if (shouldStripPlaceholder || metadata.selectionEnd !in start..sanitizedText.length) {
            start
        } else {
            metadata.selectionEnd
        }

        return EditableTextSnapshot(
            text = sanitizedText,
            selectionStart = start,
            selectionEnd = end,
        )
    }
}
