/*
 * Dialog with no logic of its own: it only inflates the layout named dialog_hw_tips, found by name
 * at runtime.
 */
package com.zm.king

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import utils.ResUtils

/** Opened on a wrong answer: tells the player to try again. */
class HwTipsDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // If the name is not found, ResUtils gives 0, and inflating id 0 throws a
        // Resources.NotFoundException.
        return inflater.inflate(ResUtils.getLayoutRes(context, "dialog_hw_tips"), container, false)
    }
}
