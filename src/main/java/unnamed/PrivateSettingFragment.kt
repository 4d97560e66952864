/*
 * Builds a settings screen whose rows open sub-screens and whose switches read and write flags in
 * PreferenceStore. initViews wires every row once. Navigation rows push KeywordSettingFragment or
 * MaskIconFragment, or launch GalleryActivity through the host activity. Each switch is seeded
 * from the store and gets a listener that saves changes, some only after a check such as camera
 * permission or fingerprint support. The fingerprint row is rebuilt in onSupportVisible instead,
 * because whether it can be used depends on the stored keyword type. The visibility hooks also
 * swap the backgrounds of three rows.
 */
package unnamed

import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ToastUtils
import com.codersun.fingerprintcompat.FingerManager
import com.dmingo.optionbarview.OptionBarView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.model.bean.KeywordType
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.view.activity.GalleryActivity
import com.permissionx.guolindev.PermissionX
import per.goweii.actionbarex.ActionBarEx
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

class PrivateSettingFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_private_setting

    /**
     * This re-runs each time the hook fires, so the three backgrounds and the fingerprint row are
     * rebuilt from the current stored state, not once at view creation.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()

        // These three rows get one shared background here; onSupportInvisible replaces all three
        // with another one.
        requireView().findViewById<OptionBarView>(R.id.opv_keyword_setting)
            .background = ResourceUtils.getDrawable(R.drawable.bg_option_row)
        requireView().findViewById<OptionBarView>(R.id.opv_icon_mask_setting)
            .background = ResourceUtils.getDrawable(R.drawable.bg_option_row)
        requireView().findViewById<OptionBarView>(R.id.opv_record_invade_capture)
            .background = ResourceUtils.getDrawable(R.drawable.bg_option_row)

        // The fingerprint row gets its enabled look, its checked state and its listener only here,
        // not in initViews.
        refreshFingerprintOption()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()

        requireView().findViewById<OptionBarView>(R.id.opv_keyword_setting)
            .background = ResourceUtils.getDrawable(R.color.option_background_alt)
        requireView().findViewById<OptionBarView>(R.id.opv_record_invade_capture)
            .background = ResourceUtils.getDrawable(R.color.option_background_alt)
        requireView().findViewById<OptionBarView>(R.id.opv_icon_mask_setting)
            .background = ResourceUtils.getDrawable(R.color.option_background_alt)
    }

    /**
     * For every switch, setChecked runs before its listener is attached, so the seeded value is
     * set while no listener from this method is registered yet.
     */
    override fun initViews() {
        requireView().findViewById<ActionBarEx>(R.id.tb_private_setting).getView<TextView>(R.id.tv_title_left)
            .text = "隐私安全"

        requireView().findViewById<ActionBarEx>(R.id.tb_private_setting).getView<ImageView>(R.id.iv_back)
            .setOnClickListener(object : View.OnClickListener {
                // The cast throws ClassCastException if the host activity does not implement
                // IExitActivityCallback; the gallery row below makes the same assumption about
                // IHandleStartActivityCallback.
                override fun onClick(view: View) {
                    (_mActivity as IExitActivityCallback).exitActivity()
                }
            })
        requireView().findViewById<OptionBarView>(R.id.opv_keyword_setting)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    start(KeywordSettingFragment())
                }
            })
        requireView().findViewById<OptionBarView>(R.id.opv_icon_mask_setting)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    start(MaskIconFragment())
                }
            })
        requireView().findViewById<OptionBarView>(R.id.opv_switch_invade_capture).setSplitMode(true)
        requireView().findViewById<OptionBarView>(R.id.opv_switch_invade_capture)
            .setChecked(PreferenceStore.isVerifyFailedCapture)
        requireView().findViewById<OptionBarView>(R.id.opv_switch_invade_capture)
            .setOnSwitchCheckedChangeListener(object : OptionBarView.OnSwitchCheckedChangeListener {
                override fun onCheckedChanged(view: OptionBarView?, isChecked: Boolean) {
                    // Turning the switch on saves nothing here. The true flag is written inside
                    // requestCameraPermission, and only once the camera is granted. Turning it off
                    // saves false at once.
                    if (isChecked) {
                        requestCameraPermission()
                    } else {
                        PreferenceStore.saveVerifyFailedCapture(false)
                    }
                }
            })
        requireView().findViewById<OptionBarView>(R.id.opv_record_invade_capture)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val bundle = Bundle()
                    // The gallery receives, under the key IMG_CHILD_DIR_NAME, the same secret
                    // folder name that requestCameraPermission creates.
                    bundle.putString(
                        "IMG_CHILD_DIR_NAME",
                        MediaFolders.getSecretFolderName()
                    )
                    (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(
                        GalleryActivity::class.java,
                        bundle
                    )
                }
            })

        requireView().findViewById<OptionBarView>(R.id.opv_deny_screenshot).setSplitMode(true)
        requireView().findViewById<OptionBarView>(R.id.opv_deny_screenshot)
            .setChecked(PreferenceStore.isDenyScreenshot)
        requireView().findViewById<OptionBarView>(R.id.opv_deny_screenshot)
            .setOnSwitchCheckedChangeListener(object : OptionBarView.OnSwitchCheckedChangeListener {
                // The choice is saved at once, but the dialog shown next tells the user it only
                // takes full effect after a restart.
                override fun onCheckedChanged(view: OptionBarView, isChecked: Boolean) {
                    view.setChecked(isChecked)
                    PreferenceStore.saveDenyScreenshot(isChecked)
                    showRestartDialog()
                }
            })
        requireView().findViewById<OptionBarView>(R.id.opv_auto_lock).setSplitMode(true)
        requireView().findViewById<OptionBarView>(R.id.opv_auto_lock)
            .setChecked(PreferenceStore.isAutoLockInMinutes)
        // These three listeners are singleton objects that only forward the new state to
        // PreferenceStore and keep no reference to the fragment.
        requireView().findViewById<OptionBarView>(R.id.opv_auto_lock)
            .setOnSwitchCheckedChangeListener(AutoLockListener)
        requireView().findViewById<OptionBarView>(R.id.opv_show_forget_keyword)
            .setChecked(PreferenceStore.isForgetKeywordVisible)
        requireView().findViewById<OptionBarView>(R.id.opv_show_forget_keyword).setSplitMode(true)
        requireView().findViewById<OptionBarView>(R.id.opv_show_forget_keyword)
            .setOnSwitchCheckedChangeListener(ShowForgetKeywordListener)
        requireView().findViewById<OptionBarView>(R.id.opv_fade_recent).setSplitMode(true)
        requireView().findViewById<OptionBarView>(R.id.opv_fade_recent)
            .setChecked(PreferenceStore.isFadeFromRecentScreen)
        requireView().findViewById<OptionBarView>(R.id.opv_fade_recent)
            .setOnSwitchCheckedChangeListener(FadeRecentListener)
    }


    object AutoLockListener : OptionBarView.OnSwitchCheckedChangeListener {
        override fun onCheckedChanged(view: OptionBarView?, isChecked: Boolean) {
            PreferenceStore.saveAutoLockInMinutes(isChecked)
        }
    }

    object ShowForgetKeywordListener : OptionBarView.OnSwitchCheckedChangeListener {
        override fun onCheckedChanged(view: OptionBarView?, isChecked: Boolean) {
            PreferenceStore.saveForgetKeywordVisible(isChecked)
        }
    }

    object FadeRecentListener : OptionBarView.OnSwitchCheckedChangeListener {
        override fun onCheckedChanged(view: OptionBarView?, isChecked: Boolean) {
            PreferenceStore.saveFadeFromRecentScreen(isChecked)
        }
    }

    /**
     * This turns on the fingerprint flag only when the device supports fingerprints, has one
     * enrolled, and a keyword type other than NONE is stored. Example: SUPPORT with a stored PIN
     * checks the switch and saves true. SUPPORT with NONE shows a toast, opens
     * KeywordSettingFragment and leaves the flag unchanged. Support results not listed in the when
     * do nothing.
     */
    private fun checkFingerprintSupport() {
        when (FingerManager.checkSupport(requireContext())) {
            FingerManager.SupportResult.DEVICE_UNSUPPORTED -> {
                ToastUtils.showLong("您的设备不支持指纹")
            }

            FingerManager.SupportResult.SUPPORT_WITHOUT_DATA -> {
                ToastUtils.showLong("请在系统录入指纹后再验证")
            }

            FingerManager.SupportResult.SUPPORT -> {
                // Fingerprint unlock is offered only on top of an existing keyword lock, so a NONE
                // keyword type sends the user to set one up first.
                if (PreferenceStore.keywordTypeName != KeywordType.NONE.name) {
                    requireView().findViewById<OptionBarView>(R.id.opv_switch_fingerprint_identification)
                        .setChecked(true)
                    PreferenceStore.saveFingerprintIdentification(true)
                } else {
                    ToastUtils.showLong("需设置数字密码或图案密码解锁，才可开启指纹辅助识别")
                    start(KeywordSettingFragment())
                }
            }
        }
    }

    /**
     * The body runs only on API 23 (M) or higher; below that the row keeps whatever visibility the
     * layout gives it.
     */
    private fun refreshFingerprintOption() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<OptionBarView>(R.id.opv_switch_fingerprint_identification)
                .setVisibility(View.VISIBLE);
            // Only PIN and PATTERN enable the row. Any other stored type forces the flag to false,
            // turns split mode off and relabels the row to say that a PIN or pattern lock is
            // required.
            if (PreferenceStore.keywordTypeName == KeywordType.PIN.name || PreferenceStore.keywordTypeName == KeywordType.PATTERN.name) {
                requireView().findViewById<OptionBarView>(R.id.opv_switch_fingerprint_identification)
                    .setSplitMode(true)
                requireView().findViewById<OptionBarView>(R.id.opv_switch_fingerprint_identification)
                    .setEnabled(true)
                requireView().findViewById<OptionBarView>(R.id.opv_switch_fingerprint_identification)
                    .setLeftText("指纹识别")
                requireView().findViewById<OptionBarView>(R.id.opv_switch_fingerprint_identification)
                    .setLeftTextColor(ColorUtils.getColor(R.color.option_enabled));
            } else {
                PreferenceStore.saveFingerprintIdentification(false)
                requireView().findViewById<OptionBarView>(R.id.opv_switch_fingerprint_identification)
                    .setSplitMode(false)
                requireView().findViewById<OptionBarView>(R.id.opv_switch_fingerprint_identification)
                    .setLeftText("指纹识别(需开启数字或图案解锁)")
                requireView().findViewById<OptionBarView>(R.id.opv_switch_fingerprint_identification)
                    .setLeftTextColor(ColorUtils.getColor(R.color.option_disabled));
            }

            if (PreferenceStore.keywordTypeName == KeywordType.NONE.name) {
                PreferenceStore.saveFingerprintIdentification(false)
            }

            // The switch is read back from the store after the branch above, so whenever the else
            // branch ran it shows unchecked.
            requireView().findViewById<OptionBarView>(R.id.opv_switch_fingerprint_identification)
                .setChecked(PreferenceStore.isFingerprintIdentification)
            requireView().findViewById<OptionBarView>(R.id.opv_switch_fingerprint_identification)
                .setOnSwitchCheckedChangeListener(object : OptionBarView.OnSwitchCheckedChangeListener {
                    override fun onCheckedChanged(view: OptionBarView?, isChecked: Boolean) {
                        // Turning off saves at once; turning on is saved only if
                        // checkFingerprintSupport passes, and the switch then shows the saved flag.
                        if (!isChecked) {
                            PreferenceStore.saveFingerprintIdentification(false)
                        } else {
                            checkFingerprintSupport()
                            view?.setChecked(PreferenceStore.isFingerprintIdentification)
                        }
                    }
                })
        }
    }

    /**
     * The confirm button calls RelaunchConfirmListener, no cancel listener is passed, and the
     * cancel button stays visible. Cancelling therefore just closes the dialog and keeps the
     * already saved setting.
     */
    private fun showRestartDialog() {
        XPopup.Builder(requireContext())
            .asConfirm(
                null, "重启应用后，该设置才可完全生效，是否立刻重启", "取消", "重启", RelaunchConfirmListener,
                null, false, 0
            )
            .show()
    }

    object RelaunchConfirmListener : OnConfirmListener {
        override fun onConfirm() {
            // Passing true asks AppUtils to kill the current process as part of the relaunch.
            AppUtils.relaunchApp(true)
        }
    }

    /**
     * Example: the first tap without permission goes to the else branch and requests the camera.
     * When it is granted, onSuccess calls this method again, which now takes the granted path.
     * That path checks the switch, creates the secret image folder and saves the flag as true.
     */
    private fun requestCameraPermission() {
        if (PermissionX.isGranted(App.getContext(), Manifest.permission.CAMERA)) {
            requireView().findViewById<OptionBarView>(R.id.opv_switch_invade_capture)
                .setChecked(true)
            // The folder is created before the flag is saved, so it already exists once the
            // preference says capture is on.
            MediaFolders.createFolder(MediaFolders.getSecretFolderName(), MediaFolderType.IMAGE)
            PreferenceStore.saveVerifyFailedCapture(true)
        } else {
            // Ask for the camera, then run this check again once it is granted
            requestPermissions(arrayListOf(Manifest.permission.CAMERA), object : Callback {
                override fun onSuccess() {
                    requestCameraPermission()
                }
            })
        }
    }

    /**
     * This adds nothing beyond super; the screen's setup lives in initViews and the visibility
     * hooks.
     */
    override fun onStart() {
        super.onStart()
    }

    /**
     * This only forwards to super and releases nothing of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
