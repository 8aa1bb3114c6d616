/*
 * Builds a bottom-styled dialog from the question-type layout and forwards a tap on its fixed-test
 * entry to the caller's callback.
 */
package com.zm.cloudschool.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.zm.cloudschool.R
import unnamed.setBottomDialog

class SelectQuestionTypeDialog {
    companion object {
        fun show(context: Context, iSelectQuestionTypeDialog: ISelectQuestionTypeDialog, isHos: Boolean = false) {
            val dialog = Dialog(context, R.style.dialog_bottom)
            val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_select_question_type, null)

            // The callback receives the whole inflated layout, not the tapped child, and the
            // listener itself does not dismiss the dialog.
            view.findViewById<View>(R.id.dialog_select_question_type_fixed_test)
                    .setOnClickListener {
                        iSelectQuestionTypeDialog.selectFixation(view)
                    }
            setBottomDialog(context, dialog, view, 1.0, false, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * The caller implements this to react to the choice made in the dialog.
     */
    interface ISelectQuestionTypeDialog {
        fun selectRandom(dialog: Dialog, view: View)

        fun selectFixation(view: View)
    }
}
