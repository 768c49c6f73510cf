/*
 * A vertical, non-reversed linear layout manager whose layout pass prints and swallows an
 * IndexOutOfBoundsException instead of letting it escape RecyclerView layout.
 */
package io.lorrevex.onetalk.fragment

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CaseListLayoutManager(context: FragmentActivity) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
