package com.zm.cloudschool.studyspace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.studyspace.*;

import org.junit.Test;

public class StudentProbeTest extends AppTestBase {
    @Test
    public void probe() {
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_main)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        RecyclerView[] rv = new RecyclerView[1];
        waitUntil(() -> (rv[0] = home.findViewById(R.id.mRcvStudySpace)) != null && rv[0].getAdapter().getItemCount() > 0);
        System.out.println("SS " + rv[0].getAdapter().getItemCount() + " children " + rv[0].getChildCount());
        System.out.println(texts(home.getWindow().getDecorView(), new StringBuilder()));
        rv[0].getChildAt(0).performClick();
        ExerciseSelCourseActivity a = launchNext(ExerciseSelCourseActivity.class);
        waitUntil(() -> false == false);
        for (int i = 0; i < 50; i++) { shadowOfIdle(); }
        System.out.println("SEL " + texts(a.getWindow().getDecorView(), new StringBuilder()));
    }

    static void shadowOfIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        try { Thread.sleep(20); } catch (InterruptedException e) { }
    }

    static StringBuilder texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
