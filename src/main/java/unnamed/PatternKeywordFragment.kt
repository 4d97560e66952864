/*
 * Shows a gesture-pattern screen that either records a pattern (SETTING, FORGOT) or verifies one
 * (CHECK), depending on the "keyword_behavior" argument read in onStart. onStart stores that
 * behavior, may reveal a forgot-pattern link, and then calls setupPatternView. That method builds
 * a PatternLockerView, inserts it into ll_keyword_setting at index 2 and binds a listener. Each
 * listener gets a fresh record from PreferenceStore.createPatternRecord, validates the drawn cell
 * indices in onComplete, updates the status text and colour, and acts in onClear once the record
 * reports finished. The host activity is cast to several callback interfaces, so it must implement
 * each one this screen reaches.
 */
package unnamed

import com.cydaza.ironbox.mvp.interfaces.callback.IPhotoCaptureCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.ihsg.patternlocker.DefaultLockerNormalCellView
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.github.ihsg.patternlocker.PatternLockerView
import com.cydaza.ironbox.R
import me.yokeyword.fragmentation.ISupportFragment
import com.cydaza.ironbox.mvp.model.bean.KeywordBehavior
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import java.util.concurrent.TimeUnit
import per.goweii.actionbarex.ActionBarEx
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import unnamed.lifeOnMain
import androidx.core.content.ContextCompat

class PatternKeywordFragment : BaseFragment() {

    /**
     * Launch mode passed to start() when the forgot-pattern screen is pushed.
     */
    private var launchMode = ISupportFragment.STANDARD
    /**
     * Defaults to SETTING and is overwritten in onStart only when arguments exist; the back-icon
     * and back-press handlers branch on it.
     */
    private var behavior: KeywordBehavior = KeywordBehavior.SETTING

    /**
     * The left icon of the action bar pops only a FORGOT screen, which returns to the screen that
     * started it; SETTING and CHECK exit the whole activity instead.
     */
    override fun initViews() {
        val tb_setting = requireView().findViewById<ActionBarEx>(R.id.tb_keyword_pattern_setting)
        tb_setting.getView<ImageView>(R.id.tb_icon_left).setOnClickListener {
            if (behavior==KeywordBehavior.FORGOT){
               this@PatternKeywordFragment.pop()
            }else{
                (_mActivity as IExitActivityCallback).exitActivity()
            }
        }
    }


    /**
     * CHECK and SETTING exit the activity, while FORGOT pops to a PatternKeywordFragment with the
     * inclusive flag true. In every case the superclass result is still returned.
     */
    override fun onBackPressedSupport(): Boolean {
        if (behavior==KeywordBehavior.CHECK||behavior==KeywordBehavior.SETTING) {
            (_mActivity as IExitActivityCallback).exitActivity()
        }else{
            this.popTo(PatternKeywordFragment::class.java, true)
        }
        return super.onBackPressedSupport()

    }

    /**
     * Binds a listener to a PatternLockerView that allows the user to verify
     * their pattern by comparing it against a stored value.  Also handles what
     * will occur when verification is successful and when it is not.
     */
    fun bindCheckPatternListener(pattern: PatternLockerView) {
        // The record keeps attempt state between onComplete and onClear, so it is created once per
        // binding rather than per drawing.
        val holder = PreferenceStore.createPatternRecord()
        val tv = requireView().findViewById<TextView>(R.id.tvStatus_keyword_setting)
        tv.text = "请绘制解锁图案"
        pattern.setOnPatternChangedListener(object : OnPatternChangeListener {
            override fun onStart(view: PatternLockerView) {}
            override fun onChange(view: PatternLockerView, hitIndexList: List<Int>) {}
            override fun onComplete(view: PatternLockerView, hitIndexList: List<Int>) {
                // The record judges the attempt, and isOk then drives both the error display of
                // the locker and the text colour.
                holder.validateForChecking(hitIndexList)
                // updateStatus takes an error flag, so the negation of isOk is passed to show
                // error styling on a wrong pattern.
                view.updateStatus(!holder.isOk())
                val tv = requireView().findViewById<TextView>(R.id.tvStatus_keyword_setting)
                tv.text = holder.statusMessage()
                tv.setTextColor(
                    if (holder.isOk()) ContextCompat.getColor(requireContext(), R.color.dot_state_hit_color_green)
                    else ContextCompat.getColor(requireContext(), R.color.error)
                );
                if (!holder.isOk()) {
                    LogUtils.d("pattern check wrong")
                }
            }

          override  fun onClear(view: PatternLockerView) {

              // onClear runs after the drawn pattern is cleared. MainActivity opens with fade
              // animations only when the record is finished and ok.
              if (holder.isFinished() && holder.isOk()) {
                  (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(
                          MainActivity::class.java,
                          enterAnim = R.anim.common_fade_in, exitAnim = R.anim.common_fade_out)
              }
              // A finished failed check calls onCameraPermission(false) only while
              // PreferenceStore.isVerifyFailedCapture is set.
              if (holder.isFinished() && !holder.isOk() && PreferenceStore.isVerifyFailedCapture) {
                         (this@PatternKeywordFragment._mActivity as IPhotoCaptureCallback).onCameraPermission(false)
                     }

          }
        })
    }


    /**
     * Emits once after 1000 ms, subscribing on the io scheduler and delivering through
     * lifeOnMain(this). The activity therefore exits about one second after a pattern is set,
     * leaving the final status message on screen for that time.
     */
    private fun scheduleExit() {
        val exitTimer = Observable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).lifeOnMain(this)

        exitTimer.subscribe(object : Consumer<Long>{
            override fun accept(t: Long?) {
                (_mActivity as IExitActivityCallback).exitActivity()
            }

        })

    }

    /**
     * Builds the locker for verification with skipping disabled. It differs from
     * createSettingPatternLocker only in using check_error as the error colour.
     */
    fun createCheckPatternLocker(): PatternLockerView {
        val pattern = PatternLockerView(requireContext())
        pattern.setEnableSkip(false)
        val normalCellView: DefaultLockerNormalCellView =
            pattern.getNormalCellView() as DefaultLockerNormalCellView
        val decorator = normalCellView.getStyleDecorator()
        decorator.setNormalColor(ContextCompat.getColor(requireContext(),R.color.normal))
        decorator.setFillColor(ContextCompat.getColor(requireContext(),R.color.fill))
        decorator.setHitColor(ContextCompat.getColor(requireContext(),R.color.hit))
        decorator.setErrorColor(ContextCompat.getColor(requireContext(),R.color.check_error))
        decorator.setLineWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5F, resources.getDisplayMetrics()))
        return pattern
    }

    /**
     * Centres the fingerprint hint with a 40 dp top margin.
     */
    fun createFingerprintHintParams(): LinearLayout.LayoutParams {
        // The width follows the text and the height is fixed at 30 dp.
        val fingerprintParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(30F))
        fingerprintParam.gravity = Gravity.CENTER;
        fingerprintParam.topMargin = ConvertUtils.dp2px(40F);
        return fingerprintParam;
    }

    /**
     * The wrap_content values passed to the constructor are replaced at once by a fixed 300 × 450
     * dp size. The view is centred, with 50 dp side margins and a 100 dp top margin.
     */
    fun createPatternLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.height = ConvertUtils.dp2px(450F)
        layoutParams.width = ConvertUtils.dp2px(300F)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.leftMargin = ConvertUtils.dp2px(50F)
        layoutParams.rightMargin = ConvertUtils.dp2px(50F)
        layoutParams.topMargin = ConvertUtils.dp2px(100F)
        return layoutParams
    }

    /**
     * Builds the locker for setting or resetting a pattern, using R.color.error for wrong
     * drawings.
     */
    fun createSettingPatternLocker(): PatternLockerView {
        val pattern = PatternLockerView(requireContext())
        pattern.setEnableSkip(false)
        val normalCellView = pattern.getNormalCellView() as DefaultLockerNormalCellView
        val decorator = normalCellView.getStyleDecorator()
        decorator.setNormalColor(ContextCompat.getColor(requireContext(),R.color.normal))
        decorator.setFillColor(ContextCompat.getColor(requireContext(),R.color.fill))
        decorator.setHitColor(ContextCompat.getColor(requireContext(),R.color.hit))
        decorator.setErrorColor(ContextCompat.getColor(requireContext(),R.color.error))
        decorator.setLineWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5F, resources.getDisplayMetrics()))
        return pattern
    }

    /**
     * A null behavior, or any value other than the three handled, adds nothing to the layout.
     */
    fun setupPatternView(behavior: KeywordBehavior?){

        LogUtils.d(behavior)
        when (behavior) {
            KeywordBehavior.SETTING, KeywordBehavior.FORGOT -> {
                val linearLayout = requireView().findViewById<LinearLayout>(R.id.ll_keyword_setting)

                // The locker is added only while the layout holds at most three children. Once a
                // view is inserted the count rises, so a later onStart on the same view hierarchy
                // skips re-adding it.
                if (linearLayout.childCount <= 3){

                val pattern = createSettingPatternLocker()
                pattern.layoutParams = createPatternLayoutParams()

                val topBar = requireView().findViewById<ActionBarEx>(R.id.tb_keyword_pattern_setting)
                       topBar.visibility =View.VISIBLE
                val tb_setting =requireView().findViewById<ActionBarEx>(R.id.tb_keyword_pattern_setting)
                       tb_setting.getView<TextView>(R.id.tv_title_left).text =  "手势密码设置"


                // Index 2 puts the locker after the layout's first two children.
                requireView().findViewById<LinearLayout>(R.id.ll_keyword_setting).addView(pattern, 2)
                // The cast cannot fail here because this branch matched a non-null SETTING or
                // FORGOT value.
                bindSettingPatternListener(pattern,behavior as KeywordBehavior)
                }
            }
            // INVISIBLE hides the top bar but keeps its space. The fingerprint switch is also
            // inserted at index 2 after the locker, which pushes the locker to index 3 and places
            // the switch above it.
            KeywordBehavior.CHECK -> {
                val linearLayout = requireView().findViewById<LinearLayout>(R.id.ll_keyword_setting)
                if (linearLayout.childCount <= 3) {
                    val pattern = createCheckPatternLocker()
                    pattern.layoutParams = createPatternLayoutParams()
                    val topBar= requireView().findViewById<ActionBarEx>(R.id.tb_keyword_pattern_setting)
                     topBar.visibility =View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_keyword_setting).addView(pattern, 2)
                   addFingerprintSwitch()
                    bindCheckPatternListener(pattern)
                }
            }

            else -> {
            }
        }
    }

       /**
        * Shows a long toast when the stored keywordPattern equals "", then binds a listener that
        * validates each drawing with validateForSetting.
        */
       private fun bindSettingPatternListener(pattern: PatternLockerView, behavior: KeywordBehavior) {
        if (PreferenceStore.keywordPattern == "") ToastUtils.showLong("请先设置您的图案解锁密码~")


        val holder = PreferenceStore.createPatternRecord()
        val tv = requireView().findViewById<TextView>(R.id.tvStatus_keyword_setting)
        tv.text = "请绘制解锁图案"
        pattern.setOnPatternChangedListener(object : OnPatternChangeListener {
            override fun onStart(view: PatternLockerView) {}
            override fun onChange(view: PatternLockerView, hitIndexList: List<Int>) {}
            override  fun onComplete(view: PatternLockerView, hitIndexList: List<Int>) {
                holder.validateForSetting(hitIndexList)
                view.updateStatus(!holder.isOk())
                val tv = requireView().findViewById<TextView>(R.id.tvStatus_keyword_setting)
                tv.text = holder.statusMessage()

                        tv.setTextColor(
                                if (holder.isOk()) ContextCompat.getColor(requireContext(),R.color.dot_state_hit_color_green)
                                else ContextCompat.getColor(requireContext(),R.color.error)
                                )
            }

            // Only a finished record triggers an action here. It first shows the final status
            // message, then SETTING exits after the delayed timer and FORGOT pops back; other
            // behaviors do nothing.
            override fun onClear(view: PatternLockerView){
                if (holder.isFinished()) {

                    val tv = requireView().findViewById<TextView>(R.id.tvStatus_keyword_setting)
                    tv.text = holder.statusMessage()
                   when (behavior){
                       KeywordBehavior.SETTING -> scheduleExit()
                       KeywordBehavior.FORGOT -> this@PatternKeywordFragment.pop()
                   }
                }
            }
        })
    }

    /**
     * The switch is added only when PreferenceStore.isFingerprintIdentification is set. It is
     * inserted at index 2, and the activity, cast to Refreshable, is refreshed once right after
     * insertion and again on each tap.
     */
    private fun addFingerprintSwitch() {
        if (PreferenceStore.isFingerprintIdentification) {
            val fingerprintSwitch = TextView(requireContext())
            fingerprintSwitch.text="切换到指纹识别模式"
            fingerprintSwitch.gravity = Gravity.CENTER
            fingerprintSwitch.textSize  = 16F
            fingerprintSwitch.setTextColor(resources.getColor(R.color.light_blue))
            fingerprintSwitch.setOnClickListener {
                (_mActivity as Refreshable).refresh()

            }
            fingerprintSwitch.layoutParams = createFingerprintHintParams()
            requireView().findViewById<LinearLayout>(R.id.ll_keyword_setting).addView(fingerprintSwitch, 2)
         (_mActivity as Refreshable).refresh()
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_keyword_setting
    }



    /**
     * Arguments are read on every start, and the value stored under "keyword_behavior" is cast to
     * KeywordBehavior. Without arguments, behavior stays SETTING and no pattern view is built.
     */
    override fun onStart() {
        super.onStart()
        val args = arguments
        if (args != null) {
            behavior = args.get("keyword_behavior") as KeywordBehavior
            setupForgotEntry(behavior)
            setupPatternView(behavior)
        }
    }
    /**
     * The link appears only for CHECK while PreferenceStore.isForgetKeywordVisible is set. Tapping
     * it pushes a new instance of this fragment with FORGOT as its behavior.
     */
    fun setupForgotEntry(behavior: KeywordBehavior?) {

        if (behavior == KeywordBehavior.CHECK && PreferenceStore.isForgetKeywordVisible) {
            requireView().findViewById<TextView>(R.id.tv_forgot_pattern).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_forgot_pattern).setOnClickListener {
                val args = Bundle()
                args.putSerializable("keyword_behavior", KeywordBehavior.FORGOT)
                val fragment = PatternKeywordFragment()
                fragment.arguments = args
                start(fragment, launchMode)
            }
        }
    }

    /**
     * Only delegates to the superclass; listeners set on views are not removed here.
     */
    override fun onDestroyView() {

        super.onDestroyView()

    }

    }
