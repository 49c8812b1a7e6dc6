package com.aldelia.assist

import java.io.IOException

/** The backend refused the access token (401). */
class AuthExpiredException(message: String) : IOException(message)

/** The backend reported that the trial has ended (403 TRIAL_EXPIRED). */
class TrialExpiredException(message: String) : IOException(message)

/** A failure that may pass on its own: timeouts, rate limits, 5xx, network errors. */
class TransientException(message: String) : IOException(message)
