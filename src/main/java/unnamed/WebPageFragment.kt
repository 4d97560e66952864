/*
 * Shows a web page in a fragment: onCreateView reads the title and URL from the arguments and
 * opens a loading popup, initViews configures the WebView and toolbar, and onLazyInitView loads
 * the URL. The WebViewClient closes the popup when a page finishes, keeps ordinary links in the
 * same WebView and hands links containing platformapi/startapp to the system as intents. A back
 * key on the focused WebView walks its history, while onBackPressedSupport pops the fragment.
 */
package unnamed

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BasePopupView
import com.cydaza.ironbox.R
import kotlinx.android.synthetic.main.web_page_fragment.*
import com.lxj.xpopup.XPopup

class WebPageFragment : BaseFragment() {

    private var loadingDialog: BasePopupView? = null
    private var title = ""
    /**
     * Both come from the arguments in onCreateView; an empty url makes onLazyInitView show an
     * error toast instead of loading.
     */
    private var url = ""

    override fun getLayoutId() = R.layout.web_page_fragment


    override fun initViews() {
        setupWebSettings(wv_container_net_page)
        tb_net_page.getView<TextView>(R.id.tv_title_left).text = title
        tb_net_page.getView<ImageView>(R.id.topbar_back_img).setOnClickListener {
            pop()
        }

        // Replaces the LOAD_DEFAULT mode set in setupWebSettings, so a cached copy is used before
        // the network.
        wv_container_net_page.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        wv_container_net_page.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Runs after every finished page, including later navigations; dismissLoading does
                // nothing unless the popup is showing.
                dismissLoading()
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Matching URLs are parsed as intent URIs and launched outside the WebView; any
                // parse or launch exception is swallowed, so the link just does nothing.
                if (url != null && url.contains("platformapi/startapp")) {
                    try {
                        Uri.parse(url)
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing component and selector, with BROWSABLE added, leaves the intent
                        // to be resolved only among activities that accept browser links.
                        intent.component = null
                        intent.selector = null
                        // The inverted mask clears the four URI-permission grant flags and keeps
                        // any other flags read from the URI.
                        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                        startActivity(intent)
                    } catch (e: Exception) {
                        // links that cannot be opened are ignored
                    }
                } else if (url != null && view != null) {
                    // Other URLs load in this same WebView, and returning true below stops the
                    // WebView from handling the navigation itself.
                    view.loadUrl(url)
                }
                return true
            }
        }

        // These replace NARROW_COLUMNS from setupWebSettings, which runs earlier at the top of
        // initViews.
        wv_container_net_page.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        wv_container_net_page.settings.loadWithOverviewMode = true
    }

    /**
     * Turns on JavaScript, storage, geolocation and zoom without on-screen controls, makes the
     * background transparent and attaches the back-key listener.
     */
    private fun setupWebSettings(webView: WebView) {
        webView.webChromeClient = WebChromeClient()
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true

        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false //是否显示缩放按钮，默认false
        webSettings.useWideViewPort = true // 将图片调整到适合webview的大小
        webSettings.setSupportMultipleWindows(true) // 多窗口

        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小

        webSettings.setAppCacheEnabled(true) // 设置是否开启缓存
        webSettings.databaseEnabled = true // 数据库存储
        webSettings.domStorageEnabled =true
        webSettings.setGeolocationEnabled(true) // 定位
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)

        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND // 支持插件
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH) //设置渲染优先级
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT

        webSettings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webView.setBackgroundColor(ContextCompat.getColor(requireContext(), net.mikaelzero.mojito.R.color.transparent))
        webView.setBackgroundResource(R.color.transparent)

        // 让webView监听返回事件
        webView.setOnKeyListener(BackKeyListener(webView))
    }

    private class BackKeyListener(private val webView: WebView) : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
            //当前载入的页面时候，点击返回按钮，将回到上一个页面
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // With no history left the method returns false and the key passes on.
                    if (webView.canGoBack()) {
                        webView.goBack()
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Pops the fragment and reports the press handled without consulting WebView history.
     */
    override fun onBackPressedSupport() = run { pop();true }

    fun showLoading() {
        // Each call builds a new popup and replaces the reference; back and outside touches cannot
        // close it.
        loadingDialog = XPopup.Builder(requireContext()).apply {
            dismissOnBackPressed(false)
            dismissOnTouchOutside(false)
            hasShadowBg(false)
        }.asLoading("正在加载...").show()

    }

    private fun dismissLoading() {
        if (loadingDialog?.isShow == true) {
            loadingDialog?.delayDismiss(500)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without an arguments bundle, title and url stay empty.
        arguments?.let {
            title = it.getString("net_page_title", "")
            url = it.getString("net_page_url", "")
        }
        // The popup opens before the view is inflated and closes on the first finished page.
        showLoading()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        if (url != "") {
            wv_container_net_page.loadUrl(url)
        }else{
            ToastUtils.showShort("页面出错")
        }
    }
}
