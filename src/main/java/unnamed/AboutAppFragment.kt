/*
 * Shows an About screen with the app icon, name and version, plus a column of option rows that
 * open web pages, a developer page, an external store page or a feedback screen. initViews fills
 * the header and wires each row. onSupportVisible and onSupportInvisible swap every row's
 * background as the fragment comes into and out of view. Web rows go through showWebPage, which
 * pushes a WebPageFragment carrying a URL and a title. The back button and the feedback row call
 * into the host activity, so that activity must implement IExitActivityCallback and
 * IHandleStartActivityCallback.
 */
package unnamed

import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ResourceUtils
import com.cydaza.ironbox.R
import me.yokeyword.fragmentation.ISupportFragment
import com.cydaza.ironbox.mvp.view.activity.FeedbackActivity
import com.dmingo.optionbarview.OptionBarView
import me.yokeyword.fragmentation.SupportActivity
import per.goweii.actionbarex.ActionBarEx

class AboutAppFragment : BaseFragment() {
    /**
     * The layout must contain every view id looked up below; a missing id gives a null view, and
     * the call made on it throws NullPointerException.
     */
    override fun getLayoutId(): Int = R.layout.fragment_about_app

    /**
     * Gives every option bar the same default drawable; a new option bar needs a line here and in
     * onSupportInvisible.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        this.requireView().findViewById<OptionBarView>(R.id.opv_private_statement)
            .setBackground(ResourceUtils.getDrawable(R.drawable.bg_option_row))
        this.requireView().findViewById<OptionBarView>(R.id.opv_about_developer)
            .setBackground(ResourceUtils.getDrawable(R.drawable.bg_option_row))
        this.requireView().findViewById<OptionBarView>(R.id.opv_permission_statement)
            .setBackground(ResourceUtils.getDrawable(R.drawable.bg_option_row))
        this.requireView().findViewById<OptionBarView>(R.id.opv_application_statement)
            .setBackground(ResourceUtils.getDrawable(R.drawable.bg_option_row))
        this.requireView().findViewById<OptionBarView>(R.id.opv_application_evaluate)
            .setBackground(ResourceUtils.getDrawable(R.drawable.bg_option_row))
        this.requireView().findViewById<OptionBarView>(R.id.opv_user_policy_statement)
            .setBackground(ResourceUtils.getDrawable(R.drawable.bg_option_row))
        this.requireView().findViewById<OptionBarView>(R.id.opv_feedback)
            .setBackground(ResourceUtils.getDrawable(R.drawable.bg_option_row))
    }

    /**
     * Mirror of onSupportVisible with the alternate drawable, so both must list the same
     * views.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        this.requireView().findViewById<OptionBarView>(R.id.opv_private_statement)
            .setBackground(ResourceUtils.getDrawable(R.color.option_background_alt))
        this.requireView().findViewById<OptionBarView>(R.id.opv_about_developer)
            .setBackground(ResourceUtils.getDrawable(R.color.option_background_alt))
        this.requireView().findViewById<OptionBarView>(R.id.opv_permission_statement)
            .setBackground(ResourceUtils.getDrawable(R.color.option_background_alt))
        this.requireView().findViewById<OptionBarView>(R.id.opv_application_statement)
            .setBackground(ResourceUtils.getDrawable(R.color.option_background_alt))
        this.requireView().findViewById<OptionBarView>(R.id.opv_application_evaluate)
            .setBackground(ResourceUtils.getDrawable(R.color.option_background_alt))
        this.requireView().findViewById<OptionBarView>(R.id.opv_user_policy_statement)
            .setBackground(ResourceUtils.getDrawable(R.color.option_background_alt))
        this.requireView().findViewById<OptionBarView>(R.id.opv_feedback)
            .setBackground(ResourceUtils.getDrawable(R.color.option_background_alt))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each lookup goes through requireView, so this must run only after the fragment's view
     * exists; requireView throws otherwise.
     */
    override fun initViews() {
        this.requireView().findViewById<ActionBarEx>(R.id.tb_about_app)
            .getView<TextView>(R.id.tv_title_left)
            .setText("关于")
        // The back arrow is fetched through the bar's own getView, like the title above, not from
        // the fragment's root view.
        this.requireView().findViewById<ActionBarEx>(R.id.tb_about_app)
            .getView<ImageView>(R.id.ic_title_back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    // A host activity without IExitActivityCallback makes the cast below throw.
                    (_mActivity as IExitActivityCallback).exitActivity()
                }
            })
        this.requireView().findViewById<ImageView>(R.id.iv_icon_about_app)
            .setImageResource(R.drawable.ic_app_logo)
        this.requireView().findViewById<TextView>(R.id.tv_name_about_app)
            .setText(com.blankj.utilcode.util.AppUtils.getAppName())
        // Name and version come from the installed package at runtime, so a version name of 2.1.0
        // is shown as "Version 2.1.0".
        this.requireView().findViewById<TextView>(R.id.tv_version_about_app).text =
            "Version " + com.blankj.utilcode.util.AppUtils.getAppVersionName()
        // Each row gets its own debouncer: a second tap on the same row within 1500 ms is ignored,
        // so a quick double tap does not open two pages.
        ClickUtils.applySingleDebouncing(
            this.requireView().findViewById<View>(R.id.opv_private_statement),
            1500L,
            object : View.OnClickListener {
                override fun onClick(view : View) {
                    showWebPage(
        this@AboutAppFragment.getString(R.string.url_private_statement),
        this@AboutAppFragment.getString(R.string.title_private_statement)
                    )
                }
            })
        // start pushes AboutDeveloperFragment onto the Fragmentation stack in the default mode, so
        // taps spaced past the debounce window push further copies.
        ClickUtils.applySingleDebouncing(
            this.requireView().findViewById<View>(R.id.opv_about_developer),
            1500L,
            object : View.OnClickListener {
                override fun onClick(view : View) {
                    start(AboutDeveloperFragment())
                }
            })
        ClickUtils.applySingleDebouncing(
            this.requireView().findViewById<View>(R.id.opv_application_statement),
            1500L,
            object : View.OnClickListener {
                override fun onClick(view : View) {
                    showWebPage(
        this@AboutAppFragment.getString(R.string.url_application_statement),
        this@AboutAppFragment.getString(R.string.title_application_statement)
                    )
                }
            })
        ClickUtils.applySingleDebouncing(
            this.requireView().findViewById<View>(R.id.opv_application_evaluate),
            1500L,
            object : View.OnClickListener {
                override fun onClick(view : View) {
                    this@AboutAppFragment.openAppStore()
                }
            })
        ClickUtils.applySingleDebouncing(
            this.requireView().findViewById<View>(R.id.opv_user_policy_statement),
            1500L,
            object : View.OnClickListener {
                override fun onClick(view : View) {
                    showWebPage(
        this@AboutAppFragment.getString(R.string.url_user_policy),
        this@AboutAppFragment.getString(R.string.title_user_policy)
                    )
                }
            })
        // Unlike the other rows, feedback opens a separate activity through the host's
        // startActivityWithAnim rather than startActivity, and the cast throws if the host lacks
        // IHandleStartActivityCallback.
        ClickUtils.applySingleDebouncing(
            this.requireView().findViewById<View>(R.id.opv_feedback),
            1500L,
            object : View.OnClickListener {
            override fun onClick(view : View) {
                (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(FeedbackActivity::class.java)
            }
        })
    }

    /**
     * Hands a fixed store page address to whatever app handles ACTION_VIEW for it. With no such
     * app installed, startActivity throws ActivityNotFoundException, which is not caught here.
     */
    fun openAppStore() {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val uri = Uri.parse("https://www.coolapk.com/apk/273102")
        intent.data = uri
        this.startActivity(intent)
    }

    /**
     * Both values travel in the arguments Bundle under the keys net_page_url and net_page_title,
     * and null values are stored as they are. SINGLETOP makes Fragmentation reuse a
     * WebPageFragment already at the top of the stack instead of pushing another one.
     */
    fun showWebPage(url: String?, title: String?) {
        val webPage = WebPageFragment()
        val bundle = Bundle()
        bundle.putString("net_page_url", url)
        bundle.putString("net_page_title", title)
        webPage.arguments = bundle
        this.start(webPage, ISupportFragment.SINGLETOP)
    }
}
