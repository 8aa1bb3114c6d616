/*
 * Builds option rows for question editors and reads or sets their selection. Each row pairs a
 * CheckBox (iconCheckBox) with a TextView (optionContent). Rows are meant to sit together in one
 * LinearLayout, where the single-select click clears its siblings and the helpers below scan the
 * same children. Option text is the key for both setting defaults and reading selections.
 */
package com.zm.cloudschool.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ViewCreateHelp {

    //多选
    public static View createSelectViewMultiOptionWith(String title, Context context){
        View optionView = LayoutInflater.from(context).inflate(R.layout.layout_create_question_selectview_option_multiselect,null,false);
        TextView optionContentTextView = (TextView)optionView.findViewById(R.id.optionContent);
        optionContentTextView.setText(title);
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox)view.findViewById(R.id.iconCheckBox);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        optionView.setLayoutParams(layoutParams);
        return optionView;
    }

    //单选
    public static void singleOptionClick(View optionView){
        CheckBox checkBox = (CheckBox)optionView.findViewById(R.id.iconCheckBox);
        if (!checkBox.isChecked()){
            checkBox.setChecked(!checkBox.isChecked());
            LinearLayout linearLayout = (LinearLayout)optionView.getParent();
            for (int i = 0;i < linearLayout.getChildCount();i ++){
                View selectView = linearLayout.getChildAt(i);
                if (selectView != null && selectView != optionView){
                    CheckBox selectViewCheckBox = (CheckBox)selectView.findViewById(R.id.iconCheckBox);
                    selectViewCheckBox.setChecked(false);
                }
            }
        }
    }

    /**
     * Same row setup as the multi-select builder, but the click goes through singleOptionClick,
     * giving radio-style behaviour among siblings.
     */
    public static View createSelectViewSingleOptionWith(String title, Context context){
        View optionView = LayoutInflater.from(context).inflate(R.layout.layout_create_question_selectview_option_singleselect,null,false);
        TextView optionContentTextView = (TextView)optionView.findViewById(R.id.optionContent);
        optionContentTextView.setText(title);
        optionView.setOnClickListener(view -> {
                    singleOptionClick(view);
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        optionView.setLayoutParams(layoutParams);
        return optionView;
    }

    /**
     * Only checks rows whose text is in selectOptions and never unchecks the others, so earlier
     * checks are kept. Rows with empty text, or without both inner views, are skipped.
     */
    public static void setDefaultSelectOptionWith(LinearLayout containerLayout, List<String> selectOptions){
        for (int i = 0;i< containerLayout.getChildCount();i++){
            View view = containerLayout.getChildAt(i);
            CheckBox rowCheckBox = (CheckBox)view.findViewById(R.id.iconCheckBox);
            TextView optionTextView = (TextView)view.findViewById(R.id.optionContent);
            if (rowCheckBox != null && optionTextView != null){
                if (Utils.isNotEmptyString(optionTextView.getText().toString()) && selectOptions.contains(optionTextView.getText().toString())){
                    rowCheckBox.setChecked(true);
                }
            }
        }
    }

    /**
     * Returns the text of each checked row in child order. Identical texts appear once per row,
     * and an empty container yields an empty list.
     */
    public static List<String> getSelectOptionsArrayWith(LinearLayout containerLayout){
        List<String> selectArray = new ArrayList<>();
        for (int i = 0;i< containerLayout.getChildCount();i++){
            View view = containerLayout.getChildAt(i);
            CheckBox rowCheckBox = (CheckBox)view.findViewById(R.id.iconCheckBox);
            TextView optionTextView = (TextView)view.findViewById(R.id.optionContent);
            if (rowCheckBox != null && optionTextView != null){
                if (rowCheckBox.isChecked()){
                    selectArray.add(optionTextView.getText().toString());
                }
            }
        }
        return selectArray;
    }



}
