package unnamed

import com.cydaza.ironbox.mvp.model.bean.AudioFileInfo

/**
 * Audio list screen contract: files, restore and recycle results, load and recycle errors, messages.
 */
interface AudioListView : BaseView {
    /**
     * 显示消息提醒
     */
    fun showMessage(msg: String)

    /**
     * 显示音频
     */
    fun showAudioFiles(listInfo: MutableList<AudioFileInfo>)

    /**
     * 显示加载错误
     */
    fun showLoadError(errorMsg: String)

    /**
     * 还原完成，count 为还原的数量
     */
    fun onRestoreDone(count: Int)

    /**
     * 移入回收站完成，count 为移入的数量
     */
    fun onRecycleDone(count: Int)

    /**
     * 显示移入回收站的错误
     */
    fun showRecycleError(errorMsg: String)
}
