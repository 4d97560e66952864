/*
 * Builds the help list from two string arrays and shows it in a RecyclerView. A tap pushes a
 * WebPageFragment carrying the row's title and URL as arguments. The system back key and the
 * toolbar arrow both close the host activity.
 */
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
 * WebPageFragment.
 */
class InstructionFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_instruction

    /** The list ships with the app (res/values/strings_help.xml): titles and pages, in order. */
    private fun instructions(): List<InstructionInfo> {
        // Titles set the list length and title i takes urls[i]. The URL array must therefore be at
        // least as long as the titles array, or mapIndexed throws.
        val urls = resources.getStringArray(R.array.instruction_urls)
        return resources.getStringArray(R.array.instruction_titles).mapIndexed { i, title -> InstructionInfo(title, urls[i]) }
    }

    override fun initViews() {
        val view = requireView()
        val toolbar = view.findViewById<ActionBarEx>(R.id.tb_instruction)
        toolbar.getView<TextView>(R.id.tv_title_left)?.text = "使用说明"
        // The host activity must implement IExitActivityCallback, or the cast throws.
        toolbar.getView<ImageView>(R.id.ic_title_back)?.setOnClickListener {
            (_mActivity as IExitActivityCallback).exitActivity()
        }
        val adapter = InstructionAdapter(instructions())
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // The page receives the row's title and URL under the keys net_page_title and
            // net_page_url.
            start(WebPageFragment().apply {
                arguments = Bundle().apply {
                    putString("net_page_title", item.title)
                    putString("net_page_url", item.url)
                }
            })
        }
        view.findViewById<RecyclerView>(R.id.rv_list_instruction).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
    }

    /**
     * Returning true consumes back, so it closes the activity rather than being passed on.
     */
    override fun onBackPressedSupport(): Boolean {
        (_mActivity as IExitActivityCallback).exitActivity()
        return true
    }
}
