package com.cydaza.ironbox.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A thin line below every item but the last, inset by leftInset and rightInset (px).
 */
class DividerDecoration @JvmOverloads constructor(
    context: Context,
    leftInset: Number = 0f,
    rightInset: Number = 0f
) : RecyclerView.ItemDecoration() {

    private val left = leftInset.toFloat()
    private val right = rightInset.toFloat()
    private val height = Math.max(1f, context.resources.displayMetrics.density * 0.5f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x1F000000 }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.bottom = Math.ceil(height.toDouble()).toInt()
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val start = parent.paddingLeft + left
        val end = parent.width - parent.paddingRight - right
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            val top = child.bottom.toFloat() + child.translationY
            c.drawRect(start, top, end, top + height, paint)
        }
    }
}
