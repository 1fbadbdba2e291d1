// Stand-in for the app's API server, which can't be had here: the home screen's routes — the course
// list of the user's quiz and the latest client version (raised by tests through a /stub control path).
package com.vallenix.android.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeRoutes {
    private final State state;
    private volatile String latestVersion;

    private HomeRoutes(State state) {
        this.state = state;
        latestVersion = state.seed.minVersion;
    }

    static void install(StubServer s) {
        final HomeRoutes h = new HomeRoutes(s.state());
        s.route("GET", "/coursesets/(\\d+)/quizzes/(\\d+)/courses", h::courses);
        s.route("GET", "/coursesets/(\\d+)/client/version", h::version);
        s.route("PUT", "/stub/client/version", req -> {
            h.latestVersion = req.param("version");
            return Response.status(204);
        });
    }

    /** 会话用户的题库里的课程（含隐藏的），次序同种子数据 */
    private Response courses(Request req) {
        State.User u = req.user();
        if (u == null) {
            return Response.status(401);
        }
        if (Integer.parseInt(req.group(1)) != state.seed.courseSet.id) {
            return Response.status(404);
        }
        if (Integer.parseInt(req.group(2)) != u.quizId) {
            return Response.status(403);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.Course c : state.seed.courses) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", c.id);
            m.put("config", c.config);
            list.add(m);
        }
        return Response.json(list);
    }

    private Response version(Request req) {
        if (Integer.parseInt(req.group(1)) != state.seed.courseSet.id) {
            return Response.status(404);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("version", latestVersion);
        m.put("url", "https://" + req.header("Host") + "/android/coursesets/" + req.group(1) + "/client/download");
        return Response.json(m);
    }
}
