// Part of the backend stand-in (see StubServer): the paths of one group of jobs.
// The web section (bf/): the AES "para" route at Config.BASE_URL (and the fallback /appRoute/route that
// BaseFragmentActivity.onBaseFailure switches to), dispatched on the request's "action", and the task upload.
// Every answer is encrypted the same way (Para), as the app's parsers decrypt it.
package stubserver;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static stubserver.StubServer.result;
import static stubserver.StubServer.text;

final class WebRoutes {
    /** One "para" action: gets the decrypted request fields, answers a map (encrypted by the route). */
    interface Action {
        Map<String, Object> handle(Map<String, Object> para, StubServer.Req req) throws Exception;
    }

    /** Page size of the message centre's list. */
    static final int PAGE = 10;

    private static final Map<StubServer, Map<String, Action>> ACTIONS = new WeakHashMap<>();

    private WebRoutes() {
    }

    /**
     * Adds an action to the shared "para" route (other slices posting "para", e.g. chat's
     * /api/im/save/message, register here instead of taking over the route).
     */
    static synchronized void action(StubServer s, String name, Action a) {
        ACTIONS.computeIfAbsent(s, k -> new HashMap<>()).put(name, a);
    }

    private static synchronized Action actionOf(StubServer s, String name) {
        Map<String, Action> m = ACTIONS.get(s);
        return m == null ? null : m.get(name);
    }

    static void register(StubServer s) {
        StubServer.Handler para = req -> para(s, req);
        s.on("/", para);
        s.on("/appRoute/route", para);

        action(s, "/weixin/antAssist/getUserMsgList", (p, req) -> msgList(s, p));
        action(s, "/weixin/antAssist/getUserClickMoney", (p, req) -> clickMoney(s, p));

        s.on("/weixin/antAssist/submitTask", req -> Para.encrypt(s.gson.toJson(submitTask(s, req))));
    }

    private static String para(StubServer s, StubServer.Req req) throws Exception {
        Map<String, Object> answer;
        String text = req.get("para");
        if (text == null || text.isEmpty()) {
            answer = result(0, "缺少参数para");
        } else {
            @SuppressWarnings("unchecked")
            Map<String, Object> p = s.gson.fromJson(Para.decrypt(text), Map.class);
            Action a = actionOf(s, String.valueOf(p.get("action")));
            answer = a == null ? result(0, "未知操作: " + p.get("action")) : a.handle(p, req);
            if ("/api/im/save/message".equals(p.get("action"))) {
                return s.gson.toJson(answer); // the chat (Chat2Activity) reads this answer unencrypted
            }
        }
        return Para.encrypt(s.gson.toJson(answer));
    }

    /** The message centre: table "pushmsg" (title, first, keyword1, keyword2, remark, url, addTime ms), newest first. */
    private static Map<String, Object> msgList(StubServer s, Map<String, Object> p) {
        int pageNo;
        try {
            pageNo = Integer.parseInt(String.valueOf(p.get("pageNo")).trim());
        } catch (NumberFormatException e) {
            pageNo = 0;
        }
        List<Map<String, Object>> rows = new ArrayList<>(s.table("pushmsg"));
        rows.sort((a, b) -> Long.compare(time(b), time(a)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = pageNo * PAGE; i >= 0 && i < rows.size() && i < (pageNo + 1) * PAGE; i++) {
            Map<String, Object> row = rows.get(i);
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[]{"title", "first", "keyword1", "keyword2", "remark", "url"}) {
                info.put(k, row.get(k));
            }
            info.put("addTime", time(row));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("msg_info", s.gson.toJson(info));
            item.put("addTime", time(row));
            list.add(item);
        }
        Map<String, Object> answer = result(1, "");
        answer.put("list", list);
        return answer;
    }

    private static long time(Map<String, Object> row) {
        Object t = row.get("addTime");
        return t instanceof Number ? ((Number) t).longValue() : 0L;
    }

    /**
     * The ad page's income: once per user, address and day (table "adclaims"), added to the user's balance
     * (shared table "users", column money).
     */
    private static Map<String, Object> clickMoney(StubServer s, Map<String, Object> p) {
        String userId = text(p.get("user_id"));
        String url = text(p.get("click_url"));
        String day = text(p.get("click_day"));
        Map<String, Object> user = s.find("users", "id", userId);
        if (user == null) {
            return result(0, "用户不存在!");
        }
        double income;
        try {
            income = Double.parseDouble(text(p.get("income_money")));
        } catch (NumberFormatException e) {
            return result(0, "佣金金额有误!");
        }
        for (Map<String, Object> c : s.table("adclaims")) {
            if (userId.equals(c.get("user_id")) && url.equals(c.get("click_url")) && day.equals(c.get("click_day"))) {
                return result(0, "该佣金已领取!");
            }
        }
        Map<String, Object> claim = new LinkedHashMap<>();
        claim.put("id", s.nextId("adclaims"));
        claim.put("user_id", userId);
        claim.put("add_time", text(p.get("add_time")));
        claim.put("click_url", url);
        claim.put("click_day", day);
        claim.put("income_money", income);
        claim.put("browse_time", text(p.get("browse_time")));
        s.table("adclaims").add(claim);
        Object money = user.get("money");
        user.put("money", (money instanceof Number ? ((Number) money).doubleValue() : 0d) + income);
        return result(1, "领取成功");
    }

    /** The task upload (multipart: task_id, user_task_id, user_id, task_remark, check_text_content, file1..n). */
    private static Map<String, Object> submitTask(StubServer s, StubServer.Req req) {
        if (req.files.isEmpty()) {
            return result(0, "请至少上传一张验证图!");
        }
        List<String> photos = new ArrayList<>();
        for (StubServer.Upload u : req.files.values()) {
            String type = URLConnection.guessContentTypeFromName(u.fileName);
            photos.add(s.putFile(u.fileName, type != null ? type : "application/octet-stream", u.bytes));
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", s.nextId("tasks"));
        for (String k : new String[]{"task_id", "user_task_id", "user_id", "task_remark", "check_text_content"}) {
            row.put(k, req.get(k));
        }
        row.put("photos", photos);
        row.put("add_time", System.currentTimeMillis());
        s.table("tasks").add(row);
        return result(1, "提交成功");
    }
}
