/*
 * Exam part of the RenvafenServer stand-in: paper lists, create / submit / result / content,
 * question collections, error records and exercise records, built from the papers in seed.json.
 */
package server;

import static server.RenvafenServer.OK;
import static server.RenvafenServer.blank;
import static server.RenvafenServer.fail;
import static server.RenvafenServer.fmt;
import static server.RenvafenServer.m;
import static server.RenvafenServer.ok;
import static server.RenvafenServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

final class ExamBank {
    /** question_type_name -> {question_type, question_type_template}. */
    private static final Map<String, String[]> TYPES = new HashMap<String, String[]>();
    static {
        TYPES.put("A1", new String[] { "1", "question_single_choice" });
        TYPES.put("A", new String[] { "1", "question_single_choice" });
        TYPES.put("A2", new String[] { "2", "question_single_choice" });
        TYPES.put("A3", new String[] { "3", "question_reading_comprehension" });
        TYPES.put("A4", new String[] { "4", "question_reading_comprehension" });
        TYPES.put("B1", new String[] { "5", "question_line_item" });
        TYPES.put("B", new String[] { "5", "question_line_item" });
        TYPES.put("X", new String[] { "6", "question_more_choice" });
    }

    private final RenvafenServer srv;
    private final Map<String, JsonObject> papers = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> questions = new HashMap<String, JsonObject>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Score> scores = new LinkedHashMap<String, Score>();
    private final List<Map<String, Object>> errors = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> collects = new ArrayList<Map<String, Object>>();

    static final class Score {
        String id, memberId, paperId, token, userTime;
        JsonObject answers = new JsonObject();
        double score;
        int total, right;
        long created;
        /** {question id, sub-question id or null}: each sub-question of a grouped question is its own error. */
        List<String[]> wrong = new ArrayList<String[]>();
    }

    ExamBank(RenvafenServer srv) {
        this.srv = srv;
        for (JsonElement e : srv.seed.getAsJsonArray("papers")) {
            JsonObject paper = e.getAsJsonObject();
            JsonArray sections = new JsonArray();
            double total = 0;
            int units = 0, i = 0;
            for (JsonElement se : paper.getAsJsonArray("sections")) {
                String type = s(se, "type");
                JsonObject sec = new JsonObject();
                sec.addProperty("id", s(paper, "paperId") + "-" + (++i));
                sec.addProperty("question_type", TYPES.get(type)[0]);
                sec.addProperty("part_score", s(se, "part_score"));
                sec.addProperty("question_type_name", type);
                sec.addProperty("question_type_template", TYPES.get(type)[1]);
                JsonArray items = new JsonArray();
                for (JsonElement qe : se.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject q = qe.getAsJsonObject().deepCopy();
                    q.addProperty("question_id", s(q, "id"));
                    q.addProperty("question_type", TYPES.get(type)[0]);
                    q.addProperty("question_type_name", type);
                    q.addProperty("question_type_template", TYPES.get(type)[1]);
                    q.add("k_subject_id", q.remove("subject"));
                    q.addProperty("dele_status", "1");
                    if (grouped(type)) {
                        for (JsonElement ce : q.getAsJsonArray("list")) {
                            JsonObject c = ce.getAsJsonObject();
                            c.addProperty("question_id", s(q, "id"));
                            c.addProperty("dele_status", "1");
                            if (type.startsWith("B")) {
                                c.add("question_answer", q.get("detail").deepCopy());
                            }
                            units++;
                            total += Double.parseDouble(s(se, "part_score"));
                        }
                    } else {
                        units++;
                        total += Double.parseDouble(s(se, "part_score"));
                    }
                    items.add(q);
                    questions.put(s(q, "id"), q);
                }
                sec.addProperty("num", String.valueOf(items.size()));
                sec.add("list", items);
                sections.add(sec);
            }
            paper.add("paper_list", sections);
            paper.addProperty("paper_score", num(total));
            paper.addProperty("questionNum", String.valueOf(units));
            papers.put(s(paper, "paperId"), paper);
        }
    }

    private static boolean grouped(String type) {
        return type.equals("A3") || type.equals("A4") || type.startsWith("B");
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.1f", d);
    }

    Object api(String path, Map<String, String> p) {
        String mid = p.get("memberId");
        switch (path) {
        case "/myQuestionBank/listCourseType":
            List<Object> types = new ArrayList<Object>();
            for (JsonElement e : srv.seed.getAsJsonArray("courseTypes")) {
                types.add(m("cateName", s(e, "cateName"), "courseTypeId", s(e, "courseTypeId")));
            }
            return ok(types);
        case "/myQuestionBank/listFreeExamPaper":
            return paperList(p.get("courseTypeId"), p.get("examPaperTypeId"), false, null);
        case "/myQuestionBank/listAllSubjectCapacity":
            return paperList(p.get("courseTypeId"), p.get("examPaperTypeId"), true, null);
        case "/myQuestionBank/listExamPaper":
            return srv.member(mid) == null ? ok(new ArrayList<Object>())
                    : paperList(null, p.get("examPaperTypeId"), null, srv.boughtGoods(mid));
        case "/exam/create":
            return create(papers.get(p.get("paper_code")), p.get("member_code"));
        case "/exam/submit":
            return submit(p.get("member_code"), p.get("user_answer"));
        case "/exam/getResult":
            return result(scores.get(p.get("stu_score_code")), p.get("member_code"));
        case "/exam/getContent":
            return content(scores.get(p.get("stu_score_code")), p.get("member_code"));
        case "/myQuestionBank/addCollect":
            return addCollect(mid, p.get("questionId"));
        case "/myQuestionBank/cancelCollect":
            return remove(collects, mid, "questionId", p.get("questionId"));
        case "/myQuestionBank/listMyCollect":
            return bySubject(collects, mid, "questionList");
        case "/myQuestionBank/listExerciseRecord":
            return exerciseRecords(mid);
        case "/myQuestionBank/listExerciseErrorRecord":
            return bySubject(errors, mid, null);
        case "/myQuestionBank/listExerciseErrorRecordDetail":
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> row : errors) {
                JsonObject q = questions.get((String) row.get("questionId"));
                if (row.get("memberCode").equals(mid) && s(q, "k_subject_id").equals(p.get("subjectId"))) {
                    list.add(questionView(q, (String) row.get("id"), row.get("childId")));
                }
            }
            return ok(list);
        case "/myQuestionBank/removeErrorQuestion":
            return remove(errors, mid, "id", p.get("id"));
        default:
            return null;
        }
    }

    /* ---- papers ---- */

    /** paid null = free and bought papers (the member's store, bought = their goods). */
    private Object paperList(String courseType, String paperType, Boolean paid, List<String> bought) {
        List<Object> list = new ArrayList<Object>();
        for (JsonObject paper : papers.values()) {
            String goods = s(paper, "goodsId");
            boolean match = (blank(courseType) || courseType.equals(s(paper, "courseTypeId")))
                    && (blank(paperType) || paperType.equals(s(paper, "examPaperTypeId")));
            boolean kind = paid == null ? goods == null || bought.contains(goods) : paid == (goods != null);
            if (match && kind) {
                list.add(m("paperId", s(paper, "paperId"), "paperName", s(paper, "paperName"),
                        "paperSource", s(paper, "paperSource"), "submitType", s(paper, "submitType"), "goodsId", goods,
                        "examCapacityId", s(paper, "examCapacityId"), "examPaperTypeId", s(paper, "examPaperTypeId"),
                        "courseTypeId", s(paper, "courseTypeId"), "questionNum", s(paper, "questionNum"),
                        "paperScore", s(paper, "paper_score")));
            }
        }
        return ok(list);
    }

    private JsonObject paperData(JsonObject paper, String token) {
        JsonObject d = new JsonObject();
        String goods = s(paper, "goodsId") != null ? s(paper, "goodsId") : s(paper, "examCapacityId");
        d.addProperty("paper_code", s(paper, "paperId"));
        d.addProperty("paper_score", s(paper, "paper_score"));
        d.addProperty("goods_code", goods == null ? "" : goods);
        d.addProperty("paper_name", s(paper, "paperName"));
        d.addProperty("paper_type", s(paper, "examPaperTypeId"));
        d.addProperty("paper_pattern", "1");
        d.addProperty("paper_question_search", "0");
        d.addProperty("org_id", "1");
        d.addProperty("org_name", s(srv.seed, "orgName"));
        d.addProperty("paper_desc", s(paper, "paper_desc"));
        d.addProperty("paper_pic", "");
        d.addProperty("paper_time", s(paper, "paper_time"));
        d.addProperty("token", token);
        d.addProperty("paper_pass_score", s(paper, "paper_pass_score"));
        d.add("paper_list", paper.get("paper_list"));
        return d;
    }

    /** A paper of a course the member has not bought is refused: no data. */
    private Object create(JsonObject paper, String memberId) {
        if (paper == null) {
            return fail("40004", "试卷不存在");
        }
        String goods = s(paper, "goodsId");
        if (goods != null && (srv.member(memberId) == null || !srv.boughtGoods(memberId).contains(goods))) {
            return fail("40010", "请先购买该课程");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(paper, "paperId"));
        return ok(paperData(paper, token));
    }

    private static String str(JsonElement e) {
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** Multiple-choice answer as sorted distinct letters ("AC"), from a list or text. */
    private static String letters(JsonElement e) {
        StringBuilder all = new StringBuilder();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                all.append(str(x));
            }
        } else if (str(e) != null) {
            all.append(str(e));
        }
        char[] c = all.toString().toUpperCase(Locale.US).replaceAll("[^A-Z]", "").toCharArray();
        Arrays.sort(c);
        String r = new String(c).replaceAll("(.)\\1+", "$1");
        return r.isEmpty() ? null : r;
    }

    private Object submit(String memberId, String userAnswer) {
        JsonObject ua;
        try {
            ua = JsonParser.parseString(userAnswer).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("40002", "答案格式有误");
        }
        JsonObject paper = papers.get(s(ua, "paper_code"));
        String token = s(ua, "token");
        if (paper == null || token == null || !s(paper, "paperId").equals(tokens.get(token))) {
            return fail("40011", "试卷已失效，请重新开始");
        }
        tokens.remove(token);
        JsonObject list = ua.get("list") != null && ua.get("list").isJsonObject() ? ua.getAsJsonObject("list")
                : new JsonObject();
        Score sc = new Score();
        for (JsonElement se : paper.getAsJsonArray("paper_list")) {
            String type = s(se, "question_type_name");
            double part = Double.parseDouble(s(se, "part_score"));
            for (JsonElement qe : se.getAsJsonObject().getAsJsonArray("list")) {
                String qid = s(qe, "id");
                JsonElement given = list.get(qid);
                if (grouped(type)) {
                    JsonObject kept = new JsonObject();
                    for (JsonElement ce : qe.getAsJsonObject().getAsJsonArray("list")) {
                        String a = given != null && given.isJsonObject() ? str(given.getAsJsonObject().get(s(ce, "id"))) : null;
                        boolean right = a != null && a.equals(s(ce, "correct_answer"));
                        if (a != null) {
                            kept.addProperty(s(ce, "id"), a);
                        }
                        sc.total++;
                        sc.right += right ? 1 : 0;
                        sc.score += right ? part : 0;
                        if (!right) {
                            sc.wrong.add(new String[] { qid, s(ce, "id") });
                        }
                    }
                    if (kept.size() > 0) {
                        sc.answers.add(qid, kept);
                    }
                } else {
                    boolean multi = type.equals("X");
                    String a = multi ? letters(given) : str(given);
                    String correct = s(qe, "correct_answer");
                    boolean right = a != null && a.equals(multi ? letters(new JsonPrimitive(correct)) : correct);
                    if (a != null) {
                        sc.answers.addProperty(qid, a);
                    }
                    sc.total++;
                    sc.right += right ? 1 : 0;
                    sc.score += right ? part : 0;
                    if (!right) {
                        sc.wrong.add(new String[] { qid, null });
                    }
                }
            }
        }
        sc.id = srv.nextId("ss");
        sc.memberId = srv.member(memberId) == null ? "" : memberId;
        sc.paperId = s(paper, "paperId");
        sc.token = token;
        sc.userTime = s(ua, "user_time");
        sc.created = System.currentTimeMillis();
        scores.put(sc.id, sc);
        for (String[] w : sc.wrong) {
            boolean known = false;
            for (Map<String, Object> row : errors) {
                known |= row.get("memberCode").equals(sc.memberId) && row.get("questionId").equals(w[0])
                        && Objects.equals(row.get("childId"), w[1]);
            }
            if (!sc.memberId.isEmpty() && !known) {
                errors.add(m("memberCode", sc.memberId, "id", srv.nextId("e"), "questionId", w[0], "childId", w[1]));
            }
        }
        return ok(m("stu_score_id", sc.id, "student_score", num(sc.score), "submit_type", s(paper, "submitType")));
    }

    private boolean mine(Score sc, String memberId) {
        return sc != null && (sc.memberId.isEmpty() || sc.memberId.equals(memberId));
    }

    private Object result(Score sc, String memberId) {
        if (!mine(sc, memberId)) {
            return m("code", "40004", "msg", "成绩不存在", "message", "成绩不存在", "data", m());
        }
        JsonObject paper = papers.get(sc.paperId);
        double sum = 0;
        int count = 0, others = 0, lower = 0;
        List<Integer> history = new ArrayList<Integer>();
        for (Score o : scores.values()) {
            if (o.paperId.equals(sc.paperId)) {
                sum += o.score;
                count++;
                if (o != sc) {
                    others++;
                    lower += o.score < sc.score ? 1 : 0;
                }
                if (o == sc || (!sc.memberId.isEmpty() && o.memberId.equals(sc.memberId))) {
                    history.add(0, (int) Math.round(o.score));
                }
            }
        }
        boolean exam = "2".equals(s(paper, "submitType"));
        return ok(m("stu_score_code", sc.id, "student_score", num(sc.score), "paper_name", s(paper, "paperName"),
                "paper_score", s(paper, "paper_score"), "paper_pass_score", s(paper, "paper_pass_score"),
                "student_paper_question_num", String.valueOf(sc.total),
                "student_right_question_num", String.valueOf(sc.right),
                "student_error_question_num", String.valueOf(sc.total - sc.right),
                "right_question_percent", String.valueOf(sc.total == 0 ? 0 : sc.right * 100 / sc.total),
                "pass_member_percent", String.valueOf(others == 0 ? 0 : lower * 100 / others),
                "created_time", fmt(sc.created, "yyyy-MM-dd HH:mm"), "student_subject_percent", num(sum / count),
                "history_score_list", exam ? history : null));
    }

    private Object content(Score sc, String memberId) {
        if (!mine(sc, memberId)) {
            return fail("40004", "成绩不存在");
        }
        JsonObject paper = papers.get(sc.paperId);
        return ok(m("user_answer", m("paper_code", sc.paperId, "paper_name", s(paper, "paperName"),
                "paper_score", s(paper, "paper_score"), "org_id", "1", "token", sc.token, "user_time", sc.userTime,
                "paper_time", s(paper, "paper_time"), "user_score", num(sc.score), "list", sc.answers),
                "paper_info", paperData(paper, sc.token)));
    }

    private Object exerciseRecords(String memberId) {
        List<Object> list = new ArrayList<Object>();
        for (Score sc : scores.values()) {
            if (!sc.memberId.isEmpty() && sc.memberId.equals(memberId)) {
                list.add(0, m("id", sc.id, "paperName", s(papers.get(sc.paperId), "paperName"),
                        "createdTime", String.valueOf(sc.created), "total", String.valueOf(sc.total),
                        "rightNum", String.valueOf(sc.right)));
            }
        }
        return ok(list);
    }

    /* ---- collections and error records ---- */

    private Object addCollect(String memberId, String qid) {
        if (srv.member(memberId) == null) {
            return fail("40002", "请先登录");
        }
        if (!questions.containsKey(qid)) {
            return fail("40004", "试题不存在");
        }
        for (Map<String, Object> row : collects) {
            if (row.get("memberCode").equals(memberId) && row.get("questionId").equals(qid)) {
                return fail("40001", "您已收藏过该试题");
            }
        }
        collects.add(m("memberCode", memberId, "questionId", qid));
        return fail(OK, "收藏成功");
    }

    private Object remove(List<Map<String, Object>> rows, String memberId, String key, String value) {
        for (Iterator<Map<String, Object>> it = rows.iterator(); it.hasNext();) {
            Map<String, Object> row = it.next();
            if (row.get("memberCode").equals(memberId) && row.get(key).equals(value)) {
                it.remove();
                return fail(OK, "操作成功");
            }
        }
        return fail("40004", "记录不存在");
    }

    /** The member's rows grouped by subject; listKey null = counts only (error subjects). */
    private Object bySubject(List<Map<String, Object>> rows, String memberId, String listKey) {
        Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
        for (Map<String, Object> row : rows) {
            if (row.get("memberCode").equals(memberId)) {
                JsonObject q = questions.get((String) row.get("questionId"));
                String subject = s(q, "k_subject_id");
                if (!groups.containsKey(subject)) {
                    groups.put(subject, new ArrayList<Object>());
                }
                groups.get(subject).add(questionView(q, (String) row.get(listKey == null ? "id" : "questionId"), row.get("childId")));
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
            String name = null;
            for (JsonElement e : srv.seed.getAsJsonArray("subjects")) {
                name = s(e, "id").equals(g.getKey()) ? s(e, "name") : name;
            }
            Map<String, Object> row = m("subjectId", g.getKey(), "subjectName", name,
                    "total", String.valueOf(g.getValue().size()));
            if (listKey != null) {
                row.put(listKey, g.getValue());
            }
            list.add(row);
        }
        return ok(list);
    }

    /** A question as the error / collection pages read it; with a child id, only that sub-question. */
    private static Map<String, Object> questionView(JsonObject q, String id, Object child) {
        String type = s(q, "question_type_name");
        List<Object> children = new ArrayList<Object>();
        Map<String, Object> v = m("id", id, "questionId", s(q, "id"), "subjectId", s(q, "k_subject_id"),
                "template", TYPES.get(type)[1]);
        if (grouped(type)) {
            boolean line = type.startsWith("B");
            for (JsonElement c : q.getAsJsonArray("list")) {
                if (child == null || child.equals(s(c, "id"))) {
                    children.add(m("childTitle", s(c, "question_title"), "options", c.getAsJsonObject().get("question_answer"),
                            "correctAnswer", s(c, "correct_answer"), "correctDesc", s(c, "correct_desc")));
                }
            }
            v.put("title", line ? "" : s(q, "detail"));
            v.put("options", line ? q.get("detail") : new JsonObject());
        } else {
            v.put("title", s(q, "title"));
            v.put("options", q.get("answer"));
            v.put("correctAnswer", s(q, "correct_answer"));
            v.put("correctDesc", s(q, "correct_desc"));
        }
        v.put("childQuestion", children);
        return v;
    }
}
