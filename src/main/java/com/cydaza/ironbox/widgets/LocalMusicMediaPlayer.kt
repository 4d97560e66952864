package com.cydaza.ironbox.widgets

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/**
 * Plays one local audio file with android.media.MediaPlayer. Positions go in and out as
 * progress 0..100 of the track: onSeekListener hears the progress twice a second while playing,
 * and seekTo takes it.
 */
class LocalMusicMediaPlayer {

    interface OnSeekListener {
        /** Progress of the track, 0..100. */
        fun onSeek(progress: Int)
    }

    var onSeekListener: OnSeekListener? = null

    private var player: MediaPlayer? = null
    private var prepared = false
    private val handler = Handler(Looper.getMainLooper())

    private val ticker = object : Runnable {
        override fun run() {
            val p = player ?: return
            if (prepared && p.isPlaying) {
                onSeekListener?.onSeek(progressOf(p))
            }
            handler.postDelayed(this, 500L)
        }
    }

    val isPlaying: Boolean
        get() = try {
            prepared && player?.isPlaying == true
        } catch (e: IllegalStateException) {
            false
        }

    /** Plays the file at path from its start, replacing whatever played before. */
    fun start(path: String) {
        release()
        val p = MediaPlayer()
        player = p
        try {
            p.setDataSource(path)
            p.setOnPreparedListener {
                prepared = true
                it.start()
                handler.removeCallbacks(ticker)
                handler.post(ticker)
            }
            p.setOnCompletionListener {
                onSeekListener?.onSeek(100)
            }
            p.prepareAsync()
        } catch (e: Exception) {
            release()
        }
    }

    fun pause() {
        if (isPlaying) player?.pause()
    }

    fun resume() {
        if (prepared && player?.isPlaying == false) player?.start()
    }

    /** progress: 0..100 of the track. Playback goes on from there. */
    fun seekTo(progress: Int) {
        val p = player ?: return
        if (!prepared) return
        val target = (p.duration.toLong() * progress.coerceIn(0, 100) / 100).toInt()
        p.seekTo(target)
        if (!p.isPlaying) p.start()
    }

    fun onDestroyed() {
        onSeekListener = null
        release()
    }

    private fun progressOf(p: MediaPlayer): Int {
        val duration = p.duration
        return if (duration <= 0) 0 else (p.currentPosition.toLong() * 100 / duration).toInt()
    }

    private fun release() {
        handler.removeCallbacks(ticker)
        prepared = false
        player?.let {
            try {
                it.reset()
                it.release()
            } catch (e: Exception) {
            }
        }
        player = null
    }
}
