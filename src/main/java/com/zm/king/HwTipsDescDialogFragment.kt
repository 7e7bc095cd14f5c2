/*
 * Dialog that shows one answer and its explanation. The caller stores both with setDescAndAnswer
 * before showing it. onCreateView then inflates a layout looked up by name and writes the two
 * values into its text views.
 */
package com.zm.king

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import utils.ResUtils

/** Shows the answer and the explanation of the question handed in by setDescAndAnswer. */
class HwTipsDescDialogFragment : DialogFragment() {

    /**
     * Both stay null until setDescAndAnswer is called, and they are held only in these fields.
     */
    private var desc: String? = null
    private var answer: String? = null

    fun setDescAndAnswer(desc: String?, answer: String?) {
        this.desc = desc
        this.answer = answer
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            ResUtils.getLayoutRes(context, "dialog_hw_tips_desc"),
            container,
            false
        )
        // The answer gets a fixed prefix, so answer "B" shows as 答案：B; a null answer is printed by
        // the string template as the word null.
        view.findViewById<AppCompatTextView>(ResUtils.getIdRes(context, "tvAnswer")).text =
            "答案：$answer"
        view.findViewById<AppCompatTextView>(ResUtils.getIdRes(context, "tvDesc")).text = desc
        return view
    }
}
