// Stand-in for the app's API server, which can't be had here: registration (email and mobile),
// phone checks, SMS verification codes (the SMS gateway is a device: codes are recorded in
// State.sentCodes) and quick verify (the user texts a given content to SMS_REG_NUM; an incoming
// SMS is fed in through the control endpoint POST /stub/sms with "from" and "body").
package com.vallenix.android.stub.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class RegisterRoutes {
    /** 快速验证短信的接收号码 */
    static final String SMS_REG_NUM = "1069012345";
    static final long CODE_TTL = 30 * 60 * 1000L;
    static final long RESEND_INTERVAL = 60 * 1000L;

    private final State state;
    private final SecureRandom random = new SecureRandom();
    /** 手机号 → 当前有效的验证码 (短信发送或快速验证所得), 及上次发出验证码的时间 */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Long> issuedAt = new HashMap<String, Long>();
    /** 手机号 → 收到的短信内容 (快速验证) */
    private final Map<String, String> inbox = new HashMap<String, String>();

    private RegisterRoutes(State state) {
        this.state = state;
    }

    static void install(StubServer s) {
        final RegisterRoutes r = new RegisterRoutes(s.state());
        s.route("POST", "/users", r::register);
        s.route("GET", "/users", r::checkUser);
        s.route("POST", "/users/phone/verification", r::sendCode);
        s.route("GET", "/users/phone/verification", r::checkOrQuickVerify);
        s.route("POST", "/stub/sms", r::incomingSms);
    }

    /** 邮箱注册 (email, password) 或手机注册 (phone, password, verification); 成功时建立会话 */
    private synchronized Response register(Request req) {
        String password = State.decryptPassword(req.param("password"));
        String phone = req.param("phone");
        String email = req.param("email");
        if (password == null || phone == null && (email == null || !email.contains("@"))) {
            return Response.status(400);
        }
        State.User user;
        if (phone != null) {
            if (state.userByPhone(phone) != null) {
                return Response.status(409);
            }
            int check = checkCode(phone, req.param("verification"));
            if (check != 200) {
                return Response.status(check);
            }
            codes.remove(phone);
            user = state.addUser(null, phone, password, null);
        } else {
            if (state.userByEmail(email) != null) {
                return Response.status(409);
            }
            user = state.addUser(email, null, password, email.substring(0, email.indexOf('@')));
        }
        return Response.json(state.userJson(user, req)).cookie(state.newSession(user));
    }

    /** 手机号是否已注册: 200 已注册, 404 没有 */
    private Response checkUser(Request req) {
        return Response.status(state.userByPhone(req.param("phone")) != null ? 200 : 404);
    }

    /** 发送注册验证码 (phone): 号码已注册为 409, 60 秒内重发为 429; 答复为快速验证的短信号码 (JSON 字符串) */
    private synchronized Response sendCode(Request req) {
        String phone = req.param("phone");
        if (state.userByPhone(phone) != null) {
            return Response.status(409);
        }
        Long last = issuedAt.get(phone);
        if (last != null && state.now() - last < RESEND_INTERVAL) {
            return Response.status(429);
        }
        state.sentCodes.put(phone, issueCode(phone));
        return Response.json(SMS_REG_NUM);
    }

    /** GET 带 verification: 校验验证码 (200 / 400 错误 / 410 过期); 带 content: 快速验证轮询 */
    private synchronized Response checkOrQuickVerify(Request req) {
        String phone = req.param("phone");
        String content = req.param("content");
        if (content == null) {
            return Response.status(checkCode(phone, req.param("verification")));
        }
        state.quickVerifyPolls++;
        // 短信未到 (或内容不符) 时为 401, 客户端继续轮询
        if (!content.trim().equalsIgnoreCase(inbox.get(phone))) {
            return Response.status(401);
        }
        inbox.remove(phone);
        return Response.json(issueCode(phone));
    }

    /** 控制端点: 短信网关收到的一条短信 (from, body) */
    private synchronized Response incomingSms(Request req) {
        inbox.put(req.param("from"), req.param("body").trim());
        return Response.status(200);
    }

    private String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        issuedAt.put(phone, state.now());
        return code;
    }

    private int checkCode(String phone, String value) {
        String code = codes.get(phone);
        if (code == null || !code.equals(value)) {
            return 400;
        }
        return state.now() - issuedAt.get(phone) > CODE_TTL ? 410 : 200;
    }
}
