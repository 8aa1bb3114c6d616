/*
 * Walks the lab report from empty draft to locked submission, the slide picker used by the
 * question editor, and the privacy-policy link on the login screen. Answers that another screen
 * would return, from the gallery or the picker, are faked by handing the started Intent a result
 * through Robolectric's receiveResult. The report test reads server.db's labReports through
 * reports() and checks each stage both on screen and in the stored row. Activities are launched
 * with the Intents the app built, so extras flow as in real use.
 */
package com.zm.cloudschool.slides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.home.SlideBean;
import com.zm.cloudschool.ui.activity.home.SideDetailActivity;
import com.zm.cloudschool.ui.activity.home.SideSelectActivity;
import com.zm.cloudschool.ui.activity.login.LoginActivity;
import com.zm.cloudschool.ui.activity.studyspace.QuesCreateActivity;
import com.zm.cloudschool.ui.fragment.home.SectionReportFragment;
import com.zm.cloudschool.ui.fragment.home.TPWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Jobs 12, 13 and 21: the lab report, the slide picker and the in-app web page. */
public class SlideWorkTest extends SlideSteps {

    /**
     * Must equal the seeded student's uuid for reports() to find this student's rows.
     */
    private static final String STUDENT_UUID = "6f1d2a90-0b7e-4c11-9a11-000000000021";

    private static View report(SideDetailActivity a) {
        return tab(a, "实验报告", SectionReportFragment.class).getView();
    }

    /**
     * Filters on both sectionId and studentUuid so that other seeded rows for the same slide are
     * not counted; an empty list means no report exists yet.
     */
    private List<Map<String, Object>> reports(String slide) {
        List<Map<String, Object>> l = new java.util.ArrayList<>();
        for (Map<String, Object> r : server.db.table("labReports")) {
            if (slide.equals(r.get("sectionId")) && STUDENT_UUID.equals(r.get("studentUuid"))) l.add(r);
        }
        return l;
    }

    @Test
    public void labReportIsFilledWithDateAndPhotoSavedSubmittedAndThenLocked() throws Exception {
        SideDetailActivity detail = openSlide(STUDENT, STUDENT_PWD, 1); // 鳞状上皮化生: no report yet
        View page = report(detail);
        // The dialog is captured now because getLatestDialog will point at newer dialogs once the
        // date picker opens.
        android.app.Dialog loading = ShadowDialog.getLatestDialog(); // opened by the report's load, shared with the upload
        waitUntil(() -> !loading.isShowing());
        ((EditText) page.findViewById(R.id.expNameTF)).setText("鳞状上皮化生观察");
        ((EditText) page.findViewById(R.id.zdTV)).setText("鳞状上皮化生");
        // Tapping the time field opens a date picker, and confirming it opens a time picker; both
        // values end up in one text.
        click(page, R.id.timeTF);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month passed to updateDate counts from 0, so 2 shows as 3 in the expected text, and
        // hour 9 and minute 5 appear without zero padding.
        date.updateDate(2024, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !time.isShowing());
        assertText("2024年3月7日9时5分", page, R.id.timeTF);

        // a photo, picked the way the gallery answers, is uploaded at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(page, R.id.mIvAddPic);
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent gallery = shadowOf(detail).getNextStartedActivityForResult().intent;
        // putIntentResult packs the single LocalMedia the way the picker library returns a choice,
        // and receiveResult hands it to the activity as the gallery's answer.
        shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(photo()))));
        RecyclerView photos = list(page, R.id.mRcyPic);
        // A stored file path under /upload/lab_report/ shows that the upload reached the server.
        waitUntil(() -> server.db.table("files").stream().anyMatch(f -> String.valueOf(f.get("path")).startsWith("/upload/lab_report/"))
                && !ShadowDialog.getLatestDialog().isShowing()); // the app has the upload's answer (its 上传中 dialog is closed)
        assertEquals(2, count(photos)); // the photo and the add cell

        click(page, R.id.mBtnSave);
        // Waiting on both the stored row and the toast ensures that the save has finished on both
        // sides.
        waitUntil(() -> reports("slide-3002").size() == 1 && "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored time is the same text shown in the field.
        assertEquals("2024年3月7日9时5分", reports("slide-3002").get(0).get("reportTime"));
        waitUntil(() -> " ".contentEquals(((TextView) page.findViewById(R.id.classTF)).getText())); // reloaded (blank fields come back as a space): the report's id is known
        click(page, R.id.mBtnCommit);
        // Commit asks for confirmation in a dialog, and its 确认 button sends the report.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        waitUntil(() -> "1".equals(String.valueOf(reports("slide-3002").get(0).get("submitState"))));
        assertEquals("the draft is updated, not copied", 1, reports("slide-3002").size());
        waitUntil(() -> !page.findViewById(R.id.expNameTF).isEnabled() && count(photos) == 1); // no add cell once locked
        // The stored image list holds the uploaded path, so the photo went in with the report.
        assertTrue(String.valueOf(reports("slide-3002").get(0).get("reportImgArr")).contains("/upload/lab_report/"));

        // opened again, the report comes back from the server, locked
        detail.finish();
        // Relaunching with the same Intent loads the report from server.db instead of reusing this
        // activity's fields.
        View again = report(launch(SideDetailActivity.class, detail.getIntent()));
        waitUntil(() -> "鳞状上皮化生观察".equals(((TextView) again.findViewById(R.id.expNameTF)).getText().toString()));
        assertText("鳞状上皮化生", again, R.id.zdTV);
        assertFalse(again.findViewById(R.id.zdTV).isEnabled());
        // The one cell is the stored photo; there is no add cell because the report is locked.
        assertEquals(1, count(list(again, R.id.mRcyPic)));
    }

    /**
     * Writes a 40 by 30 PNG to the cache dir and sets it as both path and compressed path, marked
     * compressed, so whichever path the upload reads points at a file that exists.
     */
    private static LocalMedia photo() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report-photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(f.getAbsolutePath());
        m.setCompressed(true);
        m.setCompressPath(f.getAbsolutePath());
        m.setMimeType("image/png");
        return m;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void slidePickerPicksUpToTheMaximumAndReturnsThem() {
        loginAs(TEACHER, TEACHER_PWD);
        // the question editor as the question bank opens it for a chapter of 病理学
        Intent create = new Intent(RuntimeEnvironment.getApplication(), QuesCreateActivity.class)
                .putExtra("courseId", "1").putExtra("courseUuid", "course-0001").putExtra("savePath", "病理学")
                .putExtra("parentId", "102");
        // The editor is launched directly with the extras that the question bank sets, and the
        // first row of sideRecyclerView holds the add-image button.
        QuesCreateActivity editor = launch(QuesCreateActivity.class, create);
        row(list(editor.getWindow().getDecorView(), R.id.sideRecyclerView), 0).findViewById(R.id.addImage).performClick();
        // The picker is launched with the editor's own Intent, so it reads the extras the editor
        // put there.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        SideSelectActivity a = launch(SideSelectActivity.class, pick);
        View root = a.getWindow().getDecorView();
        RecyclerView rv = list(root, R.id.mRcvSection);
        // The picker's first load brings ten slides of the chapter.
        waitFor(() -> count(rv) == 10);
        assertText("病理学", root, R.id.mTvChapter);
        // Five taps on the pick buttons go past the limit of 4, so the fifth is refused with a
        // toast and row 4 stays unchecked.
        for (int i = 0; i < 5; i++) row(rv, i).findViewById(R.id.clickBtn).performClick();
        assertEquals("最多选择4张", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) row(rv, 4).findViewById(R.id.selectBtn)).isChecked());
        row(rv, 0).findViewById(R.id.clickBtn).performClick(); // unpick one
        // Four picks minus one gives three, which the save button's label shows.
        assertText("保存(3)", root, R.id.mTvRight);

        EditText search = root.findViewById(R.id.searchET);
        search.setText("肝");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(rv) == 3);
        // Row 0 of the results was picked before the search, so picks survive a new result list.
        assertTrue("picked before the search", ((CheckBox) row(rv, 0).findViewById(R.id.selectBtn)).isChecked());
        row(rv, 2).performClick(); // 槟榔肝: a tap on the cell opens the slide
        assertEquals(SideDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        click(root, R.id.mTvRight);
        // Saving finishes the picker with RESULT_OK and puts the picks under selectSides.
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<SlideBean> picked = (List<SlideBean>) result.getSerializableExtra("selectSides");
        assertEquals(3, picked.size());
        // Row 0 was unpicked, so the first pick is the slide from row 1.
        assertEquals("鳞状上皮化生", picked.get(0).getSlideName());
        // Feeding the result back to the editor adds the picked slides to its row.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(4, count(list(editor.getWindow().getDecorView(), R.id.sideRecyclerView))); // three slides and the add cell
    }

    @Test
    public void agreementLinkOpensTheWebPage() throws Exception {
        LoginActivity login = openLogin(STUDENT, STUDENT_PWD);
        Spanned text = (Spanned) ((TextView) login.findViewById(R.id.subTextLabel)).getText();
        // The label holds several clickable spans, and the test relies on their order.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[1].onClick(login.findViewById(R.id.subTextLabel)); // 《隐私政策》
        TPWebViewActivity page = launchNext(TPWebViewActivity.class);
        android.webkit.WebView web = page.findViewById(R.id.webView);
        assertEquals("https://cdn.portal.example/privacyPolicy/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // the page may call android.webCall; the screen takes it and stays
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        java.lang.reflect.Method call = bridge.getClass().getMethod("webCall", String.class);
        // setAccessible lets the reflective call go through even if the bridge class is not
        // public.
        call.setAccessible(true);
        // A close message through the bridge leaves the screen open; the back arrow then finishes
        // it.
        call.invoke(bridge, "{\"name\":\"close\",\"data\":{}}");
        click(page.getWindow().getDecorView(), R.id.mIvLeft);
        assertTrue(page.isFinishing());
    }
}
