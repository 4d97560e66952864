/*
 * Holds the state of one pattern session. The fragment passes each completed drawing to
 * validateForSetting or validateForChecking, then reads isOk, isFinished and statusMessage for
 * that attempt. Patterns are compared and stored as cell indexes joined by commas, so [0, 1, 2, 5]
 * becomes "0,1,2,5".
 */
package unnamed

/**
 * Two-step pattern keeper for the pattern lock: setting asks for the same pattern twice and then
 * saves it; checking compares with the saved pattern and counts the failed tries.
 */
class PatternRecord {
    private var firstPattern: String? = null
    private var failedTries = 0
    private var message = ""
    private var ok = false
    private var finished = false

    fun validateForSetting(hitIndexList: List<Int>) {
        ok = false
        // A drawing that is too short leaves any first pattern in place, so the user can retry the
        // second step.
        if (hitIndexList.size < MIN_CELLS) {
            message = "至少连接${MIN_CELLS}个点，请重新绘制"
            return
        }
        val pattern = hitIndexList.joinToString(",")
        val first = firstPattern
        when {
            first == null -> {
                firstPattern = pattern
                message = "请再次绘制解锁图案"
                ok = true
            }
            first == pattern -> {
                PreferenceStore.saveKeywordPattern(pattern)
                message = "设置成功"
                ok = true
                finished = true
            }
            else -> message = "与上次绘制不一致，请重新绘制"
        }
    }

    fun validateForChecking(hitIndexList: List<Int>) {
        // A drawing of fewer than four cells fails and still counts as a try.
        ok = hitIndexList.size >= MIN_CELLS &&
                hitIndexList.joinToString(",") == PreferenceStore.keywordPattern
        if (ok) {
            message = "解锁成功"
            finished = true
        } else {
            // After five failures finished becomes true. With 2 failures the message reports 3
            // tries left.
            failedTries++
            finished = failedTries >= MAX_TRIES
            message = if (finished) "图案错误次数过多" else "图案错误，还可以再输入${MAX_TRIES - failedTries}次"
        }
    }

    fun isOk() = ok

    fun isFinished() = finished

    fun statusMessage() = message

    private companion object {
        const val MIN_CELLS = 4
        const val MAX_TRIES = 5
    }
}
