/*
 * Keeps app settings in named SharedPreferences files through SPUtils, with one getter and one
 * save per key. Each getter opens its file by name and returns the stored value, or a fixed
 * default when the key is absent. Each save writes the value and then reads it back through the
 * matching getter, returning whether the read-back equals what was passed. Keys are grouped into
 * the files more_setting, keyword_setting, webdav, user, mask_icon_setting, recheck and
 * first_boot. A save and its getter must name the same file and key, or the read-back compares
 * against a different entry.
 */
package unnamed

import com.blankj.utilcode.util.SPUtils
import com.cydaza.ironbox.mvp.model.bean.KeywordType

object PreferenceStore {
    
    // "forget_keyword_visible"
    fun saveForgetKeywordVisible(visible: Boolean): Boolean {
        // File and key must match isForgetKeywordVisible, because the return value is computed by
        // reading through that getter.
        val fileName = "more_setting"
        val prefKey = "forget_keyword_visible"
        val spUtils: SPUtils = SPUtils.getInstance(fileName)
        spUtils.put(prefKey, visible)
        // Read-back right after the write: saving true returns true once the getter sees true for
        // this key.
        return visible == isForgetKeywordVisible
    }

    // "more_setting","forget_keyword_visible"
    val isForgetKeywordVisible: Boolean get() {
        // Defaults to false when the key has never been written.
        val fileName = "more_setting"
        val prefKey = "forget_keyword_visible"
        val spUtils: SPUtils = SPUtils.getInstance(fileName)
        return spUtils.getBoolean(prefKey, false)
    }

    // "keyword_setting", "deny_screenshot"
    val isDenyScreenshot: Boolean get() {
        // Shares the keyword_setting file with the keyword type, pin, pattern and mask keys.
        val fileName = "keyword_setting"
        val prefKey = "deny_screenshot"
        val spUtils: SPUtils = SPUtils.getInstance(fileName)
        return spUtils.getBoolean(prefKey, false)
    }

    // "keyword_setting"，"deny_screenshot"
    fun saveDenyScreenshot(denyScreenshot: Boolean): Boolean {
        val fileName = "keyword_setting"
        val prefKey = "deny_screenshot"
        val spUtils: SPUtils = SPUtils.getInstance(fileName)
        // Written before the getter runs, so the comparison below sees the new value.
        spUtils.put(prefKey, denyScreenshot)
        return isDenyScreenshot == denyScreenshot
    }

    // "more_setting", "fade_from_recent_screen"
    val isFadeFromRecentScreen: Boolean get() {
        val fileName = "more_setting"
        val prefKey = "fade_from_recent_screen"
        val spUtils: SPUtils = SPUtils.getInstance(fileName)
        // Unset reads as false, the same default as the other more_setting flags.
        return spUtils.getBoolean(prefKey, false)
    }

    // "more_setting", "fade_from_recent_screen"
    fun saveFadeFromRecentScreen(fade: Boolean): Boolean {
        val fileName = "more_setting"
        val prefKey = "fade_from_recent_screen"
        val spUtils: SPUtils = SPUtils.getInstance(fileName)
        spUtils.put(prefKey, fade)
        // Returns true when the stored flag now equals fade.
        return isFadeFromRecentScreen == fade
    }
    
    // "keyword_setting", "keyword_type_name"
    val keywordTypeName: String get() {
        val fileName = "keyword_setting"
        val prefKey = "keyword_type_name"
        val spUtils: SPUtils = SPUtils.getInstance(fileName)
        // Stores an enum constant's name as text. When unset, this returns the name of
        // KeywordType.NONE, so converting it with KeywordType.valueOf yields NONE.
        return spUtils.getString(prefKey, KeywordType.NONE.name)
    }

    // "keyword_setting", "keyword_type_name"
    fun saveKeywordTypeName(typeName: String): Boolean {
        val fileName = "keyword_setting"
        val prefKey = "keyword_type_name"
        val spUtils: SPUtils = SPUtils.getInstance(fileName)
        // Any string is accepted, including one that is not a KeywordType name; no check is made
        // here.
        spUtils.put(prefKey, typeName)
        return typeName == keywordTypeName
    }

    // "more_setting", "fade_icon_launch_url"
    val isFadeIconLaunchUrl: Boolean get() {
        val fileName = "more_setting"
        val prefKey = "fade_icon_launch_url"
        val spUtils: SPUtils = SPUtils.getInstance(fileName)
        // Unset reads as false.
        return spUtils.getBoolean(prefKey, false)
    }

    // "more_setting", "fade_icon_launch_url"
    fun saveFadeIconLaunchUrl(fade: Boolean): Boolean {
        val fileName = "more_setting"
        val prefKey = "fade_icon_launch_url"
        val spUtils: SPUtils = SPUtils.getInstance(fileName)
        spUtils.put(prefKey, fade)
        // Compares the read-back with fade, so true means the write is visible.
        return isFadeIconLaunchUrl == fade
    }

    // "keyword_setting", "fingerprint_identification"
    val isFingerprintIdentification: Boolean get() {
        val fileName = "keyword_setting"
        val prefKey = "fingerprint_identification"
        val spUtils: SPUtils = SPUtils.getInstance(fileName)
        // Unset reads as false.
        return spUtils.getBoolean(prefKey, false)
    }

    // "keyword_setting", "fingerprint_identification"
    fun saveFingerprintIdentification(fingerprintIdentification: Boolean): Boolean {
        val fileName = "keyword_setting"
        val prefKey = "fingerprint_identification"
        val spUtils: SPUtils = SPUtils.getInstance(fileName)
        spUtils.put(prefKey, fingerprintIdentification)
        // True only if the getter now returns the value just written.
        return fingerprintIdentification == isFingerprintIdentification
    }

    // "keyword_setting", "verify_failed_capture"
    val isVerifyFailedCapture: Boolean get() {
        val spName = "keyword_setting"
        val spKey = "verify_failed_capture"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // Unset reads as false, like the other keyword_setting flags.
        return spUtils.getBoolean(spKey, false)
    }

    // "keyword_setting", "verify_failed_capture"
    fun saveVerifyFailedCapture(verifyFailedCapture: Boolean): Boolean {
        val spName = "keyword_setting"
        val spKey = "verify_failed_capture"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, verifyFailedCapture)
        // Read-back comparison, as with the other saves.
        return verifyFailedCapture == isVerifyFailedCapture
    }

    // "webdav", "webdav_type"
    val webdavType: String get() {
        // All four webdav getters return the placeholder 未配置 when unset. A stored value equal to
        // that text therefore cannot be told apart from no value.
        val spName = "webdav"
        val spKey = "webdav_type"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        return spUtils.getString(spKey, "未配置")
    }

    // "webdav", "webdav_type"
    fun saveWebdavType(type: String): Boolean {
        val spName = "webdav"
        val spKey = "webdav_type"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, type)
        // True when the stored type now equals type.
        return webdavType == type
    }

    // "webdav", "webdav_server_host"
    val webdavServerHost: String get() {
        val spName = "webdav"
        val spKey = "webdav_server_host"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // Same 未配置 placeholder as the other webdav entries.
        return spUtils.getString(spKey, "未配置")
    }

    // "webdav", "webdav_server_host"
    fun saveWebdavServerHost(cloudServerHost: String): Boolean {
        val spName = "webdav"
        val spKey = "webdav_server_host"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, cloudServerHost)
        // Read-back of the host just written.
        return webdavServerHost == cloudServerHost
    }

    // "webdav", "webdav_username"
    val webdavUsername: String get() {
        val spName = "webdav"
        val spKey = "webdav_username"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // Same placeholder default as the other webdav entries.
        return spUtils.getString(spKey, "未配置")
    }

    // "webdav", "webdav_username"
    fun saveWebdavUsername(username: String): Boolean {
        val spName = "webdav"
        val spKey = "webdav_username"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, username)
        // Read-back of the username just written.
        return webdavUsername == username
    }

    // "webdav", "webdav_password"
    val webdavPassword: String get() {
        val spName = "webdav"
        val spKey = "webdav_password"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // Returned exactly as it was stored, with the same placeholder default.
        return spUtils.getString(spKey, "未配置")
    }

    // "webdav", "webdav_password"
    fun saveWebdavPassword(password: String): Boolean {
        val spName = "webdav"
        val spKey = "webdav_password"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, password)
        // Read-back of the password just written.
        return webdavPassword == password
    }

    // "account_number"
    val accountNumber: String get() {
        // The user file holds account number, email and password. Unlike the webdav entries, these
        // fall back to an empty default rather than placeholder text.
        val spName = "user"
        val spKey = "account_number"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        return spUtils.getString(spKey, "")
    }

    // "account_number"
    fun saveAccountNumber(accountNumber: String): Boolean {
        val spName = "user"
        val spKey = "account_number"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, accountNumber)
        // this. picks the property because the parameter shadows it. Without it, the parameter
        // would be compared with itself and the result would always be true.
        return this.accountNumber == accountNumber
    }

    // "account_email"
    val accountEmail: String get() {
        val spName = "user"
        val spKey = "account_email"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        return spUtils.getString(spKey, "")
    }

    // "account_email"
    fun saveAccountEmail(accountEmail: String): Boolean {
        val spName = "user"
        val spKey = "account_email"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, accountEmail)
        // this. is needed for the same reason: the parameter accountEmail shadows the property.
        return this.accountEmail == accountEmail
    }

    // "account_password"
    val accountPassword: String get() {
        val spName = "user"
        val spKey = "account_password"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        return spUtils.getString(spKey, "")
    }

    // "account_password"
    fun saveAccountPassword(accountPassword: String): Boolean {
        val spName = "user"
        val spKey = "account_password"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, accountPassword)
        // Again this. selects the property over the same-named parameter.
        return this.accountPassword == accountPassword
    }

    // "more_setting", "auto_lock_in_minutes"
    val isAutoLockInMinutes: Boolean get() {
        val spName = "more_setting"
        val spKey = "auto_lock_in_minutes"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // Stored as a Boolean flag with default false, not as a number of minutes.
        return spUtils.getBoolean(spKey, false)
    }

    // "more_setting", "auto_lock_in_minutes"
    fun saveAutoLockInMinutes(isAutoLock: Boolean): Boolean {
        val spName = "more_setting"
        val spKey = "auto_lock_in_minutes"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, isAutoLock)
        // True once the stored flag equals isAutoLock.
        return isAutoLock == isAutoLockInMinutes
    }

    // "webdav"
    fun clearWebdav() {
        val spName = "webdav"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // Removes every entry of the webdav file in one call, after which the four webdav getters
        // fall back to 未配置.
        spUtils.clear()
    }

    // "keyword_setting", "keyword_pattern"
    val keywordPattern: String get() {
        val spName = "keyword_setting"
        val spKey = "keyword_pattern"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // Returns the empty default when no pattern has been saved.
        return spUtils.getString(spKey, "")
    }

    // "keyword_setting", "keyword_pattern"
    fun saveKeywordPattern(keyword: String): Boolean {
        val spName = "keyword_setting"
        val spKey = "keyword_pattern"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, keyword)
        // Any string is written, with no length or format check, unlike saveKeywordPin.
        return keyword == keywordPattern
    }

    // "keyword_setting", "keyword_pin"
    val keywordPin: String get() {
        val spName = "keyword_setting"
        val spKey = "keyword_pin"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        return spUtils.getString(spKey, "")
    }

    // "keyword_setting", "keyword_pin"
    fun saveKeywordPin(pin: String): Boolean {
        // Rejects pins shorter than 4 characters before touching storage. For example, "123"
        // returns false and the previous pin stays, while "1234" is written and read back.
        if (pin.length < 4) return false
        val spName = "keyword_setting"
        val spKey = "keyword_pin"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, pin)
        // Reached only for pins of length 4 or more.
        return pin == keywordPin
    }

    // "keyword_setting", "keyword_mask_calculator"
    val keywordMaskCalculator: String get() {
        val spName = "keyword_setting"
        val spKey = "keyword_mask_calculator"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // Empty default when unset.
        return spUtils.getString(spKey, "")
    }

    // "keyword_setting", "keyword_mask_calculator"
    fun saveKeywordMaskCalculator(keyword: String): Boolean {
        val spName = "keyword_setting"
        val spKey = "keyword_mask_calculator"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, keyword)
        // Read-back comparison on the keyword_mask_calculator key.
        return keyword == keywordMaskCalculator
    }

    // "keyword_setting", "key_mask_calender"
    val keywordMaskCalender: String get() {
        val spName = "keyword_setting"
        // The key is key_mask_calender, not keyword_-prefixed like its neighbours. Renaming it
        // would lose values already stored under this key.
        val spKey = "key_mask_calender"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        return spUtils.getString(spKey, "")
    }

    // "keyword_setting", "key_mask_calender"
    fun saveKeywordMaskCalender(keyword: String): Boolean {
        val spName = "keyword_setting"
        val spKey = "key_mask_calender"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, keyword)
        // Reads back through keywordMaskCalender, so it checks the same key_mask_calender entry.
        return keyword == keywordMaskCalender
    }

    // "keyword_setting", "keyword_mask_compass"
    val keywordMaskCompass: String get() {
        val spName = "keyword_setting"
        val spKey = "keyword_mask_compass"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // Empty default when unset.
        return spUtils.getString(spKey, "")
    }

    // "keyword_setting", "keyword_mask_compass"
    fun saveKeywordMaskCompass(keyword: String): Boolean {
        val spName = "keyword_setting"
        val spKey = "keyword_mask_compass"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, keyword)
        // Read-back comparison on the keyword_mask_compass key.
        return keyword == keywordMaskCompass
    }

    // "mask_icon_setting", "mask_icon_cls"
    val maskIconCls: String get() {
        val spName = "mask_icon_setting"
        val spKey = "mask_icon_cls"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        return spUtils.getString(spKey, "")
    }

    // "mask_icon_setting", "mask_icon_cls"
    fun saveMaskIconCls(newCls: String): Boolean {
        // An empty class name is refused with false and nothing is written, so the previous value,
        // or the empty default, remains.
        if (newCls == "") return false
        val spName = "mask_icon_setting"
        val spKey = "mask_icon_cls"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, newCls)
        // Reached only for a non-empty newCls.
        return newCls == maskIconCls
    }

    // "recheck", "show_popup_logout_confirm"
    val isShowPopupLogoutConfirm: Boolean get() {
        val spName = "recheck"
        val spKey = "show_popup_logout_confirm"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // The recheck flags default to true, so they read as enabled until false has been saved.
        return spUtils.getBoolean(spKey, true)
    }

    // "recheck", "show_popup_logout_confirm"
    fun saveShowPopupLogoutConfirm(show: Boolean): Boolean {
        val spName = "recheck"
        val spKey = "show_popup_logout_confirm"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, show)
        // True once the stored flag equals show.
        return isShowPopupLogoutConfirm == show
    }

    // "recheck", "show_popup_bind_email_confirm"
    val isShowPopupBindEmailConfirm: Boolean get() {
        val spName = "recheck"
        val spKey = "show_popup_bind_email_confirm"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // Defaults to true, like the other recheck flags.
        return spUtils.getBoolean(spKey, true)
    }

    // "recheck", "show_popup_bind_email_confirm"
    fun saveShowPopupBindEmailConfirm(show: Boolean): Boolean {
        val spName = "recheck"
        val spKey = "show_popup_bind_email_confirm"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, show)
        // Read-back of show.
        return isShowPopupBindEmailConfirm == show
    }

    // "recheck", "show_popup_delete_multi_file"
    val isShowPopupDeleteMultiFile: Boolean get() {
        val spName = "recheck"
        val spKey = "show_popup_delete_multi_file"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // Defaults to true.
        return spUtils.getBoolean(spKey, true)
    }

    // "recheck", "show_popup_delete_multi_file"
    fun saveShowPopupDeleteMultiFile(show: Boolean): Boolean {
        val spName = "recheck"
        val spKey = "show_popup_delete_multi_file"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, show)
        // Read-back of show.
        return isShowPopupDeleteMultiFile == show
    }

    // "first_boot", "show_compass_setting_page_tip"
    val isShowCompassSettingPageTip: Boolean get() {
        val spName = "first_boot"
        val spKey = "show_compass_setting_page_tip"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // The first_boot flags also default to true and read as enabled until false is saved.
        return spUtils.getBoolean(spKey, true)
    }

    // "first_boot", "show_compass_setting_page_tip"
    fun saveShowCompassSettingPageTip(show: Boolean): Boolean {
        val spName = "first_boot"
        val spKey = "show_compass_setting_page_tip"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, show)
        // Read-back of show.
        return isShowCompassSettingPageTip == show
    }

    // "first_boot", "show_recycle_bin_page_tip"
    val isShowRecycleBinPageTip: Boolean get() {
        val spName = "first_boot"
        val spKey = "show_recycle_bin_page_tip"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        // Defaults to true, like the other first_boot flag.
        return spUtils.getBoolean(spKey, true)
    }

    // "first_boot", "show_recycle_bin_page_tip"
    fun saveShowRecycleBinPageTip(show: Boolean): Boolean {
        val spName = "first_boot"
        val spKey = "show_recycle_bin_page_tip"
        val spUtils: SPUtils = SPUtils.getInstance(spName)
        spUtils.put(spKey, show)
        // Read-back of show.
        return isShowRecycleBinPageTip == show
    }

    /**
     * Returns a new PatternRecord on each call; nothing is cached or read from preferences.
     */
    fun createPatternRecord(): PatternRecord = PatternRecord()
    
    val emptyText: String = ""
    val fallbackText: String = ""
    val defaultText: String = ""
    val placeholderText: String = ""
}
