/*
 * Reports update-package download events to the user as short toasts for start, completion, error
 * and cancel, while progress callbacks are ignored.
 */
package unnamed

import com.blankj.utilcode.util.ToastUtils
import java.io.File

class DownloadStatusListener : DownloadListener {
    override fun onProgress(progress: Int, total: Int) { }
    override fun onComplete(file: File) { ToastUtils.showShort("更新安装包下载完成") }
    override fun onError(throwable: Exception) { ToastUtils.showShort("更新安装包下载出错") }
    override fun cancel() { ToastUtils.showShort("更新安装包下载取消") }
    override fun start() { ToastUtils.showShort("开始下载更新安装包") }
}
