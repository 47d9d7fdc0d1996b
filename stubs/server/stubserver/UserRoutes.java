// Part of the backend stand-in (see StubServer): the paths of one group of jobs. Stand-in for the backend's SMS
// code, register, log-in and forgotten-password paths. Keeps the users in the shared table "users" and the codes it
// made in "sms", which register and forgotten password check (parameter verifi); answers with the keys the app's
// RegisterBean and VerificationCodeBean read. The code goes to the phone only, never into an answer.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.now;
import static stubserver.StubServer.page;

final class UserRoutes {
    private static final Random RANDOM = new Random();

    private UserRoutes() {
    }

    static void register(StubServer s) {
        // type 1: register (phone must be new), 3: forgotten password (phone must be registered).
        s.on("/Api/Sendsms/index", req -> {
            String mobile = req.get("mobile", "");
            String type = req.get("type", "1");
            if (mobile.isEmpty()) {
                return answer(400, "请输入手机号");
            }
            Map<String, Object> user = s.find("users", "phone", mobile);
            if ("1".equals(type) && user != null) {
                return answer(400, "该手机号已注册");
            }
            if ("3".equals(type) && user == null) {
                return answer(400, "该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            s.table("sms").removeIf(row -> mobile.equals(row.get("mobile")) && type.equals(row.get("type")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("mobile", mobile);
            row.put("type", type);
            row.put("code", code);
            s.table("sms").add(row);
            System.out.println("SMS to " + mobile + ": 验证码 " + code); // what the phone shows, for the person running the app
            return answer(200, "验证码已发送");
        });

        s.on("/Api/User/registered", req -> {
            String nickname = req.get("nickname", "");
            String mobile = req.get("mobile", "");
            String password = req.get("password", "");
            if (nickname.isEmpty() || mobile.isEmpty() || password.isEmpty()) {
                return answer(400, "请填写昵称、手机号和密码");
            }
            if (s.find("users", "phone", mobile) != null) {
                return answer(400, "该手机号已注册");
            }
            if (!sent(s, mobile, "1", req.get("verifi", ""))) {
                return answer(400, "验证码有误");
            }
            long pid = 0;
            String referral = req.get("referralcode", "");
            if (!referral.isEmpty()) {
                Map<String, Object> referrer = s.find("users", "code", referral);
                if (referrer == null) {
                    return answer(400, "推荐码不存在");
                }
                pid = ((Number) referrer.get("id")).longValue();
            }
            long id = s.nextId("users");
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", id);
            user.put("phone", mobile);
            user.put("password", password);
            user.put("nickname", nickname);
            user.put("avatar", "");
            // The own referral code is the user id: the app shares its stored user id as the invite code.
            user.put("code", String.valueOf(id));
            user.put("pid", pid);
            user.put("money", 0.0);
            user.put("token", UUID.randomUUID().toString());
            user.put("regtime", now());
            s.table("users").add(user);
            return userAnswer(user, "注册成功");
        });

        s.on("/Api/User/login", req -> {
            Map<String, Object> user = s.find("users", "phone", req.get("mobile", ""));
            if (user == null) {
                return answer(400, "该手机号未注册");
            }
            if (!String.valueOf(user.get("password")).equals(req.get("password", ""))) {
                return answer(400, "密码错误");
            }
            user.put("token", UUID.randomUUID().toString());
            return userAnswer(user, "登录成功");
        });

        // The two agreements GuideActivity's privacy dialog links to.
        s.on("/yonghu_xieyi.html", req -> page("用户协议", "用户协议"));
        s.on("/yinsi_xieyi.html", req -> page("隐私协议", "隐私协议"));
        s.on("/Api/User/forgetpwd", req -> {
            String mobile = req.get("mobile", "");
            String password = req.get("password", "");
            Map<String, Object> user = s.find("users", "phone", mobile);
            if (user == null) {
                return answer(400, "该手机号未注册");
            }
            if (!sent(s, mobile, "3", req.get("verifi", ""))) {
                return answer(400, "验证码有误");
            }
            if (password.isEmpty()) {
                return answer(400, "请输入新密码");
            }
            user.put("password", password);
            user.put("token", UUID.randomUUID().toString());
            return userAnswer(user, "密码修改成功");
        });
    }

    /** Whether this code is the one last sent to the phone for this type (1: register, 3: forgotten password). */
    private static boolean sent(StubServer s, String mobile, String type, String code) {
        for (Map<String, Object> row : s.table("sms")) {
            if (mobile.equals(row.get("mobile")) && type.equals(row.get("type"))) {
                return code.equals(row.get("code"));
            }
        }
        return false;
    }

    private static Map<String, Object> userAnswer(Map<String, Object> user, String message) {
        Map<String, Object> a = answer(200, message);
        a.put("userid", String.valueOf(user.get("id")));
        a.put("referralcode", String.valueOf(user.get("code")));
        a.put("nickname", user.get("nickname"));
        a.put("avatar", user.get("avatar"));
        a.put("token", user.get("token"));
        return a;
    }
}
