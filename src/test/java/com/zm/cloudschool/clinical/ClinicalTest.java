package com.zm.cloudschool.clinical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.home.LinChuangListActivity;

import org.junit.Test;

/** Clinical training centre, item detail, comments and exercises. */
public class ClinicalTest extends AppTestBase {

    private LinChuangListActivity openCentre() {
        HomeActivity home = loginAs(STUDENT, STUDENT_PWD);
        waitUntil(() -> home.findViewById(R.id.rl_clinica_practice) != null);
        waitUntil(() -> com.zm.cloudschool.app.UserInfoManager.getInstance().getUserJurModel().getZm_moduleJurModel().linchuangSXZX);
        click(home.getWindow().getDecorView(), R.id.rl_clinica_practice);
        return launchNext(LinChuangListActivity.class);
    }

    @Test
    public void centreShowsCategoriesAndItems() {
        LinChuangListActivity a = openCentre();
        ViewPager pager = a.findViewById(R.id.mVpExamination);
        waitUntil(() -> pager.getAdapter() != null);
        System.out.println("pages " + pager.getAdapter().getCount());
        waitUntil(() -> {
            RecyclerView rv = a.findViewById(R.id.mRcvWrongQuestion);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        dump(a.getWindow().getDecorView(), "");
    }

    static void dump(View v, String ind) {
        String s = v.getClass().getSimpleName() + (v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(ind + s + (v.getVisibility() != View.VISIBLE ? " [hidden]" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
