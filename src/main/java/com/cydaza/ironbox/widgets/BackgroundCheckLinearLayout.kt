/*
 * A LinearLayout that implements Checkable by swapping its background between two drawable
 * resources. The two-argument constructor reads normal_drawable and select_drawable from XML,
 * falling back to R.color.option_background_alt and R.color.option_enabled, and starts with the
 * normal background. setChecked and toggle then switch the background to match mChecked.
 */
package com.cydaza.ironbox.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.LinearLayout
import com.cydaza.ironbox.R
import androidx.core.content.ContextCompat

/**
 * 根据选中状态切换背景的LinearLayout
 */
class BackgroundCheckLinearLayout : LinearLayout,Checkable {

    /**
     * Source of truth for isChecked; only setChecked changes it.
     */
    private var mChecked = false
    private var normalDrawableId = 0
    private var selectDrawableId = 0

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0){
        initAttributeSet(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, 0)

    private fun initAttributeSet(attributeSet: AttributeSet?) {
        if (attributeSet != null) {
            val array: TypedArray =
                context.obtainStyledAttributes(attributeSet, R.styleable.BackgroundCheckLinearLayout)
            normalDrawableId = optReference(array, R.styleable.BackgroundCheckLinearLayout_normal_drawable, R.color.option_background_alt)
            selectDrawableId = optReference(array, R.styleable.BackgroundCheckLinearLayout_select_drawable, R.color.option_enabled)
            array.recycle()
        }
        background = ContextCompat.getDrawable(context, normalDrawableId)
    }

    /**
     * Returns the attribute's resource id, or defValue when the attribute is absent or the array
     * is null.
     */
    private fun optReference(array: TypedArray?, index: Int, defValue: Int): Int {
        return array?.getResourceId(index, defValue) ?: defValue
    }

    override fun isChecked(): Boolean {
        return mChecked
    }

    override fun setChecked(checked: Boolean) {
        mChecked = checked
        // A fresh drawable is fetched from the resource id on every call, so setting the same
        // state again still reassigns the background.
        background = if(checked){
            ContextCompat.getDrawable(context,selectDrawableId)
        } else {
            ContextCompat.getDrawable(context,normalDrawableId)
        }
    }

    override fun toggle() {
        // Goes through the isChecked property setter, that is setChecked, so the background flips
        // along with the flag.
        isChecked = !isChecked
    }
}
