/*
 * Bundles four setup checks; isReady is true only when overlay, microphone, accessibility and
 * session are all present.
 */
package com.aldelia.assist

data class SetupState(
    val hasOverlayPermission: Boolean,
    val hasMicrophonePermission: Boolean,
    val hasAccessibilityPermission: Boolean,
    val hasAuth: Boolean
) {
    val isReady: Boolean
        get() = hasOverlayPermission &&
            hasMicrophonePermission &&
            hasAccessibilityPermission &&
            hasAuth
}
