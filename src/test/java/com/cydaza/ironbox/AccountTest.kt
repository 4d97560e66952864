/*
 * Drives the account flows end to end through the app's own screens, against a local server that
 * AppScreens starts for each test and stops after it. Accounts a test does not register through
 * the UI are created directly with blocking ServerApi calls. Server calls finish asynchronously,
 * so the tests then tap views by id and wait on toasts or view state. Screen changes are replayed
 * by hand: a click records an intent, open checks its target and brings that activity up, and
 * backTo restarts the main screen so Mine refreshes. Mailed codes are read back from the server's
 * outbox file.
 */
package com.cydaza.ironbox

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dmingo.optionbarview.OptionBarView
import com.cydaza.ironbox.mvp.view.activity.AccountInfoContainerActivity
import com.cydaza.ironbox.mvp.view.activity.LoginRegisterActivity
import com.cydaza.ironbox.mvp.view.activity.MainActivity
import com.cydaza.ironbox.mvp.view.activity.MoreSettingsActivity
import com.jyn.vcview.VerificationCodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.cydaza.ironbox.MediaUi.lastToast as toast
import com.cydaza.ironbox.MediaUi.settle as idle
import com.cydaza.ironbox.MediaUi.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.AccountManager
import unnamed.MineFragment
import unnamed.PreferenceStore
import unnamed.ServerApi

/**
 * The account actions against the server stand-in (stubs/server) on 127.0.0.1, each from
 * the screen the user starts from: Mine's name row, Mine's avatar, MoreSettings' logout row.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {

    /**
     * Constructing AppScreens starts the server and points ServerConfig at it.
     */
    private val app = AppScreens()

    /**
     * Runs after every test, so a saved account or server from one test does not carry into the
     * next.
     */
    @After
    fun stop() = app.stop()

    @Test
    fun registerLogInSeeTheAccountAndLogOut() {
        val main = startMain()
        val login = openLogin(main)
        login.top<TextView>(R.id.tv_to_sign_up).performClick()
        idle()
        login.top<EditText>(R.id.et_account_register).setText("alice01")
        login.top<EditText>(R.id.et_password_register).setText("secret1")
        // Picks the eighth entry of the question list.
        login.top<Spinner>(R.id.spinner_question_key_register).setSelection(7)
        login.top<EditText>(R.id.et_answer_key_register).setText("Tom")
        idle()
        login.top<View>(R.id.btn_register).performClick()
        // Registration reports success only by toast, so the test polls until that text is the
        // latest toast.
        waitFor { toast() == "注册成功，请登录" }
        idle()

        logIn(login, "alice01", "secret1")
        waitFor { login.isFinishing }
        // Mine's titles are checked only after backTo, because Mine rereads the login state when
        // the main screen returns.
        val mine = backTo(main)
        assertEquals("用户 alice01，欢迎回来", mine.tvTitleName.text.toString())
        assertEquals("正式用户", mine.tvTitleIdentity.text.toString())

        mine.requireView().findViewById<View>(R.id.iv_avatar).performClick()
        val info = open(main, AccountInfoContainerActivity::class.java)
        assertEquals("alice01", info.top<OptionBarView>(R.id.opv_number_account_info).rightText)
        // Six dots are shown for a seven-character password.
        assertEquals("●●●●●●", info.top<OptionBarView>(R.id.opv_keyword_account_info).rightText)
        assertEquals("点击快速绑定邮箱", info.top<OptionBarView>(R.id.opv_email_account_info).rightText)
        assertEquals("异空间期待您的支持", info.top<OptionBarView>(R.id.opv_subscription_status_account_info).rightText)

        backTo(main).requireView().findViewById<View>(R.id.opv_setting_mine).performClick()
        val settings = open(main, MoreSettingsActivity::class.java)
        settings.findViewById<View>(R.id.opv_account_logout).performClick()
        // The logout row asks for confirmation. The dialog's button is tapped by its text.
        MediaUi.click(settings, "退出")
        idle()
        assertFalse(AccountManager.isLoggedIn())
        // Logging out leaves the saved account number empty.
        assertEquals("", PreferenceStore.accountNumber)
        assertEquals("点击登录，查看更多功能✨", backTo(main).tvTitleName.text.toString())
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersMessage() {
        ServerApi.register("bob02", "secret2", "您最喜爱的宠物名", "Rex").blockingFirst()
        val login = openLogin(startMain())
        logIn(login, "bob02", "wrong22")
        waitFor { toast() == "账号或密码错误" }
        assertFalse(AccountManager.isLoggedIn())
        // A refused login keeps the login screen open.
        assertFalse(login.isFinishing)
    }

    @Test
    fun savedAccountLogsInAtStartAndALoginElsewhereEndsTheSession() {
        ServerApi.register("carol03", "secret3", "您最喜爱的宠物名", "Rex").blockingFirst()
        PreferenceStore.saveAccountNumber("carol03")
        // A saved number and password make the app log in by itself at start.
        PreferenceStore.saveAccountPassword("secret3")
        val mine = mine(startMain().get())
        waitFor { mine.tvTitleName.text.toString() == "用户 carol03，欢迎回来" }
        assertTrue(AccountManager.isLoggedIn())

        // A second login made straight to the server acts as a login from another device, which
        // should end the app's session.
        ServerApi.login("carol03", "secret3").blockingFirst()
        waitFor { mine.tvTitleName.text.toString() == "点击登录，查看更多功能✨" }
        assertEquals("其它设备登录了您的账号，当前设备即将下线，若非您的操作，请尽快修改密码",
            toast())
        assertFalse(AccountManager.isLoggedIn())
        // The saved password is cleared, so the next start does not try the old login again.
        assertEquals("", PreferenceStore.accountPassword)
    }

    @Test
    fun aSavedLoginThatTheServerRefusesLeavesTheAppLoggedOut() {
        app.savedAccount("gina07")
        // The saved password no longer matches the server's, so the start-up login is refused.
        PreferenceStore.saveAccountPassword("changed7") // the password was reset on another device
        MediaUi.catchingCrashes { crashes ->
            val mine = mine(startMain().get())
            val end = System.currentTimeMillis() + 2000
            // Waits until a crash is caught or 2000 ms have passed, whichever comes first.
            waitFor { crashes.isNotEmpty() || System.currentTimeMillis() > end }
            // Comparing against an empty list puts any caught crashes into the failure message.
            assertEquals(emptyList<Throwable>(), crashes)
            assertEquals("点击登录，查看更多功能✨", mine.tvTitleName.text.toString())
            assertFalse(AccountManager.isLoggedIn())
        }
    }

    @Test
    fun resetPasswordByTheSecurityQuestion() {
        ServerApi.register("dave04", "secret4", "您最喜爱的宠物名", "Rex").blockingFirst()
        val login = openLogin(startMain())
        login.top<View>(R.id.tv_forgot_keyword).performClick()
        idle()
        // Each tap adds a fragment to the same activity. Settling between taps lets each fragment
        // show before top looks up the next view.
        login.top<View>(R.id.opv_select_verify_key_question).performClick()
        idle()
        login.top<EditText>(R.id.et_account_number).setText("dave04")
        login.top<View>(R.id.btn_get_key_question).performClick()
        // The fragment shows the fetched question as the answer field's hint, so the hint equals
        // the question given at registration.
        waitFor { login.top<EditText>(R.id.et_key_question).hint?.toString() == "您最喜爱的宠物名" }

        login.top<EditText>(R.id.et_new_keyword_by_question).setText("newpass4")
        login.top<EditText>(R.id.et_key_question).setText("Max")
        login.top<View>(R.id.btn_commit).performClick()
        // A wrong answer comes back as a server error toast and leaves the fragment open for
        // another try.
        waitFor { toast() == "密保答案错误" }
        login.top<EditText>(R.id.et_key_question).setText("Rex")
        login.top<View>(R.id.btn_commit).performClick()
        waitFor { toast() == "密码重置成功，请牢记您的新密码！" }
        // The reset is proven by a direct login with the new password, whose user record carries
        // the account name.
        assertEquals("dave04", ServerApi.login("dave04", "newpass4").blockingFirst().phoneNumber)
    }

    @Test
    fun resetPasswordByTheCodeMailedToTheBoundAddress() {
        ServerApi.register("erin05", "secret5", "您最喜爱的宠物名", "Rex").blockingFirst()
        ServerApi.checkKeyAnswer("erin05", "Rex", "erin@example.com").blockingFirst()
        // Binds a mail address through ServerApi first: the answer check sends a code, and
        // checkVerifyCode confirms it with that code.
        ServerApi.checkVerifyCode("erin05", codeMailedTo("erin@example.com"), "erin@example.com").blockingFirst()
        val login = openLogin(startMain())
        login.top<View>(R.id.tv_forgot_keyword).performClick()
        idle()
        login.top<View>(R.id.opv_select_verify_email).performClick()
        idle()
        login.top<EditText>(R.id.et_account_number_by_email).setText("erin05")
        login.top<View>(R.id.btn_get_verify_code_by_email).performClick()
        // The account field turning disabled marks that the code request went through.
        waitFor { !login.top<EditText>(R.id.et_account_number_by_email).isEnabled }
        val codeView = login.top<VerificationCodeView>(R.id.et_verify_code_reset_keyword_by_email)
        assertEquals(View.VISIBLE, codeView.visibility)

        // The code is taken from the newest mail to the address, which is the one just requested.
        val code = codeMailedTo("erin@example.com")
        // The code view holds one EditText per digit, so each digit is typed into its own child.
        code.forEachIndexed { i, c -> (codeView.getChildAt(i) as EditText).setText(c.toString()) }
        login.top<EditText>(R.id.et_new_keyword_by_email).setText("newpass5")
        login.top<View>(R.id.btn_action_bar_right).performClick()
        // A finished reset goes back to the verify-option fragment.
        waitFor { login.topFragmentName() == "VerifyOptionFragment" }
        assertEquals("erin05", ServerApi.login("erin05", "newpass5").blockingFirst().phoneNumber)
    }

    @Test
    fun bindAnEmailFromAccountInfo() {
        ServerApi.register("fred06", "secret6", "您最喜爱的宠物名", "Rex").blockingFirst()
        PreferenceStore.saveAccountNumber("fred06")
        PreferenceStore.saveAccountPassword("secret6")
        val main = startMain()
        val mine = mine(main.get())
        // Both checks are needed: the login flag and Mine's welcome title are set at different
        // moments.
        waitFor { AccountManager.isLoggedIn() && mine.tvTitleName.text.startsWith("用户") }
        mine.requireView().findViewById<View>(R.id.iv_avatar).performClick()
        val info = open(main, AccountInfoContainerActivity::class.java)
        info.top<View>(R.id.opv_email_account_info).performClick()
        idle()
        info.top<EditText>(R.id.et_key_question_reset_email).setText("Rex")
        info.top<EditText>(R.id.et_new_email).setText("fred@example.com")
        info.top<View>(R.id.btn_post_verify_code_reset_email).performClick()
        // The sending toast shows the new address partly masked.
        waitFor { toast() == "已向f**d@example.com发送验证码，请检查邮件~" }

        info.top<TextView>(R.id.et_verify_code_reset_email).text = codeMailedTo("fred@example.com")
        info.top<View>(R.id.btn_commit).performClick()
        waitFor { toast() == "邮箱绑定成功" }
        idle()
        assertEquals("fred@example.com", info.top<OptionBarView>(R.id.opv_email_account_info).rightText)
        // The address is checked both on the account screen and in the server's user record.
        assertEquals("fred@example.com", ServerApi.login("fred06", "secret6").blockingFirst().usermail)
    }

    // ---- the app's own start and screens ----

    private fun startMain(): ActivityController<MainActivity> = MediaUi.launchMain()

    /**
     * single() fails unless the main screen holds exactly one Mine fragment.
     */
    private fun mine(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()

    /** Mine's name row, as the user taps it while logged out; the main screen goes to the back. */
    private fun openLogin(main: ActivityController<MainActivity>): LoginRegisterActivity {
        // While logged out, tapping the name row starts the login activity.
        mine(main.get()).tvTitleName.performClick()
        return open(main, LoginRegisterActivity::class.java)
    }

    /** The main screen comes to the front again (Mine's onStart runs). */
    private fun backTo(main: ActivityController<MainActivity>): MineFragment {
        // Restarting and resuming the main activity runs Mine's onStart again, and idling lets its
        // updates finish.
        main.restart().resume()
        idle()
        return mine(main.get())
    }

    /** The activity the main screen started comes to the front; the main screen goes to the back. */
    private fun <T : Activity> open(main: ActivityController<MainActivity>, type: Class<T>): T {
        // nextStartedActivity takes the recorded intent off the queue, so each open call consumes
        // the next one in order.
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // The main activity is paused and stopped so that only the new one is in front.
        main.pause().stop()
        return MediaUi.build(type, intent).setup().visible().get().also { idle() }
    }

    private fun logIn(login: LoginRegisterActivity, account: String, password: String) {
        login.top<EditText>(R.id.et_account_login).setText(account)
        login.top<EditText>(R.id.et_password_login).setText(password)
        login.top<View>(R.id.btn_login).performClick()
    }

    private fun FragmentActivity.topFragmentName(): String = topFragment().javaClass.simpleName

    /**
     * Matches mail lines such as "To: address ... Code: 1234". The address is escaped so its dots
     * match literally, the last match is the newest mail, and last() throws when no mail went to
     * the address.
     */
    private fun codeMailedTo(address: String): String =
        Regex("To: ${Regex.escape(address)} .* Code: (\\d{4})").findAll(app.outbox.readText()).last().groupValues[1]
}
