package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.mvp.interfaces.callback.IPhotoCaptureCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.codersun.fingerprintcompat.AonFingerChangeCallback
import com.codersun.fingerprintcompat.FingerManager
import com.codersun.fingerprintcompat.SimpleFingerCheckCallback
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import com.cydaza.ironbox.mvp.model.bean.KeywordBehavior
import com.cydaza.ironbox.mvp.model.bean.KeywordType
import com.permissionx.guolindev.PermissionX
import unnamed.PreferenceStore
import unnamed.BaseFragment
import unnamed.CalculatorKeywordFragment
import unnamed.CalendarKeywordFragment
import unnamed.CompassFragment
import unnamed.PatternKeywordFragment
import unnamed.MediaFolders
import unnamed.PinPasscodeFragment
import unnamed.Refreshable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class VerifyActivity :
    BaseActivity(),
    IExitActivityCallback,
    IPhotoCaptureCallback,
    Refreshable {

    private var imageCapture: ImageCapture? = null

    // Registered in onCreate, unregistered in onDestroy so a finished instance is not kept.
    private var appStatusListener: Utils.OnAppStatusChangedListener? = null

    private lateinit var outputDirectory: File

    /**
     * The camera is bound only if permission is already granted. Nothing happens otherwise.
     */
    override fun onCameraPermission(isBackCamera: Boolean) {
        if (PermissionX.isGranted(this, Manifest.permission.CAMERA)) {
            bindCamera(isBackCamera)
        }
    }

    override fun getLayoutId(): Int = R.layout.ac_verify

    override fun isIdleTimerDisabled(): Boolean = true

    override fun initViews() {
        outputDirectory = createOutputDirectory()
    }

    // Android 8.0 (API 26) 上返回 false
    override fun shouldForcePortrait(): Boolean = Build.VERSION.SDK_INT != Build.VERSION_CODES.O

    /**
     * The message names the fallback unlock method by comparing the stored keyword type name. Any
     * type other than PIN or PATTERN gets the generic wording.
     */
    class FingerChangeCallback : AonFingerChangeCallback() {

        override fun onFingerDataChange() {
            val keywordTypeName = PreferenceStore.keywordTypeName
            ToastUtils.showLong(
                "指纹库数据已发生变化，为确保数据安全，请使用" +
                        when (keywordTypeName) {
                            KeywordType.PIN.name -> {
                                "您的数字密码"
                            }

                            KeywordType.PATTERN.name ->
                                "您的图案密码"

                            else -> {
                                "除指纹以外的方式"
                            }
                        } + "解锁"
            )
        }
    }

    /**
     * Only called from refresh, which returns early below Android 6.0.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun checkFingerprint() {
        // A null support result skips the check with no message.
        FingerManager.checkSupport(this)?.let {
            when (it) {
                FingerManager.SupportResult.DEVICE_UNSUPPORTED -> {
                    ToastUtils.showLong("您的设备不支持指纹")
                }

                FingerManager.SupportResult.SUPPORT_WITHOUT_DATA -> {
                    ToastUtils.showLong("请在系统录入指纹后再验证")
                }

                FingerManager.SupportResult.SUPPORT -> {

                    FingerManager.build()
                        .setApplication(application)
                        .setTitle("指纹验证")
                        .setDes("请按下您的指纹进行识别")
                        .setNegativeText("取消")
                        .setFingerCheckCallback(object : SimpleFingerCheckCallback() {
                            override fun onCancel() {
                                ToastUtils.showLong("您取消了识别")
                            }

                            override fun onError(error: String) {
                                ToastUtils.showLong("验证失败")
                            }

                            // A match opens MainActivity without finishing this activity.
                            override fun onSucceed() {
                                startActivityWithAnim(
                                    MainActivity::class.java,
                                    null,
                                    R.anim.zoom_in,
                                    R.anim.out_of_screen
                                )
                            }
                        })
                        .setFingerChangeCallback(FingerChangeCallback())
                        .create()
                        .startListener(this)
                }
            }
        }
    }

    private fun createOutputDirectory(): File {

        // The private folder is created first, so photos written into it have a directory to land
        // in.
        MediaFolders.ensurePrivateDir()
        return File(MediaFolders.getPrivateFolderPath())
    }

    /**
     * Unknown type names produce no fragment, and nothing is added. CHECK makes the fragment
     * verify the keyword rather than set it.
     */
    private fun openKeywordFragment(typeName: String) {

        var keywordFragment: BaseFragment? = null

        when (typeName) {
            KeywordType.PATTERN.name -> {
                keywordFragment = PatternKeywordFragment()
            }

            KeywordType.PIN.name -> {
                keywordFragment = PinPasscodeFragment()
            }

            KeywordType.CALENDER.name -> {
                keywordFragment = CalendarKeywordFragment()
            }

            KeywordType.COMPASS.name -> {
                keywordFragment = CompassFragment()
            }

            KeywordType.CALCULATOR.name -> {
                keywordFragment = CalculatorKeywordFragment()
            }
        }
        if (keywordFragment != null) {

            val bundle = Bundle().apply {
                putSerializable("keyword_behavior", KeywordBehavior.CHECK)
            }
            keywordFragment.arguments = bundle
            loadRootFragment(R.id.content_verify, keywordFragment, true, false)
        }
    }

    @SuppressLint("RestrictedApi")
    private fun bindCamera(isBackCamera: Boolean) {

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({

            // Used to bind the lifecycle of cameras to the lifecycle owner
            val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

            // Each bind replaces the previous ImageCapture, and takePhoto reads this field, so it
            // must be set before takePhoto runs.
            imageCapture = ImageCapture.Builder().build()
            val cameraSelector =
                if (isBackCamera)
                    CameraSelector.DEFAULT_BACK_CAMERA
                else
                    CameraSelector.DEFAULT_FRONT_CAMERA

            // Unbind use cases before rebinding
            try {
                cameraProvider.unbindAll()

                // Bind use cases to camera
                cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    imageCapture
                )

                // The photo is taken as soon as binding succeeds. Any exception from binding or
                // capture is only logged.
                takePhoto()
            } catch (exc: Exception) {
                LogUtils.e("相机生命周期绑定失败")
            }

        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * The file name has one-second precision, as yyyy:MM:dd HH:mm:ss followed by 捕获.jpg. Two
     * captures in the same second get the same name.
     */
    private fun takePhoto() {
        // Get a stable reference of the modifiable image capture use case
        imageCapture?.let { imageCapture ->

            // Create timestamped output file to hold the image
            val photoFile = File(
                outputDirectory,
                SimpleDateFormat(
                    "yyyy:MM:dd HH:mm:ss", Locale.CHINESE
                ).format(System.currentTimeMillis()) + "捕获.jpg"
            )

            // Create output options object which contains file + metadata
            val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

            // Set up image capture listener, which is triggered after photo has
            // been taken
            imageCapture.takePicture(
                outputOptions,
                ContextCompat.getMainExecutor(this),
                PhotoCaptureCallback()
            )
        }
    }

    class PhotoCaptureCallback : ImageCapture.OnImageSavedCallback {
        override fun onError(exc: ImageCaptureException) {
            LogUtils.e("Photo capture failed: ${exc.message}")
        }

        /**
         * A successful save is not acted on. Only failures are logged.
         */
        override fun onImageSaved(output: ImageCapture.OutputFileResults) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // With no keyword type set, MainActivity is started before super.onCreate and no check
        // fragment is opened. This activity is not finished.
        val keywordTypeName = PreferenceStore.keywordTypeName
        when (keywordTypeName) {
            KeywordType.NONE.name -> {
                val intent = Intent(this@VerifyActivity, MainActivity::class.java)
                startActivity(intent)
            }
        }

        super.onCreate(savedInstanceState)

        if (keywordTypeName != KeywordType.NONE.name)
            openKeywordFragment(keywordTypeName)

        // When the app goes to the background with fade-from-recents on, the task is removed only
        // if this activity is its root.
        AppUtils.registerAppStatusChangedListener(object : Utils.OnAppStatusChangedListener {
            override fun onForeground(activity: Activity) {}

            override fun onBackground(activity: Activity) {
                if (PreferenceStore.isFadeFromRecentScreen) {
                    if (isTaskRoot)
                        finishAndRemoveTask()
                }
            }
        }.also { appStatusListener = it })
    }

    override fun onDestroy() {
        super.onDestroy()
        appStatusListener?.let { AppUtils.unregisterAppStatusChangedListener(it) }
    }

    /**
     * Back never just finishes this activity. It either removes the whole task or moves it to the
     * back, and the key is always consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (PreferenceStore.isFadeFromRecentScreen) {
                    finishAndRemoveTask()

                } else {
                    moveTaskToBack(true)
                }
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun exitActivity() {
        finish()
    }

    override fun refresh() {
        // 指纹识别需要 Android 6.0 及以上
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return
        }
        checkFingerprint()
    }
}
