/*
 * Deprecated screen that loads one course's details and fills text views with its name, publisher,
 * learner count, introduction, teaching goals and outline. loadData reads the course id from the
 * arguments and requests the details with the current user's id, and onNext passes the result to
 * initData. initView must already have bound the views before a response arrives, because initData
 * writes to them directly.
 */
package com.zm.cloudschool.ui.fragment.cloudclassroom;

import android.text.TextUtils;
import android.widget.TextView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.cloudclassroom.CourseDetailBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.widget.FlowLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

/**
 * 课程详情
 */
@Deprecated
public class CourseDetailFragment extends BaseLazyFragment {
    private TextView mTvCourseName;
    private TextView mTvChapterNum;
    private TextView mTvCreater;
    private TextView mTvStudentNum;

    private TextView mTvCourseIntroduce;
    private TextView mTvTeachingObjectives;
    private TextView mTvSyllabus;
    private FlowLayout mFlowlayoutTag;
    private int mId;
    private String mUuid;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_detail;
    }


    @Override
    public void loadData() {
        // Arguments are required here and must carry the "id" key used in the request.
        mId = getArguments().getInt("id");
        mUuid = getArguments().getString("uuid");
        getCourseDetails();
    }

    @Override
    public void initView() {
        mTvCourseName = (TextView) mView.findViewById(R.id.mTvTag1);
        mTvChapterNum = (TextView) mView.findViewById(R.id.mTvChapterNum);
        mTvCreater = (TextView) mView.findViewById(R.id.userNameTV);
        mTvStudentNum = (TextView) mView.findViewById(R.id.mTvStudentNum);

        mTvCourseIntroduce = (TextView) mView.findViewById(R.id.mTvCourseIntroduce);
        mTvTeachingObjectives = (TextView) mView.findViewById(R.id.mTvTeachingObjectives);
        mTvSyllabus = (TextView) mView.findViewById(R.id.mTvSyllabus);
        mFlowlayoutTag = (FlowLayout) mView.findViewById(R.id.mFlowlayoutTag);
    }

    private void getCourseDetails() {
        // The current user's id is sent along with the course id.
        int id = UserInfoManager.getInstance().getUserId();
        normalApiService
                .getCourseDetails(mId, id)
                .compose(RxUtils.<CourseDetailBean>schedulersTransformer())
                .compose(RxUtils.<CourseDetailBean>exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<CourseDetailBean>() {
                    @Override
                    public void onNext(CourseDetailBean courseDetailBean) {
                        initData(courseDetailBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure only shows a toast and leaves the views untouched.
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initData(CourseDetailBean bean) {
        // A null or empty name shows as blank text.
        mTvCourseName.setText(!TextUtils.isEmpty(bean.getName()) ? bean.getName() : "");
        mTvCreater.setText(!TextUtils.isEmpty(bean.getUname()) ? "发布者：" + bean.getUname() : "");
        // gkcs is placed into the sentence unchanged; for example 12 gives "已有12人学习此课程".
        mTvStudentNum.setText("已有" + bean.getGkcs() + "人学习此课程");

        mTvCourseIntroduce.setText(!TextUtils.isEmpty(bean.getIntroduce()) ? bean.getIntroduce() : "");
        // An empty goal leaves the view's previous text in place.
        if (!TextUtils.isEmpty(bean.getTeachinggoal())) {
            String teachingGoal = bean.getTeachinggoal();
            // In the replacement string, the backslash escapes the newline that follows it, so
            // each "<br/>" becomes a line break; "a<br/>b" becomes "a", newline, "b".
            teachingGoal = teachingGoal.replaceAll("<br/>", "\\\n");
            mTvTeachingObjectives.setText(teachingGoal);
        }
        if (!TextUtils.isEmpty(bean.getCourseoutline())) {
            String Syllabus = bean.getCourseoutline();
            Syllabus = Syllabus.replaceAll("<br/>", "\\\n");
            mTvSyllabus.setText(Syllabus);

        }
    }
}
