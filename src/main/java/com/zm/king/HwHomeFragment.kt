/*
 * Runs a four-option quiz screen: it reads a JSON question set from the app's assets, shows one
 * question at a time and marks each tapped option as right or wrong. View references are looked up
 * by resource name through ResUtils when the fragment first becomes visible; after that the first
 * set is loaded and the click listeners are attached. Two tab labels switch between the two asset
 * files, and each switch restarts at the first question. A right tap advances after a short delay
 * until the question with id 15, after which the completion image replaces the question; a wrong
 * tap opens a tips dialog, and a separate button opens a dialog with the current explanation and
 * answer. The shared state is questionList and currentQuestion, which loadQuestions and the
 * delayed step in checkAnswer replace.
 */
package com.zm.king

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mediamain.android.bd.t
import com.zm.base.BaseFragment
import com.zm.king.bean.HwQuestionEntity

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import utils.ResUtils

/**
 * Registered with ARouter under this path, so other modules can open it by path rather than by
 * class.
 */
@Route(path = "/module_flavor/home")
class HwHomeFragment : BaseFragment() {

    /**
     * Every view field stays null until onFragmentFirstVisible binds it. Each use goes through a
     * safe call, so a method run before binding changes nothing on screen.
     */
    private var backIcon: AppCompatImageView? = null
    private var titleText: AppCompatTextView? = null
    private var questionText: AppCompatTextView? = null
    private var lookButton: AppCompatTextView? = null

    /**
     * Shown only after the question with id 15 is answered right, and hidden again by
     * loadQuestions.
     */
    private var allRightIcon: AppCompatImageView? = null

    /**
     * Holds the question and its options; it is hidden together with titleText on completion.
     */
    private var questionLayout: LinearLayoutCompat? = null

    private var answerALayout: LinearLayoutCompat? = null
    private var answerAText: AppCompatTextView? = null
    private var answerAIcon: AppCompatImageView? = null

    private var answerBLayout: LinearLayoutCompat? = null
    private var answerBText: AppCompatTextView? = null
    private var answerBIcon: AppCompatImageView? = null

    private var answerCLayout: LinearLayoutCompat? = null
    private var answerCText: AppCompatTextView? = null
    private var answerCIcon: AppCompatImageView? = null

    private var answerDLayout: LinearLayoutCompat? = null
    private var answerDText: AppCompatTextView? = null

    /**
     * Tab labels for the two question sets: bkwdText loads position 0 and qmwdText loads position
     * 1.
     */
    private var bkwdText: AppCompatTextView? = null
    private var qmwdText: AppCompatTextView? = null

    private var answerDIcon: AppCompatImageView? = null

    /**
     * Replaced whole on every loadQuestions call; checkAnswer indexes into it by question id.
     */
    private var questionList: List<HwQuestionEntity> = emptyList()
    /**
     * The question on screen. The delayed step in checkAnswer compares it by identity to tell
     * whether the screen has moved on.
     */
    private var currentQuestion: HwQuestionEntity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The layout is looked up by name at run time rather than through R; attachToRoot is false
        // because the fragment manager attaches the returned view itself.
        return inflater.inflate(
            ResUtils.getLayoutRes(context, "fragment_hw_home"),
            container,
            false
        )
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Ids are resolved by name through ResUtils; a lookup that finds no view leaves that field
        // null.
        backIcon = view?.findViewById(ResUtils.getIdRes(context, "ivBack"))
        titleText = view?.findViewById(ResUtils.getIdRes(context, "tvTitle"))
        questionText = view?.findViewById(ResUtils.getIdRes(context, "tvQuestion"))
        lookButton = view?.findViewById(ResUtils.getIdRes(context, "tvLook"))

        bkwdText = view?.findViewById(ResUtils.getIdRes(context, "tv_bkwd"))
        qmwdText = view?.findViewById(ResUtils.getIdRes(context, "tv_qmwd"))

        allRightIcon = view?.findViewById(ResUtils.getIdRes(context, "ivAllRight"))

        questionLayout = view?.findViewById(ResUtils.getIdRes(context, "llQuestion"))
        answerALayout = view?.findViewById(ResUtils.getIdRes(context, "llAnswerA"))
        answerAText = view?.findViewById(ResUtils.getIdRes(context, "tvAnswerA"))
        answerAIcon = view?.findViewById(ResUtils.getIdRes(context, "ivAnswerA"))

        answerBLayout = view?.findViewById(ResUtils.getIdRes(context, "llAnswerB"))
        answerBText = view?.findViewById(ResUtils.getIdRes(context, "tvAnswerB"))
        answerBIcon = view?.findViewById(ResUtils.getIdRes(context, "ivAnswerB"))

        answerCLayout = view?.findViewById(ResUtils.getIdRes(context, "llAnswerC"))
        answerCText = view?.findViewById(ResUtils.getIdRes(context, "tvAnswerC"))
        answerCIcon = view?.findViewById(ResUtils.getIdRes(context, "ivAnswerC"))

        answerDLayout = view?.findViewById(ResUtils.getIdRes(context, "llAnswerD"))
        answerDText = view?.findViewById(ResUtils.getIdRes(context, "tvAnswerD"))
        answerDIcon = view?.findViewById(ResUtils.getIdRes(context, "ivAnswerD"))

        // Loading before binding listeners puts the first set on screen before any tap can reach
        // checkAnswer; both calls must follow the lookups above, since they write to and attach to
        // these fields.
        loadQuestions(0)
        bindClickListeners()
    }

    /**
     * Marks a single option. A right tap sets the hw_answer_right icon and the
     * shape_hw_radius44_green background, a wrong tap sets hw_answer_fault and
     * shape_hw_radius44_red, and in both cases the icon is shown and the text turns white. Only
     * the tapped option changes, so a wrong tap does not reveal the right one, and a letter
     * outside A to D changes nothing. Callers run resetAnswerViews first so that earlier marks are
     * cleared.
     */
    private fun showAnswerResult(answer: String, isSuc: Boolean) {
        when (answer) {
            "A" -> {
                if (isSuc) {
                    answerAIcon?.setImageResource(
                        ResUtils.getBitmapRes(
                            context, "hw_answer_right"
                        )
                    )
                    answerALayout?.setBackgroundResource(
                        ResUtils.getBitmapRes(
                            context, "shape_hw_radius44_green"
                        )
                    )
                } else {
                    answerAIcon?.setImageResource(
                        ResUtils.getBitmapRes(
                            context, "hw_answer_fault"
                        )
                    )
                    answerALayout?.setBackgroundResource(
                        ResUtils.getBitmapRes(
                            context, "shape_hw_radius44_red"
                        )
                    )
                }

                answerAIcon?.visibility = View.VISIBLE
                answerAText?.setTextColor(Color.WHITE)
            }
            "B" -> {
                if (isSuc) {
                    answerBIcon?.setImageResource(
                        ResUtils.getBitmapRes(
                            context, "hw_answer_right"
                        )
                    )
                    answerBLayout?.setBackgroundResource(
                        ResUtils.getBitmapRes(
                            context, "shape_hw_radius44_green"
                        )
                    )
                } else {
                    answerBIcon?.setImageResource(
                        ResUtils.getBitmapRes(
                            context, "hw_answer_fault"
                        )
                    )
                    answerBLayout?.setBackgroundResource(
                        ResUtils.getBitmapRes(
                            context, "shape_hw_radius44_red"
                        )
                    )
                }

                answerBIcon?.visibility = View.VISIBLE
                answerBText?.setTextColor(Color.WHITE)
            }
            "C" -> {
                if (isSuc) {
                    answerCIcon?.setImageResource(
                        ResUtils.getBitmapRes(
                            context, "hw_answer_right"
                        )
                    )
                    answerCLayout?.setBackgroundResource(
                        ResUtils.getBitmapRes(
                            context, "shape_hw_radius44_green"
                        )
                    )
                } else {
                    answerCIcon?.setImageResource(
                        ResUtils.getBitmapRes(
                            context, "hw_answer_fault"
                        )
                    )
                    answerCLayout?.setBackgroundResource(
                        ResUtils.getBitmapRes(
                            context, "shape_hw_radius44_red"
                        )
                    )
                }
                answerCIcon?.visibility = View.VISIBLE
                answerCText?.setTextColor(Color.WHITE)
            }
            "D" -> {
                if (isSuc) {
                    answerDIcon?.setImageResource(
                        ResUtils.getBitmapRes(
                            context, "hw_answer_right"
                        )
                    )
                    answerDLayout?.setBackgroundResource(
                        ResUtils.getBitmapRes(
                            context, "shape_hw_radius44_green"
                        )
                    )
                } else {
                    answerDIcon?.setImageResource(
                        ResUtils.getBitmapRes(
                            context, "hw_answer_fault"
                        )
                    )
                    answerDLayout?.setBackgroundResource(
                        ResUtils.getBitmapRes(
                            context, "shape_hw_radius44_red"
                        )
                    )
                }

                answerDIcon?.visibility = View.VISIBLE
                answerDText?.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Position 0 picks "voicedata.json" and any other value picks "voicedata_qm.json". Each load
     * restarts at the list's first entry, shows the question again and clears the option styling.
     */
    private fun loadQuestions(position: Int) {
        val fileName = if (position == 0) {
            "voicedata.json"
        } else {
            "voicedata_qm.json"
        }
        // readAssetFile returns whatever text it managed to read, so a failed read reaches Gson as
        // partial or empty text.
        questionList = Gson().fromJson(readAssetFile(fileName), QuestionListToken().type)
        t.b.d("VoiceTag", "item=$questionList")
        // first() throws NoSuchElementException when the file holds an empty array, so each set
        // needs at least one question.
        currentQuestion = questionList.first()
        questionLayout?.visibility = View.VISIBLE
        titleText?.visibility = View.VISIBLE
        allRightIcon?.visibility = View.GONE
        // Must follow the assignment above, since it draws the title, question and options from
        // currentQuestion.
        resetAnswerViews()
    }

    /**
     * readLine drops line terminators, so lines are joined with no separator. This leaves JSON
     * intact because newlines there are only whitespace. On IOException the text read so far is
     * returned, possibly empty. A null activity throws NullPointerException, which this catch does
     * not handle.
     */
    private fun readAssetFile(fileName: String): String {
        val sb = StringBuilder()
        try {
            val inputStream = activity?.assets?.open(fileName)
            val isr = InputStreamReader(inputStream!!, "UTF-8")
            val reader = BufferedReader(isr)
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            reader.close()
            isr.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return sb.toString()
    }

    private fun bindClickListeners() {
        // Gives this label the selected color and drawable and the other label the unselected
        // ones, then reloads position 0. Tapping the label that is already selected still reloads
        // and restarts at the first question.
        bkwdText?.setOnClickListener {
            bkwdText?.setTextColor(Color.parseColor("#F46360"))
            bkwdText?.setBackgroundResource(com.ys.peaswalk.R.drawable.klwd_label_select)
            qmwdText?.setTextColor(Color.parseColor("#CC7C7A"))
            qmwdText?.setBackgroundResource(com.ys.peaswalk.R.drawable.klwd_label_un_select)
            loadQuestions(0)
        }
        // Mirror of the handler above, for position 1.
        qmwdText?.setOnClickListener {
            qmwdText?.setTextColor(Color.parseColor("#F46360"))
            qmwdText?.setBackgroundResource(com.ys.peaswalk.R.drawable.klwd_label_select)
            bkwdText?.setTextColor(Color.parseColor("#CC7C7A"))
            bkwdText?.setBackgroundResource(com.ys.peaswalk.R.drawable.klwd_label_un_select)
            loadQuestions(1)
        }
        // Each option passes its fixed letter, which checkAnswer compares with the question's
        // answer field.
        answerALayout?.setOnClickListener { checkAnswer("A") }
        answerBLayout?.setOnClickListener { checkAnswer("B") }
        answerCLayout?.setOnClickListener { checkAnswer("C") }
        answerDLayout?.setOnClickListener { checkAnswer("D") }
        // Passes the explanation and answer of the question on screen at tap time; both are null
        // if no question is loaded.
        lookButton?.setOnClickListener {
            val dialogFragment = HwTipsDescDialogFragment()
            dialogFragment.setDescAndAnswer(currentQuestion?.desc, currentQuestion?.answer)
            dialogFragment.show(requireFragmentManager(), "hwTipsDescDialog")
        }
    }

    /**
     * Redraws the whole screen from currentQuestion and returns every option to its neutral look:
     * the shape_hw_radius44_white background, one shared text color and a hidden icon. Example: a
     * question with id 3 and a equal to X shows 3 in the title and the option text "A    X". If
     * currentQuestion is null, the templates print the text null.
     */
    private fun resetAnswerViews() {
        titleText?.text = "第${currentQuestion?.id}关"
        questionText?.text = currentQuestion?.question
        answerAText?.text = "A    ${currentQuestion?.a}"
        answerBText?.text = "B    ${currentQuestion?.b}"
        answerCText?.text = "C    ${currentQuestion?.c}"
        answerDText?.text = "D    ${currentQuestion?.d}"
        answerALayout?.setBackgroundResource(
            ResUtils.getBitmapRes(
                context, "shape_hw_radius44_white"
            )
        )
        answerBLayout?.setBackgroundResource(
            ResUtils.getBitmapRes(
                context, "shape_hw_radius44_white"
            )
        )
        answerCLayout?.setBackgroundResource(
            ResUtils.getBitmapRes(
                context, "shape_hw_radius44_white"
            )
        )
        answerDLayout?.setBackgroundResource(
            ResUtils.getBitmapRes(
                context, "shape_hw_radius44_white"
            )
        )
        answerAText?.setTextColor(Color.parseColor("#ff999999"))
        answerBText?.setTextColor(Color.parseColor("#ff999999"))
        answerCText?.setTextColor(Color.parseColor("#ff999999"))
        answerDText?.setTextColor(Color.parseColor("#ff999999"))
        answerAIcon?.visibility = View.GONE
        answerBIcon?.visibility = View.GONE
        answerCIcon?.visibility = View.GONE
        answerDIcon?.visibility = View.GONE
    }

    /**
     * Both branches clear earlier marks before marking the tap, so only the latest choice is
     * highlighted.
     */
    private fun checkAnswer(answer: String) {
        // Plain string equality, so the answer field must hold exactly one of A to D, in the same
        // case, for any tap to count as right.
        if (answer == currentQuestion?.answer) {
            resetAnswerViews()
            showAnswerResult(answer, true)
            // Snapshot of the answered question, compared by reference when the delay ends.
            val answered = currentQuestion
            // Handler() binds to the looper of the calling thread, here the main thread that
            // delivered the click, and the step runs 200 ms later.
            Handler().postDelayed(
                Runnable {
                    // A second tap or a set reload within the delay has already moved on
                    if (currentQuestion !== answered) return@Runnable
                    // Level 15 is the last one: hide the question and show the completion image
                    if (currentQuestion?.id == 15) {
                        // This completion state stays until a tab tap calls loadQuestions, which
                        // shows the question again.
                        questionLayout?.visibility = View.GONE
                        titleText?.visibility = View.GONE
                        allRightIcon?.visibility = View.VISIBLE
                    } else {
                        // Ids start at 1, so the current id is the index of the next question
                        currentQuestion = questionList[currentQuestion!!.id]
                        resetAnswerViews()
                    }
                }, 200
            )
        } else {
            // The question stays the same, so another option can be tried after a wrong tap.
            resetAnswerViews()
            showAnswerResult(answer, false)
            // requireFragmentManager throws IllegalStateException if the fragment is not attached
            // when the tap arrives.
            HwTipsDialogFragment().show(requireFragmentManager(), "HwTipsDialogFragment")
        }
    }

    /**
     * This subclass keeps the generic type, so Gson builds HwQuestionEntity objects
     * rather than generic maps.
     */
    class QuestionListToken : TypeToken<List<HwQuestionEntity>>()

    /**
     * Adds nothing beyond the base class behavior.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
