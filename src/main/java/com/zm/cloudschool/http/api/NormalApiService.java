/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface: Retrofit builds the
 * implementation, turning each method's annotations into a request and its return type into the
 * parsed response. Every method returns an RxJava Observable, so no request is sent until a caller
 * subscribes, and subscribing twice sends it twice; with a body-typed return, a non-2xx status
 * arrives as an error, not an item. Most calls take a prebuilt RequestBody that is sent unchanged,
 * so the caller owns its encoding and content type. Responses come wrapped in BaseResponse, as
 * paged wrappers, bare lists, bare numbers or raw bytes, and callers must expect the shape
 * declared.
 */
package com.zm.cloudschool.http.api;

import com.zm.cloudschool.app.VersionBean;
import com.zm.cloudschool.app.userJur.UserJurModel;
import com.zm.cloudschool.entity.LoginEntity;
import com.zm.cloudschool.entity.cloudclassroom.BeanChapterPracticeCount;
import com.zm.cloudschool.entity.cloudclassroom.BeanCourseList;
import com.zm.cloudschool.entity.cloudclassroom.BeanCourseWithChapter;
import com.zm.cloudschool.entity.cloudclassroom.BeanCoursewareByParentids;
import com.zm.cloudschool.entity.cloudclassroom.BeanLazyChapterList;
import com.zm.cloudschool.entity.cloudclassroom.ChapterAndCoursewareBean;
import com.zm.cloudschool.entity.cloudclassroom.CloudCourseBannerBean;
import com.zm.cloudschool.entity.cloudclassroom.CollectListResponse;
import com.zm.cloudschool.entity.cloudclassroom.CourseBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseClassExamBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseCommentBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseCommentNewBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseDetailBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseDetailsBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseExamBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseNoticeBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseSearchBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseVirtualExperimentResponse;
import com.zm.cloudschool.entity.cloudclassroom.ExamCourseBean;
import com.zm.cloudschool.entity.cloudclassroom.HomeRecomCourseBean;
import com.zm.cloudschool.entity.cloudclassroom.NoticeBean;
import com.zm.cloudschool.entity.common.VersionControlBean;
import com.zm.cloudschool.entity.home.CommentBean;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.home.DateSuCaiCountModel;
import com.zm.cloudschool.entity.home.HomeSubjectBean;
import com.zm.cloudschool.entity.home.HomeSubjectInfoBean;
import com.zm.cloudschool.entity.home.LinChuangCourseBean;
import com.zm.cloudschool.entity.home.LinChuangEndQuesBean;
import com.zm.cloudschool.entity.home.LinChuangQuesAnchorBean;
import com.zm.cloudschool.entity.home.SectionAnnotationBean;
import com.zm.cloudschool.entity.home.SideDetailBean;
import com.zm.cloudschool.entity.home.SideReportModel;
import com.zm.cloudschool.entity.home.SideScrBean;
import com.zm.cloudschool.entity.home.SideVideoBean;
import com.zm.cloudschool.entity.home.SlideBottomBean;
import com.zm.cloudschool.entity.home.SlideDrawBean;
import com.zm.cloudschool.entity.home.SlideListResponseBean;
import com.zm.cloudschool.entity.home.SuCaiCountModel;
import com.zm.cloudschool.entity.home.UpLoadFileBean;
import com.zm.cloudschool.entity.studyspace.AchievementBean;
import com.zm.cloudschool.entity.studyspace.AchievementStatisticBean;
import com.zm.cloudschool.entity.studyspace.AnalysisScoreStatsExamModel;
import com.zm.cloudschool.entity.studyspace.AnalysisScoreStatsModel;
import com.zm.cloudschool.entity.studyspace.BeanResultStatistical;
import com.zm.cloudschool.entity.studyspace.BeanWrongQuestionUuidList;
import com.zm.cloudschool.entity.studyspace.CorrectingPaperModel;
import com.zm.cloudschool.entity.studyspace.CorrectingPersonDetailModel;
import com.zm.cloudschool.entity.studyspace.ErrorQuesCountModel;
import com.zm.cloudschool.entity.studyspace.ErrorQuesPersonModel;
import com.zm.cloudschool.entity.studyspace.ErrorTeacQuesBean;
import com.zm.cloudschool.entity.studyspace.ExamAnalysisModel;
import com.zm.cloudschool.entity.studyspace.ExamAnalysisStuDetailModel;
import com.zm.cloudschool.entity.studyspace.ExamCreateBean;
import com.zm.cloudschool.entity.studyspace.ExamCreateModel;
import com.zm.cloudschool.entity.studyspace.ExamDetailModel;
import com.zm.cloudschool.entity.studyspace.ExamManagerBean;
import com.zm.cloudschool.entity.studyspace.ExamQuesListResponse;
import com.zm.cloudschool.entity.studyspace.ExaminationListBean;
import com.zm.cloudschool.entity.studyspace.ExamineeModel;
import com.zm.cloudschool.entity.studyspace.ExamingSaveBean;
import com.zm.cloudschool.entity.studyspace.ExerciseForCloudCourseBean;
import com.zm.cloudschool.entity.studyspace.PaperModel;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.entity.studyspace.QuestionidListResponse;
import com.zm.cloudschool.entity.studyspace.StatisticExamModel;
import com.zm.cloudschool.entity.studyspace.StatisticsStudyStatsModel;
import com.zm.cloudschool.entity.studyspace.StatisticsStudyStatsStudentListModel;
import com.zm.cloudschool.entity.studyspace.StatisticsTeacWorkloadModel;
import com.zm.cloudschool.entity.studyspace.StuAnalysisModel;
import com.zm.cloudschool.entity.studyspace.WrongAndAllQuestionBean;
import com.zm.cloudschool.entity.studyspace.WrongQuestionBean;
import com.zm.cloudschool.entity.user.LogoutBean;
import com.zm.cloudschool.entity.usercenter.CollectCourseBean;
import com.zm.cloudschool.entity.usercenter.NoticeMessageBean;
import com.zm.cloudschool.entity.usercenter.OrgBean;
import com.zm.cloudschool.entity.usercenter.ZMUserInfoBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.PageTotalAndListBean;
import com.zm.cloudschool.http.bean.TotalAndListResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so Retrofit resolves each one relative to the base URL's path
 * rather than replacing it; adding a leading slash to any path would drop that base path segment.
 */
public interface NormalApiService {

    //=============User Start=======================================================
    @Headers("NeedToken: false")
    @POST("userLogin")
    Observable<BaseResponse<ZMUserInfoBean>> login(@Body LoginEntity loginEntity);

    /**
     * Takes no arguments and, unlike login, carries no NeedToken header, so the request identifies
     * the user only by whatever the client attaches to every call.
     */
    @GET("writeOffUser")
    Observable<BaseResponse<LogoutBean>> writeOffUser();

    @GET("getUserModelByUuid_msg")
    Observable<BaseResponse<ZMUserInfoBean>> getUserInfo(@Query("uuid") String userUUID);

    /**
     * No parameters; the permission map comes back inside BaseResponse, so callers unwrap that
     * envelope to reach the UserJurModel.
     */
    @GET("RoleJur/getUserJurMap")
    Observable<BaseResponse<UserJurModel>> getUserJur();
    //=============User End =======================================================


    //=============Home Start=======================================================
    @POST("system/queryAllModulelist")
    Observable<List<HomeSubjectInfoBean>> getHomeSubjectList(@Body HomeSubjectBean body);

    /**
     * Overload of the same endpoint: this one sends the caller's RequestBody byte for byte, while
     * the HomeSubjectBean version above has Retrofit's converter serialize the bean, so both must
     * produce the body the server expects.
     */
    @POST("system/queryAllModulelist")
    Observable<List<HomeSubjectInfoBean>> getHomeSubjectList(@Body RequestBody form);

    /**
     * 获取云上课堂轮播图
     */
    @POST("style/getUseNotable")
    Observable<List<CloudCourseBannerBean>> getCloudCourseBannerList();

    @Deprecated
    @POST("Course/queryHotCourse.app")
    Observable<BaseResponse<PageTotalAndListBean<HomeRecomCourseBean>>> getHomeRecommCourseList(@Body RequestBody form);

    /**
     * 查询云课堂
     *
     * @param form
     * @return
     */
    @POST("Course/queryClassroomCoursePage")
    Observable<BaseResponse<TotalAndListResponse<CourseBean>>> getCloudClassCourseList(@Body RequestBody form);

    /**
     * Returns a BaseResponse whose payload holds a total and a list of ExamCourseBean, the same
     * envelope layout that getCloudClassCourseList uses.
     */
    @POST("exam/getTestMsgListByStudyTypeByPage")
    Observable<BaseResponse<TotalAndListResponse<ExamCourseBean>>> getTestMsgListByStudyTypeByPage(@Body RequestBody form);


    //=============Home End=======================================================

    //=============Account Start=======================================================
    @POST("UserOrg/getOrgInfoListByUser")
    Observable<List<OrgBean>> getOrgTreeList(@Body RequestBody form);


    /**
     * Unlike the BaseResponse endpoints, the paged wrapper is parsed straight from the response
     * root, so the server's JSON must be the page object itself.
     */
    @POST("UserOrg/getUserModelListPage")
    Observable<PageTotalAndListBean<ZMUserInfoBean>> getOrgUserList(@Body RequestBody form);

    /**
     * The response root must be a JSON array; each element is parsed as a CourseBean.
     */
    @POST("Course/getCourseAll")
    Observable<List<CourseBean>> getCourseList(@Body RequestBody form);

    /**
     * Parses CourseTreeNodeTotalMapBean directly from the root, whereas getExamCourseTreeList
     * reads the same type from inside a BaseResponse; the two calls are not interchangeable.
     */
    @POST("Course/getCourseMedicalTreeAllList")
    Observable<CourseTreeNodeTotalMapBean> getCourseTreeList(@Body RequestBody form);

    //=============Account End=======================================================

    //=============CloudClassroom Start=======================================================

    /**
     * 获取所有医学课程
     *
     * @return 选中的带有Checked = true
     */
    @GET("Course/getAllClinicalpracticeCourse")
    Observable<BaseResponse<List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel>>> getAllClinicalpracticeCourse();

    /**
     * 查询云上课堂课程列表
     *
     * @param form
     * @return
     */
    @POST("exam/queryCourseListIsTest.app")
    Observable<BeanCourseList> getCourseListIsTest(@Body RequestBody form);


    /**
     * 根据课程id查询课程课件(获取课程)
     *
     * @param form
     * @return
     */
    @POST("Course/queryCourseWithChapter")
    Observable<List<BeanCourseWithChapter>> getCourseWithChapter(@Body RequestBody form);

    /**
     * 根据课程id获取对应课件章节列表(课程详情)
     *
     * @param form
     * @return BeanLazyChapterList
     */
    @POST("Course/getLazyChapterList")
    Observable<BeanLazyChapterList> getLazyChapterList(@Body RequestBody form);

    /**
     * 根据课程id和章节id获取课件列表(课程详情)
     *
     * @param form
     * @return BeanCoursewareByParentids
     */
    @POST("Courseware/queryCoursewareByParentids")
    Observable<BeanCoursewareByParentids> getCoursewareByParentids(@Body RequestBody form);

    /**
     * 根据课程ID获取课程对应公告(课程详情)
     *
     * @param form
     * @return
     */
    @POST("Course/queryAnnounByCourseId")
    Observable<List<CourseNoticeBean>> getCourseNotice(@Body RequestBody form);


    /**
     * 根据课程id发布评论或回复
     *
     * @param form
     * @return
     */
    @POST("Comment/insertComment")
    Observable<Object> sendComment(@Body RequestBody form);

    /**
     * 根据课程的ID查询考试记录
     *
     * @param form
     * @return
     */
    @POST("exam/queryByCourseid")
    Observable<List<CourseExamBean>> getCourseExam(@Body RequestBody form);

    /**
     * Hits the _msg path and expects a BaseResponse envelope; getCourseCommentList targets the
     * path without _msg and parses a bare TotalAndListResponse instead.
     */
    @POST("Comment/getCommentListPage_msg")
    Observable<BaseResponse<CourseCommentBean>> getCourseComment(@Body RequestBody form);

    /**
     * 获取课程详情
     * 使用 playUserId表情
     *
     * @param id 课程id（课程详情接口中的playCourseId字段对应的值）
     */
    @GET("Course/queryById2")
    Observable<CourseDetailBean> getCourseDetails(@Query("id") int id, @Query("userid") int playUserId);


    /**
     * 查询课程对应章节信息
     *
     * @param form
     * @return
     */
    @POST("Course/queryChapter.app")
    Observable<BaseResponse<CourseDetailsBean>> getCourseChapterDetail(@Body RequestBody form);

    /**
     * Same RequestBody pattern as getCourseChapterDetail, but the result is parsed directly as
     * BeanChapterPracticeCount with no BaseResponse envelope.
     */
    @POST("Course/queryChapterPracticeCount.app")
    Observable<BeanChapterPracticeCount> getChapterPracticeCount(@Body RequestBody form);

    /**
     * Path sits under LabelType, yet the payload is a CourseVirtualExperimentResponse wrapped in
     * BaseResponse.
     */
    @POST("LabelType/getChapterSlides")
    Observable<BaseResponse<CourseVirtualExperimentResponse>> getChapterSlides(@Body RequestBody form);

    @Multipart
    @POST("Learning/queryBySingle")
    Observable<ExerciseForCloudCourseBean> getExerciseForClundCourse(@Part("chapterid") RequestBody chapterid,
                                                                      @Part("type") RequestBody type);

    /**
     * 搜索课件
     *
     * @param form
     * @return
     */
    @POST("Courseware/query.app")
    Observable<BaseResponse<CourseSearchBean>> getCourseWareList(@Body RequestBody form);

    /**
     * Returns the raw ResponseBody with no conversion; OkHttp requires the body to be closed or
     * fully read, so subscribers should close it to free the connection.
     */
    @POST("CourseWatchLog/insertCourseWatchLog")
    Observable<ResponseBody> postCourseWatchLog(@Body RequestBody form);

    //=============CloudClassroom End=======================================================

    //=================Section detail start  ===============================================================

    /**
     * 获取片段详情
     */
    @GET("slides/getSlidesMsgByUuid")
    Observable<SideDetailBean> getSectionDetails(@Query("uuid") String uuid);

    /**
     * 课程片段列表
     *
     * @param form
     * @return
     */
    @POST("slides/querySlidesListPage")
    Observable<SlideListResponseBean> getSectionList(@Body RequestBody form);

    /**
     * The BaseResponse payload is a plain String; callers read it from the envelope's data rather
     * than parsing a bean.
     */
    @POST("slides/getReadSlidesUrlBySlideUuid")
    Observable<BaseResponse<String>> getCreateReadSlidesUrlApi(@Body RequestBody form);

    /**
     * A POST whose only input is the courseid query parameter; Retrofit sends it with an empty
     * body, and a primitive int can never be omitted the way a null object would be.
     */
    @POST("slides/queryMenusByCourseid")
    Observable<BaseResponse<List<SlideBottomBean>>> getSideBottomData(@Query("courseid") int courseId);

    /**
     * 片段选择题提交答案时 数据保存
     *
     * @param form
     */
    @POST("Learning/addLearningTest")
    Observable<Object> postLearningTest(@Body RequestBody form);

    /**
     * 片段录屏
     *
     * @param form
     * @return
     */

    @POST("slides/deleteReportScreenshot")
    Observable<Object> getSideScrDelete(@Body RequestBody form);
    //==========================Section detail end=======================================================

    //=============Paper Start=======================================================

    /**
     * 试卷列表
     *
     * @param form
     * @return
     */
    @POST("queryExaminationListPage")
    Observable<PageTotalAndListBean<PaperModel>> getPaperList(@Body RequestBody form);

    /**
     * 试卷预览
     *
     * @param euuid
     * @return
     */
    @GET("queryExaminationById")
    Observable<PaperModel> getPaperPreview(@Query("euuid") String euuid);

    /**
     * 获取章节下的课件列表(云课堂)
     *
     * @param form
     * @return
     */
    @POST("Course/queryChapterAndCourseware")
    Observable<List<ChapterAndCoursewareBean>> getChapterAndCourseware(@Body RequestBody form);

    //=============Paper End=======================================================

    //=============Questions Start=======================================================

    /**
     * 查询指定课程或章节下试题及考题列表（带分页）
     *
     * @param form
     * @return
     */
    @POST("queryQuestionListPage")
    Observable<PageTotalAndListBean<QuestionDetailModel>> getQueryQuestionListPage(@Body RequestBody form);

    /**
     * 查询指定课程或章节下试题及考题列表（不带分页）
     *
     * @param form
     * @return
     */
    @POST("queryQuestionList")
    Observable<List<QuestionDetailModel>> getQuesSummaryList(@Body RequestBody form);

    /**
     * 返回题的详情
     *
     * @param uuid
     * @return
     */
    @GET("queryQuestionByUUIDSingleDetail")
    Observable<QuestionDetailModel> getQuestionDetail(@Query("uuid") String uuid);
    //=============Questions End=======================================================


    //=============考试相关 Start=======================================================

    /**
     * 根据试卷uuid查询试题信息(做题时查询)
     *
     * @param form
     * @return
     */
    @POST("exam/getExamInfo.app")
    Observable<BaseResponse<ExamDetailModel>> getQuestionList(@Body RequestBody form);


    /**
     * 答案提交
     *
     * @param form
     * @return
     */
    @POST("test/submitTest")
    Observable<ResponseBody> postExamAnswer(@Body RequestBody form);

    /**
     * 查询考试结果统计信息
     *
     * @param form
     * @return
     */
    @POST("exam/queryResultStatistical.app")
    Observable<BaseResponse<AchievementStatisticBean>> queryResultStatistical(@Body RequestBody form);

    /*
     * 停止考试
     * @param form
     * @return
     */
    @POST("exam/forceSubmitTest")
    Observable<BaseResponse> postForceSubmitPaper(@Body RequestBody form);

    /**
     * 根据考试记录的ID获取对应成绩
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("exam/queryResults.app")
    Observable<BaseResponse<AchievementBean>> getAchievement(@Field("id") String id);


    /**
     * 考试考题信息(考试中)
     *
     * @param id
     * @return
     */
    @GET("test/getSaveExamInfo")
    Observable<ExamingSaveBean> getExamingInfoQuery(@Query("key") String id);

    /**
     * 保存答案（不提交）
     *
     * @param form
     * @return
     */
    @POST("test/saveExamInfo")
    Observable<Object> postExamingInfoSave(@Body RequestBody form);

    //=============Exam End=======================================================


    //=============Question/wrong Start=======================================================

    /**
     * 获取错题列表
     *
     * @param form
     * @return
     */
    @POST("exam/queryQuestionInfo.app")
    Observable<BaseResponse<WrongAndAllQuestionBean>> getWrongQuestionAndAllQuestion(@Body RequestBody form);

    /**
     * 获取错题列表
     *
     * @param form
     * @return
     */
    @POST("wrongTopic/queryWrongTopicListPage")
    Observable<WrongQuestionBean> getWrongQuestion(@Body RequestBody form);


    /**
     * The response body must parse as a JSON boolean; the RequestBody content is passed through
     * unchanged.
     */
    @POST("delQuestion")
    Observable<Boolean> delQuestion(@Body RequestBody requestBody);

    /**
     * The paper uuid travels as a multipart part named euuid, not as a query or JSON field.
     */
    @Multipart
    @POST("delExamination")
    Observable<Boolean> delExamination(@Part("euuid") RequestBody euuid);

    /**
     * Sends eid as one multipart part and parses the whole response root as ExamQuesListResponse.
     */
    @Multipart
    @POST("getExaminactionQuestionList")
    Observable<ExamQuesListResponse> getExamQuesList(@Part("eid") RequestBody eid);


    //=============Question/wrong End=======================================================

    //=============Version Start=======================================================
    @POST("App/getNewAppConfig")
    Observable<BaseResponse<VersionBean>> getVersion(@Body RequestBody form);

    /**
     * Writes an app configuration; the BaseResponse payload is typed Object, so its contents are
     * untyped for the caller.
     */
    @POST("App/insertAppConfig")
    Observable<BaseResponse<Object>> addVersion(@Body RequestBody form);
    //=============Version End=======================================================

    //===============Study Space Start=================

    /**
     * 获取正确率分析的统计项
     */
    @POST("statistical/queryStudentAnalysisPage")
    Observable<PageTotalAndListBean<StuAnalysisModel>> getStuAnalysisList(@Body RequestBody form);

    /**
     * 未通过临床课件列表
     *
     * @param id 课件UUID
     * @return
     */
    @GET("Courseware/queryByuuid")
    Observable<LinChuangCourseBean> getLinChuangDetai(@Query("uuid") String id);

    /**
     * 临床实训结束提问
     *
     * @param form
     * @return
     */

    @POST("Courseware/queryAnswerList")
    Observable<List<LinChuangEndQuesBean>> getLinChuangEndQues(@Body RequestBody form);

    /**
     * Looks up by the vid query value and expects a JSON array of LinChuangQuesAnchorBean at the
     * root.
     */
    @GET("Courseware/queryAnimationByvid")
    Observable<List<LinChuangQuesAnchorBean>> getLinChuangQuesAnchor(@Query("vid") String vid);

    /**
     * 临床回答题
     */
    @GET("slides/queryQuestionBySlideid")
    Observable<List<QuestionDetailModel>> getLinChuangExerciseList(@Query("slideid") String slideid);

    /**
     * 通知列表(试卷、消息等)
     *
     * @param form
     * @return
     */
    @POST("notice/getNoticeListPage_msg")
    Observable<BaseResponse<NoticeMessageBean>> getNoticeMessage(@Body RequestBody form);

    /**
     * The body must be a bare number; it is parsed directly into an Integer with no envelope.
     */
    @POST("notice/getUnreadCount")
    Observable<Integer> getNoticeUnreadCount(@Body RequestBody form);

    /**
     * Also parses a bare Integer from the body, with the notice ids carried in the caller's
     * RequestBody.
     */
    @POST("notice/batchUpdateNoticeShowById")
    Observable<Integer> postNoticeRead(@Body RequestBody form);

    /**
     * Announcements come back as a list inside BaseResponse, unlike getNoticeMessage, whose
     * payload is a NoticeMessageBean.
     */
    @POST("Announcement/getAnnouncementList")
    Observable<BaseResponse<List<NoticeBean>>> getNoticeList(@Body RequestBody form);
    //===============正确率分析start=================

    /**
     * 获取考试列表
     */
    @POST("statistical/queryResultsList")
    Observable<BaseResponse<List<AnalysisScoreStatsExamModel>>> getAnalysisScoreStatsExamList(@Body RequestBody form);

    /**
     * 获取分析列表
     */
    @POST("statistical/queryResultsStatisticalPage")
    Observable<BaseResponse<PageTotalAndListBean<AnalysisScoreStatsModel>>> getAnalysisScoreStatsList(@Body RequestBody form);


    //===============正确率分析end=================

    //===============考试管理start=================

    /**
     * 获取考试管理列表
     */
    @POST("exam/queryPage")
    Observable<PageTotalAndListBean<ExamManagerBean>> getExamManagerList(@Body RequestBody form);

    /**
     * 根据id查询考试详情
     */
    @GET("exam/queryById")
    Observable<ExamCreateBean> getExamDetail(@Query("id") String id);

    /**
     * 获取试卷列表
     */
    @POST("exam/queryExamList.app")
    Observable<BaseResponse<ExaminationListBean>> getExamList(@Body RequestBody form);

    //===============考试管理end=================

    //===============考试分析start=================

    /**
     * 获取考试分析列表
     */
    @POST("statistical/queryExaminationAnalysisPage")
    Observable<PageTotalAndListBean<ExamAnalysisModel>> getExamAnalysisList(@Body RequestBody form);

    /**
     * 获取考试分析学生详情列表
     */
    @POST("statistical/queryOrgListPage")
    Observable<PageTotalAndListBean<ExamAnalysisStuDetailModel>> getExamAnalysisStuDetailList(@Body RequestBody form);

    //===============考试分析end=================

    //===============学习统计start=================

    /**
     * 查询某个月之中每天之中的学习总次数
     *
     * @return
     */
    @POST("StudyStatistics/getMonthSuCaiCount")
    Observable<List<DateSuCaiCountModel>> getMonthSuCaiCount(@Body RequestBody form);

    /**
     * This and the following StudyStatistics calls share one shape: the caller's RequestBody
     * carries the filter, and the response root is a single number parsed into Integer.
     */
    @POST("StudyStatistics/getDengLuCiShu")
    Observable<Integer> getDengLuCiShu(@Body RequestBody form);

    /**
     * Same bare-Integer response as getDengLuCiShu; only the path differs.
     */
    @POST("StudyStatistics/getDengLuShiChang")
    Observable<Integer> getDengLuShiChang(@Body RequestBody form);

    /**
     * Method name differs from the path getSuCaiShu; the request and Integer response follow the
     * group's common shape.
     */
    @POST("StudyStatistics/getSuCaiShu")
    Observable<Integer> getUploadSuCaiCount(@Body RequestBody form);

    /**
     * Bare Integer response; the path getNoteCount is what the server routes on, not the method
     * name.
     */
    @POST("StudyStatistics/getNoteCount")
    Observable<Integer> getUploadNoteCount(@Body RequestBody form);

    /**
     * Bare Integer response from the same StudyStatistics form as its neighbours.
     */
    @POST("StudyStatistics/getCorrectReportCount")
    Observable<Integer> getCorrectReportCount(@Body RequestBody form);

    /**
     * Counts come back as a bare Integer; the filter is whatever the caller encodes in the body.
     */
    @POST("StudyStatistics/getStudentPrepareCount")
    Observable<Integer> getStudentPrepareCount(@Body RequestBody form);

    /**
     * Bare Integer response, same request shape as the other StudyStatistics counters.
     */
    @POST("StudyStatistics/getHuDongCiShu")
    Observable<Integer> getHuDongCiShu(@Body RequestBody form);

    /**
     * Bare Integer response, same request shape as the other StudyStatistics counters.
     */
    @POST("StudyStatistics/getKaoShiCiShu")
    Observable<Integer> getKaoShiCiShu(@Body RequestBody form);

    /**
     * Bare Integer response, same request shape as the other StudyStatistics counters.
     */
    @POST("StudyStatistics/getSuCaiGuanKanShu")
    Observable<Integer> getSuCaiGuanKanShu(@Body RequestBody form);

    /**
     * Bare Integer response from StudyStatistics/getReportFinishCount.
     */
    @POST("StudyStatistics/getReportFinishCount")
    Observable<Integer> getReportFinishCount(@Body RequestBody form);

    /**
     * The path createExamCount lacks the get prefix the method name adds; changing the method name
     * does not touch the request.
     */
    @POST("StudyStatistics/createExamCount")
    Observable<Integer> getCreateExamCount(@Body RequestBody form);

    /**
     * The only call in this group that returns a list: the root must be a JSON array of
     * SuCaiCountModel.
     */
    @POST("StudyStatistics/getSuCaiCountByType")
    Observable<List<SuCaiCountModel>> getSuCaiCountByType(@Body RequestBody form);
    //===============学习统计end=================

    //===============老师工作量统计start=================
    @POST("StudyStatistics/teacherPrepareCount")
    Observable<Integer> getTeacherPrepareCount(@Body RequestBody form);

    /**
     * 老师工作量统计列表
     */
    @POST("StudyStatistics/teacherStatisticsListPage")
    Observable<PageTotalAndListBean<StatisticsTeacWorkloadModel>> getStatisticsTeacWorkloadList(@Body RequestBody form);
    //===============老师工作量统计end=================


    //===============学生学习统计start=================

    /**
     * 学生学习统计列表
     */
    @POST("StudyStatistics/studentStatisticsListPage")
    Observable<PageTotalAndListBean<StatisticsStudyStatsModel>> getStatisticsStudyStats(@Body RequestBody form);
    //===============学生学习统计end=================

    //===============学生学习统计列表start=================

    /**
     * 学生学习统计列表
     */
    @POST("StudyStatistics/getUserStudyStatisticsPage")
    Observable<PageTotalAndListBean<StatisticsStudyStatsStudentListModel>> getStatisticsStudyStatsStudentList(@Body RequestBody form);
    //===============学生学习统计列表end=================

    //===============参与考试统计start=================

    /**
     * 参与考试统计列表
     */
    @POST("statistical/queryExamOptions")
    Observable<List<StatisticExamModel>> getStatisticExamList(@Body RequestBody form);
    //===============参与考试统计end=================

    //===============阅卷start=================

    /**
     * 阅卷列表列表
     */
    @POST("correcting/queryPage")
    Observable<PageTotalAndListBean<CorrectingPaperModel>> getCorrectingPaperList(@Body RequestBody form);

    /**
     * 根据id查询阅卷详情
     */
    @GET("correcting/queryCorrectingViewByID")
    Observable<CorrectingPaperModel> getCorrectingPaperDetail(@Query("id") String id);

    /**
     * 阅卷详情列表
     */
    @POST("correcting/queryStudentListPage")
    Observable<PageTotalAndListBean<CorrectingPersonDetailModel>> getCorrectingPersonList(@Body RequestBody form);

    /**
     * 阅卷详情列表 -查看内容
     */
    @POST("correcting/queryCorrstudentViewList")
    Observable<List<CorrectingPersonDetailModel>> getCorrectingPersonDetail(@Body RequestBody form);

    /**
     * 阅卷保存
     */
    @POST("correcting/saveCorrectiong2")
    Observable<BaseResponse> postCorrectingSave(@Body RequestBody form);

    //===============阅卷end=================

    //===============错题统计start=================

    /**
     * 错题统计列表
     */
    @POST("queryQuestionWrongListPage")
    Observable<BaseResponse<PageTotalAndListBean<ErrorTeacQuesBean>>> getErrorQuesListForTeac(@Body RequestBody form);

    /**
     * 错题统计数量
     */
    @GET("queryWrongQuestionMsg")
    Observable<BaseResponse<ErrorQuesCountModel>> getWrongQuestionMsg(@Query("courseUuid") String courseId, @Query("examType") String stype);

    /**
     * 根据题目uuid获取错题详情列表
     */
    @POST("queryQuestionByUUIDs")
    Observable<List<QuestionDetailModel>> getQuestionByUUIDs(@Body RequestBody form);

    /**
     * 获取错题列表，跳转到答题页
     */
    @GET("getWrongQuestionUuidList")
    Observable<BeanWrongQuestionUuidList> getWrongQuestionUuidList(@Query("type") String type, @Query("courseUuid") String courseUuid, @Query("examType") String examType);

    /**
     * 点击【老师批改】按钮，记录学生的错题状态
     */
    @POST("recordQuestionWrong")
    Observable<Object> postQuesCorrStateRecord(@Body RequestBody form);

    /**
     * 错题统计列表中的学生列表
     */
    @POST("queryQuesitonWrongStudentListPage")
    Observable<BaseResponse<PageTotalAndListBean<ErrorQuesPersonModel>>> getErrorQuesPersonList(@Body RequestBody form);
    //===============错题统计end=================

    //=============云上课堂考试数据 start=====================================
    @POST("Course/getExamCourseTreeList")
    Observable<BaseResponse<CourseTreeNodeTotalMapBean>> getExamCourseTreeList(@Body RequestBody form);

    /**
     * GET with the exam id as a query value; the response root is a JSON array of ExamineeModel.
     */
    @GET("exam/queryExamineeList")
    Observable<List<ExamineeModel>> getExamineeList(@Query("id") String id);

    /**
     * The BaseResponse payload is a list of the nested ExamCreateModel.ExamCreatePaperOrderModel
     * type, so that type's fields must match the server's items.
     */
    @POST("exam/getTestPaperOrderList")
    Observable<BaseResponse<List<ExamCreateModel.ExamCreatePaperOrderModel>>> getTestPaperOrderList(@Body RequestBody form);

    /**
     * 学生提交试卷次数
     */
    @POST("StudyStatistics/getTestSubmitStatistics")
    Observable<BaseResponse<CourseClassExamBean>> getTestSubmitStatistics(@Body RequestBody form);

    //=============云上课堂考试数据 end=====================================

    //统计分析列表数据
    @POST("exam/queryResultStatistical.app")
    Observable<BeanResultStatistical> getResultStatistical(@Body RequestBody form);

    //获取评论列表
    @POST("Comment/getCommentList")
    Observable<List<CommentBean>> getCommentList(@Body RequestBody form);

    //获取评论列表
    @POST("Comment/getCommentChildsById_msg")
    Observable<Object> getCommentChildMsg(@Body RequestBody form);

    //===============考试考题信息 start=================
    @POST("addExaminationManual2")
    Observable<BaseResponse> postCreatePaper(@Body RequestBody form);

    /**
     * Creates an exam from the caller's body; the raw BaseResponse carries no payload type, so
     * only its envelope fields are typed.
     */
    @POST("exam/insert2")
    Observable<BaseResponse> postCreateExam(@Body RequestBody requestBody);

    /**
     * Multipart upload: the image parts are added as built, so each MultipartBody.Part must carry
     * its own name and filename, while the question data goes in a separate part named
     * questionStr.
     */
    @Multipart
    @POST("addQuestion2")
    Observable<BaseResponse> postCreateQuestion(
            @Part List<MultipartBody.Part> images,
            @Part("questionStr") RequestBody requestBody
    );

    //===============考试考题信息 end=================

    @POST("queryCourseidOrChapterQuestionidList.app")
    Observable<QuestionidListResponse> getCourseidOrChapterQuestionidList(@Body RequestBody form);

    /**
     * Lab reports come back as a JSON array of SideReportModel at the root.
     */
    @POST("LabReport/queryReportList")
    Observable<List<SideReportModel>> getSectionReport(@Body RequestBody form);

    /**
     * Insert and update of lab reports use separate paths; both return Object, so callers get no
     * typed result.
     */
    @POST("LabReport/insertLabReport")
    Observable<Object> upLoadLabReport(@Body RequestBody form);

    /**
     * Counterpart to upLoadLabReport; the body must identify the existing report for the server to
     * update.
     */
    @POST("LabReport/updateLabReport")
    Observable<Object> updateLabReport(@Body RequestBody form);

    /**
     * The screenshot parts are sent as built, each needing its own name and filename, plus one
     * part named sid holding the slide id.
     */
    @Multipart
    @POST("slides/insertReportScreenshot")
    Observable<Object> upLoadSideScreenshot(
            @Part List<MultipartBody.Part> images,
            @Part("sid") RequestBody requestBody
    );

    /**
     * Uploads file parts alongside refTable and userId parts; the result is parsed as
     * UpLoadFileBean.
     */
    @Multipart
    @POST("document/uploadDocument")
    Observable<UpLoadFileBean> upLoadReportPic(
            @Part List<MultipartBody.Part> images,
            @Part("refTable") RequestBody refTable,
            @Part("userId") RequestBody userId
    );

    /**
     * Returns Object, so the response arrives untyped and the caller must read its structure
     * itself.
     */
    @GET("Courseware/getViewParam")
    Observable<Object> getQueryCourseIdByWare(@Query("uuid") String uuid);

    /**
     * Screenshots for a slide id come back as a list inside BaseResponse, unlike the slide lists
     * below, which are bare arrays.
     */
    @GET("slides/getReportScreenshotListBySid")
    Observable<BaseResponse<List<SideScrBean>>> getSideScrList(@Query("sid") String sid);

    /**
     * Returns a bare array of QuestionDetailModel, the same item type used by
     * getLinChuangExerciseList and getQuestionByUUIDs.
     */
    @GET("slides/getSlidesAllQuestion")
    Observable<List<QuestionDetailModel>> getSideExerciseQuesList(@Query("uuid") String uuid);

    /**
     * The slide uuid is sent as query parameter uuid; the root is a bare array of SlideDrawBean.
     */
    @GET("slides/getSlidesAllImages")
    Observable<List<SlideDrawBean>> getSlidesAllImages(@Query("uuid") String slideUuid);

    /**
     * Same query shape as getSlidesAllImages; each array item is parsed as SideVideoBean.
     */
    @GET("slides/getSlidesAllVideo")
    Observable<List<SideVideoBean>> getSideVideoList(@Query("uuid") String slideUuid);

    /**
     * The response root is a bare array of SectionAnnotationBean for the given slide uuid.
     */
    @GET("slides/getSlidesLabelList")
    Observable<List<SectionAnnotationBean>> getSectionAnnotation(@Query("uuid") String uuid);

    //=====================收藏 start=====================================
    @POST("userCollection/queryCollectionList")
    Observable<CollectListResponse> getCollectList(@Body RequestBody form);

    /**
     * The _msg path returns a BaseResponse around a total and list, while getCollectList on the
     * path without _msg parses CollectListResponse at the root.
     */
    @POST("userCollection/queryCollectionList_msg")
    Observable<BaseResponse<TotalAndListResponse<CollectCourseBean>>> getCollectCourseList(@Body RequestBody form);
    //=====================收藏 end=====================================

    @POST("Comment/getAnnouncementComment")
    Observable<BaseResponse<TotalAndListResponse<CourseCommentNewBean>>> getAnnouncementComment(@Body RequestBody requestBody);

    /**
     * Sends uuid and userid as two multipart parts; the response is untyped Object.
     */
    @Multipart
    @POST("Course/addGkcs")
    Observable<Object> studyNow(@Part("uuid") RequestBody catUUID, @Part("userid") RequestBody userID);

    /**
     * A single endpoint for collect operations; the body decides what is done, and the raw
     * BaseResponse leaves the payload untyped.
     */
    @POST("userCollection/opUserCollection")
    Observable<BaseResponse> zanOrCollPost(@Body RequestBody form);

    /**
     * Returns a raw BaseResponse, so the count sits in an untyped payload the caller must read
     * itself.
     */
    @POST("userCollection/getUserCollectionCount")
    Observable<BaseResponse> getCourseCollectCount(@Body RequestBody form);

    /**
     * Posts to the same Comment/insertComment path as sendComment; both return untyped Object, so
     * the two methods differ only in their names.
     */
    @POST("Comment/insertComment")
    Observable<Object> addCourseEvaluation(@Body RequestBody form);

    /**
     * Parses TotalAndListResponse at the root with no BaseResponse envelope; compare
     * getCourseComment on the _msg path.
     */
    @POST("Comment/getCommentListPage")
    Observable<TotalAndListResponse<CourseCommentNewBean>> getCourseCommentList(@Body RequestBody form);

    /**
     * Reads the audit setting as a VersionControlBean inside BaseResponse.
     */
    @POST("App/getAppAudit")
    Observable<BaseResponse<VersionControlBean>> getAppAudit(@Body RequestBody form);

    /**
     * Writes one audit record; insertAppAllChannelAudit uses a separate path, and the body is sent
     * unchanged.
     */
    @POST("App/insertAppAudit")
    Observable<BaseResponse> insertAppAudit(@Body RequestBody form);

    /**
     * Raw BaseResponse result; the server applies the audit across channels based on the caller's
     * body.
     */
    @POST("App/insertAllChannelAppAudit")
    Observable<BaseResponse> insertAppAllChannelAudit(@Body RequestBody form);

    /**
     * Updates an audit record; the caller's body must carry the id the path refers to.
     */
    @POST("App/updateAppAuditById")
    Observable<BaseResponse> updateAppAuditById(@Body RequestBody form);

    /**
     * Multipart upload whose only content is the given parts, so each part must carry its own form
     * name and filename.
     */
    @Multipart
    @POST("userHeadPortraitUpload_msg")
    Observable<BaseResponse> updateUserHeadPortrait(@Part List<MultipartBody.Part> images);

    /**
     * Sends the caller's prebuilt body unchanged and returns a raw BaseResponse with no typed
     * payload.
     */
    @POST("updateUser_msg")
    Observable<BaseResponse> updateUserInfo(@Body RequestBody params);
}
