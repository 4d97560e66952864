package unnamed

import com.cydaza.ironbox.mvp.model.bean.AudioFileInfo

/**
 * Audio list screen contract: files, folder title, progress, selection count and messages.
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
     * 显示文件夹标题名
     */
    fun showFolderName(folderName: String)

    /**
     * 更新进度
     */
    fun showProgress(progress: Int)

    /**
     * 更新已经选中的数量
     */
    fun showSelectedCount(num: Int)

    /**
     * 显示标题
     */
    fun showTitle(string: String)
}
