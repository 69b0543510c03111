/*
 * Lays out betting options in a two-column vertical grid that never scrolls vertically on its own.
 */
package com.solnevo.money.duit.ui.activity.mtab.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class BettingGridLayoutManager(context: Context?) :
    GridLayoutManager(context, 2, VERTICAL, false) {

    /**
     * 禁止 RecyclerView 在垂直方向滚动
     *
     * @return false 则表禁用
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
