/*
 * Hosts the instruction screens with horizontal fragment transitions. InstructionFragment is
 * loaded only when the fragment manager does not already hold one, so the fragment is not
 * duplicated. Fragments close the activity through IExitActivityCallback, which uses the animated
 * exit.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator
import unnamed.InstructionFragment

class InstructionContainerActivity: BaseActivity(),IExitActivityCallback{

    override fun getLayoutId(): Int {
        return R.layout.instruction_container
    }

    override fun initViews() {
        findFragment(InstructionFragment::class.java)?:loadRootFragment(R.id.fl_container,
            InstructionFragment(),true,false)
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun exitActivity() {
        exitActivityWithAnim()
    }
}
