/*
 * Provides shared steps and view lookups for the slide tests, built on AppTestBase's login,
 * launch, click and waitUntil. The open methods chain: home logs in and waits for the lab-centre
 * right, and openCentre taps the centre and waits for subjects. openSlideList then opens subject 0
 * and waits for its first page, and openSlide opens one slide and waits for its tabs. Each
 * therefore returns a screen that has finished its first load. The static helpers find rows, tabs,
 * fragments and views by text or type, and drive the main looper so that asynchronous work can
 * finish.
 */
package com.zm.cloudschool.slides;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.zm.cloudschool.AppTestBase;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.ui.activity.home.HomeActivity;
import com.zm.cloudschool.ui.activity.home.SideCourseSelectActivity;
import com.zm.cloudschool.ui.activity.home.SideDetailActivity;
import com.zm.cloudschool.ui.activity.home.SideListActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The way the app reaches the slide screens: home -> 形态学实验中心 -> subject -> slide -> tab. */
abstract class SlideSteps extends AppTestBase {

    /** Like waitUntil, but lets time pass too (refresh animations, postDelayed). */
    static void waitFor(BooleanSupplier condition) {
        // Each check first advances the main looper's clock by 100 ms, so delayed posts and
        // animations run, and then tests the condition; waitUntil decides how often and how long
        // to retry.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // Asserting here makes a missing list fail with its id rather than with a later
        // NullPointerException.
        assertNotNull("list " + id, rv);
        return rv;
    }

    static int count(RecyclerView rv) {
        // An unset adapter counts as empty, so waits on a list that has not loaded yet keep
        // polling instead of throwing.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row's view, laid out as on a tall screen. */
    static View row(RecyclerView rv, int pos) {
        // Measuring at exactly 1080 by 20000 pixels lays out every row that fits, for example all
        // 15 rows of a full slide page, so a holder exists for each asked position; without a
        // layout pass, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, h);
        return h.itemView;
    }

    HomeActivity home(String account, String pwd) {
        HomeActivity home = loginAs(account, pwd);
        // Waiting for xingtaixueSYZX keeps later taps on the lab centre from being judged before
        // the rights arrive.
        waitUntil(() -> UserInfoManager.getInstance().getUserJurModel().getZm_moduleJurModel().xingtaixueSYZX);
        return home;
    }

    SideCourseSelectActivity openCentre(String account, String pwd) {
        click(home(account, pwd).getWindow().getDecorView(), R.id.rl_morphology);
        SideCourseSelectActivity a = launchNext(SideCourseSelectActivity.class);
        // The centre's subject list counts as loaded once it holds at least one row.
        waitUntil(() -> count(list(a.getWindow().getDecorView(), R.id.recyclerView)) > 0);
        return a;
    }

    /** The slide grid of the first subject (病理学), after its first page arrived. */
    SideListActivity openSlideList(String account, String pwd) {
        SideCourseSelectActivity centre = openCentre(account, pwd);
        // Row 0 is the first subject, 病理学.
        row(list(centre.getWindow().getDecorView(), R.id.recyclerView), 0).performClick();
        SideListActivity a = launchNext(SideListActivity.class);
        waitFor(() -> count(list(a.getWindow().getDecorView(), R.id.mRcvSection)) > 0);
        return a;
    }

    /** Opens the slide at the grid position and waits for its tabs. */
    SideDetailActivity openSlide(String account, String pwd, int pos) {
        SideListActivity l = openSlideList(account, pwd);
        row(list(l.getWindow().getDecorView(), R.id.mRcvSection), pos).performClick();
        SideDetailActivity a = launchNext(SideDetailActivity.class);
        waitFor(() -> ((CommonTabLayout) a.findViewById(R.id.mTab)).getTabCount() > 0);
        return a;
    }

    static String tabTitles(SideDetailActivity a) {
        CommonTabLayout tab = a.findViewById(R.id.mTab);
        StringBuilder s = new StringBuilder();
        // Joins the titles with commas and no leading comma, so three tabs give "A,B,C".
        for (int i = 0; i < tab.getTabCount(); i++) s.append(i == 0 ? "" : ",").append(tab.getTitleView(i).getText());
        return s.toString();
    }

    /** Taps the tab with that title and returns the page it shows. */
    static <F extends Fragment> F tab(SideDetailActivity a, String title, Class<F> page) {
        CommonTabLayout tab = a.findViewById(R.id.mTab);
        waitFor(() -> tab.getTabCount() > 0); // the tabs come with the slide's detail
        // The loop does not stop at a match, so every tab whose title equals the text is clicked;
        // the tab views are the children of the layout's first child, in tab order.
        for (int i = 0; i < tab.getTabCount(); i++) {
            if (title.contentEquals(tab.getTitleView(i).getText())) {
                ((ViewGroup) tab.getChildAt(0)).getChildAt(i).performClick();
            }
        }
        // The page counts as shown only once the fragment is visible and has its view.
        waitFor(() -> shown(a, page) != null);
        return shown(a, page);
    }

    static <F extends Fragment> F shown(SideDetailActivity a, Class<F> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the class that is visible and has a view, skipping
            // hidden pages of the same class; null if there is none.
            if (page.isInstance(f) && f.isVisible() && f.getView() != null) return page.cast(f);
        }
        return null;
    }

    static View withText(View v, String text) {
        // Depth-first search that needs the whole text to match; it returns the first hit in child
        // order, or null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static boolean hasText(View v, String part) {
        // Unlike withText, this matches any TextView whose text contains the part.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), part)) return true;
        }
        return false;
    }

    /** The image preview on screen: "index/count url". */
    static String preview() {
        // Takes the newest dialog's first TextView and first ImageView in depth-first order, and
        // joins the text with the image's tag.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return find(root, TextView.class).getText() + " " + find(root, android.widget.ImageView.class).getTag();
    }

    static <V extends View> V find(View v, Class<V> type) {
        // Depth-first search by type, where the root itself counts; null if nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the view showing that text (or its nearest clickable parent). */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view showing " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        // Runs what the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
