/*
 * Gives subclasses a hook that runs on the first onResume only; later resumes skip it.
 */
package com.zm.base

import androidx.fragment.app.Fragment

/** Calls onFragmentFirstVisible once, the first time the fragment becomes visible. */
open class BaseFragment : Fragment() {

    private var isFirstVisible = true

    override fun onResume() {
        super.onResume()
        if (isFirstVisible) {
            // The flag is cleared before the call, so the hook fires at most once for each
            // fragment instance.
            isFirstVisible = false
            onFragmentFirstVisible()
        }
    }

    open fun onFragmentFirstVisible() {
    }
}
