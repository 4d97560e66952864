/*
 * Keeps the account session in memory (token, activation time, socket listener) and mirrors the
 * account credentials into PreferenceStore. Activation is checked only on top of login state.
 * handleAccountStatus routes a server status into either saving or clearing the session, and
 * checkSubscriptionExpired drops the calculator or compass password mode once activation no longer
 * holds.
 */
package unnamed

import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.mvp.model.bean.AccountStatusInfoCallback
import com.cydaza.ironbox.mvp.model.bean.KeywordType
import com.cydaza.ironbox.mvp.model.bean.UserAccountInfo

object AccountManager {
    private var token = "-1"
    var activationRestTime = -1L
    var sessionListener: WebSocketManager? = null

    /**
     * Because isActivated is false whenever the user is logged out, this also resets a calculator
     * or compass mode after logout; any other keyword type is left alone.
     */
    fun checkSubscriptionExpired() {
        if (!isActivated()) {
            if (PreferenceStore.keywordTypeName == KeywordType.CALCULATOR.name) {
                ToastUtils.showLong("订阅已过期，续订阅后可继续使用计算器密码~")
                PreferenceStore.saveKeywordTypeName(KeywordType.NONE.name)
                PreferenceStore.saveKeywordMaskCalculator("")
            } else if (PreferenceStore.keywordTypeName == KeywordType.COMPASS.name) {
                ToastUtils.showLong("订阅已过期，订阅后可继续使用指南针密码~")
                PreferenceStore.saveKeywordTypeName(KeywordType.NONE.name)
                PreferenceStore.saveKeywordMaskCompass("")
            }
        }
    }

    fun isLoggedIn(): Boolean {
        return token != "-1" && PreferenceStore.accountNumber != "" && sessionListener != null
    }

    /**
     * Does not set sessionListener, so isLoggedIn stays false until a listener is assigned
     * separately.
     */
    fun saveAccountInfo(info: UserAccountInfo) {
        token = info.token
        activationRestTime = info.activationRestTime
        PreferenceStore.saveAccountNumber(info.phoneNumber)
        PreferenceStore.saveAccountPassword(info.password)
        PreferenceStore.saveAccountEmail(info.usermail)
    }

    fun clearAccountInfo() {
        token = "-1"
        PreferenceStore.saveAccountNumber("")
        PreferenceStore.saveAccountPassword("")
        PreferenceStore.saveAccountEmail("")
        PreferenceStore.clearWebdav()
        sessionListener?.close()
        sessionListener?.removeListener()
        sessionListener = null
    }

    /**
     * Unlike clearAccountInfo, this keeps the token and the stored credentials and does not call
     * removeListener.
     */
    fun clearSessionListener() {
        sessionListener?.close()
        sessionListener = null
    }

    fun isActivated(): Boolean {
        if (!isLoggedIn()) {
            return false
        }
        // -2 counts as activated whatever the clock says; any other value is compared as an
        // epoch-millisecond deadline, so the initial -1 never passes.
        return if (activationRestTime == -2L) {
            true
        } else {
            activationRestTime > System.currentTimeMillis()
        }
    }

    fun handleAccountStatus(callback: AccountStatusInfoCallback, info: UserAccountInfo) {
        // The first branch is taken when callback.code equals -1; any other code saves info.
        return when (-1) {
            callback.code -> {
                ToastUtils.showLong("其它设备登录了您的账号，当前设备即将下线，若非您的操作，请尽快修改密码")
                clearAccountInfo()
            }

            else -> {
                saveAccountInfo(info)
            }
        }
    }
}
