// Part of the backend stand-in (see StubServer): the paths of one group of jobs.
// The main shell and the home tab (Index/home, Create/invitation, Index/onoff_android, mobile/Recharge/backurl,
// Record/add) and the user's buttons (Create/add, User/mybutton, User/mybutton_del, Create/details, Create/update).
//
// Tables:
//   buttons: id (long), uid (long), title, type ("1" +1, "2" -1, "3" amount, "4" timer), state (type 3: "1" takes
//            off, else adds; type 4: "1" running), initial (preset amount of type 3, "0"/"" = typed each time),
//            number (long, the count), amount (long, the timer's seconds), starttime (long, running timer's
//            start, unix seconds, 0 when stopped), picture ("1".."3" built-in, else a path relative to the
//            server root), time (long, creation, unix seconds)
//   records: id (long), bid (button id), uid, num (long: +1/-1/+-amount, or a timer's seconds), remark,
//            time (long, unix seconds), starttime, endtime (long, timer records; else 0)
//   banners: id, picurl (relative to the server root), url          (the home banner)
//   onoff:   version (the app's versionCode as text), value ("1" shows the floating button, "0" hides it;
//            a version with no row hides it)
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.now;
import static stubserver.StubServer.page;
import static stubserver.StubServer.text;
import static stubserver.StubServer.toLong;
import static stubserver.StubServer.user;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static final String API = "/Api/";

    static void register(StubServer s) {
        s.on(API + "Index/home", req -> home(s, req));
        s.on(API + "Create/invitation", req -> invitation(s, req));
        s.on(API + "Index/onoff_android", req -> onoff(s, req));
        s.on("/mobile/Recharge/backurl", req -> backurl(s, req));
        s.on(API + "Record/add", req -> recordAdd(s, req));
        s.on(API + "Create/add", req -> createAdd(s, req));
        s.on(API + "User/mybutton", req -> myButtons(s, req));
        s.on(API + "User/mybutton_del", req -> deleteButton(s, req));
        s.on(API + "Create/details", req -> details(s, req));
        s.on(API + "Create/update", req -> update(s, req));
        // The pages the answers above link to.
        s.on("/Mobile/Mayi/index", req -> page("蚂蚁", "第三方应用：" + req.get("userid", "")));
        s.on("/Mobile/Banner/index", req -> page("活动", "活动 " + req.get("id", "")));
    }

    // ---------------------------------------------------------------- answers

    /** The user's button named by the buttonid parameter, or null. */
    static Map<String, Object> button(StubServer s, Map<String, Object> user, StubServer.Req req) {
        Map<String, Object> b = s.find("buttons", "id", req.get("buttonid", ""));
        return b != null && toLong(b.get("uid")) == toLong(user.get("id")) ? b : null;
    }

    static List<Map<String, Object>> buttonsOf(StubServer s, Object uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : s.table("buttons")) {
            if (toLong(b.get("uid")) == toLong(uid)) {
                list.add(b);
            }
        }
        return list;
    }

    /** Unlocked once a friend has registered with this user's referral code (the friend's pid is this id). */
    static boolean unlocked(StubServer s, Map<String, Object> user) {
        for (Map<String, Object> u : s.table("users")) {
            if (toLong(u.get("pid")) != 0 && toLong(u.get("pid")) == toLong(user.get("id"))) {
                return true;
            }
        }
        return false;
    }

    /** Seconds a timer button shows: the running time while it runs, else its last run. */
    static long shownAmount(Map<String, Object> b) {
        if ("1".equals(b.get("state")) && toLong(b.get("starttime")) > 0) {
            return Math.max(0, now() - toLong(b.get("starttime")));
        }
        return toLong(b.get("amount"));
    }

    // ---------------------------------------------------------------- home

    static Object home(StubServer s, StubServer.Req req) {
        Map<String, Object> user = user(s, req);
        if (user == null) {
            return answer(400, "用户不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : buttonsOf(s, user.get("id"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("buttonid", String.valueOf(b.get("id")));
            item.put("title", text(b.get("title")));
            item.put("type", text(b.get("type")));
            item.put("state", b.get("state") == null ? "0" : text(b.get("state")));
            item.put("initial", text(b.get("initial")));
            item.put("number", String.valueOf(toLong(b.get("number"))));
            item.put("amount", String.valueOf(shownAmount(b)));
            item.put("picture", text(b.get("picture")));
            list.add(item);
        }
        List<Map<String, Object>> banner = new ArrayList<>();
        for (Map<String, Object> row : s.table("banners")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("picurl", row.get("picurl"));
            item.put("url", row.get("url"));
            banner.add(item);
        }
        Map<String, Object> m = answer(200, "获取成功");
        m.put("mybutton", list.size());
        m.put("banner", banner);
        m.put("list", list);
        return m;
    }

    static Object invitation(StubServer s, StubServer.Req req) {
        Map<String, Object> user = user(s, req);
        if (user == null) {
            return answer(400, "用户不存在");
        }
        Map<String, Object> m = answer(200, "获取成功");
        m.put("create", unlocked(s, user) ? "1" : "0");
        return m;
    }

    static Object onoff(StubServer s, StubServer.Req req) {
        Map<String, Object> row = s.find("onoff", "version", req.get("varvalue", ""));
        Map<String, Object> m = answer(200, "获取成功");
        m.put("value", row == null ? "0" : String.valueOf(row.get("value")));
        return m;
    }

    /** The floating button's page and the two web tabs' pages for the signed-in user. */
    static Object backurl(StubServer s, StubServer.Req req) {
        Map<String, Object> user = null;
        String mobile = req.get("mobile", "");
        String unionid = req.get("unionid", "");
        if (!mobile.isEmpty()) {
            user = s.find("users", "phone", mobile);
            Object password = user == null ? null : user.get("password");
            if (password != null && !String.valueOf(password).equals(req.get("password", ""))) {
                user = null;
            }
        } else if (!unionid.isEmpty()) {
            user = s.find("users", "unionid", unionid);
        }
        if (user == null) {
            return answer(400, "用户不存在");
        }
        String base = s.url() + "index.php?s=/";
        Map<String, Object> m = answer(200, "获取成功");
        m.put("url", base + "Mobile/Mayi/index&userid=" + user.get("id"));
        m.put("inforurl", base + "Mobile/Index/infor&userid=" + user.get("id"));
        m.put("findurl", base + "Mobile/Index/find&userid=" + user.get("id"));
        return m;
    }

    // ---------------------------------------------------------------- a tap on a home button

    static Object recordAdd(StubServer s, StubServer.Req req) {
        Map<String, Object> user = user(s, req);
        if (user == null) {
            return answer(400, "用户不存在");
        }
        Map<String, Object> b = button(s, user, req);
        if (b == null) {
            return answer(400, "按钮不存在");
        }
        long num;
        long start = 0;
        long end = 0;
        String type = String.valueOf(b.get("type"));
        switch (type) {
            case "1":
                num = 1;
                break;
            case "2":
                num = -1;
                break;
            case "3":
                try {
                    num = Long.parseLong(req.get("number", "").trim());
                } catch (NumberFormatException e) {
                    return answer(400, "请输入正确数值");
                }
                if (num <= 0) {
                    return answer(400, "请输入正确数值");
                }
                if ("1".equals(b.get("state"))) {
                    num = -num;
                }
                break;
            case "4":
                if (!"1".equals(b.get("state"))) {
                    long startTime = toLong(req.get("starttime", ""));
                    if (startTime <= 0) {
                        return answer(400, "缺少开始时间");
                    }
                    b.put("state", "1");
                    b.put("starttime", startTime);
                    b.put("amount", 0L);
                    return answer(200, "开始计时");
                }
                start = toLong(b.get("starttime"));
                end = toLong(req.get("endtime", ""));
                if (end < start) {
                    return answer(400, "结束时间不正确");
                }
                num = end - start;
                b.put("state", "0");
                b.put("starttime", 0L);
                b.put("amount", num);
                break;
            default:
                return answer(400, "按钮类型不正确");
        }
        if (!"4".equals(type)) {
            b.put("number", toLong(b.get("number")) + num);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", s.nextId("records"));
        r.put("bid", b.get("id"));
        r.put("uid", user.get("id"));
        r.put("num", num);
        r.put("remark", "");
        r.put("time", now());
        r.put("starttime", start);
        r.put("endtime", end);
        s.table("records").add(r);
        return answer(200, "记录成功");
    }

    // ---------------------------------------------------------------- the user's buttons

    /** The picture a create or update asks for: an uploaded file, a built-in number, else null. */
    static String picture(StubServer s, StubServer.Req req) {
        StubServer.Upload image = req.files.get("image");
        if (image != null && image.bytes.length > 0) {
            String url = s.putFile(image.fileName, "image/jpeg", image.bytes);
            return url.substring(s.url().length());
        }
        String picture = req.get("picture", "");
        return picture.matches("[123]") ? picture : null;
    }

    static Object createAdd(StubServer s, StubServer.Req req) {
        Map<String, Object> user = user(s, req);
        if (user == null) {
            return answer(400, "用户不存在");
        }
        String title = req.get("title", "").trim();
        if (title.isEmpty()) {
            return answer(400, "请输入标题");
        }
        String type = req.get("type", "");
        if (!type.matches("[1234]")) {
            return answer(400, "按钮类型不正确");
        }
        if (!unlocked(s, user)) {
            return answer(400, "请邀请1位好友或支付1元解锁新按钮");
        }
        String picture = picture(s, req);
        if (picture == null) {
            return answer(400, "请选择按钮图片");
        }
        String sum = req.get("sum", "").trim();
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", s.nextId("buttons"));
        b.put("uid", user.get("id"));
        b.put("title", title);
        b.put("type", type);
        b.put("state", "3".equals(type) ? req.get("state", "0") : "0");
        b.put("initial", "3".equals(type) ? sum : "");
        // A counting button (+1/-1) starts at its default number.
        b.put("number", "1".equals(type) || "2".equals(type) ? toLong(sum) : 0L);
        b.put("amount", 0L);
        b.put("starttime", 0L);
        b.put("picture", picture);
        b.put("time", now());
        s.table("buttons").add(b);
        Map<String, Object> m = answer(200, "创建成功");
        m.put("buttonid", String.valueOf(b.get("id")));
        return m;
    }

    static Object myButtons(StubServer s, StubServer.Req req) {
        Map<String, Object> user = user(s, req);
        if (user == null) {
            return answer(400, "用户不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : buttonsOf(s, user.get("id"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("buttonid", String.valueOf(b.get("id")));
            item.put("title", b.get("title"));
            item.put("picture", b.get("picture"));
            // tag 1: the picture is relative to the server root.
            item.put("tag", 1);
            list.add(item);
        }
        Map<String, Object> m = answer(200, "获取成功");
        m.put("list", list);
        return m;
    }

    static Object deleteButton(StubServer s, StubServer.Req req) {
        Map<String, Object> user = user(s, req);
        if (user == null) {
            return answer(400, "用户不存在");
        }
        Map<String, Object> b = button(s, user, req);
        if (b == null) {
            return answer(400, "按钮不存在");
        }
        s.table("buttons").remove(b);
        for (Iterator<Map<String, Object>> it = s.table("records").iterator(); it.hasNext(); ) {
            if (toLong(it.next().get("bid")) == toLong(b.get("id"))) {
                it.remove();
            }
        }
        return answer(200, "删除成功");
    }

    static Object details(StubServer s, StubServer.Req req) {
        Map<String, Object> user = user(s, req);
        if (user == null) {
            return answer(400, "用户不存在");
        }
        Map<String, Object> b = button(s, user, req);
        if (b == null) {
            return answer(400, "按钮不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("buttonid", String.valueOf(b.get("id")));
        data.put("title", b.get("title"));
        data.put("type", b.get("type"));
        data.put("picture", b.get("picture"));
        Map<String, Object> m = answer(200, "获取成功");
        m.put("data", data);
        return m;
    }

    /** Changes the title and, when a new one is sent, the picture; without one the old picture stays. */
    static Object update(StubServer s, StubServer.Req req) {
        Map<String, Object> user = user(s, req);
        if (user == null) {
            return answer(400, "用户不存在");
        }
        Map<String, Object> b = button(s, user, req);
        if (b == null) {
            return answer(400, "按钮不存在");
        }
        String title = req.get("title", "").trim();
        if (title.isEmpty()) {
            return answer(400, "标题不能为空");
        }
        String picture = picture(s, req);
        b.put("title", title);
        if (picture != null) {
            b.put("picture", picture);
        }
        return answer(200, "修改成功");
    }
}
