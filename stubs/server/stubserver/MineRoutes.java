// Part of the backend stand-in (see StubServer): the paths of one group of jobs.
// The mine tab: profile, friends, money entries and withdrawal, Alipay account, feedback, records
// and referral code, plus the history, rules and chart pages. Own tables: "money" (id, uid, amount
// signed double, connect, time epoch s), "feedback" (id, uid, content, time); own user keys:
// alipay_account, alipay_realname. Reads "buttons" and "records" (HomeRoutes) and changes records.
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.escape;
import static stubserver.StubServer.now;
import static stubserver.StubServer.user;

final class MineRoutes {
    private static final int PAGE_SIZE = 10;

    private MineRoutes() {
    }

    static void register(StubServer s) {
        s.on("/Api/User/my", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return answer(400, "用户不存在");
            }
            Map<String, Object> a = profile(user);
            a.put("balance", balance(user));
            return a;
        });
        s.on("/Api/User/personal", req -> {
            Map<String, Object> user = user(s, req);
            return user == null ? answer(400, "用户不存在") : profile(user);
        });
        s.on("/Api/User/personalsave", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return answer(400, "用户不存在");
            }
            String nickname = req.get("nickname", "");
            if (nickname.isEmpty()) {
                return answer(400, "用户名不能为空");
            }
            user.put("nickname", nickname);
            StubServer.Upload image = req.files.get("image");
            if (image != null) {
                user.put("avatar", s.putFile(image.fileName, "image/jpeg", image.bytes));
            }
            return answer(200, "保存成功");
        });
        s.on("/Api/User/friends", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return answer(400, "用户不存在");
            }
            List<Map<String, Object>> friends = new ArrayList<>();
            for (Map<String, Object> row : s.table("users")) {
                if (text(user.get("id")).equals(text(row.get("pid")))) {
                    friends.add(0, row);
                }
            }
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : page(friends, req)) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("nickname", text(row.get("nickname")));
                f.put("avatar", text(row.get("avatar")));
                f.put("regtime", row.get("regtime") == null ? "" : date(row.get("regtime"), "yyyy-MM-dd HH:mm"));
                data.add(f);
            }
            Map<String, Object> a = answer(200, "获取成功");
            a.put("count", String.valueOf(friends.size()));
            a.put("list", list(data));
            return a;
        });
        s.on("/Api/User/detail", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return answer(400, "用户不存在");
            }
            List<Map<String, Object>> entries = new ArrayList<>();
            for (Map<String, Object> row : s.table("money")) {
                if (text(user.get("id")).equals(text(row.get("uid")))) {
                    entries.add(0, row);
                }
            }
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : page(entries, req)) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("amount", amount(row.get("amount")));
                e.put("connect", text(row.get("connect")));
                e.put("posttime", date(row.get("time"), "yyyy-MM-dd HH:mm"));
                data.add(e);
            }
            Map<String, Object> a = answer(200, "获取成功");
            a.put("balance", balance(user));
            a.put("list", list(data));
            return a;
        });
        s.on("/Api/Money/withdrawal", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return answer(400, "用户不存在");
            }
            Map<String, Object> a = answer(200, "获取成功");
            a.put("balance", balance(user));
            return a;
        });
        s.on("/Api/Money/withdrawalsubmit", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return answer(400, "用户不存在");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.get("amount", "").trim());
            } catch (NumberFormatException e) {
                return answer(400, "提现金额不正确");
            }
            BigDecimal money = BigDecimal.valueOf(number(user.get("money")));
            if (amount.signum() <= 0) {
                return answer(400, "提现金额不正确");
            }
            if (text(user.get("alipay_account")).isEmpty()) {
                return answer(400, "请先绑定支付宝");
            }
            if (amount.compareTo(money) > 0) {
                return answer(400, "提现金额不能大于账户金额");
            }
            user.put("money", money.subtract(amount).doubleValue());
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", s.nextId("money"));
            entry.put("uid", user.get("id"));
            entry.put("amount", amount.negate().doubleValue());
            entry.put("connect", "提现到支付宝 " + user.get("alipay_account"));
            entry.put("time", now());
            s.table("money").add(entry);
            return answer(200, "提现申请已提交");
        });
        s.on("/Api/User/alipaybinding", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return answer(400, "用户不存在");
            }
            Map<String, Object> a = answer(200, "获取成功");
            a.put("account", text(user.get("alipay_account")));
            a.put("realname", text(user.get("alipay_realname")));
            return a;
        });
        s.on("/Api/User/alipaybindsave", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return answer(400, "用户不存在");
            }
            String account = req.get("account", "").trim();
            String realname = req.get("realname", "").trim();
            if (account.isEmpty() || realname.isEmpty()) {
                return answer(400, "请填写支付宝账号和姓名");
            }
            user.put("alipay_account", account);
            user.put("alipay_realname", realname);
            return answer(200, "绑定成功");
        });
        s.on("/Api/User/feedback", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return answer(400, "用户不存在");
            }
            String content = req.get("content", "").trim();
            if (content.isEmpty()) {
                return answer(400, "请输入反馈信息");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", s.nextId("feedback"));
            row.put("uid", user.get("id"));
            row.put("content", content);
            row.put("time", now());
            s.table("feedback").add(row);
            return answer(200, "反馈成功");
        });
        chartPage(s);
        s.on("/Api/Record/index", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return answer(400, "用户不存在");
            }
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> button : s.table("buttons")) {
                if (!text(user.get("id")).equals(text(button.get("uid")))) {
                    continue;
                }
                List<Map<String, Object>> records = records(s, button);
                if (records.isEmpty()) {
                    continue;
                }
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("buttonid", text(button.get("id")));
                b.put("title", text(button.get("title")));
                b.put("time", date(records.get(0).get("time"), "yyyy-MM-dd HH:mm"));
                data.add(b);
            }
            Map<String, Object> a = answer(200, "获取成功");
            a.put("data", data);
            return a;
        });
        s.on("/Api/Record/lists", req -> {
            Map<String, Object> user = user(s, req);
            Map<String, Object> button = s.find("buttons", "id", req.get("buttonid"));
            if (user == null || button == null || !text(user.get("id")).equals(text(button.get("uid")))) {
                return answer(400, "按钮不存在");
            }
            boolean timer = "4".equals(text(button.get("type")));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : page(records(s, button), req)) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("recordid", text(row.get("id")));
                r.put("number", text(row.get("num")));
                r.put("remark", text(row.get("remark")));
                r.put("day", date(row.get("time"), "yyyy-MM-dd"));
                r.put("time", timer ? date(row.get("starttime"), "H:mm:ss") + " ~ " + date(row.get("endtime"), "H:mm:ss")
                        : date(row.get("time"), "H:mm:ss"));
                data.add(r);
            }
            Map<String, Object> a = answer(200, "获取成功");
            a.put("type", text(button.get("type")));
            a.put("list", list(data));
            return a;
        });
        s.on("/Api/Record/update", req -> {
            Map<String, Object> record = ownRecord(s, req);
            if (record == null) {
                return answer(400, "记录不存在");
            }
            String number = req.get("number", "");
            String start = req.get("starttime", "");
            String end = req.get("endtime", "");
            Map<String, Object> button = s.find("buttons", "id", record.get("bid"));
            boolean timer = button != null && "4".equals(text(button.get("type")));
            if (!number.isEmpty() && !timer) {
                long num;
                try {
                    num = Long.parseLong(number.trim());
                } catch (NumberFormatException e) {
                    return answer(400, "数值不正确");
                }
                count(button, num - (long) number(record.get("num")));
                record.put("num", num);
            }
            if (!start.isEmpty() && !end.isEmpty() && timer) {
                long from = (long) number(start);
                long to = (long) number(end);
                if (to < from) {
                    return answer(400, "结束时间不能早于开始时间");
                }
                record.put("starttime", from);
                record.put("endtime", to);
                // A timer record's number is its length in seconds.
                record.put("num", to - from);
            }
            if (req.params.containsKey("remark")) {
                record.put("remark", req.get("remark"));
            }
            return answer(200, "修改成功");
        });
        s.on("/Api/Record/delete", req -> {
            Map<String, Object> record = ownRecord(s, req);
            if (record == null) {
                return answer(400, "记录不存在");
            }
            Map<String, Object> button = s.find("buttons", "id", record.get("bid"));
            if (button != null && !"4".equals(text(button.get("type")))) {
                count(button, -(long) number(record.get("num")));
            }
            s.table("records").remove(record);
            return answer(200, "删除成功");
        });
        s.on("/Api/User/referralcode", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return answer(400, "用户不存在");
            }
            String code = req.get("code", "").trim();
            if (code.isEmpty()) {
                return answer(200, "已跳过");
            }
            Map<String, Object> referrer = s.find("users", "code", code);
            if (referrer == null) {
                return answer(400, "邀请码不存在");
            }
            if (referrer == user) {
                return answer(400, "不能填写自己的邀请码");
            }
            if (!"0".equals(text(user.get("pid"))) && !text(user.get("pid")).isEmpty()) {
                return answer(400, "已填写过邀请码");
            }
            user.put("pid", referrer.get("id"));
            return answer(200, "填写成功");
        });
        // Plain pages: the title, and no week's history is stored here.
        s.on("/Mobile/Weekreward/rules", req -> page("规则", "规则"));
        s.on("/Mobile/Weekreward/history", req -> page("历史", "暂无记录"));
    }

    /** The chart page of one button: /Mobile/Statistical/index/userid/U/buttonid/B. */
    private static void chartPage(StubServer s) {
        s.on("/Mobile/Statistical/index/userid/*", req -> {
            String[] parts = req.key.split("/");
            Map<String, Object> button = s.find("buttons", "id", parts[parts.length - 1]);
            if (button == null || !parts[parts.length - 3].equals(text(button.get("uid")))) {
                return page("", "<p>按钮不存在</p>");
            }
            Map<String, Double> days = new TreeMap<>();
            for (Map<String, Object> row : records(s, button)) {
                days.merge(date(row.get("time"), "yyyy-MM-dd"), number(row.get("num")), Double::sum);
            }
            double max = days.values().stream().max(Double::compare).orElse(1.0);
            StringBuilder points = new StringBuilder();
            StringBuilder rows = new StringBuilder();
            int i = 0;
            for (Map.Entry<String, Double> day : days.entrySet()) {
                points.append(20 + i * 40).append(',').append(180 - (int) (160 * day.getValue() / Math.max(max, 1))).append(' ');
                rows.append("<tr><td>").append(day.getKey()).append("</td><td>").append(amount(day.getValue())).append("</td></tr>");
                i++;
            }
            String title = escape(text(button.get("title")));
            return page(title, "<svg width='" + (40 + i * 40) + "' height='200'><polyline fill='none' stroke='#2D8CF0' points='"
                    + points + "'/></svg><table>" + rows + "</table>"
                    + "<button onclick=\"window.qifu.shareApplication('" + title + "','" + title
                    + "的记录','',location.href)\">分享</button>");
        });
    }

    /** Keeps a counting button's total (HomeRoutes' "number", the sum of its records) in step. */
    private static void count(Map<String, Object> button, long change) {
        if (button != null) {
            button.put("number", (long) number(button.get("number")) + change);
        }
    }

    private static StubServer.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new StubServer.Raw("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static Map<String, Object> profile(Map<String, Object> user) {
        Map<String, Object> a = answer(200, "获取成功");
        a.put("nickname", text(user.get("nickname")));
        a.put("avatar", text(user.get("avatar")));
        return a;
    }

    /** The button's records, newest first. */
    private static List<Map<String, Object>> records(StubServer s, Map<String, Object> button) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : s.table("records")) {
            if (text(button.get("id")).equals(text(row.get("bid")))) {
                list.add(0, row);
            }
        }
        return list;
    }

    private static Map<String, Object> ownRecord(StubServer s, StubServer.Req req) {
        Map<String, Object> record = s.find("records", "id", req.get("recordid"));
        return record != null && text(record.get("uid")).equals(req.get("userid")) ? record : null;
    }

    /** Rows of the asked page ("page" from 1, PAGE_SIZE a page). */
    private static <T> List<T> page(List<T> rows, StubServer.Req req) {
        int from = Math.max(req.getInt("page", 1) - 1, 0) * PAGE_SIZE;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
    }

    private static Map<String, Object> list(List<Object> data) {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("data", data);
        return list;
    }

    private static String balance(Map<String, Object> user) {
        return String.format("%.2f", number(user.get("money")));
    }

    /** A signed amount as text without trailing zeros: 5.0 -> "5", -2.5 -> "-2.5". */
    private static String amount(Object value) {
        return BigDecimal.valueOf(number(value)).stripTrailingZeros().toPlainString();
    }

    private static double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(Object value) {
        return value == null ? "" : value instanceof Double && (Double) value % 1 == 0
                ? String.valueOf(((Double) value).longValue()) : String.valueOf(value);
    }

    /** Epoch seconds in the machine's time zone; "" when there are none. */
    private static String date(Object seconds, String pattern) {
        if (seconds == null || text(seconds).isEmpty()) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(new Date((long) number(seconds) * 1000));
    }
}
