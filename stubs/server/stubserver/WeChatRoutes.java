// Part of the backend stand-in (see StubServer): the paths of one group of jobs.
// WeChat's sign-in paths (sns/oauth2/access_token, sns/userinfo), which WeChat's servers answer for real and which
// can't be had here; the backend's WeChat log-in (api/user/newlogin); the pay-order service at Config.WX_URL
// ("/wxpay/"), the top-up page (Mobile/Recharge/index) and the two web tabs' pages (Mobile/Index/infor and find).
// Nothing here ever marks an order paid: WeChat's pay notification can't reach this machine, so orders stay NOTPAY.
//
// Tables:
//   wx_accounts: openid, unionid, nickname, headimgurl (the user's WeChat account, as the WeChat app knows it),
//                code (the authorization code WeChat handed to the app after the user agreed; one use),
//                access_token (given out for that code)
//   orders:      id, trade_no, uid, money (double), prepayid, state ("NOTPAY"), time (unix seconds)
// Own user keys (shared table "users"): unionid, openid.
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.escape;
import static stubserver.StubServer.now;
import static stubserver.StubServer.page;
import static stubserver.StubServer.user;

final class WeChatRoutes {
    /** The app's WeChat app id, merchant id and the merchant's signing key: settings, placeholders by default. */
    static final String APP_ID = System.getProperty("lsz.wx.appid", "YOUR_WECHAT_APP_ID");
    static final String MCH_ID = System.getProperty("lsz.wx.mchid", "YOUR_WECHAT_MCH_ID");
    static final String PAY_KEY = System.getProperty("lsz.wx.key", "YOUR_WECHAT_PAY_KEY");

    private WeChatRoutes() {
    }

    static void register(StubServer s) {
        s.on("/sns/oauth2/access_token", req -> {
            if (req.get("appid", "").isEmpty() || req.get("secret", "").isEmpty()) {
                return error(40013, "invalid appid");
            }
            String code = req.get("code", "");
            Map<String, Object> account = code.isEmpty() ? null : s.find("wx_accounts", "code", code);
            if (account == null) {
                return error(40029, "invalid code");
            }
            account.remove("code");
            String token = UUID.randomUUID().toString().replace("-", "");
            account.put("access_token", token);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("access_token", token);
            m.put("expires_in", 7200);
            m.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            m.put("openid", account.get("openid"));
            m.put("scope", "snsapi_userinfo");
            m.put("unionid", account.get("unionid"));
            return m;
        });

        s.on("/sns/userinfo", req -> {
            String token = req.get("access_token", "");
            Map<String, Object> account = token.isEmpty() ? null : s.find("wx_accounts", "access_token", token);
            if (account == null || !String.valueOf(account.get("openid")).equals(req.get("openid", ""))) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("openid", account.get("openid"));
            m.put("nickname", account.get("nickname"));
            m.put("sex", 0);
            m.put("province", "");
            m.put("city", "");
            m.put("country", "");
            m.put("headimgurl", account.get("headimgurl"));
            m.put("privilege", new ArrayList<>());
            m.put("unionid", account.get("unionid"));
            return m;
        });

        // The backend's WeChat log-in: the user with this unionid, made on the first sign-in (isnew "1": the app
        // then asks for a referral code).
        s.on("/api/user/newlogin", req -> {
            String unionid = req.get("unionid", "");
            if (unionid.isEmpty()) {
                return answer(400, "微信授权失败");
            }
            Map<String, Object> user = s.find("users", "unionid", unionid);
            boolean isNew = user == null;
            if (isNew) {
                long id = s.nextId("users");
                user = new LinkedHashMap<>();
                user.put("id", id);
                // No phone; a password nobody knows, so the phone log-in never reaches this user.
                user.put("phone", "");
                user.put("password", UUID.randomUUID().toString());
                user.put("nickname", req.get("nickname", "微信用户"));
                user.put("avatar", req.get("headimgurl", ""));
                user.put("code", String.valueOf(id));
                user.put("pid", 0L);
                user.put("money", 0.0);
                user.put("regtime", now());
                user.put("unionid", unionid);
                user.put("openid", req.get("openid", ""));
                s.table("users").add(user);
            }
            user.put("token", UUID.randomUUID().toString());
            Map<String, Object> m = answer(200, "登录成功");
            m.put("userid", String.valueOf(user.get("id")));
            m.put("nickname", user.get("nickname"));
            m.put("avatar", user.get("avatar"));
            m.put("referralcode", String.valueOf(user.get("code")));
            m.put("token", user.get("token"));
            m.put("isnew", isNew ? "1" : "0");
            return m;
        });

        // Config.WX_URL: the unified order. unifiedorder holds the top-up page's form (userid=..&money=..); the
        // answer is the signed order the app hands to WeChat (js.TopUpInterface.goAndroidWxPay).
        s.on("/wxpay/", req -> {
            Map<String, String> form = new LinkedHashMap<>();
            StubServer.query(req.get("unifiedorder", ""), form);
            Map<String, Object> user = s.find("users", "id", form.get("userid"));
            if (user == null) {
                return answer(400, "用户不存在");
            }
            double money;
            try {
                money = Double.parseDouble(form.getOrDefault("money", ""));
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (money <= 0) {
                return answer(400, "充值金额不正确");
            }
            long id = s.nextId("orders");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("id", id);
            order.put("trade_no", "LSZ" + now() + id);
            order.put("uid", user.get("id"));
            order.put("money", money);
            order.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
            order.put("state", "NOTPAY");
            order.put("time", now());
            s.table("orders").add(order);

            Map<String, String> signed = new TreeMap<>();
            signed.put("appid", APP_ID);
            signed.put("partnerid", MCH_ID);
            signed.put("prepayid", String.valueOf(order.get("prepayid")));
            signed.put("package", "Sign=WXPay");
            signed.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            signed.put("timestamp", String.valueOf(now()));
            Map<String, Object> m = answer(200, "下单成功");
            m.putAll(signed);
            m.put("sign", sign(signed));
            m.put("trade_no", order.get("trade_no"));
            return m;
        });

        s.on("/Mobile/Recharge/index", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return page("充值", "用户不存在");
            }
            String money = req.get("money", "1");
            if (!money.matches("\\d+(\\.\\d{1,2})?")) {
                return page("充值", "充值金额不正确");
            }
            String form = "userid=" + user.get("id") + "&money=" + money;
            StringBuilder orders = new StringBuilder();
            for (Map<String, Object> o : s.table("orders")) {
                if (String.valueOf(o.get("uid")).equals(String.valueOf(user.get("id")))) {
                    orders.append("<li>").append(o.get("trade_no")).append(" ￥").append(o.get("money"))
                            .append(" ").append("NOTPAY".equals(o.get("state")) ? "未支付" : o.get("state")).append("</li>");
                }
            }
            return page("充值", "充值金额：￥" + money + "</p>"
                    + "<p><button onclick=\"pay()\">微信支付</button></p><ul>" + orders + "</ul>"
                    + "<script>function pay(){fetch('wxpay/?unifiedorder='+encodeURIComponent('" + form
                    + "')).then(function(r){return r.json();}).then(function(o){if(o.code==200){"
                    + "qifu.goAndroidWxPay(o.appid,o.noncestr,o['package'],o.partnerid,o.prepayid,o.timestamp,o.sign,o.trade_no);"
                    + "}else{alert(o.message);}});}</script><p>");
        });

        // The messages tab: the user's invitation, shared to WeChat through the page's qifu bridge.
        s.on("/Mobile/Index/infor", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return page("消息", "用户不存在");
            }
            String link = s.url() + "index.php?s=/Mobile/Register/index/code/" + user.get("code");
            long friends = s.table("users").stream()
                    .filter(u -> String.valueOf(user.get("id")).equals(String.valueOf(u.get("pid")))).count();
            return page("消息", escape(String.valueOf(user.get("nickname"))) + "，你已邀请 " + friends + " 位好友。</p>"
                    + "<p><button onclick=\"qifu.shareApplication('流水账','分享注册','','" + escape(link)
                    + "')\">邀请微信好友</button>");
        });

        // The discover tab: the third-party page of the floating button, for this user.
        s.on("/Mobile/Index/find", req -> {
            Map<String, Object> user = user(s, req);
            if (user == null) {
                return page("发现", "用户不存在");
            }
            return page("发现", "<a href=\"" + s.url() + "index.php?s=/Mobile/Mayi/index&userid="
                    + user.get("id") + "\">第三方应用</a>");
        });
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", message);
        return m;
    }

    /** WeChat pay's MD5 signature: the sorted non-empty fields as k=v joined by &, then &key=, upper-case hex. */
    static String sign(Map<String, String> sorted) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(sorted).entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        text.append("key=").append(PAY_KEY);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, md5));
    }
}
