package com.cydaza.ironbox.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing around every item of a list or grid, in px: left, top, right and bottom for each item,
 * firstExtra before the first item and lastExtra after the last one (below them in a vertical
 * list, beside them in a horizontal one) — the last, for example, keeps the final row clear of a
 * floating button or bottom bar.
 */
class GenericRecyclerViewItemDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
    private val firstExtra: Int,
    private val lastExtra: Int
) : RecyclerView.ItemDecoration() {

    /** Even spacing: half of each value on either side of every item. */
    constructor(horizontalSpace: Int, verticalSpace: Int) : this(
        horizontalSpace / 2, verticalSpace / 2,
        horizontalSpace - horizontalSpace / 2, verticalSpace - verticalSpace / 2, 0, 0
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top, right, bottom)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = state.itemCount
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (position == 0 && firstExtra != 0) {
            if (horizontal) outRect.left += firstExtra else outRect.top += firstExtra
        }
        if (position == count - 1 && lastExtra != 0) {
            if (horizontal) outRect.right += lastExtra else outRect.bottom += lastExtra
        }
    }
}
