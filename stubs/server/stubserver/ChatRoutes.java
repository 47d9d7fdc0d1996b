// Part of the backend stand-in (see StubServer): the paths of one group of jobs.
// The chat (bf/chat/Chat2Activity): the connect check, a plain form POST to api/im/connect/check answered with
// plain JSON (result 200: the two users may talk), and the "para" action /api/im/save/message (AES, through
// the shared "para" route of WebRoutes) that keeps the sent texts and pictures in the table "im_messages".
// Two users may talk when both are registered users (shared table "users") and they are not the same user.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.StubServer.result;
import static stubserver.StubServer.text;

final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(StubServer s) {
        s.on("/api/im/connect/check", req -> refusal(s, req.get("fromUserId"), req.get("toUserId")) == null
                ? result(200, "可以聊天") : result(0, refusal(s, req.get("fromUserId"), req.get("toUserId"))));
        WebRoutes.action(s, "/api/im/save/message", (p, req) -> save(s, p, req));
    }

    /** Why these two users may not talk, or null when they may. */
    private static String refusal(StubServer s, String from, String to) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return "缺少聊天用户";
        }
        if (from.equals(to)) {
            return "不能和自己聊天";
        }
        if (s.find("users", "id", from) == null) {
            return "用户不存在";
        }
        if (s.find("users", "id", to) == null) {
            return "对方用户不存在，无法聊天";
        }
        return null;
    }

    /** chatType 1: text (context), 3: picture (multipart "file"). */
    private static Map<String, Object> save(StubServer s, Map<String, Object> p, StubServer.Req req) {
        String from = text(p.get("fromUserId"));
        String to = text(p.get("toUserId"));
        String type = text(p.get("chatType"));
        String context = text(p.get("context"));
        String why = refusal(s, from, to);
        if (why != null) {
            return result(0, why);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", s.nextId("im_messages"));
        row.put("chatType", type);
        row.put("taskId", text(p.get("taskId")));
        row.put("fromUserId", from);
        row.put("toUserId", to);
        row.put("context", context);
        if ("1".equals(type)) {
            if (context.trim().isEmpty()) {
                return result(0, "消息内容不能为空");
            }
        } else if ("3".equals(type)) {
            StubServer.Upload file = req.files.get("file");
            if (file == null || file.bytes.length == 0) {
                return result(0, "请上传图片");
            }
            row.put("url", s.putFile(file.fileName, "image/jpeg", file.bytes));
        } else {
            return result(0, "不支持的消息类型");
        }
        row.put("addTime", System.currentTimeMillis());
        s.table("im_messages").add(row);
        Map<String, Object> answer = result(200, "发送成功");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", row.get("id"));
        data.put("url", row.get("url"));
        answer.put("data", data);
        return answer;
    }
}
