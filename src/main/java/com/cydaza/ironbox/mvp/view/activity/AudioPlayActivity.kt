/*
 * Plays one local audio file named in the intent and keeps a play/pause button, a seek bar,
 * elapsed-time text and a Lottie animation in step with it. onStart reads the AudioFileInfo extra,
 * or an empty fallback, shows the name and total length, stores the length as a Long and calls
 * playAudio, which creates the player once and routes its progress callbacks to the bar.
 * seekPosition is shared by the bar listener, the play button and that callback: when it is
 * nonzero, a drag ended while paused, and the next play press seeks there instead of resuming.
 * Views are looked up through a per-activity id cache.
 */
package com.cydaza.ironbox.mvp.view.activity

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ColorUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import com.cydaza.ironbox.mvp.model.bean.AudioFileInfo
import com.cydaza.ironbox.widgets.LocalMusicMediaPlayer
import per.goweii.actionbarex.ActionBarEx
import unnamed.formatDuration
import unnamed.times2Long

/**
 * @ClassName：AudioPlayActivity
 * @Description：音频播放Activity
 */
class AudioPlayActivity : BaseActivity() {

    /**
     * Created by the first playAudio call and handed onDestroyed in onDestroy; it is null before
     * that, so every use goes through a safe call.
     */
    private var player: LocalMusicMediaPlayer? = null

    // 拖动进度条时记录的进度，为 0 表示没有待跳转的进度
    private var seekPosition = 0
    /**
     * Total length from times2Long; bar progress is read as a percent of it, so progress 25 with
     * duration 200000 displays formatDuration(50000).
     */
    private var duration = 0L

    override fun getLayoutId(): Int {
        return R.layout.activity_audio_play
    }

    override fun isIdleTimerDisabled(): Boolean {
        return true
    }

    override fun initViews() {
        with(findViewCached(R.id.tb_audio_play) as ActionBarEx) {
            getView<ImageView>(R.id.aciv_ab_back).setOnClickListener {
                exitActivityWithAnim()
            }
        }
        (findViewCached(R.id.iv_state_audio_play) as ImageView?)?.let {
            it.setOnClickListener {
                // If playing, pause, show the play icon and pause the animation only if it is
                // running; otherwise seek to a pending position or resume.
                if (player?.isPlaying == true) {
                    player?.pause()
                    (findViewCached(R.id.iv_state_audio_play) as ImageView).setImageResource(R.drawable.ic_play_state)
                    with(findViewCached(R.id.lav_audio_play) as LottieAnimationView) {
                        if (isAnimating) {
                            (findViewCached(R.id.lav_audio_play) as LottieAnimationView).pauseAnimation()
                        }
                    }
                } else {
                    // Example: paused, dragged to 40 and released; onStopTrackingTouch left
                    // seekPosition at 40, so this press calls seekTo(40) instead of resume.
                    if (seekPosition != 0) {
                        player?.seekTo(seekPosition)
                    } else {
                        player?.resume()
                    }
                    (findViewCached(R.id.iv_state_audio_play) as ImageView).setImageResource(R.drawable.ic_pause)
                    // Clearing the pending position lets onSeek move the bar again and makes later
                    // presses resume normally.
                    seekPosition = 0
                    with(findViewCached(R.id.lav_audio_play) as LottieAnimationView) {
                        if (!isAnimating) {
                            (findViewCached(R.id.lav_audio_play) as LottieAnimationView).resumeAnimation()
                        }
                    }
                }
            }
        }
        (findViewCached(R.id.sb_progress_audio_play) as AppCompatSeekBar)
                .setOnSeekBarChangeListener(
                        object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(
                                seekBar: SeekBar?,
                                newProgress: Int,
                                fromUser: Boolean
                            ) {
                                // Reads the bar's own progress rather than newProgress; a null bar shows
                                // position 0.
                                val progress = seekBar?.progress?.toLong() ?: 0L
                                (findViewCached(R.id.tv_current_progress) as TextView).text =
                                        formatDuration(progress * duration / 100)
                            }

                            // Setting seekPosition here stops onSeek from moving the bar under the
                            // finger during the drag, and the elapsed time is highlighted in bold.
                            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                                seekPosition = seekBar?.progress ?: 0
                                (findViewCached(R.id.tv_current_progress) as TextView).setTextColor(
                                    ColorUtils.getColor(
                                            R.color.play_cloud
                                    )
                                )
                                (findViewCached(R.id.tv_current_progress) as TextView).paint.isFakeBoldText =
                                        true
                            }

                            // While playing, the seek happens at once and the pending value is
                            // cleared; while paused, it stays pending for the play button. The
                            // text style is restored in both cases.
                            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                seekPosition = seekBar?.progress ?: 0
                                if (player?.isPlaying == true) {
                                    player?.seekTo(seekPosition)
                                    seekPosition = 0
                                }
                                (findViewCached(R.id.tv_current_progress) as TextView).paint.isFakeBoldText =
                                        false
                                (findViewCached(R.id.tv_current_progress) as TextView).setTextColor(
                                    ColorUtils.getColor(
                                            R.color.text256_light
                                    )
                                )
                            }
                        })
    }

    /**
     * The seek listener is reassigned on every call, which happens on each onStart, but start runs
     * only once per player.
     */
    fun playAudio(playPath: String) {
        // Captured before the player is created, because checking afterwards would always be
        // false.
        val firstCall = player == null
        if (player == null) {
            player = LocalMusicMediaPlayer()
        }
        player?.let {
            it.onSeekListener = object : LocalMusicMediaPlayer.OnSeekListener {
                override fun onSeek(progress: Int) {
                    // Updates are skipped while a drag or a paused seek is pending. progress is
                    // treated as bar progress and scaled by duration / 100, like
                    // onProgressChanged.
                    if (seekPosition == 0) {
                        (findViewCached(R.id.sb_progress_audio_play) as AppCompatSeekBar).progress =
                                progress
                        (findViewCached(R.id.tv_current_progress) as TextView).text =
                                formatDuration(progress * duration / 100L)
                    }
                }
            }
            // Starts only on the first call, so returning to the screen neither restarts the track
            // nor plays one the user paused. An empty path, as in the fallback record, never
            // starts playback.
            if (firstCall && playPath != "") {
                it.start(playPath)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        player?.onDestroyed()
    }

    /**
     * Runs each time the screen returns to the foreground, so the name, length and listener are
     * refreshed every time.
     */
    override fun onStart() {
        super.onStart()
        val extras = intent.extras
        // The fallback has an empty path and duration "00:00", so the screen still shows text but
        // nothing plays.
        val audioFileInfo = extras?.getParcelable<AudioFileInfo>("AUDIO_FILE_INFO")
                ?: AudioFileInfo(
                        "",
                        "",
                        "",
                        "00:00",
                        ""
                )
        (findViewCached(R.id.tv_name_audio_play) as TextView).text = audioFileInfo.fileName
        (findViewCached(R.id.tv_end_progress) as TextView).text = audioFileInfo.duration
        duration = audioFileInfo.duration.times2Long()
        playAudio(audioFileInfo.audioPath)
    }


    /**
     * Filled lazily; maps view ids to views.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * A null lookup is stored but not trusted: the next call sees null and calls findViewById
     * again, so only views that were found are reused.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
