/*
 * Shows the study-space menu as a vertical list whose entries depend on the user's role. Student
 * entries come from StudySpaceManage.createStuFuncViewArr and teacher entries from
 * createTeacFuncViewArr. Tapping a row uses that entry's name to pick the screen to open. A
 * "refresh_user_info" EventBus event reloads the list for the current role and attaches a fresh
 * adapter, so the menu follows role changes.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.studyspace.StudySpaceBean;
import com.zm.cloudschool.manage.StudySpaceManage;
import com.zm.cloudschool.ui.activity.studyspace.CorrectingPaperActivity;
import com.zm.cloudschool.ui.activity.studyspace.ErrorQuesActivity;
import com.zm.cloudschool.ui.activity.studyspace.ErrorQuesTeacActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExamCenterActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExamManagerListActivity;
import com.zm.cloudschool.ui.activity.studyspace.ExerciseSelCourseActivity;
import com.zm.cloudschool.ui.activity.studyspace.PaperListActivity;
import com.zm.cloudschool.ui.activity.studyspace.QuesBankQuesListActivity;
import com.zm.cloudschool.ui.activity.studyspace.ScoreCenterActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.LogUtil;
import com.zm.cloudschool.utils.ZMStringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudySpaceFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    /**
     * One final list shared with every adapter; it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<StudySpaceBean> mStudySpaceBeanList = new ArrayList<>();
    private CommonAdapter commonAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_study_space;
    }

    @Override
    public void initView() {
        recyclerView = mView.findViewById(R.id.mRcvStudySpace);
        mStudySpaceBeanList.clear();
        // The role is read at view creation, and read again only when the user-info event arrives.
        if (UserInfoManager.isStudent()) {
            mStudySpaceBeanList.addAll(StudySpaceManage.createStuFuncViewArr());
        } else {
            mStudySpaceBeanList.addAll(StudySpaceManage.createTeacFuncViewArr());
        }
        initAdapter();
    }

    private void initAdapter() {
        (commonAdapter = new CommonAdapter<StudySpaceBean>(mStudySpaceBeanList, getActivity(), R.layout.item_study_space) {
            @Override
            public void bindHolder(CommonHolder commonHolder, StudySpaceBean studySpaceBean, int i) {
                commonHolder.setText(R.id.mTvText, studySpaceBean.getTitle());
                commonHolder.setText(R.id.mTvLabel1, studySpaceBean.getLabel1());
                commonHolder.setText(R.id.mTvLabel2, studySpaceBean.getLabel2());
                commonHolder.setImg(R.id.mIv, studySpaceBean.getImage());
                commonHolder.setText(R.id.mTvName, studySpaceBean.getName());
            }
        }).setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The entry's name is the routing key. An empty name ignores the tap.
                String strNumber = mStudySpaceBeanList.get(position).getName();
                if (ZMStringUtil.isEmpty(strNumber))
                    return;
                clickJump(strNumber);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(commonAdapter);
    }

    private void clickJump(String strNumber) {
        // The name must exactly match one of these labels; any other name opens nothing and only
        // logs.
        switch (strNumber) {
            case "在线练习":
                startActivity(new Intent(getActivity(), ExerciseSelCourseActivity.class));
                break;
            case "我的错题":
                startActivity(new Intent(getActivity(), ErrorQuesActivity.class));
                break;
            case "成绩管理":
                startActivity(new Intent(getActivity(), ScoreCenterActivity.class));
                break;
            case "统计分析":
                startActivity(new Intent(getActivity(), StatsFuncForExamCenterActivity.class));
                break;
            case "考试中心":
                startActivity(new Intent(getActivity(), ExamCenterActivity.class));
                break;
            case "考试管理":
                startActivity(new Intent(getActivity(), ExamManagerListActivity.class));
                break;
            case "试卷管理":
                startActivity(new Intent(getActivity(), PaperListActivity.class));
                break;
            case "阅卷管理":
                startActivity(new Intent(getActivity(), CorrectingPaperActivity.class));
                break;
            case "错题管理":
                startActivity(new Intent(getActivity(), ErrorQuesTeacActivity.class));
                break;
            case "题库管理":
                startActivity(new Intent(getActivity(), QuesBankQuesListActivity.class));
                break;
            default:
                LogUtil.e("do nothing");
                break;
        }
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returning true asks the base fragment to use EventBus, which onEventMainThread depends
        // on.
        return true;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the list and RecyclerView can be
     * changed here directly. Other event codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case "refresh_user_info":
                mStudySpaceBeanList.clear();
                if (UserInfoManager.isStudent()) {
                    mStudySpaceBeanList.addAll(StudySpaceManage.createStuFuncViewArr());
                } else {
                    mStudySpaceBeanList.addAll(StudySpaceManage.createTeacFuncViewArr());
                }
                initAdapter();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {

    }

}
