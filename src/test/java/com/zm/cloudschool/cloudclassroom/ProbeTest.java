package com.zm.cloudschool.cloudclassroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.home.HomeActivity;

import org.junit.Test;

public class ProbeTest extends AppTestBase {
    @Test
    public void probe() {
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_main)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        RecyclerView[] rv = new RecyclerView[1];
        waitUntil(() -> (rv[0] = home.findViewById(R.id.mRcvSystemCourse)) != null && rv[0].getAdapter().getItemCount() > 0);
        System.out.println("SYS " + rv[0].getAdapter().getItemCount() + " children " + rv[0].getChildCount());
        System.out.println(texts(home.getWindow().getDecorView(), new StringBuilder()));
    }

    static StringBuilder texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
