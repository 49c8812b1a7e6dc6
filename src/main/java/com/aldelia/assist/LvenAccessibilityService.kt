/*
 * Writes a pending transcript into the focused, or else the first editable, field of the active
 * window, and reports whether an editable field holds input focus. The transcript-ready broadcast,
 * connection and focus, window, content and selection events all call attemptInjection. That
 * method peeks the transcript and clears it only after delivery, so a failed attempt is retried on
 * a later event. Focus state comes from the event source or the active window and is pushed to
 * InputFocusRelay, which is reset to false on destroy.
 */
package com.aldelia.assist

import android.accessibilityservice.AccessibilityService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

import androidx.core.content.ContextCompat

class LvenAccessibilityService : AccessibilityService() {
    private val transcriptReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == TranscriptRelay.ACTION_TRANSCRIPT_READY) {
                attemptInjection()
            }
        }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        instance = this
        // RECEIVER_NOT_EXPORTED means broadcasts from other apps are not delivered to this
        // receiver.
        ContextCompat.registerReceiver(
            this,
            transcriptReceiver,
            IntentFilter(TranscriptRelay.ACTION_TRANSCRIPT_READY),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        // Publishes an initial focus state, then tries a transcript that may have been queued
        // before the service connected.
        publishInputFocusState()
        attemptInjection()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        event ?: return
        // Content changes skip focus publishing but still trigger an injection attempt below.
        if (event.eventType != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            publishInputFocusState(event)
        }
        when (event.eventType) {
            AccessibilityEvent.TYPE_VIEW_FOCUSED,
            AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
            AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
            AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED,
            -> attemptInjection()
        }
    }

    override fun onInterrupt() = Unit

    override fun onDestroy() {
        instance = null
        InputFocusRelay.publish(false)
        // unregisterReceiver throws if the receiver was never registered, for example when
        // destroyed before onServiceConnected ran.
        runCatching {
            unregisterReceiver(transcriptReceiver)
        }
        super.onDestroy()
    }

    private fun attemptInjection() {
        // peek leaves the transcript queued, so an undelivered one is tried again on the next
        // trigger.
        val transcript = TranscriptRelay.peek(this) ?: return
        val delivered = injectIntoFocusedField(transcript)
        if (delivered) {
            TranscriptRelay.clear(this)
        }
    }

    private fun injectIntoFocusedField(transcript: String): Boolean {
        val root = rootInActiveWindow ?: return false
        // Prefers the node holding input focus, otherwise the first editable node found
        // depth-first from the window root.
        val focused = root.findFocus(AccessibilityNodeInfo.FOCUS_INPUT) ?: findEditableNode(root) ?: return false
        val nextText = mergeIntoExistingText(focused, transcript)
        val setTextArgs = Bundle().apply {
            putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, nextText)
        }
        val setSucceeded = focused.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, setTextArgs)
        if (setSucceeded) {
            val cursorArgs = Bundle().apply {
                // The caret goes to the end of the whole merged text, not just after the insert.
                // For example, "ab|cd" with "X" gives "abXcd" and caret 5.
                putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, nextText.length)
                putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, nextText.length)
            }
            focused.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, cursorArgs)
            return true
        }

        // Setting the text failed; fall back to pasting into the focused field.
        focused.performAction(AccessibilityNodeInfo.ACTION_FOCUS)
        // This result decides whether attemptInjection clears the transcript.
        return focused.performAction(AccessibilityNodeInfo.ACTION_PASTE)
    }

    private fun publishInputFocusState(event: AccessibilityEvent? = null) {
        // For focus and click events, the source's editability decides. A selection change also
        // needs the source focused or accessibility-focused. A null source falls back to the
        // active window's input focus.
        val hasFocus = when (event?.eventType) {
            AccessibilityEvent.TYPE_VIEW_FOCUSED,
            AccessibilityEvent.TYPE_VIEW_CLICKED,
            -> event?.source?.isEditableNode() ?: focusedNodeIsEditable()
            AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED -> event?.source?.isFocusedEditableNode()
                ?: focusedNodeIsEditable()
            else -> focusedNodeIsEditable()
        }
        InputFocusRelay.publish(hasFocus)
    }

    private fun focusedNodeIsEditable(): Boolean {
        val root = rootInActiveWindow ?: return false
        return root.findFocus(AccessibilityNodeInfo.FOCUS_INPUT)?.isEditableNode() == true
    }

    /**
     * The resolver supplies the text and selection bounds used for the splice. For example, text
     * "hello" with selection 5..5 and injected " world" gives "hello world", and selection 0..5
     * replaces the whole word.
     */
    private fun mergeIntoExistingText(node: AccessibilityNodeInfo, injectedText: String): CharSequence {
        val snapshot = EditableTextSnapshotResolver.resolve(
            EditableTextSnapshotResolver.Metadata(
                rawText = node.text?.toString().orEmpty(),
                hintText = node.hintText?.toString().orEmpty(),
                contentDescription = node.contentDescription?.toString().orEmpty(),
                isShowingHintText = node.isShowingHintText,
                selectionStart = node.textSelectionStart,
                selectionEnd = node.textSelectionEnd,
            ),
        )
        // Replace the current selection with the injected text.
        val before = snapshot.text.substring(0, snapshot.selectionStart)
        val after = snapshot.text.substring(snapshot.selectionEnd)
        return buildString {
            append(before)
            append(injectedText)
            append(after)
        }
    }

    private fun findEditableNode(node: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        node ?: return null
        // The class-name check also counts nodes whose isEditable flag is false but whose class
        // name contains EditText.
        val editable = node.isEditable || node.className?.contains("EditText") == true
        if (editable) {
            return node
        }

        // Pre-order depth-first search, so the first match in child order wins.
        for (index in 0 until node.childCount) {
            val candidate = findEditableNode(node.getChild(index))
            if (candidate != null) {
                return candidate
            }
        }
        return null
    }

    /**
     * Checks input focus under this node first, then the node itself, then recurses into each
     * child in order.
     */
    private fun findFocusedEditableNode(node: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        node ?: return null
        val focus = node.findFocus(AccessibilityNodeInfo.FOCUS_INPUT)
        if (focus?.isEditableNode() == true) {
            return focus
        }
        if (node.isFocusedEditableNode()) {
            return node
        }

        for (index in 0 until node.childCount) {
            val candidate = findFocusedEditableNode(node.getChild(index))
            if (candidate != null) {
                return candidate
            }
        }
        return null
    }

    private fun AccessibilityNodeInfo.isEditableNode(): Boolean =
        isEditable || className?.contains("EditText") == true

    private fun AccessibilityNodeInfo.isFocusedEditableNode(): Boolean =
        isEditableNode() && (isFocused || isAccessibilityFocused)

    companion object {
        // Set in onServiceConnected and cleared in onDestroy, so it is null whenever the service
        // is not connected.
        private var instance: LvenAccessibilityService? = null

        fun getInstance(): LvenAccessibilityService? = instance
    }
}
