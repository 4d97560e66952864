/*
 * Shows a six-digit PIN screen in one of three modes, read from the "keyword_behavior" argument in
 * onStart. SETTING and FORGOT collect a new PIN, which is saved only after the user confirms it in
 * a snackbar. CHECK compares input against the stored PIN: on success it opens MainActivity
 * through the host activity, and on failure it may trigger a capture. From CHECK, the forgot
 * button starts a second instance in FORGOT mode for a result. When that instance saves a new PIN
 * it returns "keyword_reset", and the first instance reloads the stored PIN. The host activity is
 * cast to several callback interfaces, so it must implement all of them.
 */
package unnamed

import com.cydaza.ironbox.mvp.interfaces.callback.IPhotoCaptureCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.snackbar.Snackbar
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.KeywordBehavior
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import com.cydaza.ironbox.widgets.PinView
import kotlinx.android.synthetic.main.fragment_pin_passcode.*

class PinPasscodeFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_pin_passcode

    // Null until onStart reads the arguments. While it is null, no mode is applied and the back
    // actions treat the screen as not FORGOT.
    private var behavior: KeywordBehavior? = null

    // Never reassigned, so the same value (0) is used both to start the forgot screen and to match
    // its result.
    private var requestCode: Int = 0

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // The result is acted on only if it comes back for this request code and with RESULT_OK.
        // Reloading the stored PIN makes the check screen compare against the newly saved one.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // 收到重置结果后重新加载保存的密码
            if (data?.getBoolean("keyword_reset") == true) {
                pinView.setLocalPasscode(PreferenceStore.keywordPin)
            }
        }
    }

    override fun initViews() {
        tb_pin.getView<ImageView>(R.id.iv_left).apply {
            setImageResource(R.drawable.icon_back)
            // In FORGOT mode, leaving returns to the check screen underneath. Every other mode has
            // nothing to go back to, so the host activity is asked to exit.
            setOnClickListener {
                //如果是忘记密码界面，直接返回上一个界面即可
                if (behavior == KeywordBehavior.FORGOT) pop()
                //如果不是, 通过 Activity 来退出应用
                else (_mActivity as IExitActivityCallback).exitActivity()
            }
        }
        tb_pin.getView<TextView>(R.id.tv_title)?.apply {
            text = "数字密码设置"
            setTextColor(Color.WHITE)
        }
    }

    // Outside FORGOT, the activity exits before the default handling runs. In FORGOT, true is
    // returned, reporting the event as handled.
    override fun onBackPressedSupport(): Boolean {
        if (behavior != KeywordBehavior.FORGOT) {
            (_mActivity as IExitActivityCallback).exitActivity()
            return super.onBackPressedSupport()
        }
        return true
    }

    /*
     * 数字密码输入后回调接口
     * @see PinView.PinViewListener
     */
    private inner class PasscodeListener : PinView.PinViewListener {

        /**
         * A copy of the mode is taken at construction. It shadows the fragment's field and decides
         * what happens after saving.
         */
        private val behavior: KeywordBehavior?

        internal constructor(keywordBehavior: KeywordBehavior?) : super() {
            this.behavior = keywordBehavior
        }

        override fun onSuccess(number: String) {
            // Reacts only to a complete PIN of PinView.PASSCODE_LENGTH digits. The snackbar stays
            // until its action is tapped, and nothing is stored before then.
            if (number != "" && number.length == PinView.PASSCODE_LENGTH) {
                val hint = "您即将保存的数字密码为: $number"
                //提醒设置的密码
                SnackbarUtils.with(requireView())
                    .setMessage(hint)
                    .setDuration(Snackbar.LENGTH_INDEFINITE)
                    .setAction("我已记住，保存密码", Color.WHITE, SavePasscodeClickListener(number))
                    .showSuccess()
            }
        }

        override fun onFail() {
            LogUtils.d("pin wrong")
        }

        /**
         * Saving comes first, so the FORGOT result only reports a PIN that is already stored. Only
         * SETTING or FORGOT ever reach this listener, so one of the two branches always runs.
         */
        internal inner class SavePasscodeClickListener(private val number: String) :
            View.OnClickListener {

            //保存密码
            override fun onClick(v: View) {
                PreferenceStore.saveKeywordPin(number)
                ToastUtils.showShort("密码已保存")
                //判断是否为忘记密码页面
                if (behavior == KeywordBehavior.FORGOT) {
                    //返回并通知上一个数字密码界面重新加载保存的密码
                    setResetResult()
                    pop()
                } else if (behavior == KeywordBehavior.SETTING) {
                    (_mActivity as IExitActivityCallback).exitActivity()
                }
            }
        }
    }

    // SETTING and FORGOT use TYPE_SET, where the PIN is entered twice. CHECK uses TYPE_CHECK and
    // compares against the stored PIN. A null behavior matches no branch.
    private fun applyBehavior(keywordBehavior: KeywordBehavior?) {
        when (keywordBehavior) {
            KeywordBehavior.SETTING, KeywordBehavior.FORGOT -> {
                // 设置密码模式
                pinView.setPasscodeType(PinView.TYPE_SET)
                //设置用户输入密码，输入完成回调 PasscodeListener()
                setupPasscodeInput(keywordBehavior)
            }
            KeywordBehavior.CHECK -> {
                // 校验密码模式
                pinView.setPasscodeType(PinView.TYPE_CHECK)
                // Order matters here: the forgot button and fingerprint setup both re-check that
                // behavior is CHECK. setupPinView hides the toolbar and loads the stored PIN
                // before any input can arrive.
                setupForgotButton()
                setupPinView()
                setupFingerprint()
            }
            null -> {}
        }
    }

    private fun setupForgotButton() {
        //忘记密码功能处理
        if (PreferenceStore.isForgetKeywordVisible && behavior == KeywordBehavior.CHECK) {
            tv_forgot_pin.visibility = View.VISIBLE
            tv_forgot_pin.setOnClickListener {
                val bundle = Bundle().apply {
                    putSerializable("keyword_behavior", KeywordBehavior.FORGOT)
                }
                //重新实例化 PinPasscodeFragment 以显示忘记密码的界面操作
                val forgotFragment = PinPasscodeFragment().apply { arguments = bundle }
                // This opens a new instance of this same fragment in FORGOT mode. Its result comes
                // back through onFragmentResult.
                startForResult(forgotFragment, requestCode)
            }
        }
    }

    private fun setupPinView() {
        //校验密码时隐藏标题栏
        tb_pin.visibility = View.GONE

        //导入软件设置中的数字密码，并设置当数字密码输错时要替换的提示文本
        pinView.apply {
            setLocalPasscode(PreferenceStore.keywordPin)
            setCorrectInputTip("密码校验通过！")
            setWrongInputTip("密码不相符，请重新输入")
            setWrongLengthTip("密码长度不满足六位，请重新输入")
            setSecondInputTip("")
            // In check mode the PIN is entered once and compared with the local passcode, so the
            // second-input tip is blanked.
            setCheckMode(true)
        }

        pinView.setListener(object : PinView.PinViewListener {
            override fun onSuccess(number: String) {
                //验证数字密码成功时，启动 MainActivity
                (_mActivity as IHandleStartActivityCallback)
                    .startActivityWithAnim(
                        MainActivity::class.java,
                        null,
                        R.anim.common_activity_alpha_close_enter,
                        R.anim.common_activity_alpha_close_exit
                    )
            }

            // A capture is requested only after the remaining tries reach zero, and only if the
            // verify-failed-capture preference is on. Earlier failures only show the wrong-input
            // tip.
            override fun onFail() {
                //判断数字密码校验错误后，是否需要开启抓拍摄像头功能
                if (pinView.checkRemainTryCount <= 0
                    && PreferenceStore.isVerifyFailedCapture
                ) {
                    (_mActivity as IPhotoCaptureCallback).onCameraPermission(false)
                }
            }
        })
    }

    private fun setResetResult() {
        val result = Bundle().apply {
            putBoolean("keyword_reset", true)
        }
        setFragmentResult(Activity.RESULT_OK, result)
    }

    private fun setupFingerprint() {
        //开启指纹识别功能
        if (PreferenceStore.isFingerprintIdentification && behavior == KeywordBehavior.CHECK) {
            //提示切换到指纹识别模式
            pinView.setSubTipText("切换到指纹识别模式")
            //点击提示文本时切换到指纹识别
            pinView.setSubTipClickListener(object : PinView.OnSubTextClickListener {
                override fun onClicked() {
                    (_mActivity as Refreshable).refresh()
                }
            })

            //直接切换到指纹识别
            (_mActivity as Refreshable).refresh()
        }
    }

    private fun setupPasscodeInput(behavior: KeywordBehavior?) {
        //提醒第一次输入数字密码时设置的密码
        if (PreferenceStore.keywordPin == PreferenceStore.emptyText) {
            ToastUtils.showLong("请先设置您的数字解锁密码~")
        }
        pinView.apply {
            setSecondInputTip("请再次输入相同的密码确认")
            setCorrectInputTip("密码重检测通过！")
            setWrongInputTip("两次输入密码不相符，请重新输入")
            setWrongLengthTip("密码长度不满足六位，请重新输入")

            // Each call registers a new PasscodeListener holding this mode. The save action
            // decides whether to pop back or exit.
            setListener(PasscodeListener(behavior))
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, so the mode setup and listeners are applied again each time
        // the fragment restarts.
        if (arguments != null) {
            behavior = arguments?.get("keyword_behavior") as KeywordBehavior
            applyBehavior(behavior)
        }
    }
}
