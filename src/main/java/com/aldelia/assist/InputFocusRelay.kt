/*
 * Shares the last known input-focus flag across threads and forwards each change to one optional
 * listener. Publishing the value already held does nothing.
 */
package com.aldelia.assist

object InputFocusRelay {
    @Volatile
    private var currentFocus = false

    @Volatile
    private var listener: ((Boolean) -> Unit)? = null

    fun setListener(next: ((Boolean) -> Unit)?) {
        listener = next
    }

    fun publish(hasInputFocus: Boolean) {
        if (currentFocus == hasInputFocus) {
            return
        }
        currentFocus = hasInputFocus
        listener?.invoke(hasInputFocus)
    }

    fun hasInputFocus(): Boolean = currentFocus
}
