/*
 * Runs the dictation bubble for as long as the service lives. onCreate makes the service
 * foreground, adds the bubble window and listens to InputFocusRelay, and onDestroy undoes each of
 * these. A tap moves the bubble from IDLE to RECORDING to PROCESSING and back to IDLE, or into
 * ERROR on a failure. renderBubbleState is the only place that sets the state, and each call also
 * redraws the bubble, posts the matching notification and rechecks visibility. A long-press adds a
 * second window that can stop the service.
 */
package com.aldelia.assist

import android.Manifest
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.media.MediaRecorder
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.aldelia.assist.databinding.ViewOverlayBubbleBinding
import com.aldelia.assist.databinding.ViewOverlayDismissBinding
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Foreground service that shows the dictation bubble over other apps while a text field has input
 * focus, records on tap and hands the transcript to LvenAccessibilityService.
 */
class OverlayService : Service() {
    enum class BubbleState { IDLE, RECORDING, PROCESSING, ERROR }

    /**
     * Readable from outside, but changed only through renderBubbleState.
     */
    var bubbleState = BubbleState.IDLE
        private set

    /**
     * The main dispatcher lets coroutines touch views directly. SupervisorJob keeps one failed
     * child from cancelling the others, and onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private lateinit var windowManager: WindowManager
    private lateinit var bubble: ViewOverlayBubbleBinding
    private lateinit var bubbleParams: WindowManager.LayoutParams
    /**
     * Non-null only while the long-press dismiss window is attached.
     */
    private var dismissCard: ViewOverlayDismissBinding? = null
    /**
     * Non-null only from a successful start until the next stop or release.
     */
    private var recorder: MediaRecorder? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        isRunning = true
        NotificationFactory.ensureChannel(this)
        // startForeground runs first in onCreate because start() launches the service with
        // startForegroundService, which requires this call soon after.
        startForeground(NotificationFactory.NOTIFICATION_ID, NotificationFactory.buildOverlayNotification(this))
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // The theme wrapper lets the inflated overlay views resolve the app theme's attributes,
        // which the bare service context does not carry.
        val inflater = LayoutInflater.from(ContextThemeWrapper(this, R.style.Theme_Lven))
        bubble = ViewOverlayBubbleBinding.inflate(inflater)
        bubbleParams = overlayParams().apply {
            gravity = Gravity.TOP or Gravity.END
            // Starts at the top right, 160 dp down. At density 3 that is y = 480 px.
            y = dp(160)
        }
        bubble.bubbleRoot.setOnClickListener { onBubbleTap() }
        bubble.bubbleRoot.setOnLongClickListener { showDismissCard(inflater); true }
        bubble.bubbleRoot.onDrag = { dx, dy ->
            // Gravity END measures x from the right edge, so a move to the right lowers x.
            bubbleParams.x -= dx
            bubbleParams.y += dy
            windowManager.updateViewLayout(bubble.root, bubbleParams)
        }
        windowManager.addView(bubble.root, bubbleParams)
        // Posting to the bubble view runs the visibility check on the UI thread, whatever thread
        // the relay calls from.
        InputFocusRelay.setListener { bubble.root.post { updateBubbleVisibility() } }
        // The first render also posts the idle notification and hides the bubble until an editable
        // field has focus.
        renderBubbleState(BubbleState.IDLE)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The stop action ends the service with no restart. Any other start, including the null
        // intent of a restart, returns START_STICKY.
        if (intent?.action == ACTION_STOP_OVERLAY) {
            stopSelf()
            return START_NOT_STICKY
        }
        return START_STICKY
    }

    override fun onDestroy() {
        isRunning = false
        // The focus listener is cleared and the scope cancelled before the windows are removed.
        // The dismiss card is removed too if it is open.
        InputFocusRelay.setListener(null)
        scope.cancel()
        releaseRecorder()
        dismissCard?.let { windowManager.removeView(it.root) }
        windowManager.removeView(bubble.root)
        super.onDestroy()
    }

    /** Shows the bubble views of this state and its background, and updates the notification. */
    fun renderBubbleState(state: BubbleState) {
        bubbleState = state
        bubble.idleIcon.visibility = visibleIf(state == BubbleState.IDLE)
        bubble.waveGroup.visibility = visibleIf(state == BubbleState.RECORDING)
        bubble.recordingDot.visibility = visibleIf(state == BubbleState.RECORDING)
        bubble.dotGlow.visibility = visibleIf(state == BubbleState.RECORDING)
        bubble.processingSpinner.visibility = visibleIf(state == BubbleState.PROCESSING)
        bubble.warningBadge.visibility = visibleIf(state == BubbleState.ERROR)
        bubble.bubbleContainer.setBackgroundResource(
            when (state) {
                BubbleState.IDLE -> R.drawable.bg_overlay_idle
                BubbleState.RECORDING -> R.drawable.bg_overlay_active
                BubbleState.PROCESSING -> R.drawable.bg_overlay_processing
                BubbleState.ERROR -> R.drawable.bg_overlay_error
            },
        )
        // ERROR shares the idle notification, so only the bubble shows an error.
        val notificationState = when (state) {
            BubbleState.RECORDING -> NotificationState.Recording
            BubbleState.PROCESSING -> NotificationState.Processing
            else -> NotificationState.Idle
        }
        getSystemService(NotificationManager::class.java).notify(
            NotificationFactory.NOTIFICATION_ID,
            NotificationFactory.buildOverlayNotification(this, notificationState),
        )
        // Visibility is rechecked last. Leaving IDLE then shows the bubble even without focus, and
        // returning to IDLE hides it again if no field has focus.
        updateBubbleVisibility()
    }

    /** Shown while an editable field has input focus, and while not idle. */
    private fun updateBubbleVisibility() {
        // For example, if focus is lost during a recording, hasInputFocus is false but the state
        // is RECORDING. The bubble then stays visible until it is back in IDLE.
        val show = InputFocusRelay.hasInputFocus() || bubbleState != BubbleState.IDLE
        bubble.root.visibility = visibleIf(show)
    }

    private fun onBubbleTap() {
        when (bubbleState) {
            BubbleState.IDLE, BubbleState.ERROR -> startRecording()
            BubbleState.RECORDING -> stopAndTranscribe()
            // Taps during PROCESSING are ignored, so only one transcription runs at a time.
            BubbleState.PROCESSING -> Unit
        }
    }

    private fun startRecording() {
        // Without the RECORD_AUDIO grant, the bubble goes straight to ERROR and no recorder is
        // created.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            showError(getString(R.string.overlay_mic_unavailable))
            return
        }
        try {
            // MediaRecorder(Context) exists from API 31. Older versions use the deprecated
            // no-argument constructor.
            @Suppress("DEPRECATION")
            recorder = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(this) else MediaRecorder())
                .apply {
                    // MediaRecorder needs this order: source, format, encoder and output file,
                    // then prepare and start. A different order throws IllegalStateException.
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    setOutputFile(recordingFile(this@OverlayService).absolutePath)
                    prepare()
                    start()
                }
        } catch (_: Exception) {
            // Any failure while setting up or starting releases the half-built recorder and shows
            // the mic error. The state never reaches RECORDING.
            releaseRecorder()
            showError(getString(R.string.overlay_mic_unavailable))
            return
        }
        Haptics.confirm(this)
        renderBubbleState(BubbleState.RECORDING)
    }

    private fun stopAndTranscribe() {
        // runCatching absorbs any exception from stop(), so the recorder is still released.
        runCatching { recorder?.stop() }
        releaseRecorder()
        Haptics.stop(this)
        // With no stored token, no upload happens and the bubble shows the sign-in error.
        val token = AppSettings.getAccessToken(this)
        if (token == null) {
            showError(getString(R.string.overlay_sign_in_required))
            return
        }
        renderBubbleState(BubbleState.PROCESSING)
        scope.launch {
            try {
                // A null from freshAccessToken means the refresh was refused. Throwing
                // AuthExpiredException sends that case to the re-auth branch below.
                val fresh = freshAccessToken(token) ?: throw AuthExpiredException("Session expired")
                val text = TranscriptionClientFactory().transcribe(recordingFile(this@OverlayService), fresh)
                HistoryStore.add(this@OverlayService, text)
                TranscriptRelay.deliver(this@OverlayService, text)
                Haptics.success(this@OverlayService)
                // The bubble returns to IDLE only after the transcript has gone to both
                // HistoryStore and TranscriptRelay.
                renderBubbleState(BubbleState.IDLE)
            } catch (e: CancellationException) {
                // Rethrowing cancellation lets scope.cancel() in onDestroy end the coroutine
                // instead of it being reported as a failed transcription.
                throw e
            } catch (_: AuthExpiredException) {
                NotificationFactory.showReauthNotification(this@OverlayService)
                showError(getString(R.string.overlay_session_expired))
            } catch (_: TrialExpiredException) {
                showError(getString(R.string.trial_expired_message))
            } catch (_: Exception) {
                showError(getString(R.string.overlay_transcription_failed))
            }
        }
    }

    /** Refreshes inline when the token's exp has passed; null when the refresh was refused. */
    private suspend fun freshAccessToken(token: String): String? {
        // With no refresh token stored, the current token is used as it is.
        val refresh = AppSettings.getRefreshToken(this) ?: return token
        val expiry = TokenRefreshScheduler.jwtExpiryMs(token)
        // An expiry of 0 is treated like a future one, and the token is used unchanged. Only a
        // non-zero expiry already in the past leads to a refresh attempt.
        if (expiry == 0L || expiry > System.currentTimeMillis()) return token
        return resolveAccessTokenRetry(token, refresh, this)
    }

    private fun showError(message: String) {
        ErrorBus.publish(this, message)
        renderBubbleState(BubbleState.ERROR)
        // revertErrorState runs in the service scope with ERROR_REVERT_MS, 2.5 s, so it is
        // cancelled if the service is destroyed first.
        scope.launch { revertErrorState(this@OverlayService, ERROR_REVERT_MS) }
    }

    private fun showDismissCard(inflater: LayoutInflater) {
        // A second long-press while the card is open does nothing.
        if (dismissCard != null) return
        val card = ViewOverlayDismissBinding.inflate(inflater)
        // stopService leads to onDestroy, which removes this card along with the bubble.
        card.dismissActionButton.setOnClickListener { stop(this) }
        card.dismissCancelButton.setOnClickListener { removeDismissCard() }
        windowManager.addView(card.root, overlayParams().apply { gravity = Gravity.CENTER })
        dismissCard = card
    }

    private fun removeDismissCard() {
        dismissCard?.let { windowManager.removeView(it.root) }
        dismissCard = null
    }

    private fun releaseRecorder() {
        recorder?.release()
        recorder = null
    }

    /**
     * Both windows use these parameters: wrap-content size, drawn over other apps, and not
     * focusable. The app underneath therefore keeps key input and its field keeps focus.
     */
    private fun overlayParams() = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT,
    )

    private fun visibleIf(shown: Boolean) = if (shown) View.VISIBLE else View.GONE

    /**
     * Converts dp to pixels, truncating toward zero.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        const val ACTION_STOP_OVERLAY = "com.aldelia.assist.action.STOP_OVERLAY"
        private const val ERROR_REVERT_MS = 2_500L

        /** True between the service's onCreate and onDestroy. */
        @Volatile
        var isRunning = false
            private set

        /** The AAC recording in an MPEG-4 file that the transcription client uploads. */
        fun recordingFile(context: Context) = File(context.cacheDir, "dictation.m4a")

        // If the service is already running, onCreate does not run again; only onStartCommand is
        // called.
        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, OverlayService::class.java))
        }

        fun stop(context: Context) {
            // stopService ends the service however it was started, which runs onDestroy.
            context.stopService(Intent(context, OverlayService::class.java))
        }
    }
}
