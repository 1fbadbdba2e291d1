// Stand-in for the app's API server, which can't be had here: the question review routes — the
// seeded questions with their solutions, a course's keypoints filtered to the user's wrong,
// collected or noted questions, and the user's last submitted answers. Wrong questions, collects,
// notes and answers are SyncRoutes' data (submit, collect and delete-error live there).
package com.vallenix.android.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class QuestionRoutes {
    private static final String P = "/coursesets/\\d+/courses/(\\d+)";

    private final StubServer server;

    private QuestionRoutes(StubServer server) {
        this.server = server;
    }

    static void install(StubServer s) {
        QuestionRoutes r = new QuestionRoutes(s);
        s.route("GET", P + "/categories", r::categories);
        s.route("GET", P + "/solutions", r::solutions);
        s.route("GET", P + "/answers", r::answers);
    }

    private static Set<Integer> ids(Request req) {
        Set<Integer> ids = new TreeSet<Integer>();
        for (String s : String.valueOf(req.param("ids")).split(",")) {
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                // 空的或不是数字的 id 跳过
            }
        }
        return ids;
    }

    /** 有这类题目的知识点（种子里的顺序），每个带上这类题目的 id */
    private Response categories(Request req) {
        State.User u = req.user();
        State.Course course = server.state().course(Integer.parseInt(req.group(1)));
        String filter = String.valueOf(req.param("filter"));
        if (u == null) {
            return Response.status(401);
        }
        if (course == null || !filter.matches("error|collect|notes")) {
            return Response.status(course == null ? 404 : 400);
        }
        SyncRoutes sync = SyncRoutes.of(server);
        Set<Integer> marked = filter.equals("error") ? sync.errors(u.id, course.id)
                : filter.equals("collect") ? sync.collects(u.id, course.id) : null;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.Keypoint k : course.keypoints) {
            List<Integer> ids = new ArrayList<Integer>();
            for (State.Question q : k.questions) {
                if (marked != null ? marked.contains(q.id) : sync.note(u.id, course.id, q.id) != null) {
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
        return Response.json(list);
    }

    /** 请求的题目连同答案和解析；课程里没有的 id 不返回 */
    private Response solutions(Request req) {
        State.Course course = server.state().course(Integer.parseInt(req.group(1)));
        if (course == null) {
            return Response.status(404);
        }
        Set<Integer> ids = ids(req);
        List<State.Question> list = new ArrayList<State.Question>();
        for (State.Keypoint k : course.keypoints) {
            for (State.Question q : k.questions) {
                if (ids.contains(q.id)) {
                    list.add(q);
                }
            }
        }
        return Response.json(list);
    }

    /** 用户对请求的题目最近一次提交的作答；没提交过的不返回 */
    private Response answers(Request req) {
        State.User u = req.user();
        int courseId = Integer.parseInt(req.group(1));
        if (u == null) {
            return Response.status(401);
        }
        if (server.state().course(courseId) == null) {
            return Response.status(404);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int id : ids(req)) {
            Map<String, Object> answer = SyncRoutes.of(server).lastAnswer(u.id, courseId, id);
            if (answer != null) {
                list.add(answer);
            }
        }
        return Response.json(list);
    }
}
