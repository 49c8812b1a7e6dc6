package com.aldelia.assist

import kotlinx.coroutines.delay

/**
 * Transitions the bubble from ERROR back to IDLE after [revertAfterMs] unless the
 * bubble has already moved to another state.
 */
suspend fun revertErrorState(service: OverlayService, revertAfterMs: Long) {
    delay(revertAfterMs)
    // Rechecked after the delay so a state set in the meantime is kept.
    if (service.bubbleState == OverlayService.BubbleState.ERROR) {
        service.renderBubbleState(OverlayService.BubbleState.IDLE)
    }
}
