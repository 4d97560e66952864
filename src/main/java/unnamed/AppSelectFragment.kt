/*
 * Lets the user pick one installed app from a list and hands the choice back to the caller as a
 * fragment result. onStart queries the package manager on an IO thread, sorts the apps by label
 * and delivers the list on the main thread to a RecyclerView adapter, while a blocking loading
 * popup covers the screen. Confirming packs the checked app's icon bitmap, label and package name
 * into a Bundle before the fragment pops. Views are looked up through a per-id cache, and that
 * cache is cleared along with the load subscription when the view is destroyed.
 */
package unnamed

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.AppUtils.AppInfo
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.kennyc.view.MultiStateView
import com.lxj.xpopup.core.BasePopupView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.widgets.DividerDecoration

import java.text.Collator
import java.util.HashMap
import java.util.Locale

import per.goweii.actionbarex.ActionBarEx
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.lxj.xpopup.XPopup

class AppSelectFragment : BaseFragment() {

    /**
     * Created by showLoading and dismissed either when the list is delivered or when loading
     * fails.
     */
    private var loadingPopup: BasePopupView? = null
    /**
     * Held so onDestroyView can cancel a load still running, which stops the callbacks from
     * touching views that no longer exist.
     */
    private var loadDisposable: Disposable? = null
    /**
     * Created lazily by getCachedView and emptied in onDestroyView, so views from a destroyed
     * hierarchy are not handed out after the fragment's view is recreated.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Lives as long as the fragment, not its view, so onCreateView can use itemCount to tell
     * whether a list was already loaded.
     */
    private val adapter: AppSelectAdapter = AppSelectAdapter(ArrayList())

    override fun initViews() {
        (getCachedView(R.id.tb_select_application_list) as ActionBarEx)
                .getView<TextView>(R.id.tv_title_left)
                .let {
                    it.text = "选择应用"
                }

        (getCachedView(R.id.tb_select_application_list) as ActionBarEx)
                .getView<ImageView>(R.id.ic_title_back)
                .let {
                    it.setOnClickListener {
                        pop()
                    }
                }

        (getCachedView(R.id.tb_select_application_list) as ActionBarEx)
                .getView<Button>(R.id.btn_operate_right)
                .let {
                    // returnSelectedApp runs before pop so the result is set while the fragment is
                    // still open; with nothing checked it sets no result and the fragment simply
                    // closes.
                    it.text = "确认"
                    it.setOnClickListener {
                        returnSelectedApp()
                        pop()
                    }
                }

        (getCachedView(R.id.rv_application_list) as RecyclerView).layoutManager =
                LinearLayoutManager(requireContext())
        (getCachedView(R.id.rv_application_list) as RecyclerView).adapter = adapter
        // Keeps a second call on the same RecyclerView from stacking another divider.
        if ((getCachedView(R.id.rv_application_list) as RecyclerView).itemDecorationCount == 0) {
            (getCachedView(R.id.rv_application_list) as RecyclerView).addItemDecoration(
                    DividerDecoration(requireContext(), 0f, 0f))
        }
    }

    /**
     * Returning true marks the back press as handled after popping this fragment.
     */
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    /**
     * Returns null for a null PackageInfo. minSdkVersion is read only on API 24 (N) and above;
     * older devices get -1.
     */
    fun buildAppInfo(pm: PackageManager, info: PackageInfo?): AppInfo? {
        if (info == null) return null
        val infoApp = info.applicationInfo
        val infoPkgName = info.packageName
        val infoName = infoApp.loadLabel(pm).toString()
        val infoIcon = infoApp.loadIcon(pm)
        val infoPath = infoApp.sourceDir
        val infoVersionName = info.versionName
        val infoVersionCode = info.versionCode
        // FLAG_SYSTEM marks preinstalled system apps.
        val infoSystem = infoApp.flags and ApplicationInfo.FLAG_SYSTEM != 0
        return AppInfo(infoPkgName, infoName, infoIcon, infoPath, infoVersionName, infoVersionCode,
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) infoApp.minSdkVersion else -1, infoApp.targetSdkVersion, infoSystem)
    }

    /**
     * The observable emits a single list and does not complete. A failure dismisses the popup and
     * shows a toast instead.
     */
    fun loadApps(skipSystem: Boolean) {
        // 异步任务：查询已安装应用列表并排序，发出结果
        loadDisposable = Observable.create<List<AppInfo>> {
            val appList = queryInstalledApps(skipSystem)
            sortApps(appList)
            it.onNext(appList)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<AppInfo>> {
                    // An empty list switches the state view to EMPTY and never reaches the
                    // adapter.
                    if (it.isNotEmpty()) {
                        (getCachedView(R.id.msv_application_list) as MultiStateView).viewState = MultiStateView.ViewState.CONTENT
                        refreshAppList(it)
                    } else {
                        (getCachedView(R.id.msv_application_list) as MultiStateView).viewState = MultiStateView.ViewState.EMPTY
                    }
                }, Consumer { loadingPopup?.dismiss(); ErrorToastConsumer.accept(it) })
    }

    /**
     * Returns an empty list if the package manager is null.
     */
    fun queryInstalledApps(skipSystem: Boolean): MutableList<AppInfo> {
        val appList = ArrayList<AppInfo>()
        val pm = Utils.getApp().packageManager
        if (pm != null) {
            val allInstalledPkgs = pm.getInstalledPackages(0)
            for (info in allInstalledPkgs) {
                val appInfo = buildAppInfo(pm, info)
                // An app is kept unless it is a system app while skipSystem is true. For example,
                // a system app is dropped with skipSystem true and kept with false.
                if (appInfo != null && (!appInfo.isSystem || !skipSystem)) {
                    appList.add(appInfo)
                }
            }
        }
        return appList
    }

    /**
     * The list reaches the adapter only inside the popup's delayed dismissal, 100 ms later, so the
     * popup must still be showing at that point.
     */
    private fun refreshAppList(data: List<AppInfo>) {
        if (loadingPopup?.isShow == true) {
            loadingPopup?.delayDismissWith(100) {
                adapter.setList(data)
            }
        }
    }

    /**
     * Sorts the given list in place and returns that same list, ordered by the Locale.CHINA
     * collation of the app labels.
     */
    private fun sortApps(appList: MutableList<AppInfo>): MutableList<AppInfo> {
        val collator = Collator.getInstance(Locale.CHINA)
        appList.sortWith(AppNameComparator(collator))
        return appList
    }

    private fun returnSelectedApp() {
        // A missing or non-AppInfo selection ends the call here without setting a result.
        val selectedAppInfo = adapter.getSelector().checked as AppInfo? ?: return
        val data = Bundle().apply {
            putParcelable("application_icon_bitmap", ImageUtils.drawable2Bitmap(selectedAppInfo.icon))
            putString("application_name", selectedAppInfo.name)
            putString("application_package_name", selectedAppInfo.packageName)
        }
        setFragmentResult(Activity.RESULT_OK, data)
    }

    /**
     * The popup cannot be closed by the back key or by touching outside it, so it stays up until
     * code dismisses it.
     */
    private fun showLoading() {
        val builder = XPopup.Builder(context)
        builder.dismissOnBackPressed(false)
        builder.dismissOnTouchOutside(false)
        builder.hasShadowBg(false)
        loadingPopup = builder.asLoading("正在加载，请稍等...").show()
    }

    class AppNameComparator(private val collator: Collator) : Comparator<AppInfo> {
        override fun compare(o1: AppInfo, o2: AppInfo): Int =
                collator.compare(o1.name, o2.name)
    }

    object ErrorToastConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            // Falls back to a fixed message when the throwable or its message is null.
            ToastUtils.showLong(t?.message ?: "无法找到本设备的应用")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Shows the loading popup only while the adapter is still empty, which is the first
        // creation of the view.
        if (adapter.itemCount == 0) showLoading()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the app list is queried again each time the fragment becomes
        // visible.
        loadApps(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadDisposable?.let {
            if (!it.isDisposed) loadDisposable?.dispose()
        }
        clearViewCache()
    }

    override fun getLayoutId(): Int = R.layout.fragment_app_select
    private fun clearViewCache() {
        viewCache?.clear()
    }

    // 缓存 findViewById 的结果
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache?.get(id)
        if (v == null) {
            val root = getView() ?: return null
            v = root.findViewById<View>(id)
            viewCache?.set(id, v)
        }
        return v
    }
}
