package unnamed

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.mvp.model.bean.InstructionInfo
import per.goweii.actionbarex.ActionBarEx

/**
 * The instructions list (InstructionContainerActivity). Each row is a help page; a tap opens it in
 * WebPageFragment. The pages are served by the app's server (ServerConfig).
 */
class InstructionFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_instruction

    private fun instructions(): List<InstructionInfo> {
        val base = ServerConfig.getBaseUrl() + "help/"
        return listOf(
            InstructionInfo("如何设置解锁方式", base + "keyword.html"),
            InstructionInfo("如何导入图片、音频和视频", base + "import.html"),
            InstructionInfo("如何管理隐藏保护文件夹", base + "folder.html"),
            InstructionInfo("如何使用私密文本", base + "text.html"),
            InstructionInfo("如何使用密码本", base + "code_book.html"),
            InstructionInfo("如何配置WebDav备份", base + "webdav.html"),
            InstructionInfo("如何使用回收站", base + "recycle_bin.html"),
            InstructionInfo("如何使用应用伪装", base + "mask_icon.html")
        )
    }

    override fun initViews() {
        val view = requireView()
        val toolbar = view.findViewById<ActionBarEx>(R.id.tb_instruction)
        toolbar.getView<TextView>(R.id.tv_title_left)?.text = "使用说明"
        toolbar.getView<ImageView>(R.id.ic_title_back)?.setOnClickListener {
            (_mActivity as IExitActivityCallback).exitActivity()
        }
        val adapter = InstructionAdapter(instructions())
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            start(WebPageFragment().apply {
                arguments = Bundle().apply {
                    putString("net_page_title", item.title)
                    putString("net_page_url", item.net_url)
                }
            })
        }
        view.findViewById<RecyclerView>(R.id.rv_list_instruction).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
    }

    override fun onBackPressedSupport(): Boolean {
        (_mActivity as IExitActivityCallback).exitActivity()
        return true
    }
}
