// Stand-in for the app's API server, which can't be had here: the course-set user and info, cache
// versions, switches, merged messages, global sync, the user's question states (collects, wrong
// questions from exercises graded against the seed's right answers, notes, answer counts, last
// answers) and the question review (keypoints filtered to those questions, seeded solutions).
// Every change moves a version (all start at 1), and course responses carry the course's versions
// in the header "X-Cache-Version" ("key=version;..."). Tests change server data through of(server).
package com.vallenix.android.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SyncRoutes {
    static final String[] COURSE_KEYS = {"global", "home_menu", "lc", "la", "e", "c", "n", "op", "k", "s", "swc"};
    static final String[] COURSE_SET_KEYS = {"swc", "s", "m"};
    private static final String P = "/coursesets/\\d+";

    /** 一个用户的数据 */
    private static class UserData {
        final Map<Integer, Map<String, Long>> versions = new HashMap<Integer, Map<String, Long>>();
        final Map<String, Long> setVersions = new HashMap<String, Long>();
        final Map<Integer, Set<Integer>> collects = new HashMap<Integer, Set<Integer>>();
        final Map<Integer, Set<Integer>> errors = new HashMap<Integer, Set<Integer>>();
        /** 课程 → 题目 → 笔记；noteChanged：题目 → 最后一次改动时的笔记版本 */
        final Map<Integer, Map<Integer, String>> notes = new HashMap<Integer, Map<Integer, String>>();
        final Map<Integer, Map<Integer, Long>> noteChanged = new HashMap<Integer, Map<Integer, Long>>();
        /** 课程 → 题目 → {作答次数, 答错次数} */
        final Map<Integer, Map<Integer, int[]>> meta = new HashMap<Integer, Map<Integer, int[]>>();
        /** 课程 → 题目 → 最近一次提交的作答（submit 的回答） */
        final Map<Integer, Map<Integer, Map<String, Object>>> answers = new HashMap<Integer, Map<Integer, Map<String, Object>>>();
        final List<Map<String, Object>> notifications = new ArrayList<Map<String, Object>>();
        final List<Integer> inviterIds = new ArrayList<Integer>();
        int unreadMessageNum;
    }

    private final State state;
    private final Map<Integer, UserData> users = new HashMap<Integer, UserData>();
    /** 课程 → 全局版本 → 这次变化的题目 */
    private final Map<Integer, Map<Long, int[]>> questionChanges = new HashMap<Integer, Map<Long, int[]>>();

    private SyncRoutes(State state) {
        this.state = state;
    }

    static SyncRoutes install(StubServer s) {
        SyncRoutes r = new SyncRoutes(s.state());
        s.route("GET", P + "/users/(\\d+)", r::courseSetUser);
        s.route("GET", "/users/info", req -> req.user() == null ? Response.status(401)
                : Response.json(new LinkedHashMap<String, Object>()));
        s.route("GET", P + "/cache/versions", r::versions);
        s.route("GET", P + "/switch", req -> Response.json(r.switches()));
        s.route("GET", P + "/messages/merge", r::messages);
        s.route("GET", P + "/courses/(\\d+)/sync", r::sync);
        s.route("GET", P + "/courses/(\\d+)/notes/sync", r::noteSync);
        s.route("GET", P + "/courses/(\\d+)/questions/(meta|collect|note)", r::states);
        s.route("POST", P + "/courses/(\\d+)/collects/(\\d+)", req -> r.collect(req, true));
        s.route("DELETE", P + "/courses/(\\d+)/collects/(\\d+)", req -> r.collect(req, false));
        s.route("POST", P + "/courses/(\\d+)/notes/(\\d+)", req -> r.note(req, req.param("content")));
        s.route("PUT", P + "/courses/(\\d+)/notes/(\\d+)", req -> r.note(req, req.param("content")));
        s.route("DELETE", P + "/courses/(\\d+)/notes/(\\d+)", req -> r.note(req, null));
        s.route("DELETE", P + "/courses/(\\d+)/errors/(\\d+)", r::deleteError);
        s.route("POST", P + "/courses/(\\d+)/exercises/(\\d+)/submit", req -> r.answer(req, true));
        s.route("PUT", P + "/courses/(\\d+)/exercises/(\\d+)/incr", req -> r.answer(req, false));
        s.route("GET", P + "/courses/(\\d+)/categories", r::categories);
        s.route("GET", P + "/courses/(\\d+)/solutions", r::solutions);
        s.route("GET", P + "/courses/(\\d+)/answers", r::answers);
        return r;
    }

    public static SyncRoutes of(StubServer s) {
        return s.sync;
    }

    // **** test hooks **** //
    /** 课程的一项版本加 1（courseId 为 0 时是课程集合的版本） */
    public synchronized void bump(int userId, int courseId, String key) {
        Map<String, Long> v = courseId == 0 ? data(userId).setVersions : courseVersions(data(userId), courseId);
        v.put(key, v.get(key) + 1);
    }

    /** 课程的题目有变：全局版本加 1 并记下这些题目 */
    public synchronized void changeQuestions(int courseId, int... questionIds) {
        long global = globalVersion(courseId) + 1;
        questionChanges.get(courseId).put(global, questionIds);
    }

    public synchronized void addMessage(int userId, int notificationId, String content, int unread, Integer... inviterIds) {
        UserData d = data(userId);
        Map<String, Object> n = new LinkedHashMap<String, Object>();
        n.put("id", notificationId);
        n.put("content", content);
        d.notifications.add(n);
        d.unreadMessageNum = unread;
        d.inviterIds.addAll(Arrays.asList(inviterIds));
        bump(userId, 0, "m");
    }

    public synchronized Set<Integer> errors(int userId, int courseId) {
        return new TreeSet<Integer>(set(data(userId).errors, courseId));
    }

    public synchronized Set<Integer> collects(int userId, int courseId) {
        return new TreeSet<Integer>(set(data(userId).collects, courseId));
    }

    // **** data **** //
    private UserData data(int userId) {
        UserData d = users.get(userId);
        if (d == null) {
            d = new UserData();
            for (String key : COURSE_SET_KEYS) {
                d.setVersions.put(key, 1L);
            }
            users.put(userId, d);
        }
        return d;
    }

    private long globalVersion(int courseId) {
        if (!questionChanges.containsKey(courseId)) {
            questionChanges.put(courseId, new LinkedHashMap<Long, int[]>());
        }
        return 1 + questionChanges.get(courseId).size();
    }

    /** 课程的版本；"s"、"swc" 跟随课程集合 */
    private Map<String, Long> courseVersions(UserData d, int courseId) {
        Map<String, Long> v = d.versions.get(courseId);
        if (v == null) {
            v = new LinkedHashMap<String, Long>();
            for (String key : COURSE_KEYS) {
                v.put(key, 1L);
            }
            d.versions.put(courseId, v);
        }
        v.put("global", globalVersion(courseId));
        v.put("s", d.setVersions.get("s"));
        v.put("swc", d.setVersions.get("swc"));
        return v;
    }

    private static Set<Integer> set(Map<Integer, Set<Integer>> m, int courseId) {
        if (!m.containsKey(courseId)) {
            m.put(courseId, new TreeSet<Integer>());
        }
        return m.get(courseId);
    }

    private static <V> Map<Integer, V> map(Map<Integer, Map<Integer, V>> m, int courseId) {
        if (!m.containsKey(courseId)) {
            m.put(courseId, new HashMap<Integer, V>());
        }
        return m.get(courseId);
    }

    /** 请求的 ids（逗号分隔），不是数字的跳过 */
    private static List<Integer> ids(Request req) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String s : String.valueOf(req.param("ids")).split(",")) {
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                // 跳过
            }
        }
        return ids;
    }

    private Map<String, Boolean> switches() {
        Map<String, Boolean> m = new LinkedHashMap<String, Boolean>();
        m.put("multiCourse", state.seed.courses.size() > 1);
        return m;
    }

    // **** routes **** //
    private Response courseSetUser(Request req) {
        State.User u = req.user();
        if (u == null) {
            return Response.status(401);
        }
        return u.id == Integer.parseInt(req.group(1)) ? Response.json(state.userJson(u, req)) : Response.status(403);
    }

    private synchronized Response versions(Request req) {
        State.User u = req.user();
        if (u == null) {
            return Response.status(401);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("courseSetVersions", data(u.id).setVersions);
        Map<String, Object> courses = new LinkedHashMap<String, Object>();
        for (State.Course c : state.seed.courses) {
            courses.put(String.valueOf(c.id), courseVersions(data(u.id), c.id));
        }
        m.put("courseVersions", courses);
        return Response.json(m);
    }

    private synchronized Response messages(Request req) {
        State.User u = req.user();
        if (u == null) {
            return Response.status(401);
        }
        UserData d = data(u.id);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("notifications", d.notifications);
        m.put("unreadMessageNum", d.unreadMessageNum);
        m.put("inviterIds", d.inviterIds);
        return Response.json(m);
    }

    /** 课程路由的公共部分：登录、课程存在，回答带版本头 */
    private interface CourseHandler {
        Object handle(UserData d, int courseId, Request req);
    }

    private synchronized Response course(Request req, CourseHandler h) {
        State.User u = req.user();
        int courseId = Integer.parseInt(req.group(1));
        if (u == null) {
            return Response.status(401);
        }
        if (state.course(courseId) == null) {
            return Response.status(404);
        }
        Object body = h.handle(data(u.id), courseId, req);
        if (body instanceof Integer) {
            return Response.status((Integer) body);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Long> e : courseVersions(data(u.id), courseId).entrySet()) {
            sb.append(sb.length() == 0 ? "" : ";").append(e.getKey()).append('=').append(e.getValue());
        }
        return (body == null ? Response.status(200) : Response.json(body)).header("X-Cache-Version", sb.toString());
    }

    private Response sync(Request req) {
        return course(req, (d, courseId, r) -> {
            long from = r.intParam("version", 0);
            Set<Integer> ids = new TreeSet<Integer>();
            globalVersion(courseId);
            for (Map.Entry<Long, int[]> e : questionChanges.get(courseId).entrySet()) {
                if (e.getKey() > from) {
                    for (int id : e.getValue()) {
                        ids.add(id);
                    }
                }
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("discard", false);
            item.put("diff", ids);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            if (!ids.isEmpty()) {
                m.put("questionData", item);
            }
            return m;
        });
    }

    private Response noteSync(Request req) {
        return course(req, (d, courseId, r) -> {
            long from = r.intParam("version", 0);
            List<Integer> ids = new ArrayList<Integer>();
            for (Map.Entry<Integer, Long> e : map(d.noteChanged, courseId).entrySet()) {
                if (e.getValue() > from) {
                    ids.add(e.getKey());
                }
            }
            return ids;
        });
    }

    /** 每个请求的题目都有值：meta 为 JSON 文本，collect 为 "true"/"false"，note 为笔记（没有时为 ""） */
    private Response states(Request req) {
        return course(req, (d, courseId, r) -> {
            String kind = r.group(2);
            Map<Integer, String> m = new LinkedHashMap<Integer, String>();
            for (int id : ids(r)) {
                if (kind.equals("collect")) {
                    m.put(id, String.valueOf(set(d.collects, courseId).contains(id)));
                } else if (kind.equals("note")) {
                    String note = map(d.notes, courseId).get(id);
                    m.put(id, note == null ? "" : note);
                } else {
                    int[] counts = map(d.meta, courseId).get(id);
                    m.put(id, counts == null ? "{\"answerCount\":0,\"wrongCount\":0}"
                            : "{\"answerCount\":" + counts[0] + ",\"wrongCount\":" + counts[1] + "}");
                }
            }
            return m;
        });
    }

    private State.Question question(int courseId, int questionId) {
        for (State.Keypoint k : state.course(courseId).keypoints) {
            for (State.Question q : k.questions) {
                if (q.id == questionId) {
                    return q;
                }
            }
        }
        return null;
    }

    private Response collect(Request req, boolean collect) {
        return course(req, (d, courseId, r) -> {
            int qid = Integer.parseInt(r.group(2));
            if (question(courseId, qid) == null) {
                return 404;
            }
            Set<Integer> s = set(d.collects, courseId);
            if (collect ? s.add(qid) : s.remove(qid)) {
                bump(r.user().id, courseId, "c");
            }
            return null;
        });
    }

    private Response note(Request req, String content) {
        return course(req, (d, courseId, r) -> {
            int qid = Integer.parseInt(r.group(2));
            if (question(courseId, qid) == null) {
                return 404;
            }
            if (content != null && content.isEmpty()) {
                return 400;
            }
            if (content == null) {
                map(d.notes, courseId).remove(qid);
            } else {
                map(d.notes, courseId).put(qid, content);
            }
            bump(r.user().id, courseId, "n");
            map(d.noteChanged, courseId).put(qid, courseVersions(d, courseId).get("n"));
            return null;
        });
    }

    private Response deleteError(Request req) {
        return course(req, (d, courseId, r) -> {
            if (!set(d.errors, courseId).remove(Integer.parseInt(r.group(2)))) {
                return 404;
            }
            bump(r.user().id, courseId, "e");
            return null;
        });
    }

    /** submit：按种子里的正确答案判分，答错的进错题；incr：只记下作答 */
    private Response answer(Request req, boolean submit) {
        return course(req, (d, courseId, r) -> {
            int qid = r.intParam("questionId", 0);
            State.Question q = question(courseId, qid);
            if (q == null) {
                return 404;
            }
            String answer = r.param("answer");
            bump(r.user().id, courseId, "la");
            if (!submit) {
                return null;
            }
            boolean correct = q.correctAnswer.equals(answer);
            int[] counts = map(d.meta, courseId).get(qid);
            if (counts == null) {
                counts = new int[2];
                map(d.meta, courseId).put(qid, counts);
            }
            counts[0]++;
            if (!correct) {
                counts[1]++;
                if (set(d.errors, courseId).add(qid)) {
                    bump(r.user().id, courseId, "e");
                }
            }
            bump(r.user().id, courseId, "lc");
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("questionId", qid);
            m.put("answer", answer);
            m.put("time", r.intParam("time", 0));
            m.put("correct", correct);
            map(d.answers, courseId).put(qid, m);
            return m;
        });
    }

    /** 有这类题目的知识点（种子里的顺序），每个带上这类题目的 id */
    private Response categories(Request req) {
        return course(req, (d, courseId, r) -> {
            String filter = String.valueOf(r.param("filter"));
            if (!filter.matches("error|collect|notes")) {
                return 400;
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (State.Keypoint k : state.course(courseId).keypoints) {
                List<Integer> ids = new ArrayList<Integer>();
                for (State.Question q : k.questions) {
                    if (filter.equals("notes") ? map(d.notes, courseId).containsKey(q.id)
                            : set(filter.equals("error") ? d.errors : d.collects, courseId).contains(q.id)) {
                        ids.add(q.id);
                    }
                }
                if (!ids.isEmpty()) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("id", k.id);
                    m.put("name", k.name);
                    m.put("questionIds", ids);
                    list.add(m);
                }
            }
            return list;
        });
    }

    /** 请求的题目连同答案和解析；课程里没有的不返回 */
    private Response solutions(Request req) {
        return course(req, (d, courseId, r) -> {
            List<State.Question> list = new ArrayList<State.Question>();
            for (int id : ids(r)) {
                if (question(courseId, id) != null) {
                    list.add(question(courseId, id));
                }
            }
            return list;
        });
    }

    /** 对请求的题目最近一次提交的作答；没提交过的不返回 */
    private Response answers(Request req) {
        return course(req, (d, courseId, r) -> {
            List<Object> list = new ArrayList<Object>();
            for (int id : ids(r)) {
                if (map(d.answers, courseId).containsKey(id)) {
                    list.add(map(d.answers, courseId).get(id));
                }
            }
            return list;
        });
    }
}
