/*
 * Ten seconds after start, clears a case's typing users, removes this timer from the fragment's
 * map under its room ID, and redraws that case's row in the adapter.
 */
package io.lorrevex.onetalk.fragment

import android.os.CountDownTimer

import io.lorrevex.onetalk.model.CaseListModel

class TypingIndicatorTimer(private val caseListModel: CaseListModel, private val fragment: CaseListFragment, private val roomID: String) : CountDownTimer(10000, 1000) {
    override fun onFinish() {
        caseListModel.typingUsers.clear()
        fragment.typingIndicatorTimeoutTimers.remove(roomID)
        fragment.caseListAdapter.notifyItemChanged(fragment.vm.caseList.indexOf(caseListModel))
    }

    override fun onTick(millisUntilFinished: Long) {
    }

}
