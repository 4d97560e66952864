/*
 * Lets a signed-in user pick a server type and enter a WebDAV link, user name and password, then
 * checks them against the server before anything is stored. On every start, settings are loaded
 * into the option rows. They come from preferences when a saved password exists, and otherwise
 * from the account's server record. The link and password are kept in fields, while the type and
 * user name exist only as row text, so fields and rows together hold the edit state. Only a
 * successful connection check posts the settings to the server, saves them to preferences and
 * hands the connected client to WebDavManager.
 */
package unnamed

import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.dmingo.optionbarview.OptionBarView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.WebDavSettingInfo
import com.cydaza.ironbox.mvp.view.activity.LoginRegisterActivity
import com.cydaza.ironbox.widgets.CenterInputPopup
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import per.goweii.actionbarex.ActionBarEx
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import unnamed.lifeOnMain
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine

class WebDavSettingFragment : BaseFragment() {

    /**
     * Holds the real password; its row only ever shows a mask, an empty string or the
     * not-configured text, so verifyConfig must read this field, not the row.
     */
    private var password = PreferenceStore.webdavPassword

    /** Holds the full server link, because the link row may show it shortened to 36 characters. */
    private var url = PreferenceStore.webdavServerHost

    override fun initViews() {
        val tvTitle = requireView().findViewById<ActionBarEx>(R.id.tb_webdav_setting).getView<TextView>(R.id.abex_tv_title)
        tvTitle.text = "WebDav 配置"
        tvTitle.typeface = Typeface.SERIF

        val ivBack = requireView().findViewById<ActionBarEx>(R.id.tb_webdav_setting).getView<ImageView>(R.id.abex_iv_back)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Hosts that implement IExitActivityCallback close the whole activity; otherwise
                // only this fragment is popped.
                val activity = _mActivity
                if (activity is IExitActivityCallback) {
                    activity.exitActivity()
                } else {
                    pop()
                }
            }
        })

        val btnRight = requireView().findViewById<ActionBarEx>(R.id.tb_webdav_setting).getView<Button>(R.id.btn_operate_right)
        btnRight.visibility = View.GONE

        requireView().findViewById<OptionBarView>(R.id.opv_webdav_choose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showWayPicker()
            }
        })

        requireView().findViewById<OptionBarView>(R.id.opv_webdav_url).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Prefills with the full link from the field, not the row text. On confirm the
                // field takes the value that verifyConfig later checks, and the row only gets
                // centerEllipsize's result.
                val inputPopup = CenterInputPopup(requireContext(), "", "请输入WebDav服务器链接", initialInput = url)
                inputPopup.setPopupStatusListener(object : CenterInputPopup.OnConfirmListener {
                    override fun onConfirm(value: String) {
                        url = value
                        val ellipsized = centerEllipsize(value, 36)
                        requireView().findViewById<OptionBarView>(R.id.opv_webdav_url).setRightText(ellipsized)
                    }
                })
                XPopup.Builder(getContext()).asCustom(inputPopup)
                inputPopup.show()
            }
        })

        requireView().findViewById<OptionBarView>(R.id.opv_webdav_userName).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The user name is not kept in a field: the row's right text is the only copy, and
                // verifyConfig reads it from there.
                val inputPopup = CenterInputPopup(requireContext(), "", "请输入WebDav用户名")
                inputPopup.setPopupStatusListener(object : CenterInputPopup.OnConfirmListener {
                    override fun onConfirm(value: String) {
                        requireView().findViewById<OptionBarView>(R.id.opv_webdav_userName).setRightText(value)
                        KeyboardUtils.hideSoftInput(requireView())
                    }
                })
                XPopup.Builder(getContext()).asCustom(inputPopup)
                inputPopup.show()
            }
        })

        requireView().findViewById<OptionBarView>(R.id.opv_webdav_password).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val inputPopup = CenterInputPopup(requireContext(), "", "请输入WebDav应用授权密码")
                inputPopup.setPopupStatusListener(object : CenterInputPopup.OnConfirmListener {
                    override fun onConfirm(value: String) {
                        password = value
                        // An empty entry leaves the row blank, and verifyConfig then rejects the
                        // empty field.
                        val displayText = if (value != "") "●●●●●●" else ""
                        requireView().findViewById<OptionBarView>(R.id.opv_webdav_password).setRightText(displayText)
                        KeyboardUtils.hideSoftInput(requireView())
                    }
                })
                XPopup.Builder(getContext()).asCustom(inputPopup)
                inputPopup.show()
            }
        })

        requireView().findViewById<OptionBarView>(R.id.opv_webdav_verify).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                verifyConfig()
            }
        })

        requireView().findViewById<OptionBarView>(R.id.opv_setting_webdav_step).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val webPageFragment = WebPageFragment()
                // WebPageFragment receives the page link and title under these two bundle keys;
                // startForResult uses request code 1.
                val bundle = Bundle()
                bundle.putString("net_page_url", getString(R.string.net_url_nutstore_webdav_guide))
                bundle.putString("net_page_title", "WebDav操作指引")
                webPageFragment.setArguments(bundle)
                this@WebDavSettingFragment.startForResult(webPageFragment, 1)
            }
        })
    }

    /**
     * Returns true once the host activity is closed; otherwise it pops this fragment and still
     * returns the parent implementation's result.
     */
    override fun onBackPressedSupport(): Boolean {
        val activity = _mActivity
        if (activity is IExitActivityCallback) {
            activity.exitActivity()
            return true
        }
        pop()
        return super.onBackPressedSupport()
    }

    /**
     * Local preferences are used only when the stored password differs from the not-configured
     * text; otherwise the settings are fetched by account number. A signed-out user sees every row
     * set to the not-configured text.
     */
    private fun loadSettings() {
        if (AccountManager.isLoggedIn()) {
            val savedPassword = PreferenceStore.webdavPassword
            if (savedPassword != getString(R.string.not_configured)) {
                val way = PreferenceStore.webdavType
                val url = PreferenceStore.webdavServerHost
                val userName = PreferenceStore.webdavUsername
                val password = PreferenceStore.webdavPassword
                fillSettingViews(way, url, userName, password)
            } else {
                loadSettingsFromServer(PreferenceStore.accountNumber)
            }
        } else {
            ToastUtils.showLong("请先登录~")
            fillSettingViews()
        }
    }

    private fun loadSettingsFromServer(accountNumber: String) {
        // The request runs on the io scheduler and passes through lifeOnMain(this) before
        // subscribing, since both consumers update views.
        val request = ServerApi.getWebDavSetting(accountNumber).subscribeOn(Schedulers.io()).lifeOnMain(this)
        // The server's password goes into the field so a later verify uses it. The fetched values
        // are shown but are not saved to preferences until verification succeeds.
        val onSuccess = Consumer<WebDavSettingInfo> { info ->
            password = info.serverauthpassword
            val way = info.way
            val url = info.url
            val name = info.servername
            val auth = info.serverauthpassword
            fillSettingViews(way, url, name, auth)
        }
        // On any failure the stack trace is printed and every row falls back to the not-configured
        // text.
        val onError = Consumer<Throwable> {
            it.printStackTrace()
            fillSettingViews()
        }
        request.subscribe(onSuccess, onError)
    }

    /**
     * Each omitted argument defaults to the not-configured text. Besides updating the rows, it
     * resets the url field, so verifyConfig checks the same link the row shows. The password row
     * shows a spaced mask for any real value, and the plain text only for the not-configured
     * marker. The link row here is not shortened.
     */
    private fun fillSettingViews(
        way: String = getString(R.string.not_configured),
        url: String = getString(R.string.not_configured),
        userName: String = getString(R.string.not_configured),
        password: String = getString(R.string.not_configured)
    ) {
        requireView().findViewById<OptionBarView>(R.id.opv_webdav_choose).setRightText(way)
        requireView().findViewById<OptionBarView>(R.id.opv_webdav_url).setRightText(url)
        this.url = url
        requireView().findViewById<OptionBarView>(R.id.opv_webdav_userName).setRightText(userName)
        if (password != getString(R.string.not_configured)) {
            requireView().findViewById<OptionBarView>(R.id.opv_webdav_password).setRightText("● ● ● ● ● ●")
        } else {
            requireView().findViewById<OptionBarView>(R.id.opv_webdav_password).setRightText(password)
        }
    }

    /**
     * Called here only after verification succeeds.
     */
    private fun saveSettingsToPrefs(way: String, url: String, userName: String, password: String) {
        PreferenceStore.saveWebdavType(way)
        PreferenceStore.saveWebdavServerHost(url)
        PreferenceStore.saveWebdavUsername(userName)
        PreferenceStore.saveWebdavPassword(password)
    }

    private fun postSettingsToServer(accountNumber: String, way: String, url: String, userName: String, password: String) {
        ServerApi.saveWebDavSetting(accountNumber, way, url, userName, password).subscribeOn(Schedulers.io())
            .lifeOnMain(this).subscribe(SaveSuccessConsumer, SaveErrorConsumer)
    }

    /**
     * Runs on every start, so coming back from the guide page or the login screen refills the rows
     * and the url field, replacing edits that were not yet verified.
     */
    override fun onStart() {
        super.onStart()
        loadSettings()
    }

    private fun showWayPicker() {
        val builder = XPopup.Builder(getContext())
        val hint = "请选择WebDav 服务器类型"
        val options = arrayOf("坚果云 Nutstore", "TeraCLOUD", "其他类型")
        val listener = object : OnSelectListener {
            override fun onSelect(pos: Int, content: String) {
                requireView().findViewById<OptionBarView>(R.id.opv_webdav_choose).setRightText(content)
                // The first two options fill in a preset link from resources. Any other choice
                // sets the link to the not-configured text, so verifyConfig stops at the link
                // check until the user types a link.
                val url = if (pos == 0) {
                    getString(R.string.help_nutstore)
                } else if (pos == 1) {
                    getString(R.string.help_teracloud)
                } else {
                    getString(R.string.not_configured)
                }
                requireView().findViewById<OptionBarView>(R.id.opv_webdav_url).setRightText(url)
                // The field is updated too, because verifyConfig reads the link from it rather
                // than from the row.
                this@WebDavSettingFragment.url = url
            }
        }
        builder.asCenterList(hint, options, listener).show()
    }

    private fun verifyConfig() {
        KeyboardUtils.hideSoftInput(requireView())
        
        // Signed-out users are sent to the login screen. The cast requires the host activity to
        // implement IHandleStartActivityCallback; any other host throws ClassCastException.
        if (!AccountManager.isLoggedIn()) {
            ToastUtils.showShort("验证配置前，请先登录异空间~")
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(LoginRegisterActivity::class.java)
            return
        }

        // The checks run in this order, and each stops at the first missing value with its own
        // toast. Type and user name come from the rows' text, link and password from the fields.
        val webDavType = requireView().findViewById<OptionBarView>(R.id.opv_webdav_choose).rightText
        if (webDavType == getString(R.string.not_configured) || webDavType == "") {
            ToastUtils.showShort("未选择WebDav方式")
            return
        }

        val webDavUrl = url
        if (webDavUrl == getString(R.string.not_configured) || webDavUrl == "") {
            ToastUtils.showShort("未填写WebDav链接")
            return
        }

        val userName = requireView().findViewById<OptionBarView>(R.id.opv_webdav_userName).rightText
        if (userName == "" || userName == getString(R.string.not_configured)) {
            ToastUtils.showShort("未填写WebDav用户名")
            return
        }

        val password = this@WebDavSettingFragment.password
        if (password == "" || password == getString(R.string.not_configured)) {
            ToastUtils.showShort("未填写应用授权密码")
            return
        }

        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("验证未成功，您的网络好像不太顺畅")
        } else {
            // Observable.create routes any exception thrown inside the emitter, such as a failed
            // server request, to onError, so both failure paths show the same red status.
            val request = Observable.create(VerifyConnectionEmitter(userName, password, webDavUrl))
                .subscribeOn(Schedulers.io()).lifeOnMain(this@WebDavSettingFragment)
            val onSuccess = object : Consumer<Boolean> {
                override fun accept(isSuccess: Boolean) {
                    if (isSuccess) {
                        requireView().findViewById<OptionBarView>(R.id.opv_webdav_verify).setRightText("验证成功")
                        requireView().findViewById<OptionBarView>(R.id.opv_webdav_verify).setRightTextColor(Color.parseColor("#239B56"))
                        
                        // Only a successful check persists the configuration: the same validated
                        // values are posted to the server under the current account and saved to
                        // preferences.
                        val accountNumber = PreferenceStore.accountNumber
                        postSettingsToServer(accountNumber, webDavType, webDavUrl, userName, password)
                        
                        saveSettingsToPrefs(webDavType, webDavUrl, userName, password)
                    } else {
                        requireView().findViewById<OptionBarView>(R.id.opv_webdav_verify).setRightText("验证失败")
                        requireView().findViewById<OptionBarView>(R.id.opv_webdav_verify).setRightTextColor(Color.RED)
                        ToastUtils.showLong("请检查您的配置")
                    }
                }
            }
            val onError = object : Consumer<Throwable> {
                override fun accept(error: Throwable) {
                    requireView().findViewById<OptionBarView>(R.id.opv_webdav_verify).setRightText("验证失败")
                    requireView().findViewById<OptionBarView>(R.id.opv_webdav_verify).setRightTextColor(Color.RED)
                    ToastUtils.showLong("请检查您的配置")
                }
            }
            request.subscribe(onSuccess, onError)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_webdav_setting
    }

    /**
     * The server's response body is ignored; every success shows the same toast.
     */
    private object SaveSuccessConsumer : Consumer<String> {
        override fun accept(response: String) {
            ToastUtils.showShort("WebDav配置保存成功")
        }
    }

    private object SaveErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable?) {
            // A null error or message appends nothing to the failure text.
            val message = error?.message ?: ""
            val fullText = "WebDav配置保存未成功" + message
            ToastUtils.showShort(fullText)
        }
    }

    /**
     * Performs blocking WebDAV calls, so it must be subscribed on a background scheduler, as
     * verifyConfig does.
     */
    class VerifyConnectionEmitter(
        private val userName: String,
        private val password: String,
        private val url: String
    ) : ObservableOnSubscribe<Boolean> {

        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            // The folder path is built by plain concatenation, so the link must end with a slash
            // for the folder to be created inside it rather than appended to its last segment.
            val sardine = OkHttpSardine()
            sardine.setCredentials(userName, password)
            
            // Create the app's folder on the server if it is missing
            if (!sardine.exists(url + "EctopicSpace")) {
                sardine.createDirectory(url + "EctopicSpace")
            }
            
            // True is emitted only after the calls above return without throwing. The
            // authenticated client is then handed to WebDavManager, and onComplete is never
            // called.
            emitter.onNext(true)
            WebDavManager.setClient(sardine)
        }
    }
}
