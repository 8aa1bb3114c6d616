// Stand-in for the app's backend: study-space paths (practice, wrong questions, exams, scores, question bank, papers, marking, analysis).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Tables (seed/study.json): questions (QuestionDetailModel rows; parentId = chapter tableId or 0, courseId =
 * course tableId), papers (questionList [{quuid, score}]), exams (ExamCreateModel rows + id, examMiddleList
 * [{userid}]), examTests (one per examinee who started: eid, userid, startTime, endTime, comp, correcting,
 * score, testTime, testjson, corrjson), examSaves (key "userid-eid" -> examInfo), wrongRecords (userid, quuid,
 * type, number). Reads helper tables: users, orgs, courseCategories, courses, chapters, collections, slides,
 * labReports, learningTests.
 */
public final class StudyRoutes {
    private static final String F = "yyyy-MM-dd HH:mm:ss";
    private static final List<String> OBJECTIVE = List.of("单选题", "多选题", "判断题", "填空题");
    private final StubServer s;
    private final Db db;

    private StudyRoutes(StubServer s) {
        this.s = s;
        this.db = s.db;
    }

    public static void register(StubServer s) {
        StudyRoutes r = new StudyRoutes(s);
        r.prepareSeed();
        r.practice();
        r.studentExams();
        r.questionBank();
        r.papersAndExams();
        r.marking();
        r.analysis();
        r.studyStatistics();
    }

    // ---------------------------------------------------------------- shared helpers

    static String str(Object o) { return Db.str(o); }

    static boolean empty(Object o) { return o == null || str(o).isEmpty(); }

    static boolean eq(Object a, Object b) { return a != null && b != null && str(a).equals(str(b)); }

    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try { return Double.parseDouble(str(o)); } catch (Exception e) { return 0; }
    }

    static String now() { return fmt(System.currentTimeMillis()); }

    static String fmt(long ms) { return new SimpleDateFormat(F).format(new Date(ms)); }

    static long time(Object o) {
        String v = str(o);
        if (empty(v)) return 0;
        if (v.matches("\\d{10,}")) return Long.parseLong(v);
        try { return new SimpleDateFormat(F).parse(v).getTime(); } catch (Exception e) { return 0; }
    }

    static double round1(double d) { return Math.round(d * 10) / 10.0; }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> l = new ArrayList<>();
        if (o instanceof List) for (Object x : (List<Object>) o) if (x instanceof Map) l.add((Map<String, Object>) x);
        return l;
    }

    @SuppressWarnings("unchecked")
    static List<String> strs(Object o) {
        List<String> l = new ArrayList<>();
        if (o instanceof List) for (Object x : (List<Object>) o) l.add(str(x));
        else if (!empty(o)) l.add(str(o));
        return l;
    }

    /** A deep copy, so a response can be shaped without touching the stored row. */
    @SuppressWarnings("unchecked")
    Map<String, Object> copy(Map<String, Object> m) { return m == null ? null : s.gson.fromJson(s.gson.toJson(m), Map.class); }

    Object parse(String json) { return json == null ? null : s.gson.fromJson(json, Object.class); }

    List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> t = db.table(table);
        synchronized (t) { return new ArrayList<>(t); }
    }

    List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> p) {
        return rows(table).stream().filter(p).collect(Collectors.toList());
    }

    /** The app reads pageTotal as the number of rows. Paged by currentPage/pageSize or page/limit. */
    static Map<String, Object> page(List<?> all, Call c) {
        int p = Math.max(1, c.intArg("currentPage", c.intArg("page", 1)));
        int l = Math.max(1, c.intArg("pageSize", c.intArg("limit", 20)));
        return Resp.page(all, p, l);
    }

    /** A multipart text part, a form field or a JSON key. */
    static String part(Call c, String name) {
        String v = c.strArg(name);
        if (v == null && c.file(name) != null) v = new String(c.file(name), java.nio.charset.StandardCharsets.UTF_8);
        return v == null ? null : v.trim();
    }

    static int uid(Map<String, Object> user) { return user == null ? 0 : (int) num(user.get("userid")); }

    Map<String, Object> user(Object userid) { return db.find("users", "userid", userid); }

    static String uname(Map<String, Object> u) {
        if (u == null) return "";
        return !empty(u.get("name")) ? str(u.get("name")) : str(u.get("username"));
    }

    // ---------------------------------------------------------------- course tree and organisations

    /**
     * Every node of the course tree as the app sees it (categories treeType 0, courses 1, chapters 2, sections 3...),
     * built from helper tables courseCategories, courses and chapters; "_parent" links each node to its parent.
     */
    List<Map<String, Object>> nodes() {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Map<String, Object>> cats = new LinkedHashMap<>();
        for (Map<String, Object> cat : rows("courseCategories")) {
            Map<String, Object> n = map("id", cat.get("uuid"), "tableId", str(cat.get("id")), "label", cat.get("label"), "treeType", 0);
            cats.put(str(cat.get("id")), n);
            out.add(n);
        }
        List<Map<String, Object>> chapters = rows("chapters");
        for (Map<String, Object> co : rows("courses")) {
            Map<String, Object> n = map("id", co.get("uuid"), "tableId", str(co.get("id")), "label", co.get("name"), "treeType", 1);
            if (cats.containsKey(str(co.get("categoryId")))) n.put("_parent", cats.get(str(co.get("categoryId"))));
            out.add(n);
            addChapters(chapters, co.get("id"), "0", n, 2, out);
        }
        return out;
    }

    private static void addChapters(List<Map<String, Object>> chapters, Object courseId, String parentId, Map<String, Object> parent, int type, List<Map<String, Object>> out) {
        for (Map<String, Object> ch : chapters) {
            if (!eq(ch.get("courseId"), courseId) || !eq(ch.get("parentId"), parentId)) continue;
            Map<String, Object> n = map("id", ch.get("uuid"), "tableId", str(ch.get("id")), "label", ch.get("name"), "treeType", type, "_parent", parent);
            out.add(n);
            addChapters(chapters, courseId, str(ch.get("id")), n, type + 1, out);
        }
    }

    static List<Map<String, Object>> children(List<Map<String, Object>> all, Map<String, Object> n) {
        return all.stream().filter(x -> x.get("_parent") == n).collect(Collectors.toList());
    }

    Map<String, Object> node(List<Map<String, Object>> all, String uuid) {
        for (Map<String, Object> n : all) if (eq(n.get("id"), uuid)) return n;
        return null;
    }

    /** The node a question hangs on: its chapter (treeType > 1) or, for parentId 0, its course (treeType 1). */
    static Map<String, Object> nodeOf(List<Map<String, Object>> all, Map<String, Object> q) {
        boolean chapter = num(q.get("parentId")) > 0;
        for (Map<String, Object> n : all) {
            int t = (int) num(n.get("treeType"));
            if (chapter ? t > 1 && eq(n.get("tableId"), q.get("parentId")) : t == 1 && eq(n.get("tableId"), q.get("courseId"))) return n;
        }
        return null;
    }

    static List<Map<String, Object>> path(Map<String, Object> n) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> x = n; x != null; x = parentOf(x)) l.add(0, x);
        return l;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> parentOf(Map<String, Object> n) { return (Map<String, Object>) n.get("_parent"); }

    static boolean under(Map<String, Object> n, String uuid) {
        for (Map<String, Object> x : path(n)) if (eq(x.get("id"), uuid)) return true;
        return false;
    }

    /** The course (treeType 1) above a node. */
    static Map<String, Object> courseOf(Map<String, Object> n) {
        for (Map<String, Object> x : path(n)) if ((int) num(x.get("treeType")) == 1) return x;
        return null;
    }

    Map<String, Object> courseNode(Object tableId) {
        for (Map<String, Object> n : nodes()) if ((int) num(n.get("treeType")) == 1 && eq(n.get("tableId"), tableId)) return n;
        return null;
    }

    String courseName(Object tableId) {
        Map<String, Object> n = courseNode(tableId);
        return n == null ? "" : str(n.get("label"));
    }

    /** Whether a question lies in the subtree of the tree node with this uuid (null = anywhere). */
    Predicate<Map<String, Object>> inNode(String uuid) {
        if (empty(uuid)) return q -> true;
        List<Map<String, Object>> all = nodes();
        return q -> {
            Map<String, Object> n = nodeOf(all, q);
            return n != null && under(n, uuid);
        };
    }

    /** Course id plus the "parentIds" list the app sends ("0" = the course level itself). */
    static Predicate<Map<String, Object>> inCourse(Call c, String courseKey) {
        String courseId = c.strArg(courseKey);
        List<String> parents = strs(c.body().get("parentIds"));
        return q -> (empty(courseId) || eq(q.get("courseId"), courseId))
                && (parents.isEmpty() || parents.contains(str((int) num(q.get("parentId")))));
    }

    /** The org codes at and below a code (helper table orgs, linked by parentCode); a user belongs when userOrg is one of them. */
    Set<String> orgCodes(String code) {
        Set<String> out = new LinkedHashSet<>();
        if (empty(code)) return out;
        out.add(code);
        List<Map<String, Object>> orgs = rows("orgs");
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Map<String, Object> o : orgs) if (out.contains(str(o.get("parentCode"))) && out.add(str(o.get("orgCode")))) grew = true;
        }
        return out;
    }

    List<Map<String, Object>> students(String orgCode) {
        Set<String> codes = orgCodes(orgCode);
        return rows("users", u -> isStudent(u) && (empty(orgCode) || codes.contains(str(u.get("userOrg")))));
    }

    static boolean isStudent(Map<String, Object> u) {
        String r = str(u.get("roleCode"));
        return r != null && (r.toLowerCase().contains("stu") || r.contains("学生"));
    }

    static Map<String, Object> orgFields(Map<String, Object> u, Map<String, Object> m) {
        for (String k : List.of("schoolStr", "facultyStr", "gradeStr", "classStr", "groupStr")) m.put(k, u == null || u.get(k) == null ? "" : str(u.get(k)));
        return m;
    }

    boolean collected(Map<String, Object> user, String refTable, Object resId) {
        for (Map<String, Object> r : rows("collections"))
            if (eq(r.get("refTable"), refTable) && eq(r.get("resId"), resId)
                    && (eq(r.get("userUuid"), user.get("uuid")) || eq(r.get("userId"), user.get("uuid")) || eq(r.get("userid"), user.get("userid"))))
                return true;
        return false;
    }

    // ---------------------------------------------------------------- questions and marking

    Map<String, Object> question(Object uuid) { return db.find("questions", "uuid", uuid); }

    Map<String, Object> questionView(Map<String, Object> q, Map<String, Object> user) {
        Map<String, Object> v = copy(q);
        v.put("userCollect", collected(user, "t_question", q.get("uuid")) ? 1 : 0);
        return v;
    }

    /** The app's rule: objective types compare the answer (T2 fill-in as a set), other types are marked by hand (null). */
    static Boolean judge(String type, String topic, String stu, String answer) {
        if (!OBJECTIVE.contains(type)) return null;
        if (empty(stu) || empty(answer)) return false;
        if (type.equals("填空题") && "T2".equals(topic)) return new LinkedHashSet<>(parts(stu)).equals(new LinkedHashSet<>(parts(answer)));
        return stu.equals(answer);
    }

    static List<String> parts(String a) {
        List<String> l = new ArrayList<>();
        for (String p : a.split("/", -1)) if (!p.isEmpty()) l.add(p);
        return l;
    }

    /** Marks a submitted question (with stuanswer per title) against the stored one: true, false, or null when subjective. */
    Boolean markQuestion(Map<String, Object> answered) {
        Map<String, Object> q = question(answered.get("uuid"));
        if (q == null) return false;
        List<Map<String, Object>> titles = maps(q.get("questionTitleList"));
        List<Map<String, Object>> given = maps(answered.get("questionTitleList"));
        if (!OBJECTIVE.contains(str(q.get("type")))) return null;
        boolean ok = !titles.isEmpty();
        for (int i = 0; i < titles.size(); i++) {
            String stu = i < given.size() ? str(given.get(i).get("stuanswer")) : null;
            ok &= Boolean.TRUE.equals(judge(str(q.get("type")), str(q.get("topic")), stu, str(titles.get(i).get("answer"))));
        }
        return ok;
    }

    /** Adds one wrong/right answer to the user's wrong-question book. */
    void record(int userid, String quuid, String type, boolean wrong) {
        synchronized (db.table("wrongRecords")) {
            Map<String, Object> r = null;
            for (Map<String, Object> x : db.table("wrongRecords"))
                if (eq(x.get("userid"), userid) && eq(x.get("quuid"), quuid) && eq(x.get("type"), type)) r = x;
            if (r == null && !wrong) return;
            if (r == null) {
                r = map("id", db.nextId(), "userid", userid, "quuid", quuid, "type", type, "number", 0, "rightNumber", 0, "createdate", now());
                db.table("wrongRecords").add(r);
            }
            r.put(wrong ? "number" : "rightNumber", (int) num(r.get(wrong ? "number" : "rightNumber")) + 1);
            r.put("updatedate", now());
        }
    }

    /** Label (练习/考试/预习/作业/测试) or code as sent by the app -> the codes stored with the records. */
    static Set<String> typeCodes(String t) {
        if (empty(t) || t.equals("all") || t.equals("全部类型") || t.equals("全部")) return null;
        Map<String, List<String>> m = Map.of("练习", List.of("practice"), "考试", List.of("exam"), "预习", List.of("test"),
                "作业", List.of("work"), "测试", List.of("chpterTest", "chapterTest"));
        Set<String> out = new LinkedHashSet<>(m.getOrDefault(t, List.of()));
        out.add(t);
        return out;
    }

    List<Map<String, Object>> wrongOf(int userid, String examType) {
        Set<String> codes = typeCodes(examType);
        return rows("wrongRecords", r -> (userid == 0 || eq(r.get("userid"), userid)) && num(r.get("number")) > 0
                && (codes == null || codes.contains(str(r.get("type")))));
    }

    // ---------------------------------------------------------------- exams

    Map<String, Object> exam(Object id) { return db.find("exams", "id", id); }

    Map<String, Object> paper(Object euuid) { return db.find("papers", "euuid", euuid); }

    Map<String, Object> test(Object eid, Object userid) {
        for (Map<String, Object> t : rows("examTests")) if (eq(t.get("eid"), eid) && eq(t.get("userid"), userid)) return t;
        return null;
    }

    Map<String, Object> testOrNew(Map<String, Object> exam, int userid) {
        synchronized (db.table("examTests")) {
            Map<String, Object> t = test(exam.get("id"), userid);
            if (t == null) {
                t = map("id", db.nextId(), "eid", str(exam.get("id")), "userid", userid, "startTime", now(), "endTime", "",
                        "comp", "n", "correcting", "n", "score", 0, "testTime", 0);
                db.table("examTests").add(t);
            }
            return t;
        }
    }

    static List<String> examinees(Map<String, Object> exam) {
        return maps(exam.get("examMiddleList")).stream().map(m -> str(m.get("userid"))).collect(Collectors.toList());
    }

    static boolean published(Map<String, Object> e) {
        return Boolean.TRUE.equals(e.get("immediately")) || empty(e.get("issueTime")) || time(e.get("issueTime")) <= System.currentTimeMillis();
    }

    /** 即将开始 / 考试中 / 已结束 by the clock. */
    static String clockState(Map<String, Object> e) {
        long n = System.currentTimeMillis();
        return n < time(e.get("startDate")) ? "即将开始" : n <= time(e.get("endDate")) ? "考试中" : "已结束";
    }

    /** The paper's questions with the paper's score for each, in paper order. */
    List<Map<String, Object>> paperQuestions(Map<String, Object> paper) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (paper == null) return out;
        for (Map<String, Object> pq : maps(paper.get("questionList"))) {
            Map<String, Object> q = question(pq.get("quuid"));
            if (q == null) continue;
            Map<String, Object> v = copy(q);
            v.put("score", num(pq.get("score")));
            out.add(v);
        }
        return out;
    }

    static double paperScore(List<Map<String, Object>> qs) {
        double sum = 0;
        for (Map<String, Object> q : qs) sum += num(q.get("score"));
        return sum;
    }

    /** Groups as the app builds them: one per type, in the app's type order, with sumScore. */
    static List<Map<String, Object>> groups(List<Map<String, Object>> qs) {
        List<String> order = List.of("单选题", "多选题", "判断题", "填空题", "名词解释", "简答题", "病例分析", "病史采集", "操作题");
        Map<String, Map<String, Object>> g = new LinkedHashMap<>();
        for (Map<String, Object> q : qs) {
            Map<String, Object> grp = g.computeIfAbsent(str(q.get("type")), t -> map("type", t, "sumScore", 0.0, "questionList", new ArrayList<>()));
            maps(grp.get("questionList"));
            @SuppressWarnings("unchecked") List<Object> l = (List<Object>) grp.get("questionList");
            l.add(q);
            grp.put("sumScore", num(grp.get("sumScore")) + num(q.get("score")));
        }
        List<Map<String, Object>> out = new ArrayList<>(g.values());
        out.sort(Comparator.comparingInt(x -> order.contains(str(x.get("type"))) ? order.indexOf(str(x.get("type"))) : 9999));
        return out;
    }

    static List<Map<String, Object>> flat(Object groups) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> g : maps(groups)) l.addAll(maps(g.get("questionList")));
        return l;
    }

    /**
     * Marks a submitted paper: the student's answers (from the last saved examInfo) are laid over the paper's
     * questions, objective ones get qtcorrect/qtscore, wrong ones go into the wrong-question book.
     */
    void submit(Map<String, Object> exam, int userid) {
        Map<String, Object> t = testOrNew(exam, userid);
        if (eq(t.get("comp"), "y")) return;
        Map<String, Object> save = db.find("examSaves", "key", userid + "-" + exam.get("id"));
        Map<String, Map<String, Object>> given = new LinkedHashMap<>();
        if (save != null) for (Map<String, Object> q : flat(((Map<?, ?>) save.get("examInfo")).get("questionGroups"))) given.put(str(q.get("uuid")), q);
        List<Map<String, Object>> qs = paperQuestions(paper(exam.get("euuid")));
        boolean subjective = false;
        double score = 0;
        for (Map<String, Object> q : qs) {
            Map<String, Object> g = given.get(str(q.get("uuid")));
            List<Map<String, Object>> titles = maps(q.get("questionTitleList"));
            List<Map<String, Object>> gt = g == null ? List.of() : maps(g.get("questionTitleList"));
            for (int i = 0; i < titles.size(); i++) titles.get(i).put("stuanswer", i < gt.size() ? gt.get(i).get("stuanswer") : null);
            Boolean ok = markQuestion(q);
            if (ok == null) { subjective = true; continue; }
            record(userid, str(q.get("uuid")), "exam", !ok);
        }
        List<Map<String, Object>> marked = new ArrayList<>();
        for (Map<String, Object> q : qs) {
            Boolean ok = markQuestion(q);
            Map<String, Object> m = copy(q);
            if (ok != null && !subjective) { m.put("qtcorrect", ok ? "y" : "n"); m.put("qtscore", ok ? num(q.get("score")) : 0); }
            if (ok != null && ok) score += num(q.get("score"));
            marked.add(m);
        }
        long start = time(t.get("startTime"));
        t.put("testjson", groups(qs));
        t.put("corrjson", subjective ? new ArrayList<>() : groups(marked));
        t.put("comp", "y");
        t.put("correcting", subjective ? "n" : "y");
        t.put("score", score);
        t.put("endTime", now());
        t.put("testTime", start > 0 ? Math.max(1, (int) ((System.currentTimeMillis() - start + 59999) / 60000)) : 0);
    }

    /** The test's graded groups when marked, otherwise what was handed in. */
    static List<Map<String, Object>> answeredGroups(Map<String, Object> t) {
        List<Map<String, Object>> corr = maps(t.get("corrjson"));
        return corr.isEmpty() ? maps(t.get("testjson")) : corr;
    }

    List<Map<String, Object>> finishedTests(Object eid) {
        return rows("examTests", t -> eq(t.get("eid"), eid) && eq(t.get("comp"), "y"));
    }

    // ---------------------------------------------------------------- seed preparation

    /** Seed exams carry minutes relative to start-up (startIn/endIn/issueIn); seed hand-ins are marked like live ones. */
    @SuppressWarnings("unchecked")
    private void prepareSeed() {
        long n = System.currentTimeMillis();
        for (Map<String, Object> e : rows("exams")) {
            if (e.containsKey("startIn")) e.put("startDate", fmt(n + (long) num(e.remove("startIn")) * 60000));
            if (e.containsKey("endIn")) e.put("endDate", fmt(n + (long) num(e.remove("endIn")) * 60000));
            if (e.containsKey("issueIn")) e.put("issueTime", fmt(n + (long) num(e.remove("issueIn")) * 60000));
        }
        for (Map<String, Object> q : rows("questions"))
            for (Map<String, Object> sl : maps(q.get("questionSlideList")))
                if (sl.get("slides") == null) sl.put("slides", db.find("slides", "slideid", sl.get("slideid")));
        for (Map<String, Object> sv : rows("examSaves")) {
            if (!Boolean.TRUE.equals(sv.remove("submit"))) continue;
            String[] k = str(sv.get("key")).split("-", 2);
            Map<String, Object> e = exam(k[1]);
            if (e == null) continue;
            Map<String, Object> t = testOrNew(e, Integer.parseInt(k[0]));
            t.put("startTime", fmt(time(e.get("startDate")) + 60000));
            submit(e, Integer.parseInt(k[0]));
            t.put("endTime", fmt(time(e.get("startDate")) + 60000L * (long) num(sv.get("minutes"))));
            t.put("testTime", (int) num(sv.get("minutes")));
            if (sv.get("marks") instanceof Map) correct(t, (Map<?, ?>) sv.get("marks"));
            ((Map<String, Object>) sv.get("examInfo")).put("questionGroups", copyList(t.get("testjson")));
        }
    }

    /** Hand marking: qtscore per question uuid for the subjective ones, the rest as auto-marked. */
    private void correct(Map<String, Object> t, Map<?, ?> marks) {
        List<Map<String, Object>> groups = maps(t.get("testjson"));
        double score = 0;
        for (Map<String, Object> q : flat(groups)) {
            Boolean ok = markQuestion(q);
            double sc = ok != null ? (ok ? num(q.get("score")) : 0) : Math.min(num(q.get("score")), num(marks.get(q.get("uuid"))));
            q.put("qtscore", sc);
            q.put("qtcorrect", sc >= num(q.get("score")) ? "y" : "n");
            score += sc;
        }
        t.put("corrjson", copyList(groups));
        t.put("correcting", "y");
        t.put("score", score);
    }

    List<Object> copyList(Object l) { return s.gson.fromJson(s.gson.toJson(l), List.class); }

    // ---------------------------------------------------------------- practice and wrong questions

    private void practice() {
        // chapters of a course with their question counts
        s.route("Course/queryChapterPracticeCount.app", c -> {
            List<Map<String, Object>> all = nodes();
            Map<String, Object> course = null;
            for (Map<String, Object> n : all) if ((int) num(n.get("treeType")) == 1 && eq(n.get("tableId"), c.strArg("id"))) course = n;
            List<Map<String, Object>> qs = rows("questions", q -> eq(q.get("courseId"), c.strArg("id")) && practicable(q));
            List<Map<String, Object>> chapters = new ArrayList<>();
            if (course != null) for (Map<String, Object> ch : children(all, course)) {
                List<Map<String, Object>> in = qs.stream().filter(inNodeOf(all, str(ch.get("id")))).collect(Collectors.toList());
                chapters.add(map("name", ch.get("label"), "questNumber", in.size(), "uuid", ch.get("id"),
                        "userName", in.isEmpty() ? "" : str(in.get(0).get("uname"))));
            }
            return map("data", map("questionSumNumber", qs.size(), "chapters", chapters));
        });
        // question ids of a course or chapter, optionally a random sample
        s.route("queryCourseidOrChapterQuestionidList.app", c -> {
            List<String> ids = rows("questions", inNode(c.strArg("parentid")).and(StudyRoutes::practicable)).stream()
                    .map(q -> str(q.get("uuid"))).collect(Collectors.toList());
            if (c.intArg("rand", 0) == 1) {
                Collections.shuffle(ids);
                ids = ids.subList(0, Math.min(ids.size(), Math.max(0, c.intArg("count", ids.size()))));
            }
            return map("data", ids);
        });
        // the viewer address of a question's slide; answering (edit) and marking carry the exam and student
        s.route("slides/getReadSlidesUrlBySlideUuid", c -> {
            Map<String, Object> sl = db.find("slides", "uuid", c.strArg("slideUuid"));
            if (sl == null || empty(sl.get("readSlidesUrl"))) return Resp.fail("切片不存在");
            StringBuilder url = new StringBuilder(str(sl.get("readSlidesUrl")));
            for (String k : List.of("questionUuid", "examUuid", "studentUuid", "edit"))
                if (!empty(c.strArg(k))) url.append(url.indexOf("?") < 0 ? "?" : "&").append(k).append('=').append(java.net.URLEncoder.encode(c.strArg(k), java.nio.charset.StandardCharsets.UTF_8));
            return Resp.ok(url.toString());
        });
        s.route("queryQuestionByUUIDSingleDetail", c -> {
            Map<String, Object> q = question(c.strArg("uuid"));
            return q == null ? null : questionView(q, c.user());
        });
        // every graded question goes in correctids, the wrong ones also in errorids
        s.route("recordQuestionWrong", c -> {
            List<String> wrong = strs(c.body().get("errorids"));
            String type = empty(c.strArg("type")) ? "practice" : c.strArg("type");
            for (String id : strs(c.body().get("correctids"))) record(uid(c.user()), id, type, wrong.contains(id));
            for (String id : wrong) if (!strs(c.body().get("correctids")).contains(id)) record(uid(c.user()), id, type, true);
            return Resp.ok(null);
        });
        // wrong-question counts by question type and by the next level of the tree below courseUuid
        s.route("queryWrongQuestionMsg", c -> {
            String scope = c.strArg("courseUuid");
            List<Map<String, Object>> all = nodes();
            Map<String, Map<String, Object>> types = new LinkedHashMap<>(), chapters = new LinkedHashMap<>();
            int count = 0;
            for (Map<String, Object> q : wrongQuestions(uid(c.user()), c.strArg("examType"), null, scope)) {
                count++;
                types.computeIfAbsent(str(q.get("type")), t -> map("type", t, "count", 0)).merge("count", 1, (a, b) -> (int) num(a) + 1);
                Map<String, Object> n = nodeOf(all, q);
                if (n == null) continue;
                List<Map<String, Object>> p = path(n);
                int at = -1;
                for (int i = 0; i < p.size(); i++) if (empty(scope) ? (int) num(p.get(i).get("treeType")) == 1 : eq(p.get(i).get("id"), scope)) at = i;
                Map<String, Object> row = empty(scope) ? (at >= 0 ? p.get(at) : null) : (at >= 0 && at + 1 < p.size() ? p.get(at + 1) : null);
                if (row != null) chapters.computeIfAbsent(str(row.get("id")), k -> map("chapterName", row.get("label"), "chapterUuid", k, "questionCount", 0))
                        .merge("questionCount", 1, (a, b) -> (int) num(a) + 1);
            }
            return Resp.ok(map("questionCount", count, "typeList", new ArrayList<>(types.values()), "chapterList", new ArrayList<>(chapters.values())));
        });
        s.route("getWrongQuestionUuidList", c -> map("data", wrongQuestions(uid(c.user()), c.strArg("examType"), c.strArg("type"), c.strArg("courseUuid"))
                .stream().map(q -> q.get("uuid")).collect(Collectors.toList())));
    }

    static boolean practicable(Map<String, Object> q) { return !eq(q.get("delstate"), "y") && !eq(q.get("state"), "n"); }

    static Predicate<Map<String, Object>> inNodeOf(List<Map<String, Object>> all, String uuid) {
        return q -> {
            Map<String, Object> n = nodeOf(all, q);
            return n != null && under(n, uuid);
        };
    }

    /** The user's wrong questions (each once), by record type, question type and tree node. */
    List<Map<String, Object>> wrongQuestions(int userid, String examType, String qType, String scope) {
        Predicate<Map<String, Object>> in = inNode(scope);
        Set<String> seen = new LinkedHashSet<>();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : wrongOf(userid, examType)) {
            Map<String, Object> q = question(r.get("quuid"));
            if (q == null || eq(q.get("delstate"), "y") || !seen.add(str(q.get("uuid")))) continue;
            if ((empty(qType) || qType.equals("all") || eq(q.get("type"), qType)) && in.test(q)) out.add(q);
        }
        return out;
    }

    // ---------------------------------------------------------------- exams of a student, scores

    private void studentExams() {
        s.route("exam/queryExamList.app", c -> {
            int me = uid(c.user());
            int qt = c.intArg("queryType", 1);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> e : rows("exams", e -> examinees(e).contains(str(me)) && published(e)
                    && (empty(c.strArg("courseid")) || eq(e.get("courseId"), c.strArg("courseid"))))) {
                Map<String, Object> t = test(e.get("id"), me);
                String clock = clockState(e);
                boolean corr = t != null && eq(t.get("correcting"), "y");
                if (qt == 2 && !clock.equals("即将开始") || qt == 3 && !clock.equals("已结束") || qt == 4 && !corr) continue;
                Map<String, Object> u = user(e.get("userId"));
                list.add(map("id", str(e.get("id")), "name", e.get("name"), "cmname", courseName(e.get("courseId")), "startDate", e.get("startDate"),
                        "endDate", e.get("endDate"), "username", uname(u), "state", corr ? "已批改" : clock, "examState", clock,
                        "comp", t != null && eq(t.get("comp"), "y") ? 1 : 0, "corr", corr ? 1 : 0,
                        "showAnalyse", eq(e.get("isView"), "n") ? 1 : 0, "score", t == null ? "" : str(round1(num(t.get("score"))))));
            }
            list.sort(Comparator.comparingLong(m -> time(m.get("startDate"))));
            if (c.intArg("orderType", 2) == 2) Collections.reverse(list);
            return Resp.ok(page(list, c));
        });
        s.route("exam/queryById", c -> exam(c.strArg("id")));
        s.route("test/getSaveExamInfo", c -> {
            Map<String, Object> sv = db.find("examSaves", "key", c.strArg("key"));
            return sv == null ? null : sv.get("examInfo");
        });
        s.route("test/saveExamInfo", c -> {
            String key = c.strArg("key");
            String[] k = str(key).split("-", 2);
            Map<String, Object> e = k.length == 2 ? exam(k[1]) : null;
            if (e == null || !k[0].equals(str(uid(c.user())))) return Resp.fail("考试不存在");
            if (eq(testOrNew(e, uid(c.user())).get("comp"), "y")) return Resp.fail("已交卷");
            synchronized (db.table("examSaves")) {
                Map<String, Object> sv = db.find("examSaves", "key", key);
                if (sv == null) db.table("examSaves").add(sv = map("key", key));
                sv.put("examInfo", c.body().get("examInfo"));
                sv.put("savedAt", now());
            }
            return Resp.ok(null);
        });
        // the paper of an exam, in the order this examinee gets it
        s.route("getExaminactionQuestionList", c -> {
            Map<String, Object> e = exam(part(c, "eid"));
            if (e == null) return map("questionList", new ArrayList<>(), "orderJson", map());
            List<Map<String, Object>> qs = paperQuestions(paper(e.get("euuid")));
            Map<String, Object> order = orderFor(e, qs, uid(c.user()));
            for (Map<String, Object> q : qs) for (Map<String, Object> t : maps(q.get("questionTitleList"))) t.put("stuanswer", null);
            return map("questionList", qs, "orderJson", order);
        });
        // hand-in (own) or forced hand-in (teacher, for an examinee)
        s.route("exam/forceSubmitTest", c -> {
            Map<String, Object> e = exam(c.strArg("testid"));
            if (e == null) return Resp.fail("考试不存在");
            int userid = empty(c.strArg("userid")) ? uid(c.user()) : c.intArg("userid", 0);
            if (!examinees(e).contains(str(userid))) return Resp.fail("不是本场考试的考生");
            submit(e, userid);
            // a teacher's forced hand-in reaches the examinee's open exam through the push channel
            if (userid != uid(c.user())) s.push(userid, s.gson.toJson(map("testId", str(e.get("id")))));
            return Resp.ok(true);
        });
        s.route("exam/queryResults.app", c -> {
            Map<String, Object> e = exam(c.strArg("id"));
            int me = uid(c.user());
            Map<String, Object> t = e == null ? null : test(e.get("id"), me);
            if (t == null || !eq(t.get("comp"), "y")) return Resp.fail("暂无成绩");
            List<Map<String, Object>> qs = paperQuestions(paper(e.get("euuid")));
            List<Map<String, Object>> tests = finishedTests(e.get("id"));
            Map<String, Object> u = c.user();
            List<Map<String, Object>> cls = tests.stream().filter(x -> { Map<String, Object> o = user(x.get("userid")); return o != null && eq(o.get("classStr"), u.get("classStr")); }).collect(Collectors.toList());
            double avg = cls.stream().mapToDouble(x -> num(x.get("score"))).average().orElse(0);
            return Resp.ok(map("userid", me, "name", e.get("name"), "ename", paperName(e), "startDate", e.get("startDate"), "endDate", e.get("endDate"),
                    "uscore", (int) Math.round(num(t.get("score"))), "score", (int) Math.round(paperScore(qs)), "length", (int) num(t.get("testTime")),
                    "classAvgScore", (int) Math.round(avg), "classRanking", rank(cls, t), "sumRanking", rank(tests, t),
                    "dimensionData", dimensions(List.of(t))));
        });
        s.route("exam/queryQuestionInfo.app", c -> {
            Map<String, Object> t = test(c.strArg("id"), uid(c.user()));
            if (t == null) return Resp.fail("暂无答题记录");
            List<Map<String, Object>> all = flat(answeredGroups(t)), wrong = new ArrayList<>();
            for (Map<String, Object> q : all) if (!eq(q.get("qtcorrect"), "y") && !Boolean.TRUE.equals(markQuestion(q))) wrong.add(q);
            return Resp.ok(map("QuestionAll", all, "wrongQuestion", wrong));
        });
        // the student's own statistics over the exams of a course (成绩统计)
        s.route("exam/queryResultStatistical.app", c -> {
            int me = uid(c.user());
            String course = c.strArg("courseid") != null ? c.strArg("courseid") : c.strArg("courseId");
            List<Map<String, Object>> mine = new ArrayList<>();
            int sum = 0, lack = 0, pass = 0;
            for (Map<String, Object> e : rows("exams", e -> examinees(e).contains(str(me)) && published(e) && (empty(course) || eq(e.get("courseId"), course)))) {
                Map<String, Object> t = test(e.get("id"), me);
                boolean done = t != null && eq(t.get("comp"), "y");
                if (!done && !clockState(e).equals("已结束")) continue;
                sum++;
                if (!done) { lack++; continue; }
                if (!eq(t.get("correcting"), "y")) continue;
                mine.add(t);
                if (num(t.get("score")) >= num(e.get("passScore"))) pass++;
            }
            List<Map<String, Object>> dims = dimensions(mine);
            for (Map<String, Object> d : dims) d.put("rate", num(d.get("rate")));
            return Resp.ok(map("sumSize", sum, "lackSize", lack, "passRate", sum == 0 ? 0 : Math.round(pass * 100f / sum), "dimensionDatas", dims));
        });
    }

    String paperName(Map<String, Object> e) {
        Map<String, Object> p = paper(e.get("euuid"));
        return p == null ? "" : str(p.get("ename"));
    }

    static int rank(List<Map<String, Object>> tests, Map<String, Object> t) {
        int r = 1;
        for (Map<String, Object> x : tests) if (num(x.get("score")) > num(t.get("score"))) r++;
        return r;
    }

    /** Per question type: the share (percent) of the points scored over the given hand-ins. */
    static List<Map<String, Object>> dimensions(List<Map<String, Object>> tests) {
        Map<String, double[]> m = new LinkedHashMap<>();
        for (Map<String, Object> t : tests)
            for (Map<String, Object> q : flat(answeredGroups(t))) {
                double[] a = m.computeIfAbsent(str(q.get("type")), k -> new double[2]);
                a[0] += num(q.get("score"));
                a[1] += eq(q.get("qtcorrect"), "y") && q.get("qtscore") == null ? num(q.get("score")) : num(q.get("qtscore"));
            }
        List<Map<String, Object>> out = new ArrayList<>();
        m.forEach((k, a) -> out.add(map("type", k, "rate", a[0] == 0 ? 0.0 : round1(a[1] * 100 / a[0]))));
        return out;
    }

    /** uuid -> 1-based position: paper order, shuffled per examinee (outorder 1), or the A/B order (outorder 2). */
    Map<String, Object> orderFor(Map<String, Object> e, List<Map<String, Object>> qs, int userid) {
        List<String> ids = qs.stream().map(q -> str(q.get("uuid"))).collect(Collectors.toList());
        int out = (int) num(e.get("outorder"));
        List<Map<String, Object>> ab = maps(e.get("paperOrderList"));
        if (out == 2 && ab.size() >= 2) {
            Map<?, ?> o = (Map<?, ?>) ab.get(userid % 2 == 1 ? 0 : 1).get("orderJson");
            if (o != null && o.keySet().containsAll(ids)) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String id : ids) m.put(id, (int) num(o.get(id)));
                return m;
            }
        }
        if (out == 1) Collections.shuffle(ids, new Random(userid * 31L + str(e.get("id")).hashCode()));
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < ids.size(); i++) m.put(ids.get(i), i + 1);
        return m;
    }

    // ---------------------------------------------------------------- question bank (teacher)

    private void questionBank() {
        s.route("queryQuestionListPage", c -> page(questionQuery(c), c));
        s.route("queryQuestionList", c -> questionQuery(c));
        s.route("delQuestion", c -> {
            Map<String, Object> q = question(c.strArg("uuid"));
            if (q == null || !eq(q.get("userid"), uid(c.user()))) return false;
            return db.table("questions").remove(q);
        });
        s.route("addQuestion2", c -> {
            @SuppressWarnings("unchecked") Map<String, Object> q = (Map<String, Object>) parse(part(c, "questionStr"));
            if (q == null || empty(q.get("type")) || empty(q.get("topicdry"))) return Resp.fail("请填写题干");
            String uuid = empty(q.get("uuid")) ? UUID.randomUUID().toString() : str(q.get("uuid"));
            if (question(uuid) != null) return Resp.fail("试题已存在");
            q.put("uuid", uuid);
            q.put("userid", uid(c.user()));
            q.put("uname", uname(c.user()));
            q.put("parentId", (int) num(q.get("parentId")));
            q.put("courseId", (int) num(q.get("courseId")));
            q.put("createdate", now());
            q.put("score", 0);
            for (Map<String, Object> t : maps(q.get("questionTitleList"))) {
                t.put("tuuid", UUID.randomUUID().toString());
                t.put("quuid", uuid);
                for (Map<String, Object> o : maps(t.get("questionOptionsList"))) {
                    o.put("oitem", str(o.get("oitem")));
                    o.put("tuuid", t.get("tuuid"));
                    o.put("quuid", uuid);
                }
            }
            List<Map<String, Object>> slides = new ArrayList<>();
            for (Map<String, Object> sl : maps(q.get("questionSlideList"))) {
                Map<String, Object> detail = db.find("slides", "slideid", sl.get("slideid"));
                if (detail == null) detail = db.find("slides", "id", sl.get("slideid"));
                slides.add(map("quuid", uuid, "slideid", str(sl.get("slideid")), "order", str(slides.size() + 1), "slides", detail));
            }
            q.put("questionSlideList", slides);
            List<Map<String, Object>> imgs = new ArrayList<>();
            for (String[] f : c.fileParts("imgFiles")) {
                String name = uuid + "-" + (imgs.size() + 1) + "-" + f[0];
                db.table("uploads").add(map("name", name, "size", Integer.parseInt(f[1])));
                imgs.add(map("quuid", uuid, "path", "upload/" + name, "order", str(imgs.size() + 1)));
            }
            q.put("questionImgList", imgs);
            q.putIfAbsent("questionAudioList", new ArrayList<>());
            q.putIfAbsent("questionVideoList", new ArrayList<>());
            db.table("questions").add(q);
            return Resp.ok(uuid);
        });
    }

    /** Filters of the question bank, the paper's random pick and the manual pick. */
    List<Map<String, Object>> questionQuery(Call c) {
        Map<String, Object> me = c.user();
        String type = c.strArg("type"), isType = c.strArg("isType"), text = c.strArg("queryData");
        List<String> diffs = strs(c.body().get("difficultys")), topics = strs(c.body().get("topics"));
        Predicate<Map<String, Object>> p = inCourse(c, "courseId").and(q -> !eq(q.get("delstate"), "y")
                && (eq(q.get("shared"), "y") || eq(q.get("userid"), uid(me)))
                && (diffs.isEmpty() || diffs.contains(str(q.get("difficulty"))))
                && (topics.isEmpty() || topics.contains(str(q.get("topic"))))
                && (empty(text) || str(q.get("topicdry")).contains(text) || str(q.get("labels")).contains(text)));
        if ("我的收藏".equals(type) || "我的收藏".equals(isType)) p = p.and(q -> collected(me, "t_question", q.get("uuid")));
        if ("我的试题".equals(type) || "我的试题".equals(isType)) p = p.and(q -> eq(q.get("userid"), uid(me)));
        if (!empty(type) && !List.of("全部题型", "我的收藏", "我的试题", "all", "全部").contains(type)) p = p.and(q -> eq(q.get("type"), type));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> q : rows("questions", p)) out.add(questionView(q, me));
        out.sort(Comparator.comparingLong((Map<String, Object> q) -> time(q.get("createdate"))).reversed());
        return out;
    }

    // ---------------------------------------------------------------- papers and exams (teacher)

    private void papersAndExams() {
        s.route("queryExaminationListPage", c -> {
            Map<String, Object> me = c.user();
            String type = c.strArg("type"), text = c.strArg("queryData");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : rows("papers", inCourse(c, "courseId").and(p -> !eq(p.get("delstate"), "y")
                    && (eq(p.get("shared"), "y") || eq(p.get("userid"), uid(me))) && (empty(text) || str(p.get("ename")).contains(text))))) {
                boolean coll = collected(me, "t_examination", p.get("euuid"));
                if ("我的发布".equals(type) && !eq(p.get("userid"), uid(me)) || "我的收藏".equals(type) && !coll) continue;
                list.add(paperView(p, coll, false));
            }
            list.sort(Comparator.comparingLong((Map<String, Object> p) -> time(p.get("creationtime"))).reversed());
            return page(list, c);
        });
        s.route("queryExaminationById", c -> {
            Map<String, Object> p = paper(c.strArg("euuid"));
            return p == null ? null : paperView(p, collected(c.user(), "t_examination", p.get("euuid")), true);
        });
        s.route("delExamination", c -> {
            Map<String, Object> p = paper(part(c, "euuid"));
            if (p == null || !eq(p.get("userid"), uid(c.user()))) return false;
            for (Map<String, Object> e : rows("exams")) if (eq(e.get("euuid"), p.get("euuid"))) return false;
            return db.table("papers").remove(p);
        });
        s.route("addExaminationManual2", c -> {
            Map<String, Object> p = copy(c.body());
            List<Map<String, Object>> qs = maps(p.get("questionList"));
            if (empty(p.get("ename"))) return Resp.fail("请填写试卷名称");
            if (qs.isEmpty()) return Resp.fail("请添加试题");
            double sum = 0;
            for (Map<String, Object> q : qs) {
                if (question(q.get("quuid")) == null) return Resp.fail("试题不存在");
                sum += num(q.get("score"));
            }
            p.put("euuid", UUID.randomUUID().toString());
            p.put("id", db.nextId());
            p.put("userid", uid(c.user()));
            p.put("uname", uname(c.user()));
            p.put("creationtime", now());
            p.put("parentId", (int) num(p.get("parentId")));
            p.put("courseId", (int) num(p.get("courseId")));
            p.put("tnumber", qs.size());
            p.put("score", sum);
            db.table("papers").add(p);
            return Resp.ok(p.get("euuid"));
        });
        s.route("exam/queryPage", c -> {
            Map<String, Object> me = c.user();
            String type = c.strArg("type"), text = c.strArg("queryData");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> e : rows("exams", inCourse(c, "courseId").and(e -> empty(text) || str(e.get("name")).contains(text)))) {
                if ("我的发布".equals(type) && !eq(e.get("userId"), uid(me)) || "普通考试".equals(type) && !eq(e.get("examType"), "1")
                        || "期末考试".equals(type) && !eq(e.get("examType"), "2")) continue;
                String clock = clockState(e);
                list.add(map("id", str(e.get("id")), "name", e.get("name"), "examType", str(e.get("examType")),
                        "state", !published(e) ? 1 : clock.equals("即将开始") ? 2 : clock.equals("考试中") ? -1 : 3,
                        "timeLenght", (int) num(e.get("timeLenght")), "passScore", num(e.get("passScore")), "userName", uname(user(e.get("userId"))),
                        "issueTime", empty(e.get("issueTime")) ? e.get("createTime") : e.get("issueTime"), "ename", paperName(e),
                        "startDate", e.get("startDate"), "endDate", e.get("endDate"), "euuid", e.get("euuid"), "outorder", (int) num(e.get("outorder"))));
            }
            list.sort(Comparator.comparingLong((Map<String, Object> e) -> time(e.get("startDate"))).reversed());
            return page(list, c);
        });
        s.route("exam/insert2", c -> {
            Map<String, Object> e = copy(c.body());
            if (empty(e.get("name"))) return Resp.fail("请填写考试名称");
            if (paper(e.get("euuid")) == null) return Resp.fail("请选择试卷");
            if (maps(e.get("examMiddleList")).isEmpty()) return Resp.fail("请选择考生");
            if (time(e.get("endDate")) <= time(e.get("startDate"))) return Resp.fail("结束时间须晚于开始时间");
            e.put("id", str(db.nextId()));
            e.put("userId", uid(c.user()));
            e.put("courseId", (int) num(e.get("courseId")));
            e.put("parentId", (int) num(e.get("parentId")));
            e.put("createTime", now());
            if (Boolean.TRUE.equals(e.get("immediately"))) e.put("issueTime", now());
            for (Map<String, Object> m : maps(e.get("examMiddleList"))) m.put("userid", (int) num(m.get("userid")));
            db.table("exams").add(e);
            return Resp.ok(e.get("id"));
        });
        // users of an organisation (and below) to pick as examinees
        s.route("UserOrg/getUserModelListPage", c -> {
            Set<String> codes = orgCodes(c.strArg("orgCode"));
            String text = c.strArg("queryData");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : rows("users", u -> isStudent(u) && !eq(u.get("isDelete"), 1) && (codes.isEmpty() || codes.contains(str(u.get("userOrg"))))))
                if (empty(text) || uname(u).contains(text) || str(u.get("userCode")).contains(text))
                    list.add(orgFields(u, map("userid", (int) num(u.get("userid")), "uuid", u.get("uuid"), "username", uname(u), "name", uname(u),
                            "userCode", str(u.get("userCode")), "userOrg", u.get("userOrg"), "roleCode", u.get("roleCode"))));
            return page(list, c);
        });
        s.route("exam/queryExamineeList", c -> {
            Map<String, Object> e = exam(c.strArg("id"));
            List<Map<String, Object>> list = new ArrayList<>();
            if (e != null) for (String id : examinees(e)) {
                Map<String, Object> u = user(id), t = test(e.get("id"), id);
                boolean done = t != null && eq(t.get("comp"), "y");
                list.add(orgFields(u, map("userid", id, "name", uname(u), "ucode", u == null ? "" : str(u.get("userCode")),
                        "complete", done ? "y" : "n", "endTime", done ? t.get("endTime") : "")));
            }
            return list;
        });
        // the A and B order of an exam's paper (stored with the exam, or derived from the paper)
        s.route("exam/getTestPaperOrderList", c -> {
            Map<String, Object> e = exam(c.strArg("refUuid"));
            if (e != null && maps(e.get("paperOrderList")).size() >= 2) return Resp.ok(e.get("paperOrderList"));
            List<Map<String, Object>> qs = paperQuestions(paper(c.strArg("testPaperId")));
            Map<String, Object> a = new LinkedHashMap<>(), b = new LinkedHashMap<>();
            for (int i = 0; i < qs.size(); i++) { a.put(str(qs.get(i).get("uuid")), i + 1); b.put(str(qs.get(i).get("uuid")), qs.size() - i); }
            return Resp.ok(List.of(map("orderType", "A卷", "orderJson", a), map("orderType", "B卷", "orderJson", b)));
        });
    }

    Map<String, Object> paperView(Map<String, Object> p, boolean coll, boolean withQuestions) {
        Map<String, Object> v = copy(p);
        List<Map<String, Object>> qs = paperQuestions(p);
        v.put("userCollect", coll ? 1 : 0);
        v.put("tnumber", qs.size());
        v.put("score", paperScore(qs));
        v.putIfAbsent("labels", "");
        v.put("questionList", withQuestions ? qs : new ArrayList<>());
        return v;
    }

    // ---------------------------------------------------------------- marking (teacher)

    private void marking() {
        s.route("correcting/queryPage", c -> {
            Set<String> codes = orgCodes(c.strArg("orgCode"));
            String text = c.strArg("queryDate") != null ? c.strArg("queryDate") : c.strArg("queryData");
            long from = time(c.strArg("queryStartDate")), to = time(c.strArg("queryEndDate"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> e : rows("exams", e -> eq(e.get("userId"), uid(c.user())) && (empty(c.strArg("courseId")) || eq(e.get("courseId"), c.strArg("courseId")))
                    && (empty(text) || str(e.get("name")).contains(text))
                    && (from == 0 || time(e.get("startDate")) >= from) && (to == 0 || time(e.get("startDate")) <= to))) {
                List<String> ids = examinees(e).stream().filter(id -> { Map<String, Object> u = user(id); return codes.isEmpty() || u != null && codes.contains(str(u.get("userOrg"))); }).collect(Collectors.toList());
                if (ids.isEmpty()) continue;
                List<Map<String, Object>> done = finishedTests(e.get("id")).stream().filter(t -> ids.contains(str(t.get("userid")))).collect(Collectors.toList());
                Map<String, Object> v = correctingView(e);
                v.put("shouldNumber", ids.size());
                v.put("actualNumber", done.size());
                v.put("lackNumber", clockState(e).equals("已结束") ? ids.size() - done.size() : 0);
                v.put("correctingNumber", (int) done.stream().filter(t -> eq(t.get("correcting"), "y")).count());
                list.add(v);
            }
            list.sort(Comparator.comparingLong((Map<String, Object> e) -> time(e.get("startDate"))).reversed());
            return page(list, c);
        });
        s.route("correcting/queryCorrectingViewByID", c -> {
            Map<String, Object> e = exam(c.strArg("id"));
            return e == null ? null : correctingView(e);
        });
        s.route("correcting/queryStudentListPage", c -> {
            String q = c.strArg("inputQuery"), corr = c.strArg("correcting"), pass = c.strArg("isPass");
            double lo = num(c.strArg("startScore")), hi = empty(c.strArg("endScore")) ? Double.MAX_VALUE : num(c.strArg("endScore"));
            double mark = num(c.strArg("passMark"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : finishedTests(c.strArg("testid"))) {
                Map<String, Object> v = personView(t);
                double sc = num(t.get("score"));
                if (!empty(q) && !str(v.get("uname")).contains(q) && !str(v.get("ucode")).contains(q)) continue;
                if (!empty(corr) && !eq(t.get("correcting"), corr) || sc < lo || sc > hi) continue;
                if (!empty(pass) && (sc >= mark) != pass.equals("y")) continue;
                v.remove("tp_testjson");
                v.remove("tp_corrjson");
                list.add(v);
            }
            return page(list, c);
        });
        s.route("correcting/queryCorrstudentViewList", c -> {
            Map<String, Object> t = test(c.strArg("testid"), c.strArg("userid"));
            return t == null ? List.of() : List.of(personView(t));
        });
        // hand marking: the score is the sum of the graded questions
        s.route("correcting/saveCorrectiong2", c -> {
            Map<String, Object> e = exam(c.strArg("testid"));
            Map<String, Object> t = test(c.strArg("testid"), c.strArg("studentsid"));
            if (e == null || t == null || !eq(t.get("comp"), "y")) return Resp.fail("答卷不存在");
            Object corr = c.body().get("corrjson") instanceof String ? parse((String) c.body().get("corrjson")) : c.body().get("corrjson");
            double score = 0;
            for (Map<String, Object> q : flat(corr)) {
                if (empty(q.get("qtcorrect"))) return Resp.fail("有试题未批改");
                score += Math.min(num(q.get("qtscore")), num(q.get("score")));
            }
            t.put("corrjson", corr);
            t.put("score", score);
            t.put("correcting", "y");
            t.put("correctUser", uid(c.user()));
            return Resp.ok(score);
        });
    }

    Map<String, Object> correctingView(Map<String, Object> e) {
        String course = courseName(e.get("courseId"));
        return map("eid", str(e.get("id")), "name", e.get("name"), "kcname", course, "cmname", paperName(e),
                "score", paperScore(paperQuestions(paper(e.get("euuid")))), "passScore", num(e.get("passScore")),
                "startDate", e.get("startDate"), "endDate", e.get("endDate"));
    }

    Map<String, Object> personView(Map<String, Object> t) {
        Map<String, Object> u = user(t.get("userid"));
        return map("testid", str(t.get("eid")), "userid", str(t.get("userid")), "userUuid", u == null ? "" : u.get("uuid"),
                "correcting", t.get("correcting"), "uname", uname(u), "ucode", u == null ? "" : str(u.get("userCode")),
                "startTime", t.get("startTime"), "endTime", t.get("endTime"), "score", num(t.get("score")),
                "school", orgFields(u, map()).get("schoolStr"), "college", orgFields(u, map()).get("facultyStr"), "grade", orgFields(u, map()).get("gradeStr"),
                "clas", orgFields(u, map()).get("classStr"), "team", orgFields(u, map()).get("groupStr"),
                "tp_testjson", t.get("testjson"), "tp_corrjson", t.get("corrjson") == null ? List.of() : t.get("corrjson"));
    }

    // ---------------------------------------------------------------- wrong-question statistics and analysis (teacher)

    private void analysis() {
        s.route("queryQuestionWrongListPage", c -> {
            Map<String, Set<String>> who = new LinkedHashMap<>();
            for (Map<String, Object> r : wrongOf(0, c.strArg("type"))) who.computeIfAbsent(str(r.get("quuid")), k -> new LinkedHashSet<>()).add(str(r.get("userid")));
            Predicate<Map<String, Object>> in = inCourse(c, "courseId");
            List<Map<String, Object>> list = new ArrayList<>();
            who.forEach((quuid, users) -> {
                Map<String, Object> q = question(quuid);
                if (q != null && in.test(q)) list.add(map("quuid", quuid, "qtype", q.get("type"), "topic", q.get("topic"), "topicdry", q.get("topicdry"),
                        "difficulty", q.get("difficulty"), "number", users.size()));
            });
            list.sort(Comparator.comparingInt((Map<String, Object> m) -> (int) num(m.get("number"))).reversed());
            return Resp.ok(page(list, c));
        });
        s.route("queryQuesitonWrongStudentListPage", c -> {
            Set<String> ids = new LinkedHashSet<>();
            for (Map<String, Object> r : wrongOf(0, c.strArg("type"))) if (eq(r.get("quuid"), c.strArg("quuid"))) ids.add(str(r.get("userid")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : ids) {
                Map<String, Object> u = user(id);
                if (u != null) list.add(orgFields(u, map("userid", id, "code", u.get("userCode"), "name", uname(u))));
            }
            return Resp.ok(page(list, c));
        });
        // ended exams of a course, with hand-in counts and averages
        s.route("statistical/queryExamOptions", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> e : rows("exams", e -> clockState(e).equals("已结束") && (empty(c.strArg("courseId")) || eq(e.get("courseId"), c.strArg("courseId"))))) {
                List<Map<String, Object>> done = finishedTests(e.get("id"));
                list.add(map("id", str(e.get("id")), "label", e.get("name"), "issueTime", str(time(empty(e.get("issueTime")) ? e.get("startDate") : e.get("issueTime"))),
                        "testNum", done.size(), "avgScoreSum", str(round1(done.stream().mapToDouble(t -> num(t.get("score"))).average().orElse(0))),
                        "avgTestTimeSum", str(round1(done.stream().mapToDouble(t -> num(t.get("testTime"))).average().orElse(0)))));
            }
            list.sort(Comparator.comparingLong((Map<String, Object> m) -> Long.parseLong(str(m.get("issueTime")))).reversed());
            return list;
        });
        // one row per organisation unit (userOrg) of the examinees under code
        s.route("statistical/queryExaminationAnalysisPage", c -> {
            Map<String, Object> e = exam(c.strArg("eid"));
            if (e == null) return page(List.of(), c);
            Set<String> codes = orgCodes(c.strArg("code"));
            Map<String, List<Map<String, Object>>> byOrg = new LinkedHashMap<>();
            for (String id : examinees(e)) {
                Map<String, Object> u = user(id);
                if (u != null && (codes.isEmpty() || codes.contains(str(u.get("userOrg"))))) byOrg.computeIfAbsent(str(u.get("userOrg")), k -> new ArrayList<>()).add(u);
            }
            double pass = num(e.get("passScore"));
            List<Map<String, Object>> list = new ArrayList<>();
            byOrg.forEach((org, us) -> {
                List<Map<String, Object>> done = new ArrayList<>();
                for (Map<String, Object> u : us) { Map<String, Object> t = test(e.get("id"), u.get("userid")); if (t != null && eq(t.get("comp"), "y")) done.add(t); }
                double[] sc = done.stream().mapToDouble(t -> num(t.get("score"))).toArray();
                Map<String, Object> m = orgFields(us.get(0), map("userOrg", org, "eid", str(e.get("id"))));
                m.put("shouldNum", us.size());
                m.put("testNum", done.size());
                m.put("passNum", (int) java.util.Arrays.stream(sc).filter(x -> x >= pass).count());
                for (int i = 1; i <= 4; i++) { int lim = 50 + 10 * i; m.put("greScore" + i, (int) java.util.Arrays.stream(sc).filter(x -> x >= lim).count()); }
                m.put("maxScore", java.util.Arrays.stream(sc).max().orElse(0));
                m.put("minScore", java.util.Arrays.stream(sc).min().orElse(0));
                m.put("avgScore", round1(java.util.Arrays.stream(sc).average().orElse(0)));
                m.put("avgTestTime", str(round1(done.stream().mapToDouble(t -> num(t.get("testTime"))).average().orElse(0))));
                list.add(m);
            });
            list.sort(Comparator.comparingDouble((Map<String, Object> m) -> num(m.get("avgScore"))).reversed());
            for (int i = 0; i < list.size(); i++) list.get(i).put("ranking", i + 1);
            return page(list, c);
        });
        // the examinees of one organisation unit in one exam
        s.route("statistical/queryOrgListPage", c -> {
            Map<String, Object> e = exam(c.strArg("eid"));
            if (e == null) return page(List.of(), c);
            Set<String> codes = orgCodes(c.strArg("code"));
            List<Map<String, Object>> all = finishedTests(e.get("id"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : examinees(e)) {
                Map<String, Object> u = user(id), t = test(e.get("id"), id);
                if (u == null || !codes.isEmpty() && !codes.contains(str(u.get("userOrg")))) continue;
                boolean done = t != null && eq(t.get("comp"), "y");
                list.add(map("userid", id, "uname", uname(u), "ucode", u.get("userCode"), "score", done ? num(t.get("score")) : 0,
                        "testTime", done ? str(t.get("testTime")) : "", "submitTime", done ? t.get("endTime") : "", "correcting", done ? t.get("correcting") : "n",
                        "passScore", num(e.get("passScore")), "rankingSum", done ? rank(all, t) : 0, "tp_stateStr", ""));
            }
            for (Map<String, Object> m : list) {
                int r = 1;
                for (Map<String, Object> o : list) if (!empty(o.get("submitTime")) && num(o.get("score")) > num(m.get("score"))) r++;
                m.put("ranking", empty(m.get("submitTime")) ? 0 : r);
            }
            return page(list, c);
        });
        // per student: exams due, exams taken, pass rate, scores and answer time
        s.route("statistical/queryStudentAnalysisPage", c -> {
            String text = c.strArg("queryData");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : students(c.strArg("code"))) {
                if (!empty(text) && !uname(u).contains(text) && !str(u.get("userCode")).contains(text)) continue;
                int should = 0, pass = 0;
                List<Double> sc = new ArrayList<>(), tm = new ArrayList<>();
                for (Map<String, Object> e : rows("exams", e -> examinees(e).contains(str(u.get("userid"))) && clockState(e).equals("已结束"))) {
                    should++;
                    Map<String, Object> t = test(e.get("id"), u.get("userid"));
                    if (t == null || !eq(t.get("comp"), "y")) continue;
                    sc.add(num(t.get("score")));
                    tm.add(num(t.get("testTime")));
                    if (num(t.get("score")) >= num(e.get("passScore"))) pass++;
                }
                list.add(orgFields(u, map("userid", u.get("userid"), "name", uname(u), "ucode", u.get("userCode"), "shouNum", should, "realNum", sc.size(),
                        "passRate", should == 0 ? 0 : round1(pass * 100.0 / should), "maxScore", sc.stream().mapToDouble(x -> x).max().orElse(0),
                        "minScore", sc.stream().mapToDouble(x -> x).min().orElse(0), "avgScore", round1(sc.stream().mapToDouble(x -> x).average().orElse(0)),
                        "avgTestTime", round1(tm.stream().mapToDouble(x -> x).average().orElse(0)))));
            }
            list.sort(Comparator.comparingDouble((Map<String, Object> m) -> num(m.get("avgScore"))).reversed());
            for (int i = 0; i < list.size(); i++) list.get(i).put("ranking", i + 1);
            return page(list, c);
        });
        // per student of a course: K1-K3 (classroom tests), ordinary exams, lab reports and final exams
        s.route("statistical/queryResultsStatisticalPage", c -> {
            String course = c.strArg("courseId"), text = c.strArg("queryData");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : students(c.strArg("code"))) {
                if (!empty(text) && !uname(u).contains(text) && !str(u.get("userCode")).contains(text)) continue;
                Map<String, Object> m = orgFields(u, map("userid", str(u.get("userid")), "userCode", str(u.get("userCode")), "name", uname(u)));
                for (String k : List.of("k1", "k2", "k3")) m.put("score" + k.toUpperCase(), avgStr(scoreRecords(u, course, k)));
                m.put("ordinaryTest", avgStr(scoreRecords(u, course, "s1")));
                m.put("reportScore", avgStr(scoreRecords(u, course, "s2")));
                m.put("semesterScore", avgStr(scoreRecords(u, course, "s3")));
                list.add(m);
            }
            return Resp.ok(page(list, c));
        });
        s.route("statistical/queryResultsList", c -> Resp.ok(scoreRecords(user(c.strArg("userid")), c.strArg("courseId"), c.strArg("type"))));
    }

    static String avgStr(List<Map<String, Object>> recs) {
        List<Double> l = new ArrayList<>();
        for (Map<String, Object> r : recs) if (!empty(r.get("score"))) l.add(num(r.get("score")));
        return l.isEmpty() ? "" : str(round1(l.stream().mapToDouble(x -> x).average().orElse(0)));
    }

    /**
     * A student's score records of one kind in a course: s1 ordinary exams, s3 final exams (examType 2), s2 lab reports
     * (table labReports), k1-k3 the classroom chapter tests (table learningTests, type k1/k2/k3).
     */
    List<Map<String, Object>> scoreRecords(Map<String, Object> u, String course, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (u == null || type == null) return out;
        Object userid = u.get("userid");
        if (type.equals("s1") || type.equals("s3")) {
            for (Map<String, Object> e : rows("exams", e -> examinees(e).contains(str(userid)) && (empty(course) || eq(e.get("courseId"), course))
                    && eq(e.get("examType"), type.equals("s3") ? "2" : "1") && published(e))) {
                Map<String, Object> t = test(e.get("id"), userid);
                boolean done = t != null && eq(t.get("comp"), "y");
                if (!done && !clockState(e).equals("已结束")) continue;
                out.add(map("name", e.get("name"), "comp", done ? "y" : "n", "corr", done ? t.get("correcting") : "n",
                        "score", done && eq(t.get("correcting"), "y") ? str(round1(num(t.get("score")))) : ""));
            }
        } else if (type.equals("s2")) {
            Map<String, Object> cn = courseNode(course);
            List<Map<String, Object>> all = nodes();
            for (Map<String, Object> r : rows("labReports", r -> eq(r.get("studentUuid"), u.get("uuid")) && (int) num(r.get("submitState")) == 1)) {
                Map<String, Object> sl = db.find("slides", "uuid", r.get("sectionId"));
                if (cn != null && sl != null && sl.get("courseId") != null && !eq(sl.get("courseId"), course)) continue;
                out.add(map("title", r.get("reportTitle"), "submitTime", r.get("submitTime"), "score", empty(r.get("score")) ? "" : str(r.get("score"))));
            }
        } else {
            List<Map<String, Object>> all = nodes();
            Map<String, Object> cn = courseNode(course);
            for (Map<String, Object> r : rows("learningTests", r -> eq(r.get("userid"), userid) && eq(r.get("type"), type))) {
                Map<String, Object> ch = node(all, str(r.get("chapterid")));
                if (ch == null) for (Map<String, Object> n : all) if ((int) num(n.get("treeType")) > 1 && eq(n.get("tableId"), r.get("chapterid"))) ch = n;
                if (cn != null && (ch == null || !under(ch, str(cn.get("id"))))) continue;
                boolean corre = (int) num(r.get("corre")) == 1 || Boolean.TRUE.equals(r.get("corre"));
                out.add(map("chapterName", ch == null ? "" : ch.get("label"), "name", ch == null ? "" : ch.get("label"), "endTime", r.get("endTime"),
                        "submitTime", r.get("endTime"), "corre", corre, "score", corre ? str(r.get("score")) : ""));
            }
        }
        return out;
    }
    // ---------------------------------------------------------------- study statistics (courses, students, teachers)

    private void studyStatistics() {
        // per course (or, below a chosen node, per child node): the org's students against the course's resources
        s.route("StudyStatistics/studentStatisticsListPage", c -> {
            List<Map<String, Object>> all = nodes();
            List<Map<String, Object>> users = empty(c.strArg("orgCode")) ? List.of(c.user()) : students(c.strArg("orgCode"));
            Map<String, Object> sel = node(all, c.strArg("selectCourse"));
            List<Map<String, Object>> rowsOf = new ArrayList<>();
            for (Map<String, Object> n : all)
                if (sel == null ? (int) num(n.get("treeType")) == 1 : (int) num(sel.get("treeType")) == 0 ? (int) num(n.get("treeType")) == 1 && under(n, str(sel.get("id"))) : n.get("_parent") == sel)
                    rowsOf.add(n);
            if (sel != null && (int) num(sel.get("treeType")) > 0 && rowsOf.isEmpty()) rowsOf.add(sel);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> n : rowsOf) list.add(studyCounts(n, all, users, c));
            return page(list, c);
        });
        // per student of the org, for one course or chapter
        s.route("StudyStatistics/getUserStudyStatisticsPage", c -> {
            List<Map<String, Object>> all = nodes();
            Map<String, Object> n = node(all, c.strArg("courseUuid"));
            if (n == null) n = courseNode(c.strArg("courseId"));
            String text = c.strArg("queryData");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : students(c.strArg("orgCode"))) {
                if (!empty(text) && !uname(u).contains(text) && !str(u.get("userCode")).contains(text)) continue;
                Map<String, Object> m = n == null ? map() : studyCounts(n, all, List.of(u), c);
                List<Map<String, Object>> logins = rows("loginLogs", l -> eq(l.get("userUuid"), u.get("uuid")) && inRange(c, l.get("createTime")));
                m.putAll(map("name", uname(u), "userCode", str(u.get("userCode")), "userid", str(u.get("userid")), "uuid", u.get("uuid"),
                        "dengLuCiShu", logins.size(), "dengLuShiChang", (long) logins.stream().mapToDouble(l -> num(l.get("seconds"))).sum()));
                list.add(m);
            }
            return page(list, c);
        });
        // per teacher of the org: uploads, questions, exams, marked reports, comments and logins
        s.route("StudyStatistics/teacherStatisticsListPage", c -> {
            String text = c.strArg("queryData");
            Set<String> codes = orgCodes(c.strArg("orgCode"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : rows("users", u -> !isStudent(u) && (codes.isEmpty() || codes.contains(str(u.get("userOrg")))))) {
                if (!empty(text) && !uname(u).contains(text) && !str(u.get("userCode")).contains(text)) continue;
                Object id = u.get("userid"), uu = u.get("uuid");
                List<Map<String, Object>> logins = rows("loginLogs", l -> eq(l.get("userUuid"), uu) && inRange(c, l.get("createTime")));
                list.add(map("userid", str(id), "uuid", uu, "userCode", str(u.get("userCode")), "name", uname(u), "schoolStr", str(u.get("schoolStr")), "facultyStr", str(u.get("facultyStr")),
                        "suCaiShu", rows("coursewares", w -> eq(w.get("fuserid"), id) && inRange(c, w.get("createdate"))).size()
                                + rows("slides", x -> eq(x.get("createUser"), uu) && inRange(c, x.get("createTime"))).size(),
                        "questionCount", rows("questions", q -> eq(q.get("userid"), id) && inRange(c, q.get("createdate"))).size(),
                        "examCount", rows("exams", e -> eq(e.get("userId"), id) && inRange(c, e.get("createTime"))).size(),
                        "baoGaoShu", rows("labReports", r -> eq(r.get("teacherUuid"), uu) && Boolean.TRUE.equals(r.get("evaluateFlag")) && inRange(c, r.get("approvalDate"))).size(),
                        "huDongShu", rows("comments", x -> eq(x.get("userid"), uu) && inRange(c, x.get("createTime"))).size(),
                        "dengLuShu", logins.size(), "dengLuShiChang", (long) logins.stream().mapToDouble(l -> num(l.get("seconds"))).sum()));
            }
            return page(list, c);
        });
    }

    /** Inside the "daterange" [from, to] (days) of the request, when one is sent. */
    static boolean inRange(Call c, Object when) {
        List<String> r = strs(c.body().get("daterange"));
        if (r.size() < 2) return true;
        long t = time(when), from = time(r.get(0) + " 00:00:00"), to = time(r.get(1) + " 23:59:59");
        return t >= from && t <= to;
    }

    /** Resources of a course or chapter and how much of them the given students used. */
    Map<String, Object> studyCounts(Map<String, Object> n, List<Map<String, Object>> all, List<Map<String, Object>> users, Call c) {
        boolean course = (int) num(n.get("treeType")) == 1;
        Set<String> chIds = new LinkedHashSet<>(), chUuids = new LinkedHashSet<>(), uu = new LinkedHashSet<>(), ids = new LinkedHashSet<>();
        for (Map<String, Object> x : all)
            if ((int) num(x.get("treeType")) > 1 && under(x, str(n.get("id")))) { chIds.add(str(x.get("tableId"))); chUuids.add(str(x.get("id"))); }
        for (Map<String, Object> u : users) { uu.add(str(u.get("uuid"))); ids.add(str(u.get("userid"))); }
        Predicate<Map<String, Object>> inScope = x -> course ? eq(x.get("courseId"), n.get("tableId")) : chIds.contains(str(x.get("parentId"))) || chUuids.contains(str(x.get("parentId")));
        List<Map<String, Object>> wares = rows("coursewares", inScope);
        Set<String> slides = rows("slides", inScope).stream().map(x -> str(x.get("uuid"))).collect(Collectors.toSet());
        List<Map<String, Object>> logs = rows("watchLogs", l -> uu.contains(str(l.get("userUuid"))) && inRange(c, l.get("createTime")));
        Map<String, Object> parent = parentOf(n);
        Map<String, Object> m = map("courseUuid", n.get("id"), "courseId", str(n.get("tableId")), "courseName", n.get("label"),
                "courseParentName", parent == null ? "" : parent.get("label"), "userCount", users.size());
        String[][] kinds = {{"sp", "Sp", "视频"}, {"ppt", "Ppt", "PPT"}, {"kp", "Kp", "卡片"}, {"bj", "Bj", "笔记"}, {"ex", "", "动画", "实验"}};
        for (String[] k : kinds) {
            List<String> types = List.of(k).subList(2, k.length);
            Set<String> w = wares.stream().filter(x -> types.contains(str(x.get("type")))).map(x -> str(x.get("uuid"))).collect(Collectors.toSet());
            long watched = logs.stream().filter(l -> eq(l.get("refTable"), "c_courseware") && w.contains(str(l.get("refTableId")))).map(l -> l.get("userUuid") + "/" + l.get("refTableId")).distinct().count();
            if (k[0].equals("ex")) m.put("expandStudyCount", (int) watched);
            else { m.put(k[0] + "Count", w.size()); m.put("watch" + k[1] + "Count", (int) watched); }
        }
        List<Map<String, Object>> ex = rows("chapterExercises", e -> chIds.contains(str(e.get("chapterId"))));
        for (String[] k : new String[][]{{"yx", "Yx", "k1"}, {"zy", "Zy", "k2", "k3"}}) {
            List<String> types = List.of(k).subList(2, k.length);
            m.put(k[0] + "Count", (int) ex.stream().filter(e -> types.contains(str(e.get("type")))).count());
            m.put("finish" + k[1] + "Count", (int) rows("learningTests", t -> ids.contains(str(t.get("userid"))) && types.contains(str(t.get("type")))
                    && chIds.contains(str(t.get("chapterid"))) && inRange(c, t.get("endTime"))).stream().map(t -> t.get("userid") + "/" + t.get("chapterid") + "/" + t.get("type")).distinct().count());
        }
        m.put("reportCount", rows("labReports", r -> uu.contains(str(r.get("studentUuid"))) && (int) num(r.get("submitState")) == 1 && slides.contains(str(r.get("sectionId"))) && inRange(c, r.get("submitTime"))).size());
        m.put("slidesWatchCount", (int) logs.stream().filter(l -> eq(l.get("refTable"), "m_slides") && slides.contains(str(l.get("refTableId")))).count());
        return m;
    }
}
