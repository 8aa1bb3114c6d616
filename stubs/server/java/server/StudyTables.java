// Stand-in for the app's backend: how the classroom and statistics paths read the exam tables of seed/study.json.
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StudyTables {
    static final String EXAMS = "exams";
    static final String RESULTS = "examTests";

    private StudyTables() {}

    static long ms(Object v) {
        String t = Db.str(v);
        if (t == null || t.isEmpty()) return 0;
        if (t.matches("\\d+")) return Long.parseLong(t);
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String uuidOf(Db db, Object userid) {
        Map<String, Object> u = db.find("users", "userid", userid);
        return u == null ? null : Db.str(u.get("uuid"));
    }

    /** Examinee uuid of a finished hand-in, null while it is not handed in. */
    static String resultUser(Db db, Map<String, Object> t) {
        return CoreRoutes.eq(t.get("comp"), "y") ? uuidOf(db, t.get("userid")) : null;
    }

    static Object resultTime(Map<String, Object> t) {
        return t.get("endTime");
    }

    static String examOwner(Db db, Map<String, Object> e) {
        return uuidOf(db, e.get("userId"));
    }

    static Object examTime(Map<String, Object> e) {
        return e.get("createTime");
    }

    /** Process-assessment exams of a stage (studyType) inside a course-tree scope. */
    static List<Map<String, Object>> stageExams(Db db, Set<String> scope, String studyType) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (db.table(EXAMS)) {
            for (Map<String, Object> e : db.table(EXAMS)) {
                if (!CoreRoutes.eq(e.get("studyType"), studyType)) continue;
                Map<String, Object> co = db.find("courses", "id", e.get("courseId"));
                if (scope == null || scope.contains(Db.str(e.get("chapterUuid"))) || (co != null && scope.contains(Db.str(co.get("uuid"))))) out.add(e);
            }
        }
        return out;
    }

    /** ExamCourseBean of an exam for one user: state -1 running, 1 unpublished, 2 not started, 3 ended. */
    static Map<String, Object> stageExamOut(Db db, Map<String, Object> e, Map<String, Object> user) {
        long now = System.currentTimeMillis(), start = ms(e.get("startDate")), end = ms(e.get("endDate"));
        boolean issued = Boolean.TRUE.equals(e.get("immediately")) || ms(e.get("issueTime")) <= now;
        int state = !issued ? 1 : now < start ? 2 : now <= end ? -1 : 3;
        Map<String, Object> t = null;
        synchronized (db.table(RESULTS)) {
            for (Map<String, Object> r : db.table(RESULTS))
                if (user != null && CoreRoutes.eq(r.get("eid"), e.get("id")) && CoreRoutes.eq(r.get("userid"), user.get("userid"))) t = r;
        }
        Map<String, Object> owner = db.find("users", "userid", e.get("userId"));
        return CoreRoutes.m("id", Db.str(e.get("id")), "name", e.get("name"), "state", state, "complete", t != null && CoreRoutes.eq(t.get("comp"), "y"),
                "correcting", t != null && CoreRoutes.eq(t.get("correcting"), "y"), "courseId", e.get("courseId"), "studyType", Integer.parseInt(Db.str(e.get("studyType"))),
                "createTime", ms(e.get("createTime")), "userid", e.get("userId"), "parentId", e.get("parentId"), "userName", owner == null ? null : owner.get("name"),
                "ename", e.get("name"), "passScore", e.get("passScore"), "examType", e.get("examType"), "euuid", e.get("euuid"), "timeLenght", e.get("timeLenght"),
                "examState", e.get("examState"), "issueTime", ms(e.get("issueTime")), "startDate", start, "endDate", end, "instructions", e.get("instructions"),
                "undone", t == null || !CoreRoutes.eq(t.get("comp"), "y"));
    }
}
