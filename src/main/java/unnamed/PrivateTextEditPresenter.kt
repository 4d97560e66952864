/*
 * Keeps the private text item being edited in currentItem and moves it between the view and the
 * repository. loadItem fetches an item by id and installs it through updateItem, while saveItem
 * builds or refreshes currentItem from the form values and then stores it. The presenter tells the
 * view whether a save was a create or an update. typeIndex follows the selected type's ordinal,
 * and typeNames lazily supplies the localized type labels. Results arrive through repository
 * callbacks, and view is accessed with ?. in them.
 */
package unnamed

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.model.bean.PrivateTextType
import org.koin.java.KoinJavaComponent

class PrivateTextEditPresenter : BasePresenter<PrivateTextEditView?>() {
    var currentItem: PrivateTextItem? = null
        private set

    // 负数下标会被忽略
    var typeIndex = 0
        set(typeIndex) {
            if (typeIndex >= 0) {
                field = typeIndex
            }
        }

    /**
     * Resolved from Koin as PrivateTextRepository when the presenter is constructed, but used only
     * through the edit data-source type.
     */
    val repository: PrivateTextEditDataSource =
        KoinJavaComponent.get(PrivateTextRepository::class.java)

    private val typeNameList = ArrayList<String>()

    /**
     * Starts a blank item stamped with the current time and typed OTHERS, and resets typeIndex to
     * 0, which is the first entry of typeNames (the others label).
     */
    fun createNewItem(): PrivateTextItem {
        val time: String = TimeUtils.millis2String(System.currentTimeMillis())
        currentItem =
            PrivateTextItem("", time, "", PrivateTextType.OTHERS)
        typeIndex = 0
        return currentItem!!
    }

    val typeNames: MutableList<String>
        get() {
            // Filled only while empty, so the strings are read from the app context once and the
            // same list instance is returned on every later read.
            if (typeNameList.size == 0) {
                val mApp = App.getContext()
                typeNameList.add(mApp.getString(R.string.text_type_others))
                typeNameList.add(mApp.getString(R.string.text_type_keyword))
                typeNameList.add(mApp.getString(R.string.text_type_card))
                typeNameList.add(mApp.getString(R.string.text_type_family))
                typeNameList.add(mApp.getString(R.string.text_type_life))
            }
            return typeNameList
        }

    fun loadItem(id: Long) {
        repository.queryById(id, object : ResultCallback<PrivateTextItem, String> {
            override fun onSuccess(data: PrivateTextItem) {
                // typeIndex is set before showItem runs, so a view that reads it while showing the
                // item sees the loaded type.
                typeIndex = data.type.ordinal
                view?.showItem(updateItem(item = data))
            }

            override fun onFailed(data: String) {
                view?.showLoadError(data)
            }
        })
    }


    /**
     * Has two modes. A non-null item replaces currentItem outright and the other arguments are
     * ignored. Otherwise the current item, created first if absent, is overwritten field by field,
     * with null turned into "" or OTHERS and the time refreshed. For example, updateItem(title =
     * null) with no current item yields a new item with title "", content "", type OTHERS.
     */
    fun updateItem(
        title: String? = "",
        content: String? = "",
        type: PrivateTextType? = PrivateTextType.OTHERS,
        item: PrivateTextItem? = null
    ): PrivateTextItem {
        if (item != null) {
            currentItem = item
        } else {
            if (currentItem == null) {
                createNewItem()
            }
            currentItem?.let {
                it.content = content ?: ""
                it.title = title ?: ""
                it.time = TimeUtils.millis2String(System.currentTimeMillis())
                it.type = type ?: PrivateTextType.OTHERS
            }
        }
        // Non-null here: either item was assigned, or createNewItem set currentItem.
        return currentItem!!
    }

    fun saveItem(title: String, content: String, type: PrivateTextType) {
        // Only an exactly empty title is replaced by the default title; whitespace is kept as
        // given.
        val mTitle =
            if ("" == title) StringUtils.getString(R.string.text_default_title) else title
        // Must be decided before updateItem, because updateItem creates currentItem when it is
        // null and the check would then always fail.
        var isAdd = false
        if (currentItem == null) {
            isAdd = true
        }

        val item = updateItem(title = mTitle, content = content, type = type)
        repository.saveItem(item, isAdd, object : Callback {
            override fun onSuccess() {
                if (isAdd) {
                    view?.showCreateSuccess()
                } else {
                    view?.showSaveSuccess()
                }
            }

            override fun onFailed() {
                view?.showError("保存失败")
            }
        })
    }
}
