/*
 * A calendar screen that uses a long-pressed date as an unlock password. The behavior argument
 * read in onStart picks check mode or setting mode, and each mode styles the toolbar and installs
 * its own long-press listener on the calendar. In check mode a date whose string equals the stored
 * value opens MainActivity, and repeated misses can request a photo capture. In setting mode the
 * date is saved only after a snackbar action confirms it. The overflow menu jumps to a picked date
 * or back to today, and the popup and dialog are built once and then reused.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.cydaza.ironbox.mvp.interfaces.callback.IPhotoCaptureCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import android.app.DatePickerDialog
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BasePopupView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.KeywordBehavior
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.util.Calendar
import kotlinx.android.synthetic.main.layout_keyword_calendar.*
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

class CalendarKeywordFragment : BaseFragment(){

	/**
	 * Built on first use by showDatePickerDialog, then reused, so later calls ignore the listener
	 * and date they pass.
	 */
	private var datePickerDialog: DatePickerDialog? = null
	private var menuPopup: BasePopupView? = null
	/**
	 * Counts wrong long-presses in check mode and is never reset, so from the third miss on, every
	 * miss repeats the capture check.
	 */
	private var failCount = 0

	override fun getLayoutId() = R.layout.layout_keyword_calendar


	override fun onStart() {
		super.onStart()

		if(arguments != null){
			// The cast is non-null, so arguments without this key, or holding another type, throw
			// here.
			val behavior = arguments?.get("keyword_behavior") as KeywordBehavior
			when(behavior){
				KeywordBehavior.FORGOT,
				KeywordBehavior.CHECK -> initCheckToolbar()
				KeywordBehavior.SETTING -> initSettingToolbar()
			}
		}
	}

	override fun initViews() {
		clv_keyword.selectedDate = CalendarDay.today()
	}

	override fun onBackPressedSupport(): Boolean {
		(_mActivity as IExitActivityCallback).exitActivity()
		return super.onBackPressedSupport()
	}

	/**
	 *  初始化检测页工具条
	 */
	private fun initCheckToolbar() {
		/**
		 *  设置自定义工具条的参数
		 */
		tb_calender_keyword.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_frame_app_theme_colors))
		tb_calender_keyword.getView<TextView>(R.id.ab_title)?.run {
			text = "日历"
			setTextColor(Color.BLACK)
		}
		tb_calender_keyword.getView<ImageView>(R.id.ab_right_img)?.run {
			setImageResource(R.drawable.ic_more)
			setOnClickListener { view -> showMenuPopup(view) }
		}

		// 初始化返回按钮的图标
		tb_calender_keyword.getView<ImageView>(R.id.ab_back_img).setImageResource(R.drawable.ic_keyboard_return)

		// 初始化日历组件
		initCalendarView()
	}

	private fun initCalendarView(){

		tv_tip_calender_keyword.text = "今天是${clv_keyword.selectedDate?.year}年${clv_keyword.selectedDate?.month}月${clv_keyword.selectedDate?.day}日，" +
				"祝您保持一日好心情~"
		// Setting mode stores the same date.toString() text, so the match is an exact string
		// comparison with the saved value.
		clv_keyword.setOnDateLongClickListener { _, date ->
			val selectedDate = date.date.toString()
			if (selectedDate == PreferenceStore.keywordMaskCalender) {
				(_mActivity as IHandleStartActivityCallback).startActivityWithAnim(MainActivity::class.java,
					enterAnim = R.anim.fragment_slide_bottom_in, exitAnim = R.anim.fragment_slide_bottom_out)
			} else {
				// 长按错误日期达到三次时，按设置拍照记录
				if (++failCount >= 3 && PreferenceStore.isVerifyFailedCapture) {
					(_mActivity as IPhotoCaptureCallback).onCameraPermission(false)
				}
			}
		}
	}

	/**
	 *  初始化设置页工具条
	 */
	private fun initSettingToolbar() {

		// 是否设置过密码
		if (PreferenceStore.keywordMaskCalender == PreferenceStore.defaultText) {
			// Only a toast is shown; setup continues and a date can still be chosen.
			ToastUtils.showLong("请先设置您的日历解锁密码~")
		}

		// 设置自定义工具条的参数
		tb_calender_keyword.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_solid_white_circle))
		tb_calender_keyword.getView<TextView>(R.id.ab_title)?.run {
			text = "日历密码设置"
			setTextColor(Color.BLACK)
		}
		tb_calender_keyword.getView<ImageView>(R.id.ab_right_img)?.run {
			setImageResource(R.drawable.ic_more)
			setOnClickListener { view -> showMenuPopup(view) }
		}

		// 初始化返回按钮的图标和进行返回时的操作
		tb_calender_keyword.getView<ImageView>(R.id.ab_back_img).also {
			it.setImageResource(R.drawable.ic_close)
			it.setOnClickListener {
				(_mActivity as IExitActivityCallback).exitActivity()
			}
		}

		initPasswordTip()
	}

	/**
	 *  初始化密码设置的提示，并通过长按日期保存密码
	 */
	private fun initPasswordTip() {
		var tip = "请选择一个您能记住的日期，并“长按”它作为密码"
		if (PreferenceStore.keywordMaskCalender != PreferenceStore.defaultText)
			// trimIndent drops the blank first and last lines, so the current password is appended
			// right after the tip with no line break.
			tip += """
                您当前已设置的密码为: ${PreferenceStore.keywordMaskCalender}
            """.trimIndent()
		tv_tip_calender_keyword.text = tip

		// Each long press updates the tip and shows a new indefinite snackbar.
		clv_keyword.setOnDateLongClickListener { _, date ->
			val selectedDate = date.date.toString()

			var message = "您即将保存的密码为:\n$selectedDate"
			tip = "您目前选定的日期密码是 $selectedDate"
			tv_tip_calender_keyword.text = tip

			// Nothing is stored until the action is tapped; the action saves the date captured by
			// this lambda and closes the activity.
			SnackbarUtils.with(requireView())
				.setMessage(message)
				.setDuration(SnackbarUtils.LENGTH_INDEFINITE)
				.setAction("我已记住，保存密码", Color.WHITE) { view ->
					PreferenceStore.saveKeywordMaskCalender(selectedDate)
					ToastUtils.showShort("密码已保存")
					(_mActivity as IExitActivityCallback).exitActivity()
				}
				.showSuccess()
		}
	}

	/**
	 *  显示菜单弹窗
	 */
	private fun showMenuPopup(view: View) {
		// The first call builds the popup and recurses once, and the recursive call takes the else
		// branch and shows it.
		if (menuPopup == null) {
			menuPopup = XPopup.Builder(context)
				.hasShadowBg(false)
				.offsetY(-20)
				.atView(view)
				.asAttachList(arrayOf("日期跳转", "回到今天"), intArrayOf(),
					object : OnSelectListener {
						override fun onSelect(index: Int, text: String?) {
							when (index) {
								0 -> openDatePicker()
								1 -> jumpToToday()
							}
						}
					}, R.layout.popup_bottom_menu_list, R.layout.view_adapter_bottom_menu_list_item)
			showMenuPopup(view)
		} else {
			// show is skipped when the popup is already visible; isShow is asserted non-null.
			if (!menuPopup?.isShow!!) {
				menuPopup?.show()
			}
		}
	}


	/**
	 *  回到今天
	 */
	private fun jumpToToday() {
		val now = TimeUtils.getNowDate()
		// Formatting to yyyy-MM-dd and splitting on '-' yields three numeric parts, e.g. a "07"
		// part parses to 7.
		val date = TimeUtils.date2String(now, "yyyy-MM-dd")
		val dateSplit = date.split('-')
		val calendarDay = CalendarDay.from(Integer.parseInt(dateSplit[0]), Integer.parseInt(dateSplit[1]), Integer.parseInt(dateSplit[2]))
		// Scrolls to the day's month with animation, then marks the day as selected.
		clv_keyword.setCurrentDate(calendarDay, true)
		clv_keyword.selectedDate = calendarDay
	}

	/**
	 *  打开日期选择器 DatePickerDialog 并作跳转
	 */
	private fun openDatePicker() {
		val now = TimeUtils.getNowDate().toString()
		showDatePickerDialog(DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
			val calendarDay = CalendarDay.from(year, month + 1, dayOfMonth)
			clv_keyword.setCurrentDate(calendarDay, true)
			clv_keyword.selectedDate = calendarDay
		}, now)
	}

	/**
	 *  封装日历组件的弹窗
	 */
	private fun showDatePickerDialog(listener: DatePickerDialog.OnDateSetListener, date: String) {
		// Once built, the dialog is only reshown, keeping its first listener and the date last set
		// in it.
		if (datePickerDialog != null) {
			datePickerDialog?.show()
		} else {
			val calendar = Calendar.getInstance()
			var year = 0
			var monthOfYear = 0
			var dayOfMonth = 0
			try {
				year = Integer.parseInt(date.substring(0, date.indexOf("-")))
				// DatePickerDialog expects zero-based months, so a "03" part becomes 2.
				monthOfYear = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-"))) - 1
				dayOfMonth = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1, date.length))
			} catch (e: Exception) {
				// Any parse failure, including a missing dash that makes substring throw, falls
				// back to today's fields from Calendar, whose months are already zero-based.
				e.printStackTrace()
				year = calendar.get(Calendar.YEAR)
				monthOfYear = calendar.get(Calendar.MONTH)
				dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
			}

			datePickerDialog = DatePickerDialog(requireContext(), DatePickerDialog.THEME_HOLO_LIGHT, listener, year, monthOfYear, dayOfMonth)
			datePickerDialog?.show()
		}
	}
}
