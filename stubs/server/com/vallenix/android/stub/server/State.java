// Stand-in for the app's API server, which can't be had here: its in-memory data (users, sessions,
// SMS codes "sent" through the gateway, and the course data seeded from stub-seed.json).
package com.vallenix.android.stub.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class State {
    /** 本项目生成的测试密钥对的私钥 (PKCS#8); 公钥在客户端 RsaUtils 中 */
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBANPZlhyjt9cc4AMisHaVo5vHXfp+16cCLXUn9Nqr+IdEiTbgxPlHr+MnJQEKzlSYYqWednb3fWi6/8Pl0bRcpchTvkSecLek7Rs0e838etCf+M5gmogbrZWVyN8mdx18RXLPJX7RK5cKYa9KqobVL6qDi4yHoiqlH7zhxXWTFqHDAgMBAAECgYAMuhvSYPmIkvkC5zYaYayrDU6gNQzn68cRrJKsAmcor92IbkzBvGSc17tZioMmbOMxl56pUKlNkz0N++6zEFp7Mvm3T1s7lWfNq7evV5YIx+s9DN3d904iWpLKu3ACkhZDMGX37YZ/rqETIkWwcuEqjGgOQpabErPdH5iJ+idxVQJBAOTEx2jslfgkcI72/pqqe+eNAh55LVkmWgTyS/oeaPF1z9I2EJ45LSij2Q1RNpaqtxLDbdwwR7NjXYvOHm66Cx0CQQDtET8m+yg2II9IM2kIGmjm2FedLSqyqBGoJlNOrEHWlSodGYsJUPwKolZfzM8/h9EKHfV4JBEtFTEsWk8cNOpfAkB0l5mt7w4L1r6LDnT6bLMTcvlGgKnNCs/MP5TbV85SaaHOWAGmMivCz6bas65noYAGjxWZp/2S/qx5iUZXVng9AkEAgilZAj8eCfIAmYTYo0FU3YJlQIA/FE6hOzCnxudfUsEdmVKf+yKC8BfH0tux4tDgXmyqjSdIYvdiw1ZmXzdSgwJACdcGeudnwgg37ll1PU1RUxekDLsnMt4d+UT686kH+cdTcKKyYK/M0QgXf9MeHLh8sVPzdHY1pj4nHdH1umBo0w==";

    public static class User {
        public int id;
        public String email;
        public String phone;
        public String password;
        public String nickname;
        public int quizId;
    }

    public static class Seed {
        public String minVersion;
        public CourseSet courseSet;
        public List<Course> courses;
        public Map<String, String> images;
    }

    public static class CourseSet {
        public int id;
    }

    public static class Course {
        public int id;
        public CourseConfig config;
        public List<Keypoint> keypoints;
    }

    public static class CourseConfig {
        public String name;
        public boolean hidden;
    }

    public static class Keypoint {
        public int id;
        public String name;
        public List<Question> questions;
    }

    public static class Question {
        public int id;
        public int type;
        public String content;
        public List<String> options;
        public String correctAnswer;
        public String solution;
    }

    public final Seed seed;
    public final List<User> users = Collections.synchronizedList(new ArrayList<User>());
    public final Map<String, User> sessions = Collections.synchronizedMap(new HashMap<String, User>());
    /** 短信网关是设备: 每个"发出"的验证码记在这里 (手机号 → 最后一个验证码), 测试可读 */
    public final Map<String, String> sentCodes = Collections.synchronizedMap(new HashMap<String, String>());
    /** 收到的快速验证轮询次数, 测试可读 */
    public volatile int quickVerifyPolls;

    private volatile long clockOffset;

    /** 服务器时钟 (毫秒); 测试可用 advanceClock 拨快, 如让验证码过期 */
    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public void advanceClock(long millis) {
        clockOffset += millis;
    }

    State() {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/stub-seed.json"),
                StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("stub-seed.json", e);
        }
    }

    public synchronized User addUser(String email, String phone, String password, String nickname) {
        User u = new User();
        u.id = users.size() + 1;
        u.email = email;
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        u.quizId = seed.courseSet.id;
        users.add(u);
        return u;
    }

    public synchronized User userByEmail(String email) {
        for (User u : users) {
            if (email != null && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u);
        return sid;
    }

    public Course course(int id) {
        for (Course c : seed.courses) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** 客户端 RsaUtils 加密的密码 (RSA/ECB/PKCS1Padding, Base64) 解密; 无效时为 null */
    public static String decryptPassword(String base64) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** 客户端 User 的 JSON; 不卖付费期: expired 总是 true; versionSupported 依请求头 X-App-Version */
    public Map<String, Object> userJson(User u, Request req) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", u.id);
        m.put("email", u.email);
        m.put("phone", u.phone);
        m.put("nickname", u.nickname);
        m.put("quizId", u.quizId);
        m.put("versionSupported", compareVersion(req.header("X-App-Version"), seed.minVersion) >= 0);
        m.put("expired", true);
        return m;
    }

    /** "1.2.10" 式版本号比较; 缺的段视为 0 */
    private static int compareVersion(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
