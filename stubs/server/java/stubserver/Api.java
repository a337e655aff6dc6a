// Stand-in for the app's backend API (not the real server): the endpoint logic, working on the live JSON state.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

class Api {
    static final String HOST = "https://api.appserver.example";
    static final String DEFAULT_COVER = "/media/cover/default.jpg";
    private static final Set<String> PUBLIC = new HashSet<String>(Arrays.asList("account/login", "account/sms/send",
            "account/pwd/forget", "video/list", "video/view", "video/user_data", "video/user_video", "user/get_news_list",
            "user/get_news_infor", "user/customtelephone", "video/redpacket_price", "user/get_realname_price"));

    static class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    private final ApiServer srv;
    private final JSONObject db;
    private final SecureRandom rnd = new SecureRandom();

    Api(ApiServer srv) { this.srv = srv; this.db = srv.db; }

    Object call(String route, Map<String, String> p, String token, List<ApiServer.Part> parts) {
        String uid = token == null || token.isEmpty() ? null : map("Tokens").getString(token);
        JSONObject me = uid == null ? null : user(uid);
        if (me == null && !PUBLIC.contains(route)) throw new Fail("请先登录");
        switch (route) {
            case "account/login": return login(p);
            case "account/sms/send": return smsSend(p);
            case "account/pwd/forget": return forget(p);
            case "user/get_center_data": return profile(me).fluentPut("Phone", me.get("Phone")).fluentPut("Balance", money(me.get("Balance")));
            case "user/update": return update(me, p);
            case "user/signin": return signin(me);
            case "user/customtelephone": return obj("CustomTelephone", setting("CustomTelephone"));
            case "user/wallet": return obj("Balance", money(me.get("Balance")), "Contribution", me.get("Contribution"),
                    "CanWithdraw", money(me.get("Balance")), "IsCertification", me.getBooleanValue("IsCertification"));
            case "user/withdraw": return withdraw(me, p);
            case "user/withdraw_record": return page(newestFirst(rows("WithdrawRecords", "UserId", id(me))), p, "BaseCreateTime", "Amount");
            case "user/balance_record": return balanceRecord(me, p);
            case "user/get_realname_price": return obj("Price", settings().get("RealnamePrice"));
            case "video/redpacket_price": return obj("Price", settings().get("RedpacketPrice"));
            case "user/certification": return certification(me, p);
            case "user/myfollow": return follows(me, p, false);
            case "user/myfans": return follows(me, p, true);
            case "user/myteam": return myteam(me, p);
            case "user/feedback": return feedback(me, p);
            case "user/get_news_list": return newsList();
            case "user/get_news_infor": return newsInfo(p);
            case "video/list": return videos(me, p, v -> v.getString("Title").toLowerCase().contains(s(p, "keywords").toLowerCase()));
            case "video/follow_list": return videos(me, p, v -> find("Follows", "FromUserId", id(me), "ToUserId", v.getString("UserId")) != null);
            case "video/my_list": return videos(me, p, v -> id(me).equals(v.getString("UserId")));
            case "video/user_video": {
                String author = id(needUser(s(p, "user_id")));
                return videos(me, p, v -> author.equals(v.getString("UserId")));
            }
            case "video/user_data": return userData(me, p);
            case "video/view": return view(p);
            case "video/delete": return delete(me, p);
            case "video/save": return save(me, p);
            case "video/open_video_redpacket": return openVideoRedpacket(me, p);
            case "video/open_adver_redpacket": return obj("Amount", credit(me, money(settings().get("AdverRedpacket"))));
            case "file/upload_file": return upload(me, p, parts);
            case "like/add": return like(me, p, true);
            case "like/cancel": return like(me, p, false);
            case "follow/add": return follow(me, p, true);
            case "follow/cancel": return follow(me, p, false);
            case "comment/list": return comments(me, p);
            case "comment/add": return addComment(me, p);
            case "message/get_list": return messages(me);
            default: throw new Fail("接口不存在");
        }
    }

    // ---- account ----

    private Object login(Map<String, String> p) {
        JSONObject u = find("Users", "Phone", s(p, "phone"));
        if (u == null || s(p, "password").isEmpty() || !s(p, "password").equals(u.getString("Password")))
            throw new Fail("账号或密码错误");
        String token = hex(16);
        map("Tokens").put(token, id(u));
        return obj("AccessToken", token);
    }

    private Object smsSend(Map<String, String> p) {
        String phone = s(p, "phone");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式错误");
        if (s(p, "sms_type").equals("2") && find("Users", "Phone", phone) == null) throw new Fail("该手机号未注册");
        String code = String.format("%06d", rnd.nextInt(1000000));
        map("SmsCodes").put(phone, code);
        // A production SMS endpoint delivers the code to the phone. This stub only prints it to
        // standard output and returns null, so the code has to be read from the server console.
        System.out.println("SMS code for " + phone + ": " + code);
        return null;
    }

    private Object forget(Map<String, String> p) {
        String phone = s(p, "phone"), code = map("SmsCodes").getString(phone), pwd = s(p, "password");
        if (code == null || !code.equals(s(p, "verify_code"))) throw new Fail("验证码错误");
        if (!pwd.equals(s(p, "confirm_pwd"))) throw new Fail("两次密码不一致");
        if (pwd.isEmpty()) throw new Fail("请输入新密码");
        JSONObject u = find("Users", "Phone", phone);
        if (u == null) throw new Fail("该手机号未注册");
        u.put("Password", pwd);
        map("SmsCodes").remove(phone);
        return null;
    }

    // ---- user ----

    private JSONObject profile(JSONObject u) {
        int likes = 0;
        for (JSONObject v : rows("Videos", "UserId", id(u))) if (published(v)) likes += v.getIntValue("LikeCount");
        return obj("Id", id(u), "NickName", u.get("NickName"), "AvatarUrl", full(u.getString("AvatarUrl")),
                "InviteCode", u.get("InviteCode"), "QrcodeImage", full(u.getString("QrcodeImage")),
                "FollowCount", rows("Follows", "FromUserId", id(u)).size(), "FansCount", rows("Follows", "ToUserId", id(u)).size(),
                "LikeCount", likes, "ContinuityDays", u.getIntValue("ContinuityDays"));
    }

    private Object userData(JSONObject me, Map<String, String> p) {
        JSONObject u = needUser(s(p, "user_id"));
        return profile(u).fluentPut("IsFollow", me != null && find("Follows", "FromUserId", id(me), "ToUserId", id(u)) != null);
    }

    private Object update(JSONObject me, Map<String, String> p) {
        if (!s(p, "nick_name").isEmpty()) me.put("NickName", s(p, "nick_name"));
        if (!s(p, "avatar_url").isEmpty()) me.put("AvatarUrl", s(p, "avatar_url"));
        return null;
    }

    private Object signin(JSONObject me) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(me.getString("LastSignDate"))) throw new Fail("今天已签到");
        me.put("LastSignDate", today);
        me.put("ContinuityDays", me.getIntValue("ContinuityDays") + 1);
        return null;
    }

    private Object withdraw(JSONObject me, Map<String, String> p) {
        if (!me.getBooleanValue("IsCertification")) throw new Fail("请先实名认证");
        BigDecimal amount = parseMoney(s(p, "amount"), "提现金额格式错误");
        if (amount.signum() <= 0) throw new Fail("提现金额必须大于0");
        if (amount.compareTo(money(me.get("Balance"))) > 0) throw new Fail("余额不足");
        if (s(p, "name").isEmpty() || s(p, "account").isEmpty()) throw new Fail("请填写收款人和账号");
        credit(me, amount.negate());
        arr("WithdrawRecords").add(obj("UserId", id(me), "Amount", amount, "Name", s(p, "name"),
                "Account", s(p, "account"), "BaseCreateTime", now()));
        return null;
    }

    private Object balanceRecord(JSONObject me, Map<String, String> p) {
        int month = num(s(p, "month").isEmpty() ? now().substring(5, 7) : s(p, "month"), 0);
        if (month < 1 || month > 12) throw new Fail("月份错误");
        JSONArray out = new JSONArray();
        for (JSONObject r : newestFirst(rows("BalanceRecords", "UserId", id(me))))
            if (num(r.getString("BaseCreateTime").substring(5, 7), 0) == month)
                out.add(obj("BaseCreateTime", r.get("BaseCreateTime"), "EnumInOut", r.getString("EnumInOut"), "Amount", r.get("Amount")));
        return obj("DataList", out);
    }

    private Object certification(JSONObject me, Map<String, String> p) {
        if (s(p, "name").isEmpty() || s(p, "identity_no").isEmpty()) throw new Fail("请填写姓名和身份证号");
        JSONObject o = order(me, "certification", money(settings().get("RealnamePrice")), "实名认证", s(p, "payment_way"));
        find("Orders", "OrderNumber", o.getString("OrderNumber")).fluentPut("Name", s(p, "name")).fluentPut("IdentityNo", s(p, "identity_no"));
        return o;
    }

    private Object follows(JSONObject me, Map<String, String> p, boolean fans) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject f : newestFirst(rows("Follows", fans ? "ToUserId" : "FromUserId", id(me)))) {
            JSONObject other = needUser(f.getString(fans ? "FromUserId" : "ToUserId"));
            JSONObject from = fans ? other : me, to = fans ? me : other;
            boolean following = find("Follows", "FromUserId", id(me), "ToUserId", id(other)) != null;
            out.add(obj("ToUserId", id(to), "ToNickName", to.get("NickName"), "ToAvatarUrl", to.get("AvatarUrl"),
                    "FromUserId", id(from), "FromNickName", from.get("NickName"), "FromAvatarUrl", full(from.getString("AvatarUrl")),
                    "IsFollow", following ? "1" : "0", "BaseCreateTime", f.get("BaseCreateTime")));
        }
        return page(out, p);
    }

    private Object myteam(JSONObject me, Map<String, String> p) {
        return page(newestFirst(rows("Users", "InviterId", id(me))), p, "Id", "NickName", "AvatarUrl", "BaseCreateTime");
    }

    private Object feedback(JSONObject me, Map<String, String> p) {
        if (s(p, "contents").isEmpty()) throw new Fail("请输入反馈内容");
        arr("Feedback").add(obj("UserId", id(me), "Contents", s(p, "contents"), "BaseCreateTime", now()));
        return null;
    }

    private Object newsList() {
        JSONArray out = new JSONArray();
        for (JSONObject g : rows("HelpGroups")) {
            JSONArray list = new JSONArray();
            for (Object n : g.getJSONArray("List")) list.add(pick((JSONObject) n, "Id", "NewsTitle"));
            out.add(obj("TypeName", g.get("TypeName"), "List", list));
        }
        return obj("DataList", out);
    }

    private Object newsInfo(Map<String, String> p) {
        for (JSONObject g : rows("HelpGroups"))
            for (Object n : g.getJSONArray("List"))
                if (s(p, "id").equals(((JSONObject) n).getString("Id"))) return pick((JSONObject) n, "Id", "NewsTitle", "NewsContent");
        throw new Fail("文章不存在");
    }

    private Object messages(JSONObject me) {
        List<JSONObject> sys = newestFirst(rows("SysMessages"));
        JSONArray list = new JSONArray();
        for (JSONObject m : newestFirst(rows("Messages", "ToUserId", id(me)))) {
            JSONObject from = needUser(m.getString("FromUserId"));
            list.add(obj("FromUserId", id(from), "FromNickName", from.get("NickName"),
                    "FromAvatarUrl", from.get("AvatarUrl"), "BaseCreateTime", m.get("BaseCreateTime"),
                    "Contents", m.get("Contents"), "NotReadCount", m.getIntValue("NotReadCount")));
        }
        return obj("SysMsgContents", sys.isEmpty() ? "" : sys.get(0).get("Contents"),
                "SysMsgTime", sys.isEmpty() ? "" : sys.get(0).get("BaseCreateTime"), "MessageList", list);
    }

    // ---- videos ----

    private JSONObject videoJson(JSONObject v, JSONObject me) {
        JSONObject a = needUser(v.getString("UserId"));
        boolean liked = me != null && find("Likes", "UserId", id(me), "Type", "1", "DataId", id(v)) != null;
        boolean opened = me != null && find("RedpacketOpens", "UserId", id(me), "VideoId", id(v)) != null;
        return obj("Id", id(v), "UserId", v.get("UserId"), "NickName", a.get("NickName"),
                "AvatarUrl", full(a.getString("AvatarUrl")), "Title", v.get("Title"),
                "CoverImage", v.get("CoverImage"), "VideoPath", v.get("VideoPath"), "LikeCount", v.getIntValue("LikeCount"),
                "CommentCount", v.getIntValue("CommentCount"), "IsLike", liked ? 1 : 0,
                "RedpacketAmount", money(v.get("RedpacketAmount")), "RedpacketCount", v.getIntValue("RedpacketCount"),
                "RedpacketSurplus", v.getIntValue("RedpacketSurplus"),
                "IsCanReceive", v.getIntValue("RedpacketSurplus") > 0 && !opened ? 1 : 0,
                "ViewCount", v.getIntValue("ViewCount"), "Position", v.get("Position"), "BaseCreateTime", v.get("BaseCreateTime"));
    }

    private Object videos(JSONObject me, Map<String, String> p, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject v : newestFirst(rows("Videos"))) if (published(v) && filter.test(v)) out.add(videoJson(v, me));
        return page(out, p);
    }

    // Videos are published unless "Published" is false (red-packet videos waiting for payment).
    private static boolean published(JSONObject v) {
        return !Boolean.FALSE.equals(v.get("Published"));
    }

    private JSONObject needVideo(String id) {
        JSONObject v = find("Videos", "Id", id);
        if (v == null || !published(v)) throw new Fail("视频不存在");
        return v;
    }

    private Object view(Map<String, String> p) {
        JSONObject v = needVideo(s(p, "id"));
        v.put("ViewCount", v.getIntValue("ViewCount") + 1);
        return null;
    }

    private Object delete(JSONObject me, Map<String, String> p) {
        List<JSONObject> del = new ArrayList<JSONObject>();
        for (String id : s(p, "ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            JSONObject v = find("Videos", "Id", id.trim());
            if (v == null) throw new Fail("视频不存在");
            if (!id(me).equals(v.getString("UserId"))) throw new Fail("只能删除自己的视频");
            del.add(v);
        }
        if (del.isEmpty()) throw new Fail("请选择要删除的视频");
        arr("Videos").removeAll(del);
        return null;
    }

    private Object save(JSONObject me, Map<String, String> p) {
        if (s(p, "video_path").isEmpty()) throw new Fail("请先上传视频");
        BigDecimal amount = s(p, "redpacket_amount").isEmpty() ? BigDecimal.ZERO : parseMoney(s(p, "redpacket_amount"), "红包金额格式错误");
        JSONObject v = obj("Id", nextId("v", "Videos"), "UserId", id(me), "Title", s(p, "title"), "CoverImage", DEFAULT_COVER,
                "VideoPath", s(p, "video_path"), "LikeCount", 0, "CommentCount", 0, "ViewCount", 0,
                "RedpacketAmount", BigDecimal.ZERO, "RedpacketCount", 0, "RedpacketSurplus", 0,
                "Position", s(p, "position"), "BaseCreateTime", now(), "Published", true);
        if (amount.signum() <= 0) {
            arr("Videos").add(v);
            return null;
        }
        BigDecimal price = money(settings().get("RedpacketPrice"));
        int count = amount.divide(price, 0, RoundingMode.DOWN).intValue();
        if (count < 1) throw new Fail("红包金额不能低于" + price.toPlainString() + "元");
        JSONObject o = order(me, "video", amount, "发布红包视频", s(p, "payment_way"));
        v.fluentPut("RedpacketAmount", amount).fluentPut("RedpacketCount", count).fluentPut("RedpacketSurplus", count)
                .fluentPut("Published", false).fluentPut("OrderNumber", o.getString("OrderNumber"));
        arr("Videos").add(v);
        return o;
    }

    private Object openVideoRedpacket(JSONObject me, Map<String, String> p) {
        JSONObject v = needVideo(s(p, "id"));
        if (find("RedpacketOpens", "UserId", id(me), "VideoId", id(v)) != null) throw new Fail("已领取过该红包");
        if (v.getIntValue("RedpacketSurplus") <= 0) throw new Fail("红包已领完");
        BigDecimal amount = money(v.get("RedpacketAmount")).divide(new BigDecimal(v.getIntValue("RedpacketCount")), 2, RoundingMode.HALF_UP);
        v.put("RedpacketSurplus", v.getIntValue("RedpacketSurplus") - 1);
        arr("RedpacketOpens").add(obj("UserId", id(me), "VideoId", id(v), "Amount", amount, "BaseCreateTime", now()));
        return obj("Amount", credit(me, amount));
    }

    private Object upload(JSONObject me, Map<String, String> p, List<ApiServer.Part> parts) {
        String module = s(p, "fileModule");
        if (!module.matches("\\d{1,3}")) throw new Fail("上传类型错误");
        String first = null;
        for (ApiServer.Part part : parts == null ? new ArrayList<ApiServer.Part>() : parts) {
            if (!"fileList".equals(part.name) || part.filename == null) continue;
            String path = "/upload/" + module + "/" + hex(12) + ext(part.filename);
            srv.files.put(path, part.data);
            if (first == null) first = path;
        }
        if (first == null) throw new Fail("请选择要上传的文件");
        return first;
    }

    private Object like(JSONObject me, Map<String, String> p, boolean add) {
        String type = s(p, "type");
        if (!type.equals("1") && !type.equals("2")) throw new Fail("点赞类型错误");
        JSONObject target = type.equals("1") ? needVideo(s(p, "data_id")) : find("Comments", "Id", s(p, "data_id"));
        if (target == null) throw new Fail("评论不存在");
        JSONObject rec = find("Likes", "UserId", id(me), "Type", type, "DataId", id(target));
        if (add && rec != null) throw new Fail("已经点过赞了");
        if (!add && rec == null) throw new Fail("还没有点赞");
        if (add) arr("Likes").add(obj("UserId", id(me), "Type", type, "DataId", id(target), "BaseCreateTime", now()));
        else arr("Likes").remove(rec);
        target.put("LikeCount", Math.max(0, target.getIntValue("LikeCount") + (add ? 1 : -1)));
        return null;
    }

    private Object follow(JSONObject me, Map<String, String> p, boolean add) {
        JSONObject u = needUser(s(p, "id"));
        if (id(u).equals(id(me))) throw new Fail("不能关注自己");
        JSONObject rec = find("Follows", "FromUserId", id(me), "ToUserId", id(u));
        if (add && rec != null) throw new Fail("已经关注过了");
        if (!add && rec == null) throw new Fail("还没有关注");
        if (add) arr("Follows").add(obj("FromUserId", id(me), "ToUserId", id(u), "BaseCreateTime", now()));
        else arr("Follows").remove(rec);
        return null;
    }

    private Object comments(JSONObject me, Map<String, String> p) {
        JSONObject v = needVideo(s(p, "video_id"));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : newestFirst(rows("Comments", "VideoId", id(v)))) {
            JSONObject u = needUser(c.getString("UserId"));
            boolean liked = find("Likes", "UserId", id(me), "Type", "2", "DataId", id(c)) != null;
            out.add(obj("Id", id(c), "FromUserId", id(u), "FromNickName", u.get("NickName"),
                    "FromAvatarUrl", full(u.getString("AvatarUrl")), "Contents", c.get("Contents"),
                    "IsLike", liked ? "1" : "0", "LikeCount", c.getIntValue("LikeCount"), "BaseCreateTime", c.get("BaseCreateTime")));
        }
        return page(out, p);
    }

    private Object addComment(JSONObject me, Map<String, String> p) {
        JSONObject v = needVideo(s(p, "video_id"));
        if (s(p, "contents").isEmpty()) throw new Fail("请输入评论内容");
        arr("Comments").add(obj("Id", nextId("c", "Comments"), "VideoId", id(v), "UserId", id(me),
                "Contents", s(p, "contents"), "LikeCount", 0, "BaseCreateTime", now()));
        v.put("CommentCount", v.getIntValue("CommentCount") + 1);
        return null;
    }

    // ---- money and orders ----

    private BigDecimal credit(JSONObject u, BigDecimal delta) {
        u.put("Balance", money(u.get("Balance")).add(delta).setScale(2, RoundingMode.HALF_UP));
        arr("BalanceRecords").add(obj("UserId", id(u), "EnumInOut", delta.signum() >= 0 ? "1" : "2",
                "Amount", delta.abs(), "BaseCreateTime", now()));
        return delta;
    }

    // Unpaid order plus the payloads the app hands to the Alipay / WeChat SDKs; signed with SignKey (stand-in only).
    private JSONObject order(JSONObject me, String type, BigDecimal amount, String subject, String way) {
        String no;
        do no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + rnd.nextInt(9000));
        while (find("Orders", "OrderNumber", no) != null);
        String total = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        arr("Orders").add(obj("OrderNumber", no, "UserId", id(me), "Type", type, "Amount", amount, "Subject", subject,
                "PaymentWay", way, "Paid", false, "BaseCreateTime", now()));
        String key = setting("SignKey");
        JSONObject biz = obj("out_trade_no", no, "total_amount", total, "subject", subject, "product_code", "QUICK_MSI_PAY");
        // Alipay's app-pay interface accepts only RSA or RSA2 signatures made with the app's
        // private key. An order string signed here with HMAC-SHA256 over a shared key would
        // therefore be refused by the Alipay SDK and gateway.
        String ali = "app_id=" + setting("AlipayAppId") + "&biz_content=" + biz.toJSONString()
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=HMAC-SHA256&timestamp=" + now() + "&version=1.0";
        ali += "&sign=" + ApiServer.hmac(key, ali);
        // WeChat Pay issues the prepay id through its unified-order API. Here it is built locally
        // from the order number, so the WeChat SDK cannot complete a payment with this payload.
        JSONObject wx = obj("AppId", setting("WxAppId"), "PartnerId", setting("WxPartnerId"), "PrepayId", "wx" + no,
                "Package", "Sign=WXPay", "NonceStr", hex(16), "TimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("Sign", ApiServer.sign(key, wx, null));
        return obj("OrderNumber", no, "order_info", ali, "OrderInfo", wx.toJSONString());
    }

    // ---- helpers ----

    private JSONObject settings() { return db.getJSONObject("Settings"); }

    private String setting(String k) { return settings().getString(k); }

    private JSONArray arr(String name) {
        if (db.getJSONArray(name) == null) db.put(name, new JSONArray());
        return db.getJSONArray(name);
    }

    private JSONObject map(String name) {
        if (db.getJSONObject(name) == null) db.put(name, new JSONObject(true));
        return db.getJSONObject(name);
    }

    private List<JSONObject> rows(String name, String... kv) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        next:
        for (Object o : arr(name)) {
            for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(((JSONObject) o).getString(kv[i]))) continue next;
            out.add((JSONObject) o);
        }
        return out;
    }

    private JSONObject find(String name, String... kv) {
        List<JSONObject> r = rows(name, kv);
        return r.isEmpty() ? null : r.get(0);
    }

    private JSONObject user(String id) { return find("Users", "Id", id); }

    private JSONObject needUser(String id) {
        JSONObject u = user(id);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    private static String id(JSONObject o) { return o.getString("Id"); }

    private String nextId(String prefix, String name) {
        int max = 0;
        for (JSONObject o : rows(name)) {
            String n = id(o).substring(prefix.length());
            if (id(o).startsWith(prefix) && n.matches("\\d+")) max = Math.max(max, Integer.parseInt(n));
        }
        return prefix + (max + 1);
    }

    // Newest first by BaseCreateTime; among equal times the later-added row comes first.
    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<JSONObject>(list);
        Collections.reverse(out);
        Collections.sort(out, (a, b) -> String.valueOf(b.get("BaseCreateTime")).compareTo(String.valueOf(a.get("BaseCreateTime"))));
        return out;
    }

    private JSONObject page(List<JSONObject> items, Map<String, String> p, String... fields) {
        int index = Math.max(1, num(s(p, "page_index"), 1)), size = num(s(p, "page_size"), 10);
        if (size < 1) size = 10;
        JSONArray out = new JSONArray();
        for (long i = (long) (index - 1) * size; i < Math.min(items.size(), (long) index * size); i++) {
            JSONObject o = fields.length > 0 ? pick(items.get((int) i), fields) : items.get((int) i);
            if (o.containsKey("AvatarUrl")) o.put("AvatarUrl", full(o.getString("AvatarUrl")));
            out.add(o);
        }
        return obj("DataList", out);
    }

    private static JSONObject pick(JSONObject src, String... fields) {
        JSONObject o = new JSONObject(true);
        for (String f : fields) o.put(f, src.get(f));
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String s(Map<String, String> p, String k) { return p.get(k) == null ? "" : p.get(k).trim(); }

    private static int num(String s, int dflt) { return s.matches("-?\\d{1,9}") ? Integer.parseInt(s) : dflt; }

    private static BigDecimal money(Object o) { return o == null ? BigDecimal.ZERO : new BigDecimal(o.toString()); }

    private static BigDecimal parseMoney(String s, String error) {
        if (!s.matches("-?\\d+(\\.\\d+)?")) throw new Fail(error);
        return new BigDecimal(s);
    }

    private static String full(String path) { return path == null ? "" : path.isEmpty() || path.startsWith("http") ? path : HOST + path; }

    static String ext(String name) {
        String base = name.substring(name.lastIndexOf('/') + 1), e = base.substring(Math.max(0, base.lastIndexOf('.'))).toLowerCase();
        return e.matches("\\.[a-z0-9]{1,8}") ? e : "";
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", rnd.nextInt(256)));
        return sb.toString();
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
