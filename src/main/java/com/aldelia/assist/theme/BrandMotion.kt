/*
 * Three animation durations in milliseconds, ordered fast, base, slow.
 */
package com.aldelia.assist.theme

/** Motion timings (ms). */
object BrandMotion {
    const val FAST_MS = 240
    const val BASE_MS = 420
    const val SLOW_MS = 680
}
