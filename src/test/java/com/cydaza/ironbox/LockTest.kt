/*
 * Checks the lock screens under Robolectric. Each test saves a secret and a lock type in
 * PreferenceStore, builds VerifyActivity, gives it input (key taps, touch strokes, long presses,
 * sensor events or a fingerprint success), then asks the shadow which activity was started.
 * MainActivity means the vault opened; null means it stayed locked. After every action the helpers
 * idle the main looper, so posted work runs before the next assertion. Tests that need a setting
 * flip its switch in PrivateSettingContainerActivity before VerifyActivity is built, so the stored
 * flag is already in place when the lock screen starts.
 */
package com.cydaza.ironbox

import android.app.Activity
import com.cydaza.ironbox.MediaUi.returnTo
import android.content.Context
import android.content.Intent
import com.chaychan.library.BottomBarLayout
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.fingerprint.FingerprintManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydaza.ironbox.mvp.model.bean.KeywordType
import com.cydaza.ironbox.mvp.view.activity.KeywordSettingActivity
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import com.cydaza.ironbox.mvp.view.activity.PrivateSettingContainerActivity
import com.cydaza.ironbox.mvp.view.activity.VerifyActivity
import com.github.ihsg.patternlocker.PatternLockerView
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import unnamed.BaseFragment
import unnamed.PatternKeywordFragment
import unnamed.PinPasscodeFragment
import unnamed.PreferenceStore
import java.util.concurrent.TimeUnit
import java.time.LocalDate

/**
 * The lock screens: VerifyActivity with each saved lock type, choosing a lock through
 * the private settings, the forgot path and the fingerprint alternative.
 */
@RunWith(RobolectricTestRunner::class)
class LockTest : AppTest() {

    private fun verify(type: KeywordType): Activity {
        // The type is stored before the activity is created. Idling after setup and visible lets
        // the lock view's posted work finish before the test touches it.
        PreferenceStore.saveKeywordTypeName(type.name)
        val activity = MediaUi.build(VerifyActivity::class.java).setup().visible().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * nextStartedActivity takes the intent off the shadow's queue, so each call sees a given start
     * only once. A wrong secret therefore reads as null even if an earlier start was already
     * checked.
     */
    private fun opened(activity: Activity): String? =
        shadowOf(activity).nextStartedActivity?.component?.className

    private fun typePin(root: View, pin: String) {
        val keys = intArrayOf(
            R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
            R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9
        )
        // Each digit character indexes the keypad ids by its distance from '0'. For example '5' -
        // '0' = 5 gives R.id.number5. Any non-digit character falls outside the array and throws.
        pin.forEach { root.findViewById<View>(keys[it - '0']).performClick() }
    }

    private fun clickSnackbarAction(activity: Activity) {
        // This first idle lets the snackbar, shown after the second PIN entry, attach to the decor
        // view before its action button is looked up by the Material library's id.
        ShadowLooper.idleMainLooper()
        activity.window.decorView
            .findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Turns a switch row of the private settings on, as the user does. */
    private fun switchOn(row: Int) {
        // A new settings activity is built on each call. MediaUi.closeApp destroys it at the end
        // of the test.
        val settings = MediaUi.build(PrivateSettingContainerActivity::class.java)
            .setup().visible().get()
        ShadowLooper.idleMainLooper()
        // single() fails unless the row holds exactly one Switch. performClick toggles it, so the
        // row ends up on only if it started off.
        MediaUi.findAll(settings.findViewById(row), Switch::class.java).single().performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Draws the cells (0-8, row by row) on the pattern view, hands [seen] the first cell's colour, then lets it clear. */
    private fun draw(pattern: PatternLockerView, cells: List<Int>, seen: ((Int) -> Unit)? = null) {
        // The grid is a centred square whose side is the shorter edge. For a 900x1200 view, span
        // is 300, left 0 and top 150. Cell 5 has column 5 % 3 = 2 and row 5 / 3 = 1, so its centre
        // is (0 + 2.5 * 300, 150 + 1.5 * 300) = (750, 600).
        val span = minOf(pattern.width, pattern.height) / 3f
        val left = (pattern.width - span * 3) / 2f
        val top = (pattern.height - span * 3) / 2f
        fun event(action: Int, cell: Int) = MotionEvent.obtain(
            0, SystemClock.uptimeMillis(), action,
            left + (cell % 3 + 0.5f) * span, top + (cell / 3 + 0.5f) * span, 0
        )
        pattern.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, cells[0]))
        // The stroke is DOWN on the first cell, MOVE through each later cell in order, then UP on
        // the last. A one-cell list sends only DOWN and UP.
        cells.drop(1).forEach { pattern.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        pattern.dispatchTouchEvent(event(MotionEvent.ACTION_UP, cells.last()))
        // The view is rendered right after UP and before the looper runs. The sampled colour is
        // therefore the verdict colour at the centre of the first cell.
        seen?.invoke(Bitmap.createBitmap(pattern.width, pattern.height, Bitmap.Config.ARGB_8888).also { pattern.draw(Canvas(it)) }
            .getPixel((left + (cells[0] % 3 + 0.5f) * span).toInt(), (top + (cells[0] / 3 + 0.5f) * span).toInt()))
        // This advances the looper clock rather than only running due tasks. Work delayed up to
        // 1100 ms after the stroke runs before the next stroke or assertion.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
    }

    @Test
    fun pinOpensTheVaultOnlyWithTheSavedPin() {
        PreferenceStore.saveKeywordPin("123456")
        val verify = verify(KeywordType.PIN)
        // "123450" has the saved length and differs only in its last digit, so only a full
        // comparison rejects it. The right PIN is typed straight after, so the test relies on the
        // keypad starting over after a full wrong entry.
        typePin(verify.window.decorView, "123450")
        assertNull(opened(verify))
        typePin(verify.window.decorView, "123456")
        assertEquals(MainActivity::class.java.name, opened(verify))
    }

    /**
     * NATIVE graphics mode makes Canvas drawing produce real pixels. Without it, draw's getPixel
     * could not see the hit or error colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun patternOpensTheVaultOnlyWithTheSavedPattern() {
        // The pattern is stored as cell indices in drawing order, numbered 0-8 row by row as in
        // draw.
        PreferenceStore.saveKeywordPattern("0,1,2,5")
        val verify = verify(KeywordType.PATTERN)
        val pattern = MediaUi.findAll(verify.window.decorView, PatternLockerView::class.java).single()
        // a wrong pattern is drawn in the error colour, the right one in the hit colour
        draw(pattern, listOf(0, 3, 6, 7)) { assertEquals(verify.getColor(R.color.check_error), it) }
        assertNull(opened(verify))
        draw(pattern, listOf(0, 1, 2, 5)) { assertEquals(verify.getColor(R.color.hit), it) }
        assertEquals(MainActivity::class.java.name, opened(verify))
    }

    @Test
    fun calendarOpensTheVaultOnALongPressOnTheSavedDate() {
        // Day 15 exists in every month, so withDayOfMonth cannot throw. LocalDate.toString stores
        // the date in ISO yyyy-MM-dd form.
        PreferenceStore.saveKeywordMaskCalender(LocalDate.now().withDayOfMonth(15).toString())
        val verify = verify(KeywordType.CALENDER)
        val calendar = verify.findViewById<MaterialCalendarView>(R.id.clv_keyword)
        // The day is picked by its text among all TextViews under the calendar, the first one with
        // that number.
        fun day(n: Int) = MediaUi.findAll(calendar, TextView::class.java).first { it.text == n.toString() }
        day(14).performLongClick()
        assertNull(opened(verify))
        day(15).performLongClick()
        assertEquals(MainActivity::class.java.name, opened(verify))
    }

    @Test
    fun compassOpensTheVaultOnTheSavedHeading() {
        // The test expects 123.7 degrees to match the saved "123", so the heading is not compared
        // as an exact float.
        PreferenceStore.saveKeywordMaskCompass("123")
        val sensors = RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
        @Suppress("DEPRECATION")
        val orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)
        // Robolectric's SensorManager has no sensors until one is added. This must happen before
        // VerifyActivity is built, so the sensor exists when the activity asks for it.
        shadowOf(sensors).addSensor(orientation)
        val verify = verify(KeywordType.COMPASS)
        val statement = verify.findViewById<TextView>(R.id.tv_statement_compass_keyword)
        // Only values[0], the azimuth, carries the heading; the other two axes stay 0. Every
        // listener registered on the shadow SensorManager receives the event.
        fun heading(degrees: Float) = shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(orientation, floatArrayOf(degrees, 0f, 0f)).build()
        )
        heading(200.4f)
        // The long press submits the heading from the latest event, so each heading call must come
        // before its long press.
        statement.performLongClick()
        assertNull(opened(verify))
        heading(123.7f)
        statement.performLongClick()
        assertEquals(MainActivity::class.java.name, opened(verify))
    }

    @Test
    fun calculatorOpensTheVaultOnTheSavedFormulaAndCalculatesOthers() {
        PreferenceStore.saveKeywordMaskCalculator("12+3")
        val verify = verify(KeywordType.CALCULATOR)
        fun press(vararg ids: Int) = ids.forEach { verify.findViewById<View>(it).performClick() }
        // 1, 2, ×, 3, = evaluates to 36 and does not unlock. Only the saved sequence 12+3 opens
        // the vault; other input is calculated normally.
        press(R.id.btn_1_calculator, R.id.btn_2__calculator, R.id.btn_multiply_calculator,
            R.id.btn_3_calculator, R.id.btn_equals_calculator)
        assertEquals("36", verify.findViewById<TextView>(R.id.result_calculator).text.toString())
        assertNull(opened(verify))
        // Reset comes first so the next keys form exactly "12+3" instead of continuing after the
        // shown 36.
        press(R.id.btn_reset_calculator, R.id.btn_1_calculator, R.id.btn_2__calculator,
            R.id.btn_plus_calculator, R.id.btn_3_calculator, R.id.btn_equals_calculator)
        assertEquals(MainActivity::class.java.name, opened(verify))
    }

    @Test
    fun fingerprintMatchOpensTheVault() {
        val fingerprints = RuntimeEnvironment.getApplication()
            .getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
        val sensor = Shadow.extract<ShadowFingerprintManager>(fingerprints)
        // The shadow reports hardware and one enrolled fingerprint, so fingerprint use is
        // available when the switch is turned on and when VerifyActivity starts.
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
        PreferenceStore.saveKeywordPin("123456")
        // A PIN lock is saved before the settings screen is built, so the fingerprint switch is
        // turned on with a lock already in place.
        PreferenceStore.saveKeywordTypeName(KeywordType.PIN.name)
        switchOn(R.id.opv_switch_fingerprint_identification)
        assertTrue(PreferenceStore.isFingerprintIdentification)
        val verify = verify(KeywordType.PIN)
        // Nothing starts before authentication, even with fingerprint on: the PIN screen waits.
        assertNull(opened(verify))
        // authenticationSucceeds answers the authentication VerifyActivity started. Idling
        // delivers the callback on the main looper.
        sensor.authenticationSucceeds()
        ShadowLooper.idleMainLooper()
        assertEquals(MainActivity::class.java.name, opened(verify))
    }

    @Test
    fun forgotPinSetsANewPinThatThenUnlocks() {
        PreferenceStore.saveKeywordPin("111111")
        // This switch makes the forgot link appear on the PIN screen.
        switchOn(R.id.opv_show_forget_keyword)
        assertTrue(PreferenceStore.isForgetKeywordVisible)
        val verify = verify(KeywordType.PIN) as VerifyActivity
        verify.findViewById<View>(R.id.tv_forgot_pin).performClick()
        ShadowLooper.idleMainLooper()
        // After the forgot tap, the fragment added last is taken as the reset page.
        val forgot = verify.supportFragmentManager.fragments.last().requireView()
        typePin(forgot, "222222")
        // The new PIN is typed twice, once to enter it and once to confirm it. Saving only happens
        // through the snackbar action that follows.
        typePin(forgot, "222222")
        clickSnackbarAction(verify)
        assertEquals("222222", PreferenceStore.keywordPin)
        // single() fails unless exactly one PinPasscodeFragment is attached after the reset. The
        // new PIN is typed into that fragment.
        val check = verify.supportFragmentManager.fragments.filterIsInstance<PinPasscodeFragment>().single()
        typePin(check.requireView(), "222222")
        assertEquals(MainActivity::class.java.name, opened(verify))
    }

    @Test
    fun aChosenLockTakesEffectOnlyOnceItsSecretIsSet() {
        val settingsCtl = MediaUi.build(
            PrivateSettingContainerActivity::class.java, openFromMine(R.id.opv_private_mine)
        ).setup().visible()
        val settings = settingsCtl.get()
        ShadowLooper.idleMainLooper()
        settings.findViewById<View>(R.id.opv_keyword_setting).performClick()
        ShadowLooper.idleMainLooper()
        val types = settings.findViewById<RecyclerView>(R.id.rv_selector_keyword)
        fun choose(type: KeywordType): Activity {
            // The row is found at the enum constant's ordinal, so the chooser list must follow
            // KeywordType's declaration order.
            types.findViewHolderForAdapterPosition(type.ordinal)!!.itemView.performClick()
            // The settings page is built from the intent the chooser started, so its extras match
            // a real tap.
            val page = MediaUi.build(KeywordSettingActivity::class.java, shadowOf(settings).nextStartedActivity)
                .setup().visible().get()
            ShadowLooper.idleMainLooper()
            return page
        }
        fun backToTheList() {
            // This runs the settings activity from pause to resume, as when coming back from
            // another screen, then idles before the saved type is read.
            settingsCtl.returnTo()
            ShadowLooper.idleMainLooper()
        }

        // a PIN page left without saving: no lock
        choose(KeywordType.PIN).onBackPressed()
        backToTheList()
        // Leaving the PIN page without saving keeps the type at NONE.
        assertEquals(KeywordType.NONE.name, PreferenceStore.keywordTypeName)

        val pinSetting = choose(KeywordType.PIN)
        typePin(pinSetting.window.decorView, "654321")
        typePin(pinSetting.window.decorView, "654321")
        clickSnackbarAction(pinSetting)
        assertEquals("654321", PreferenceStore.keywordPin)
        // A confirmed PIN finishes the setting page by itself.
        assertTrue(pinSetting.isFinishing)
        backToTheList()
        assertEquals(KeywordType.PIN.name, PreferenceStore.keywordTypeName)

        // a pattern page left without drawing: the PIN stays the lock
        choose(KeywordType.PATTERN).onBackPressed()
        backToTheList()
        assertEquals(KeywordType.PIN.name, PreferenceStore.keywordTypeName)

        val patternSetting = choose(KeywordType.PATTERN)
        val pattern = MediaUi.findAll(patternSetting.window.decorView, PatternLockerView::class.java).single()
        // The first stroke enters the pattern and the identical second stroke confirms it. The
        // confirmation saves it as "2,4,6,7" with no snackbar step.
        draw(pattern, listOf(2, 4, 6, 7))
        draw(pattern, listOf(2, 4, 6, 7))
        assertEquals("2,4,6,7", PreferenceStore.keywordPattern)
        backToTheList()
        assertEquals(KeywordType.PATTERN.name, PreferenceStore.keywordTypeName)

        // No type is saved here: the lock screen must pick up PATTERN from the chooser, showing
        // exactly one BaseFragment, the pattern one.
        val verify = MediaUi.build(VerifyActivity::class.java).setup().visible().get()
        val shown = verify.supportFragmentManager.fragments.filterIsInstance<BaseFragment>()
        assertEquals(listOf(PatternKeywordFragment::class.java), shown.map { it.javaClass })
    }
}

/** Opens the app's Mine tab (no lock saved) and taps one of its rows: the intent that it starts. */
fun openFromMine(row: Int): Intent {
    // With no lock saved, VerifyActivity starts MainActivity right away. That started intent
    // builds the main screen, so the real start path is used.
    val verify = MediaUi.build(VerifyActivity::class.java).setup().get()
    val main = MediaUi.build(MainActivity::class.java, shadowOf(verify).nextStartedActivity)
        .setup().visible().get()
    // Child 4 of the bottom bar is the fifth tab; idling lets the tab switch complete before the
    // row is looked up.
    main.findViewById<BottomBarLayout>(R.id.bbl_main).getChildAt(4).performClick()
    ShadowLooper.idleMainLooper()
    main.findViewById<View>(row).performClick()
    // This is null if the row started nothing.
    return shadowOf(main).nextStartedActivity
}
