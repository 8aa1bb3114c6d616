package com.zm.cloudschool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zm.cloudschool.ui.activity.home.HomeActivity;

import org.junit.Test;

/**
 * The start command (README): the stand-in server, then the app from its launcher activity through
 * the privacy consent and the login (seed student) to the home screen; prints what it shows.
 * Not a test: surefire runs it only when asked (-Dtest=Launcher).
 */
public class Launcher extends AppTestBase {

    @Test
    public void launch() {
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        long end = System.currentTimeMillis() + 2000; // let the home tab's lists arrive
        waitUntil(() -> System.currentTimeMillis() > end);
        System.out.println("home screen shows:\n" + texts(home.getWindow().getDecorView(), new StringBuilder()));
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
