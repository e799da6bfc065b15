package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's accounts: users, the codes it issues, the points ledger, sign-in days, daily
 * tasks, exchange codes, coupons, works (own and followed), orders and feedback. Kept in memory while the server runs.
 * Answers are {retcode ("0" = ok), msg, data}.
 */
public class Accounts {

    /** The status the app gives a new order; "0" would mean paid, and this server never sets it. */
    static final String UNPAID = "3";

    private static class User {
        String uid, mobile, password, nikename = "", babyNikename = "", babyBirth = "", babySex = "", avater = "", vipTime = "";
        long vipTime2;
        int point, streak;
        String lastSign = "";
        byte[] avatarImage;
        final JsonArray works = new JsonArray();
        final JsonArray follows = new JsonArray();
    }

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byUid = new HashMap<>();
    private final Map<String, User> byMobile = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> exchangeCodes = new LinkedHashMap<>();
    private final Map<String, String> usedCodes = new HashMap<>();
    private final List<JsonObject> ledger = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> exchanges = new ArrayList<>();
    private final List<JsonObject> coupons = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<String> tasksDone = new ArrayList<>();
    private int nextUid = 10001;
    private int nextId = 1;
    private long daysPassed;

    Accounts(JsonObject data, File codeFile) throws IOException {
        this.data = data;
        for (String line : Files.readAllLines(codeFile.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2 && !line.startsWith("#")) {
                exchangeCodes.put(parts[0], parts[1]);
            }
        }
    }

    /** The last code issued to this mobile (the server prints it, as no SMS can be sent). */
    public synchronized String code(String mobile) {
        return codes.get(mobile);
    }

    /** All orders recorded, oldest first. */
    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    /** All feedback sent (content, contact, app), oldest first. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Tests: moves this server's clock on by whole days (sign-in streaks run over days). */
    public synchronized void passDays(int days) {
        daysPassed += days;
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + daysPassed * 86400;
    }

    private static String today(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    private static String s(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private JsonObject answer(String retcode, String msg, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retcode", retcode);
        answer.addProperty("msg", msg);
        if (data != null) {
            data.addProperty("t", String.valueOf(now()));
            answer.add("data", data);
        }
        return answer;
    }

    private JsonObject userData(User user) {
        JsonObject data = new JsonObject();
        data.add("user", json(user));
        return data;
    }

    private JsonObject json(User u) {
        long left = u.vipTime2 - now();
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("mobile", u.mobile);
        o.addProperty("username", u.mobile);
        o.addProperty("nikename", u.nikename);
        o.addProperty("password", u.password);
        o.addProperty("point", String.valueOf(u.point));
        o.addProperty("vip", left > 365 * 86400L ? "2" : left > 0 ? "1" : "0");
        o.addProperty("vip_time", u.vipTime);
        o.addProperty("vip_time2", u.vipTime2 == 0 ? "" : String.valueOf(u.vipTime2));
        o.addProperty("baby_name", u.babyNikename);
        o.addProperty("baby_nikename", u.babyNikename);
        o.addProperty("baby_birth", u.babyBirth);
        o.addProperty("baby_sex", u.babySex);
        o.addProperty("avater", u.avater);
        o.addProperty("sign_days", String.valueOf(u.streak % 7));
        return o;
    }

    private void issueCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        StubServer.log("验证码 " + mobile + " = " + code);
    }

    private boolean takeCode(String mobile, String code) {
        if (!code.isEmpty() && code.equals(codes.get(mobile))) {
            codes.remove(mobile);
            return true;
        }
        return false;
    }

    private User register(String mobile, String password) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.mobile = mobile;
        user.password = password;
        for (JsonElement work : data.getAsJsonArray("works")) {
            user.works.add(work.deepCopy());
        }
        for (JsonElement work : data.getAsJsonArray("follows")) {
            user.follows.add(work.deepCopy());
        }
        byUid.put(user.uid, user);
        byMobile.put(mobile, user);
        StubServer.log("注册用户 " + user.uid + " " + mobile);
        return user;
    }

    private User auth(JsonObject in) {
        User user = byUid.get(s(in, "uid"));
        return user != null && user.password.equals(s(in, "password")) ? user : null;
    }

    /** The user/*, app/task, app/sign, app/shop and app/album endpoints; null for an unknown path. */
    Object call(String path, JsonObject in, byte[] file, String host) {
        String mobile = s(in, "mobile");
        switch (path) {
            case "user/reg_sms_shuohua":
            case "user/qberg_get_code":
                if (mobile.isEmpty()) return answer("1", "请输入手机号", null);
                issueCode(mobile);
                return answer("0", "验证码已发送", null);
            case "user/reg_check_mobile":
                return byMobile.containsKey(mobile) ? answer("1", "该手机号已注册", null) : answer("0", "该手机号可以注册", null);
            case "user/reg2": {
                if (!takeCode(mobile, s(in, "code"))) return answer("1", "验证码错误", null);
                User user = byMobile.get(mobile);
                if (user == null) {
                    user = register(mobile, String.format("%032X", new java.math.BigInteger(128, random)));
                }
                return answer("0", "登录成功", userData(user));
            }
            case "user/reg": {
                if (byMobile.containsKey(mobile)) return answer("1", "该手机号已注册", null);
                if (s(in, "password").isEmpty() || !takeCode(mobile, s(in, "code"))) return answer("1", "验证码错误", null);
                User user = register(mobile, s(in, "password"));
                user.babyBirth = s(in, "baby_birth");
                user.babySex = s(in, "baby_sex");
                return answer("0", "注册成功", userData(user));
            }
            case "user/login": {
                User user = byMobile.get(mobile);
                if (user == null) return answer("1", "该手机号未注册", null);
                if (!user.password.equals(s(in, "password"))) return answer("1", "密码错误", null);
                return answer("0", "登录成功", userData(user));
            }
            case "user/change_password": {
                User user = byMobile.get(mobile);
                if (user == null) return answer("1", "该手机号未注册", null);
                if (s(in, "password").isEmpty() || !takeCode(mobile, s(in, "code"))) return answer("1", "验证码错误", null);
                user.password = s(in, "password");
                return answer("0", "密码已修改", userData(user));
            }
            default:
        }
        if (!path.startsWith("user/") && !path.startsWith("app/task/") && !path.startsWith("app/sign/")
                && !path.startsWith("app/shop/") && !path.startsWith("app/album/")) {
            return null;
        }
        if (path.equals("app/shop/create_goods")) {
            return order(in, path);
        }
        if (path.equals("app/shop/goods_list")) {
            JsonObject goods = new JsonObject();
            goods.add("goods", data.getAsJsonArray("goods"));
            return answer("0", "", goods);
        }
        User user = auth(in);
        if (user == null) {
            return answer("-1", "用户名或密码错误，请重新登录", null);
        }
        switch (path) {
            case "user/get_userinfo":
                return answer("0", "", userData(user));
            case "user/update_point":
                return updatePoint(user, s(in, "oper"), s(in, "oper_point"));
            case "user/get_userpoint":
                return points(user, Math.max(1, parseInt(s(in, "page"))));
            case "user/update_userinfo":
                // 会员（vip、vip_time2）只由兑换码给出，这里不收；vip_time 是积分换的免广告时间
                if (in.has("baby_nikename")) user.babyNikename = s(in, "baby_nikename");
                if (in.has("nikename")) user.nikename = s(in, "nikename");
                if (in.has("baby_birth")) user.babyBirth = s(in, "baby_birth");
                if (in.has("baby_sex")) user.babySex = s(in, "baby_sex");
                if (in.has("vip_time")) user.vipTime = s(in, "vip_time");
                return answer("0", "修改成功", userData(user));
            case "user/upload_avater": {
                if (file == null) return answer("1", "没有图片", null);
                user.avatarImage = file;
                user.avater = host + "/upload/" + user.uid + ".png";
                JsonObject data = userData(user);
                data.addProperty("avater", user.avater);
                return answer("0", "头像已上传", data);
            }
            case "app/sign/signin":
                return signIn(user);
            case "app/task/new_user_task":
                return tasks(user);
            case "app/task/do_task":
                return doTask(user, s(in, "tid"));
            case "app/shop/buy_list":
            case "app/shop/buy_list_v2": {
                JsonObject data = new JsonObject();
                data.add("buy_list", listOf(orders, user.uid));
                JsonObject answer = answer("0", "", data);
                answer.addProperty("code", 0);
                return answer;
            }
            case "app/shop/code_pay":
                return exchange(user, s(in, "code").trim());
            case "app/shop/code_pay_list": {
                JsonObject data = new JsonObject();
                data.add("buy_list", listOf(exchanges, user.uid));
                return answer("0", "", data);
            }
            case "app/album/get_my_album":
            case "app/album/get_my_follow": {
                JsonArray all = path.endsWith("album") ? user.works : user.follows;
                JsonArray page = new JsonArray();
                int first = (Math.max(1, parseInt(s(in, "page"))) - 1) * 10;
                for (int i = first; i < Math.min(all.size(), first + 10); i++) page.add(all.get(i));
                JsonObject pics = new JsonObject();
                pics.add("pics", page);
                JsonObject answer = answer("0", "", null);
                answer.add("pics", pics);
                return answer;
            }
            case "app/album/del_pic":
                // 自己的作品删掉；关注的作品（另一组 id）从关注里去掉，app 取消关注也走这里
                for (JsonArray list : new JsonArray[]{user.works, user.follows}) {
                    for (int i = 0; i < list.size(); i++) {
                        if (s(list.get(i).getAsJsonObject(), "id").equals(s(in, "pid"))) {
                            list.remove(i);
                            return answer("0", "删除作品成功!", null);
                        }
                    }
                }
                return answer("1", "作品不存在", null);
            default:
                return null;
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray listOf(List<JsonObject> records, String uid) {
        JsonArray list = new JsonArray();
        for (JsonObject record : records) {
            if (s(record, "uid").equals(uid)) list.add(record);
        }
        return list;
    }

    /** Adds a signed number of points, recorded in the ledger; the balance never goes below 0. */
    private JsonObject updatePoint(User user, String oper, String operPoint) {
        int delta = parseInt(operPoint.replace("+", ""));
        if (oper.isEmpty() || delta == 0 && !operPoint.trim().equals("0")) return answer("1", "参数错误", null);
        if (user.point + delta < 0) return answer("1", "积分不足", null);
        user.point += delta;
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", user.uid);
        entry.addProperty("oper", oper);
        entry.addProperty("oper_point", String.valueOf(delta));
        entry.addProperty("update_time", String.valueOf(now()));
        ledger.add(entry);
        JsonObject data = userData(user);
        data.addProperty("point", String.valueOf(user.point));
        return answer("0", "积分已更新", data);
    }

    private JsonObject points(User user, int page) {
        JsonArray mine = listOf(ledger, user.uid);
        JsonArray points = new JsonArray();
        for (int i = mine.size() - 1 - (page - 1) * 20; i >= 0 && points.size() < 20; i--) points.add(mine.get(i));
        JsonObject data = userData(user);
        data.add("points", points);
        return answer("0", "", data);
    }

    /** One sign-in a day; sign_days counts the days in a row, 0 after the seventh. */
    private JsonObject signIn(User user) {
        long now = now();
        if (today(now).equals(user.lastSign)) return answer("1", "今天已经签到过了", userData(user));
        user.streak = today(now - 86400).equals(user.lastSign) ? user.streak + 1 : 1;
        user.lastSign = today(now);
        return answer("0", "签到成功", userData(user));
    }

    private String doneKey(User user, String tid) {
        return user.uid + "/" + tid + "/" + today(now());
    }

    private int timesDone(User user, String tid) {
        int times = 0;
        for (String key : tasksDone) {
            if (key.equals(doneKey(user, tid))) times++;
        }
        return times;
    }

    /** The tasks with this user's progress: profile tasks are done when the field is filled. */
    private JsonObject tasks(User user) {
        JsonObject fields = json(user);
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            String field = s(task, "field");
            boolean done = field.isEmpty() ? timesDone(user, s(task, "id")) >= parseInt(s(task, "task_max_times"))
                    : !s(fields, field).isEmpty();
            task.remove("field");
            task.addProperty("do_times", String.valueOf(field.isEmpty() ? timesDone(user, s(task, "id")) : done ? 1 : 0));
            task.addProperty("is_done", done ? "1" : "0");
            if (!task.has("task_max_times")) task.addProperty("task_max_times", "1");
            task.addProperty("create_at", String.valueOf(now()));
            list.add(task);
        }
        JsonObject data = new JsonObject();
        data.add("task_list", list);
        return answer("0", "", data);
    }

    /** Records a daily task, up to its times a day. */
    private JsonObject doTask(User user, String tid) {
        for (JsonElement element : data.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (s(task, "id").equals(tid) && !task.has("field")) {
                if (timesDone(user, tid) >= parseInt(s(task, "task_max_times"))) return answer("1", "今天的任务已完成", null);
                tasksDone.add(doneKey(user, tid));
                JsonObject data = new JsonObject();
                data.add("task", task);
                return answer("0", "任务完成", data);
            }
        }
        return answer("1", "没有这个任务", null);
    }

    private JsonObject goods(String id) {
        for (JsonElement goods : data.getAsJsonArray("goods")) {
            if (s(goods.getAsJsonObject(), "id").equals(id)) return goods.getAsJsonObject();
        }
        return null;
    }

    /** Uses an exchange code once: it adds the goods' VIP days to the user. */
    private JsonObject exchange(User user, String code) {
        // 拒绝时也带 data（服务器时间），app 据此显示原因
        if (!exchangeCodes.containsKey(code)) return answer("1", "兑换码不存在", new JsonObject());
        if (usedCodes.containsKey(code)) return answer("2", "兑换码已被使用", new JsonObject());
        JsonObject goods = goods(exchangeCodes.get(code));
        usedCodes.put(code, user.uid);
        user.vipTime2 = Math.max(user.vipTime2, now()) + goods.get("days").getAsLong() * 86400;
        JsonObject goodsInfo = new JsonObject();
        goodsInfo.addProperty("id", s(goods, "id"));
        goodsInfo.addProperty("name", s(goods, "name"));
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId++);
        record.addProperty("uid", user.uid);
        record.addProperty("code", code);
        record.add("goods", goodsInfo);
        record.addProperty("create_at", String.valueOf(now()));
        exchanges.add(record);
        JsonObject data = userData(user);
        data.add("goods", goodsInfo);
        return answer("0", "兑换成功", data);
    }

    /** Records an order (buy_goods, create_goods): it stays unpaid, as no money can be taken here. */
    JsonObject order(JsonObject in, String path) {
        User user = auth(in);
        if (user == null) return answer("-1", "用户名或密码错误，请重新登录", null);
        if (goods(s(in, "goods_id")) == null) return answer("1", "商品不存在", null);
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId++);
        order.addProperty("uid", user.uid);
        order.addProperty("goods_id", parseInt(s(in, "goods_id")));
        order.addProperty("order_id", s(in, "order_id"));
        order.addProperty("payment", s(in, "payment"));
        order.addProperty("source", s(in, "source"));
        order.addProperty("status", UNPAID);
        order.addProperty("create_at", String.valueOf(now()));
        orders.add(order);
        StubServer.log(path + ": 订单 " + s(order, "order_id") + " 已记录，未支付");
        JsonObject answer = answer("0", "订单已记录，未支付", order.deepCopy());
        answer.addProperty("code", 0);
        return answer;
    }

    /** WeChat pay: the order is recorded unpaid, and no payment request can be made. */
    JsonObject wechatOrder(JsonObject in) {
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId++);
        order.addProperty("uid", "");
        order.addProperty("order_id", s(in, "order_id"));
        order.addProperty("payment", s(in, "total_amount"));
        order.addProperty("source", "wechat");
        order.addProperty("status", UNPAID);
        order.addProperty("create_at", String.valueOf(now()));
        orders.add(order);
        JsonObject answer = new JsonObject();
        answer.addProperty("retcode", "1");
        answer.addProperty("retmsg", "本服务器不能收款，订单未支付");
        return answer;
    }

    /** feedback/send (the feedback form): plain JSON; the text is recorded. */
    JsonObject feedback(JsonObject in) {
        if (s(in, "content").trim().isEmpty()) return answer("1", "请输入反馈内容", null);
        JsonObject record = new JsonObject();
        record.addProperty("content", s(in, "content"));
        record.addProperty("contact", s(in, "contact"));
        record.addProperty("app", s(in, "app"));
        record.addProperty("create_at", String.valueOf(now()));
        feedback.add(record);
        StubServer.log("意见反馈: " + s(in, "content"));
        return answer("0", "感谢您的反馈", null);
    }

    /** app/coupon/*: plain JSON. Coupons are bought with points; the app then takes the points. */
    JsonObject coupon(String name, JsonObject in) {
        JsonObject data = new JsonObject();
        if (name.equals("goods_list")) {
            data.add("goods", this.data.getAsJsonArray("coupons"));
            return answer("0", "", data);
        }
        User user = auth(in);
        if (user == null) return answer("-1", "用户名或密码错误，请重新登录", null);
        if (name.equals("buy_list")) {
            data.add("buy_list", listOf(coupons, user.uid));
            return answer("0", "", data);
        }
        if (!name.equals("buy")) return null;
        for (JsonElement element : this.data.getAsJsonArray("coupons")) {
            JsonObject goods = element.getAsJsonObject();
            if (s(goods, "id").equals(s(in, "goods_id"))) {
                long now = now();
                if (now < parseLong(s(goods, "start_time")) || now > parseLong(s(goods, "end_time"))) return answer("1", "不在兑换时间内", null);
                if (user.point < parseInt(s(goods, "point"))) return answer("1", "积分不足", null);
                JsonObject record = new JsonObject();
                record.addProperty("id", nextId++);
                record.addProperty("uid", user.uid);
                record.addProperty("goods_id", s(goods, "id"));
                record.addProperty("code", String.format("%08d", random.nextInt(100000000)));
                record.addProperty("is_buy", "1");
                record.addProperty("buy_at", String.valueOf(now));
                record.addProperty("create_at", String.valueOf(now));
                coupons.add(record);
                data.add("goods", goods);
                data.add("code", record);
                return answer("0", "兑换成功", data);
            }
        }
        return answer("1", "商品不存在", null);
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    synchronized byte[] avatar(String name) {
        User user = byUid.get(name.replace(".png", ""));
        return user == null ? null : user.avatarImage;
    }
}
