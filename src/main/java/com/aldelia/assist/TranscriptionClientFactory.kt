/*
 * Function object that returns a new GroqTranscriptionClient on every invoke.
 */
package com.aldelia.assist

internal object TranscriptionClientFactory : () -> GroqTranscriptionClient {
    override fun invoke(): GroqTranscriptionClient = GroqTranscriptionClient()
}
