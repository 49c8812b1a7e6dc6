/*
 * Tests how the accessibility service writes a transcript into the focused editable field, and how
 * it keeps the text pending in TranscriptRelay when delivery fails. field builds a sealed EditText
 * node with a chosen selection and optional hint, and setText reads back the text passed with that
 * node's only set-text action.
 */
package com.aldelia.assist

import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LvenAccessibilityServiceTest {
    /**
     * isShowingHintText is set only when the text equals the hint, so such a node acts as an empty
     * field that is showing its hint.
     */
    private fun field(text: String, start: Int, end: Int, hint: String = "") = AccessibilityNodeInfo.obtain().apply {
        isEditable = true
        className = "android.widget.EditText"
        this.text = text
        hintText = hint
        isShowingHintText = hint == text
        setTextSelection(start, end)
        setSealed(true)
    }

    /**
     * single fails if no set-text action, or more than one, was performed on the node.
     */
    private fun setText(node: AccessibilityNodeInfo) = shadowOf(node).performedActionsWithArgs
        .single { it.first == AccessibilityNodeInfo.ACTION_SET_TEXT }
        .second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString()

    @Test
    fun transcriptReadyReplacesTheSelectionOfTheFocusedFieldAndClearsThePendingText() {
        val service = Robolectric.setupService(LvenAccessibilityService::class.java)
        val node = field("hello world", 6, 11)
        shadowOf(service).setRootInActiveWindow(node)
        // onServiceConnected is protected on the service, so reflection is needed to call it
        // directly.
        LvenAccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)

        TranscriptRelay.deliver(service, "there")
        shadowOf(Looper.getMainLooper()).idle()

        // The selection 6..11 covers "world", so replacing it with "there" gives "hello there",
        // and the caret lands at 6 + 5 = 11.
        assertEquals("hello there", setText(node))
        val caret = shadowOf(node).performedActionsWithArgs.last().second
        assertEquals(11, caret.getInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT))
        assertNull(TranscriptRelay.peek(service))
    }

    @Test
    fun undeliveredTextStaysPendingAndAShownHintIsReplacedOnTheNextFocus() {
        val service = Robolectric.setupService(LvenAccessibilityService::class.java)
        val refusing = field("Message", -1, -1, hint = "Message")
        // Every action on this node returns false, so delivery fails and the transcript must stay
        // pending.
        shadowOf(refusing).setOnPerformActionListener { _, _ -> false }
        shadowOf(service).setRootInActiveWindow(refusing)
        TranscriptRelay.deliver(service, "on my way")
        service.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED))
        assertEquals("on my way", TranscriptRelay.peek(service))

        // Because the hint is showing, the whole text is replaced, giving "on my way" rather than
        // "Messageon my way".
        val node = field("Message", -1, -1, hint = "Message")
        shadowOf(service).setRootInActiveWindow(node)
        service.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED))
        assertEquals("on my way", setText(node))
        assertNull(TranscriptRelay.peek(service))
    }
}
