/*
 * A screen that plays a local video file whose path and display name arrive as intent extras.
 * onCreate creates the MediaController, puts the name in the action bar title and hands the path
 * to playVideo, which links the controller and the VideoView and starts playback. Across the
 * lifecycle, onPause records the playback position, onStart seeks back to it and onStop pauses.
 * onConfigurationChanged switches fullscreen flags by orientation and sizes the video container to
 * the app screen. mediaController is lateinit, so it must be set in onCreate before playVideo
 * runs.
 */
package com.cydaza.ironbox.mvp.view.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import per.goweii.actionbarex.ActionBarEx
import androidx.core.content.res.ResourcesCompat

class VideoPlayActivity : BaseActivity() {
    /**
     * Assigned in onCreate just before playVideo is called; reading it earlier throws because it
     * is lateinit.
     */
    private lateinit var mediaController: MediaController
    /**
     * Position in milliseconds, written in onPause and read in onStart; it is still 0 on the first
     * onStart after onCreate, so that call seeks to the start.
     */
    private var savedPosition = 0

    override fun isIdleTimerDisabled(): Boolean {
        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_video_play

    override fun initViews() {
        val videoActionBarEx = findViewById<ActionBarEx>(R.id.tb_video_play)
        val videoTopTitle = videoActionBarEx.getView<TextView>(R.id.tv_title_left)
        videoTopTitle.setTextColor(ColorUtils.getColor(R.color.black))
        val backIcon = videoActionBarEx.getView<ImageView>(R.id.iv_back)
        backIcon.setOnClickListener {
            exitActivityWithAnim()
        }
        backIcon.setImageDrawable(
            ResourcesCompat.getDrawable(
                backIcon.resources,
                R.drawable.back_icon2,
                null
            )
        )
    }

    /**
     * Pauses first, only when the view is playing and reports it can pause, then seeks to position
     * in milliseconds; nothing here starts playback again afterwards.
     */
    fun seekVideo(position: Int){
        if(findViewById<VideoView>(R.id.vv_video).isPlaying &&
            findViewById<VideoView>(R.id.vv_video).canPause()){
            findViewById<VideoView>(R.id.vv_video).pause()
        }
        findViewById<VideoView>(R.id.vv_video).seekTo(position)
    }

    /**
     * The same toast appears for an empty path and for a call made while the view is already
     * playing; otherwise the controller is bound both ways, view to controller and controller to
     * view, before the path is set and start is called.
     */
    fun playVideo(videoPath:String){
        if(videoPath == "" || findViewById<VideoView>(R.id.vv_video).isPlaying){
            ToastUtils.showLong("视频路径不可以为空！")
        }else {
            findViewById<VideoView>(R.id.vv_video).setMediaController(mediaController)
            mediaController.setMediaPlayer(findViewById<VideoView>(R.id.vv_video))
            findViewById<VideoView>(R.id.vv_video).setVideoPath(videoPath)
            findViewById<VideoView>(R.id.vv_video).start()
        }
    }

    /**
     * Landscape adds FLAG_FULLSCREEN; any other orientation removes it and clears
     * FLAG_LAYOUT_NO_LIMITS. Both branches then set the rl_vv container to the app screen width
     * and height.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            window.getDecorView().invalidate();
            val realW = ScreenUtils.getAppScreenWidth().toFloat();
            val realH = ScreenUtils.getAppScreenHeight().toFloat();
            findViewById<RelativeLayout>(R.id.rl_vv).layoutParams.height = realH.toInt()
            findViewById<RelativeLayout>(R.id.rl_vv).layoutParams.width = realW.toInt()
        } else {
            val attr = window.attributes;
            // Masking with the inverse of FLAG_FULLSCREEN zeroes only that bit and keeps every
            // other flag; setAttributes applies the edited copy to the window.
            attr.flags = attr.flags and (WindowManager.LayoutParams.FLAG_FULLSCREEN.inv());
            window.setAttributes(attr);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            val realW = ScreenUtils.getAppScreenWidth().toFloat();
            val realH = ScreenUtils.getAppScreenHeight().toFloat();
            findViewById<RelativeLayout>(R.id.rl_vv).layoutParams.height = realH.toInt()
            findViewById<RelativeLayout>(R.id.rl_vv).layoutParams.width = realW.toInt()
        }
    }

    /**
     * Missing extras or keys fall back to an empty path and name, and playVideo then shows a toast
     * instead of starting playback.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaController = MediaController(this)
        val extras = intent.extras
        //获取videoPath数据
        val videoPath = extras?.getString("LOCAL_VIDEO_PATH") ?: ""
        val videoName = extras?.getString("LOCAL_VIDEO_NAME") ?: ""
        val videoActionBarEx = findViewById<ActionBarEx>(R.id.tb_video_play)
        val videoTopTitle = videoActionBarEx.getView<TextView>(R.id.tv_title_left)
        videoTopTitle.text = videoName
        //获取数据并播放
        playVideo(videoPath)
    }

    override fun onPause() {
        // The position is read before super.onPause and before pausing, so it holds where playback
        // stood when the activity lost the foreground.
        savedPosition = findViewById<VideoView>(R.id.vv_video).currentPosition
        super.onPause()
        if (findViewById<VideoView>(R.id.vv_video).isPlaying &&
            findViewById<VideoView>(R.id.vv_video).canPause()) {
            findViewById<VideoView>(R.id.vv_video).pause()
        }
    }

    override fun onStart() {
        super.onStart()
        seekVideo(savedPosition)
    }

    override fun onStop() {
        super.onStop()
        if(findViewById<VideoView>(R.id.vv_video).isPlaying &&
            findViewById<VideoView>(R.id.vv_video).canPause()) {
            findViewById<VideoView>(R.id.vv_video).pause()
        }
    }


}
