package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.mvp.base.BaseActivity
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.view.activity.SubscriptionActivity
import me.yokeyword.fragmentation.SupportFragment

/**
 * Base of every fragment of the app, on Fragmentation's SupportFragment.
 *
 * Hooks, one name each (subclasses call super where they override a Fragmentation hook):
 * - getLayoutId(): the layout that onCreateView inflates.
 * - initViews(): runs in onViewCreated, once the layout is inflated: find views, set listeners.
 * - onLazyInitView(Bundle?) (Fragmentation): runs once, on the first time the fragment is shown.
 * - onSupportVisible() / onSupportInvisible() (Fragmentation): every show / hide.
 * - onEnterAnimationEnd(Bundle?) (Fragmentation): after the enter transition, for data loading.
 * - onBackPressedSupport() (Fragmentation): true consumes the back press.
 * - onFragmentResult(requestCode, resultCode, data) (Fragmentation).
 * Navigation and the host activity are Fragmentation's own: start(f[, launchMode]), pop(),
 * popTo(cls, inclusive), hideSoftInput(), isSupportVisible(), _mActivity.
 */
abstract class BaseFragment : SupportFragment() {

    abstract fun getLayoutId(): Int

    open fun initViews() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Subscription gate: runs callback.onSuccess() for an activated (subscribed, logged-in)
     * account, callback.onFailed() otherwise.
     */
    fun checkSubscription(callback: Callback) {
        if (AccountManager.isActivated()) callback.onSuccess() else callback.onFailed()
    }

    /**
     * Gate of a subscriber's benefit: true for an activated account; others are told so and sent
     * to the subscription page.
     */
    fun isSubscriber(): Boolean {
        if (AccountManager.isActivated()) return true
        ToastUtils.showLong("您还不是订阅用户，无法使用此功能")
        (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(SubscriptionActivity::class.java)
        return false
    }

    /**
     * True for an account without an active subscription (or no account at all).
     */
    fun isNormalUser(): Boolean = !AccountManager.isActivated()

    /**
     * Asks for the permissions through the host BaseActivity; cb hears only of success.
     */
    fun requestPermissions(permissionList: List<String>, cb: Callback?) {
        (requireActivity() as BaseActivity).requestPermissions(permissionList, cb)
    }
}
