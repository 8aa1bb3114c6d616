/*
 * Lets the user give a star rating and write text, then posts them as one comment, either on a
 * course or, when a positive comment id arrives in the launching intent, as a reply to that
 * comment. The rating bar starts at five and copies its whole-number value into a label. The
 * submit button passes the current text and the truncated rating to addCourseEvaluation, which
 * nests the fields in a JSON body under a "comment" key. On success it broadcasts a refresh event
 * over EventBus and closes the screen. On error it dismisses the dialog and closes without
 * broadcasting.
 */
package com.zm.cloudschool.ui.activity.cloudclassroom;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 评论
 */

public class CourseEvaluationActivity extends BaseActivity {
    private HashMap<String, Object> mDataMap;
    private Button mBtnCommit;
    private EditText mEtEvaluation;
    private ScaleRatingBar mRatingBar;
    private TextView mTvEvaluation;
    private int mPosition;
    private String mUuid;
    private String mType;
    /**
     * Starts at -1, which means a course review. initData overwrites it from the intent, again
     * with -1 when the extra is absent.
     */
    private int commentId=-1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_evaluation;
    }

    @Override
    protected void initView() {
        setNormalTitleBar("评价");
        mTvEvaluation = (TextView) findViewById(R.id.mTvEvaluation);
        mRatingBar = (ScaleRatingBar) findViewById(R.id.mRatingBar);
        mRatingBar.setRating(5);
        mEtEvaluation = (EditText) findViewById(R.id.mEtEvaluation);
        mBtnCommit = (Button) findViewById(R.id.mBtnCommit);
        mRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                // The float is truncated, so 4.5 shows as "4分". The submit button applies the same
                // cast, so the label matches the score that is sent.
                mTvEvaluation.setText((int) rating + "分");

            }
        });
        // Text and rating are read at click time, and empty text is sent unchanged.
        mBtnCommit.setOnClickListener(view -> addCourseEvaluation(mEtEvaluation.getText().toString(),(int)mRatingBar.getRating()));
    }

    @Override
    protected void initData() {
        mPosition = getIntent().getIntExtra("position", -1);
        mUuid = getIntent().getStringExtra("uuid");
        mType = getIntent().getStringExtra("type");
        commentId = getIntent().getIntExtra("commentId",-1);
        mDataMap = (HashMap<String, Object>) getIntent().getSerializableExtra("data");

    }

    /***
     * 评论评论 或者 对课程评论
     * @param content 评论内容
     * @param score 评论分数
     */
    private void addCourseEvaluation(String content,int score){
        Map map = new HashMap<>();
        Map commentMap = new HashMap<>();
        commentMap.put("content",content); //评论内容

        // Zero and negative ids, including the -1 default, fall through to the course branch,
        // which is keyed by mUuid.
        if(commentId>0){   //评论子评论
            commentMap.put("refTable","comment");
            // For a reply, refTableId is sent as a JSON number. In the course branch it is the
            // uuid string.
            commentMap.put("refTableId",commentId); //评论id
        }else {
            commentMap.put("refTable","c_course");
            commentMap.put("refTableId",mUuid); // 课程id

        }

        commentMap.put("userid", UserInfoManager.getInstance().getUuid()); //评论者id
        commentMap.put("type",2);
        commentMap.put("score",score); // 分数
        // The same text goes out under both "content" and "comment".
        commentMap.put("comment",content); //评论内容
        commentMap.put("sendUser",UserInfoManager.getInstance().getUserInfoBean());

        map.put("comment",commentMap);
        // The nested map becomes a JSON object, so the body has the shape {"comment":{...}}.
        JSONObject json = new JSONObject(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),json.toString());
        App.getInstance().getApiService().addCourseEvaluation(requestBody).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object s) {
                        // Listeners of "refresh_course_comment" receive the submitted score, or
                        // null for a reply. onComplete still runs after finish() and dismisses the
                        // dialog.
                        EventBus.getDefault().post(new EventCenter("refresh_course_comment",commentId>0?null:score));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request closes the screen without posting the refresh event.
                        dissMissDialog();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();

                    }
                });
    }


}
