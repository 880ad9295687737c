/*
 * Stand-in for the old version's servlet API of the app's server (SERVER_URL + name, form POST),
 * answered by BackendServer from the same data file and state as the main API. Every reply carries
 * return_code (a number, 0 = ok) and return_msg.
 *
 * Reply names of the old entities that only this server defines:
 *   gatewayAction event=enter (AppEnterData): start_image_delay, second_start_image, is_show_dangbei_ad,
 *     login_result {token, user_id, available_points, sign_point, sign_count, point_message} (absent on a failed login),
 *     product_package_list [{column_id, product_id}]: each column's own product package, the one (not the
 *     all-site "2") its programs are sold under
 *   userLogin / userRegister (UserLoginResult): token, user_id, available_points, sign_point, sign_count, point_message
 *   userLogin method=get_login_info (QrResultData): user_name, password (MD5)
 *   userResetPassword (PasswordResetResult): token, user_id, available_points
 *   userPlayServlet method=point (WatchGetPoint): point, point_message
 *   orderServlet method=create (AliOrderData): order_id, sign_content
 * A user name that is not an 11-digit phone logs in anonymously (the device id with MD5("1111")).
 */
package backend;

import backend.BackendServer.Card;
import backend.BackendServer.Order;
import backend.BackendServer.Play;
import backend.BackendServer.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class ServletApi {
    private final BackendServer b;

    ServletApi(BackendServer b) {
        this.b = b;
    }

    private JsonObject ok() {
        return b.obj("return_code", 0, "return_msg", "成功", "system_time", b.now());
    }

    private JsonObject err(int code, String msg) {
        return b.obj("return_code", code, "return_msg", msg, "system_time", b.now());
    }

    private JsonObject needLogin() {
        return err(43015, "请先登录");
    }

    /** The registered (not anonymous) user of the request's token. */
    private User member(Map<String, String> p) {
        User u = b.user(p);
        return u == null || !BackendServer.isPhone(u.phone) ? null : u;
    }

    JsonObject handle(String name, Map<String, String> p) {
        String m = p.getOrDefault("method", "");
        User u = member(p);
        switch (name) {
            case "gatewayAction": return gateway(u, p);
            case "userLogin": return m.equals("get_login_info") ? qrInfo(p) : login(p);
            case "userRegister": return register(p);
            case "userValidation": {
                JsonObject r = b.validationCode(p.getOrDefault("user_name", ""));
                // the old client takes three-digit codes
                if (s(r, "return_code").equals("0")) b.validationCodes.put(p.get("user_name"), String.format("%03d", b.random.nextInt(1000)));
                return s(r, "return_code").equals("0") ? put(ok(), "return_msg", "验证码已发送") : err(Integer.parseInt(s(r, "return_code")), s(r, "return_msg"));
            }
            case "userResetPassword": return resetPassword(p);
            case "userInfoServlet": return m.equals("get_cards") ? cards(u) : userInfo(u);
            case "getFavoriteList": return favorites(u);
            case "setFavoriteStatus": return setFavorite(u, p);
            case "getColumnList": return columns();
            case "getProgramListByColumnId": return programList(p.getOrDefault("column_id", ""));
            case "getRecommendProgramList": return recommendList();
            case "getProgramById": return m.equals("get_related") ? related(p.getOrDefault("program_id", "")) : program(u, p.getOrDefault("program_id", ""));
            case "userPlayServlet": return play(u, m, p);
            case "orderServlet": return order(u, m, p);
            case "getOrderList": return orderList(u, m);
            case "orderNotify": b.orderNotifies.add(new HashMap<>(p)); return ok();
            case "getLastAppVersion": {
                JsonObject v = b.data.getAsJsonObject("app_version");
                return put(ok(), "version_code", BackendServer.toInt(s(v, "version_number"), 0), "version_name", s(v, "version_number"),
                        "url", s(v, "download_url"), "is_force", v.get("is_force").getAsBoolean() ? 1 : 0, "comment", s(v, "comment"));
            }
            case "getSystemById": return put(ok(), "system_time", b.now(), "server_url", BackendServer.BASE + "servlet/");
            case "getFreshExpressList": return put(ok(), "fresh_list", new JsonArray());
            default: return err(404, "未知的接口：" + name);
        }
    }

    private static String s(JsonObject o, String k) {
        return BackendServer.s(o, k);
    }

    private JsonObject put(JsonObject o, Object... kv) {
        return b.put(o, kv);
    }

    private JsonObject gateway(User u, Map<String, String> p) {
        String event = p.getOrDefault("event", "");
        String m = p.getOrDefault("method", "");
        switch (event) {
            case "record": b.records.add(new HashMap<>(p)); return ok();
            case "enter": {
                JsonObject o = put(ok(), "start_image_delay", BackendServer.i(b.data, "start_image_delay"),
                        "second_start_image", b.img(s(b.data, "start_image")), "is_show_dangbei_ad", false);
                User who = logIn(p.getOrDefault("user_name", ""), p.getOrDefault("password", ""));
                if (who != null) o.add("login_result", loginResult(who));
                return put(o, "product_package_list", productPackages());
            }
            case "search": {
                JsonArray rows = new JsonArray();
                List<JsonObject> found = b.searchPrograms(p.get("query_term"));
                for (JsonObject prog : BackendServer.page(found, p)) {
                    String id = s(prog, "program_id");
                    rows.add(b.obj("id", id, "name", s(prog, "program_name"), "image_thumb", b.img("p" + id + "_v.png")));
                }
                return put(ok(), "program_list", b.obj("count", found.size(), "row", rows));
            }
            case "lottery":
                if (m.equals("cash")) {
                    if (u == null) return needLogin();
                    JsonObject r = b.cashCode(u, p.getOrDefault("code", "").trim());
                    String code = s(r, "return_code");
                    return code.equals("0") ? put(ok(), "return_msg", s(r, "message")) : err(Integer.parseInt(code), s(r, "return_msg"));
                }
                return err(404, "未知的方法：" + m);
            default: return err(404, "未知的事件：" + event);
        }
    }

    /** Each column's own product package: the first product other than "2" that one of its programs names. */
    private JsonArray productPackages() {
        JsonArray a = new JsonArray();
        for (JsonObject col : b.list("columns")) {
            for (JsonObject prog : b.list("programs")) {
                if (s(prog, "column_id").equals(s(col, "column_id")) && !s(prog, "product_id").equals("2")) {
                    a.add(b.obj("column_id", s(col, "column_id"), "product_id", s(prog, "product_id")));
                    break;
                }
            }
        }
        return a;
    }

    /** A member with the right password, or an anonymous device user; null on a failed member login. */
    private User logIn(String name, String password) {
        if (BackendServer.isPhone(name)) {
            User u = b.users.get(name);
            if (u == null || !u.password.equals(password)) return null;
            if (u.token == null) b.issueToken(u);
            return u;
        }
        if (name.isEmpty()) return null;
        User anon = b.anonUsers.get(name);
        if (anon == null) {
            anon = new User(name, password);
            anon.userId = b.newId("a");
            anon.nickName = "游客";
            b.issueToken(anon);
            b.anonUsers.put(name, anon);
        }
        return anon;
    }

    private JsonObject loginResult(User u) {
        boolean member = BackendServer.isPhone(u.phone);
        int signPoint = member ? Math.max(0, b.signIn(u)) : 0;
        return b.obj("token", u.token, "user_id", u.userId, "available_points", String.valueOf(u.points),
                "sign_point", signPoint, "sign_count", member && signPoint > 0 ? b.signCount(u) : 0,
                "point_message", signPoint > 0 ? "今日登录获得" + signPoint + "积分" : "");
    }

    private JsonObject login(Map<String, String> p) {
        String name = p.getOrDefault("user_name", "");
        if (BackendServer.isPhone(name) && !b.users.containsKey(name)) return err(41003, "该手机号未注册");
        User u = logIn(name, p.getOrDefault("password", ""));
        if (u == null) return err(41004, name.isEmpty() ? "请输入手机号" : "密码错误");
        JsonObject r = loginResult(u);
        JsonObject o = ok();
        r.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private JsonObject register(Map<String, String> p) {
        String phone = p.getOrDefault("user_name", "");
        String pw = p.getOrDefault("password", "");
        if (!BackendServer.isPhone(phone)) return err(41009, "请输入正确的手机号");
        if (pw.isEmpty()) return err(41004, "请输入密码");
        User u = b.register(phone, pw);
        if (u == null) return err(41008, "该手机号已注册");
        JsonObject o = ok();
        loginResult(u).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return put(o, "point_message", "注册成功，赠送" + BackendServer.i(b.data, "register_point") + "积分");
    }

    private JsonObject qrInfo(Map<String, String> p) {
        String key = p.containsKey("qr_key") ? p.get("qr_key") : p.getOrDefault("device_id", "");
        String[] login = b.qrLogins.remove(key);
        if (login == null) return err(41030, "等待手机扫码确认");
        return put(ok(), "user_name", login[0], "password", login[1]);
    }

    private JsonObject resetPassword(Map<String, String> p) {
        String phone = p.getOrDefault("user_name", "");
        User u = b.users.get(phone);
        if (u == null) return err(41003, "该手机号未注册");
        String code = b.validationCodes.get(phone);
        if (code == null || !code.equals(p.get("validation_code"))) return err(41010, "验证码错误");
        String pw = p.getOrDefault("new_password", "");
        if (pw.isEmpty()) return err(41004, "请输入密码");
        b.validationCodes.remove(phone);
        u.password = pw;
        b.issueToken(u);
        return put(ok(), "token", u.token, "user_id", u.userId, "available_points", String.valueOf(u.points));
    }

    private JsonObject userInfo(User u) {
        if (u == null) {
            return needLogin();
        }
        return put(ok(), "user_info", b.obj("nike_name", u.nickName, "address", "", "birthday", "", "device_id", "",
                        "email", "", "gender", 0, "available_points", u.points, "head_portrait", b.img("header_" + u.headerIndex + ".png")),
                "user_wallet_amount", 0.0, "user_wallet_list", new JsonArray());
    }

    private JsonObject cards(User u) {
        if (u == null) return put(needLogin(), "user_card_list", new JsonArray());
        JsonArray a = new JsonArray();
        for (Card c : u.cards) {
            a.add(b.obj("gift_name", c.name, "time_finish", c.finish.format(BackendServer.DAY), "is_used", c.used ? 1 : 0,
                    "verify_code", c.verifyCode, "image", c.image));
        }
        return put(ok(), "user_card_list", a);
    }

    private JsonObject favorites(User u) {
        if (u == null) return needLogin();
        JsonArray a = new JsonArray();
        for (String id : u.favorites) {
            JsonObject prog = b.program(id);
            if (prog == null) continue;
            a.add(b.obj("program_id", id, "program_name", s(prog, "program_name"), "program_image", b.img("p" + id + "_v.png"),
                    "from_column_id", s(prog, "column_id"), "time", b.now()));
        }
        return put(ok(), "favorite_list", a);
    }

    private JsonObject setFavorite(User u, Map<String, String> p) {
        if (u == null) return needLogin();
        String id = p.getOrDefault("program_id", "");
        if (b.program(id) == null) return err(41041, "节目不存在");
        if ("-1".equals(p.get("status"))) {
            u.favorites.remove(id);
            return put(ok(), "return_msg", "已取消收藏");
        }
        u.favorites.add(id);
        return put(ok(), "return_msg", "收藏成功");
    }

    private JsonObject columns() {
        JsonArray a = new JsonArray();
        for (JsonObject c : b.list("columns")) {
            a.add(b.obj("id", s(c, "column_id"), "name", s(c, "name"), "image_bg", b.img(s(c, "image_bg")), "image_back", b.img(s(c, "image"))));
        }
        return put(ok(), "column_list", a);
    }

    private int feeType(JsonObject prog) {
        return s(prog, "pay_type").equals("1") ? 0 : 1;
    }

    private JsonObject programList(String columnId) {
        JsonObject col = b.find("columns", "column_id", columnId);
        if (col == null) return err(41040, "栏目不存在");
        JsonArray programs = new JsonArray();
        JsonArray recs = new JsonArray();
        int index = 0;
        for (JsonObject prog : b.list("programs")) {
            if (!s(prog, "column_id").equals(columnId)) continue;
            String id = s(prog, "program_id");
            programs.add(b.obj("item_id", id, "ext_name", s(prog, "program_name"), "item_type", 1,
                    "total_visit", String.valueOf(b.totalVisit(prog)), "total_visit_add", "0", "description", s(prog, "description"),
                    "column_name", s(col, "name"), "type", feeType(prog), "image", b.img("p" + id + "_v.png"),
                    "image_web", b.img("p" + id + "_h.png"), "order_type", 0, "order_index", index++,
                    "is_new", s(prog, "is_new"), "is_hot", b.totalVisit(prog) > 1000 ? "1" : "0"));
            if (recs.size() == 0) {
                recs.add(b.obj("item_id", id, "item_type", 1, "image", b.img("p" + id + "_h.png"), "image_vert", b.img("p" + id + "_v.png"),
                        "ext_name", s(prog, "program_name"), "recommend_link", ""));
            }
        }
        return put(ok(), "program_list", programs, "recommend_list", recs);
    }

    private JsonObject recommendList() {
        JsonArray a = new JsonArray();
        int priority = 0;
        for (JsonObject r : b.list("recommend")) {
            String type = s(r, "item_type");
            a.add(b.obj("item_id", s(r, "item_content"), "item_type", type.equals("0") ? 1 : BackendServer.toInt(type, 0),
                    "image", b.img(s(r, "item_img")), "image_vert", b.img(s(r, "item_img")), "ext_name", s(r, "item_name"),
                    "recommend_link", "", "next_focus_ids", "", "coordinate_position", s(r, "coordinate_position"),
                    "priority", priority++, "ext2", ""));
        }
        return put(ok(), "rec_program_list", a);
    }

    private JsonObject program(User u, String id) {
        JsonObject prog = b.program(id);
        if (prog == null) return err(41041, "节目不存在");
        b.visits.merge(id, 1, Integer::sum);
        JsonObject col = b.find("columns", "column_id", s(prog, "column_id"));
        JsonArray videos = new JsonArray();
        for (JsonElement e : prog.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            videos.add(b.obj("id", s(v, "id"), "name", s(v, "name"), "url", s(b.data, "video_url")));
        }
        JsonArray related = new JsonArray();
        for (JsonObject r : relatedPrograms(prog)) {
            related.add(b.obj("id", s(r, "program_id"), "name", s(r, "program_name"), "image", b.img("p" + s(r, "program_id") + "_v.png")));
        }
        JsonObject prod = b.product(s(prog, "product_id"));
        String price = prod == null ? "0" : s(prod.getAsJsonArray("prices").get(0).getAsJsonObject(), "price");
        boolean buy = b.canWatch(u, prog);
        return put(ok(), "program", b.obj("id", id, "name", s(prog, "program_name"), "description", s(prog, "description"),
                "column_id", s(prog, "column_id"), "column_name", col == null ? "" : s(col, "name"),
                "detail_image", b.img("p" + id + "_h.png"), "detail_image_web", b.img("p" + id + "_h.png"),
                "image_video_tv", b.img("p" + id + "_h.png"), "qrc_image", b.img("qr_" + id + ".png"),
                "is_favorite", u != null && u.favorites.contains(id), "type", feeType(prog), "has_permission", buy || feeType(prog) == 0,
                "is_buy", buy, "star", BackendServer.toInt(s(prog, "star"), 3), "price", price, "price_real", price, "time", "30",
                "choose_url", "", "teacher_ids", BackendServer.toInt(s(prog, "teacher_id"), 0), "total_visit", b.totalVisit(prog),
                "total_visit_add", 0, "total_favorite", 0, "small_description", s(prog, "description"),
                "allow_time", BackendServer.toInt(s(prog, "allow_time"), 0), "video_list", videos, "related_list", related));
    }

    private List<JsonObject> relatedPrograms(JsonObject prog) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : b.list("programs")) {
            if (!s(r, "program_id").equals(s(prog, "program_id")) && s(r, "column_id").equals(s(prog, "column_id"))) out.add(r);
        }
        return out;
    }

    private JsonObject related(String id) {
        JsonObject prog = b.program(id);
        if (prog == null) return err(41041, "节目不存在");
        JsonArray a = new JsonArray();
        for (JsonObject r : relatedPrograms(prog)) {
            String rid = s(r, "program_id");
            a.add(b.obj("id", rid, "name", s(r, "program_name"), "image", b.img("p" + rid + "_v.png"), "type", feeType(r),
                    "is_new", s(r, "is_new"), "is_hot", b.totalVisit(r) > 1000 ? "1" : "0", "detail_image", b.img("p" + rid + "_h.png"),
                    "total_visit", String.valueOf(b.totalVisit(r)), "total_visit_add", "0"));
        }
        return put(ok(), "related_list", a);
    }

    private JsonObject play(User u, String m, Map<String, String> p) {
        if (u == null) return needLogin();
        String id = p.getOrDefault("program_id", "");
        switch (m) {
            case "get_program": {
                JsonArray a = new JsonArray();
                List<Play> plays = new ArrayList<>(u.plays.values());
                for (int k = plays.size() - 1; k >= 0; k--) {
                    Play pl = plays.get(k);
                    JsonObject prog = b.program(pl.programId);
                    if (prog == null) continue;
                    a.add(b.obj("program_id", BackendServer.toInt(pl.programId, 0), "name", s(prog, "program_name"),
                            "image", b.img("p" + pl.programId + "_v.png"), "video_index", Math.max(1, pl.videoIndex),
                            "from_column_id", pl.columnId == null ? s(prog, "column_id") : pl.columnId));
                }
                return put(ok(), "play_list", a);
            }
            case "delete_program":
                if (u.plays.remove(id) == null) return err(41043, "没有该播放记录");
                return put(ok(), "return_msg", "删除成功");
            case "create": {
                b.playLogs.add(new HashMap<>(p));
                JsonObject r = b.savePlay(u, p);
                return s(r, "return_code").equals("0") ? ok() : err(41041, s(r, "return_msg"));
            }
            case "point": {
                JsonObject r = b.watchPoint(u, p);
                if (!s(r, "return_code").equals("0")) return err(41041, s(r, "return_msg"));
                return put(ok(), "point", BackendServer.i(r, "point"), "point_message", s(r, "return_msg"));
            }
            default: return err(404, "未知的方法：" + m);
        }
    }

    /** The old product list: non-renew prices, time in days, price_array[0] the month. */
    private JsonObject oldProduct(JsonObject prod) {
        JsonArray prices = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : prod.getAsJsonArray("prices")) {
            JsonObject pr = e.getAsJsonObject();
            if (pr.get("is_renew").getAsBoolean()) continue;
            double price = Double.parseDouble(s(pr, "price"));
            prices.add(b.obj("time", s(pr, "time"), "new_price", price, "old_price", Math.round(price * 1.2),
                    "sale_description", "", "label", BackendServer.i(pr, "month") >= 12 ? "超值" : ""));
            ids.add(s(prod, "id"));
        }
        return b.obj("id", s(prod, "id"), "name", s(prod, "name"), "description", s(prod, "description"), "key_words", s(prod, "name"),
                "bg_color", "FF9B2F", "price_new", prices.size() == 0 ? 0 : prices.get(0).getAsJsonObject().get("new_price"),
                "time", "30", "product_id", String.join(";", ids), "price_array", prices);
    }

    private JsonObject order(User u, String m, Map<String, String> p) {
        switch (m) {
            case "get_product": {
                LinkedHashSet<String> ids = new LinkedHashSet<>();
                String pid = p.getOrDefault("product_id", "");
                JsonObject prog = b.program(p.getOrDefault("program_id", ""));
                if (prog != null) ids.add(s(prog, "product_id"));
                if (b.product(pid) != null) ids.add(pid);
                // the program's (or asked) product plus the all-site one; nothing asked: every product
                boolean none = ids.isEmpty();
                if ("1".equals(p.get("include_all")) || none) ids.add("2");
                if (none) for (JsonObject prod : b.list("products")) ids.add(s(prod, "id"));
                boolean entitled = prog != null ? b.canWatch(u, prog) : b.product(pid) != null ? b.owns(u, pid) : b.owns(u, "2");
                if (entitled) return err(41054, "您已开通该服务");
                JsonArray list = new JsonArray();
                for (String id : ids) list.add(oldProduct(b.product(id)));
                User who = b.user(p);
                return put(ok(), "device_id", Math.abs(p.getOrDefault("device_id", "").hashCode() % 100000), "last_order_type", 0,
                        "token", who == null ? "" : who.token, "user_id", who == null ? "" : who.userId, "is_anon", u == null ? 1 : 0,
                        "balance", 0.0, "available_points", u == null ? 0 : u.points, "product_list", list);
            }
            case "pay_point": {
                if (u == null) return needLogin();
                JsonObject prod = b.product(p.getOrDefault("item_id", ""));
                if (prod == null) return err(41060, "商品不存在");
                JsonObject price = null;
                for (JsonElement e : oldProduct(prod).getAsJsonArray("price_array")) {
                    if (s(e.getAsJsonObject(), "time").equals(p.get("item_time"))) price = e.getAsJsonObject();
                }
                if (price == null) return err(41062, "价格不存在");
                int cost = (int) Math.round(price.get("new_price").getAsDouble() * 100);
                if (u.points < cost) return put(err(41070, "积分不足"), "available_points", u.points);
                b.addPoints(u, -cost, "积分兑换：" + s(prod, "name"), "3");
                b.grant(u, s(prod, "id"), BackendServer.toInt(s(price, "time"), 30));
                Order o = newOrder(u, p, prod, s(price, "time"), String.valueOf(cost), "point");
                return put(ok(), "available_points", u.points, "order_id", o.orderId);
            }
            case "pay_balance": return err(41071, "余额不足");
            case "create": {
                JsonObject prod = b.product(p.getOrDefault("item_id", ""));
                if (prod == null) return err(41060, "商品不存在");
                JsonObject price = priceFor(prod, p.get("item_time"));
                Order o = newOrder(u, p, prod, p.get("item_time"), price == null ? "0" : s(price, "new_price"), "order_type_" + p.get("order_type"));
                return put(ok(), "order_id", o.orderId, "sign_content", b.obj("cp_order_id", o.orderId, "order_id", o.orderId,
                        "goods_id", o.productId, "goods_name", o.productName, "price", o.price, "pay_amount", (int) Math.round(Double.parseDouble(o.price) * 100),
                        "notify_url", BackendServer.BASE + "servlet/orderNotify"));
            }
            case "create_multi": {
                JsonObject prod = b.product(p.getOrDefault("product_id", ""));
                if (prod == null) return err(41060, "商品不存在");
                JsonObject price = priceFor(prod, p.get("order_time"));
                if (price == null) return err(41062, "价格不存在");
                JsonArray list = new JsonArray();
                for (String type : p.getOrDefault("order_type", "0;1").split(";")) {
                    Order o = newOrder(u, p, prod, p.get("order_time"), s(price, "new_price"), "qr_" + type);
                    String url = BackendServer.BASE + "5x/ali_wx_js_pay/scan_ott5x/" + o.orderId;
                    JsonObject content = type.equals("0")
                            ? b.obj("sign", BackendServer.md5(o.orderId), "timestamp", b.now(), "_input_charset", "utf-8", "biz_type", "OTT",
                                    "sign_type", "MD5", "service", "qr_pay", "partner", "standin", "method", "qrcode", "charset", "utf-8", "url", url,
                                    "biz_data", b.obj("trade_type", "1", "need_address", "F", "notify_url", BackendServer.BASE + "servlet/orderNotify",
                                            "goods_info", b.obj("id", o.orderId, "name", o.productName, "price", price.get("new_price").getAsDouble(), "desc", s(prod, "description"))))
                            : b.obj("url", url, "content", url);
                    list.add(b.obj("type", BackendServer.toInt(type, 0), "price", price.get("new_price").getAsDouble(), "time", o.time, "order_id", o.orderId, "sign_content", content));
                }
                return put(ok(), "order_list", list);
            }
            case "notify_ali_new": b.orderNotifies.add(new HashMap<>(p)); return ok();
            default: return err(404, "未知的方法：" + m);
        }
    }

    private JsonObject priceFor(JsonObject prod, String time) {
        for (JsonElement e : oldProduct(prod).getAsJsonArray("price_array")) {
            if (s(e.getAsJsonObject(), "time").equals(time)) return e.getAsJsonObject();
        }
        return null;
    }

    private Order newOrder(User u, Map<String, String> p, JsonObject prod, String time, String price, String payPath) {
        Order o = new Order();
        o.orderId = b.newId("O");
        o.phone = u == null ? null : u.phone;
        o.deviceId = p.get("device_id");
        o.productId = s(prod, "id");
        o.productName = s(prod, "name");
        o.price = price;
        o.time = time == null ? "30" : time;
        o.payPath = payPath;
        o.created = LocalDateTime.now(b.clock);
        b.orders.put(o.orderId, o);
        return o;
    }

    private JsonObject orderList(User u, String m) {
        if (u == null) return put(needLogin(), "order_list", new JsonArray());
        if (m.equals("clear")) {
            synchronized (b.orders) {
                for (Order o : b.orders.values()) {
                    if (u.phone.equals(o.phone)) o.cleared = true;
                }
            }
            return ok();
        }
        JsonArray a = new JsonArray();
        synchronized (b.orders) {
            for (Order o : b.orders.values()) {
                boolean points = o.payPath.equals("point");
                if (!u.phone.equals(o.phone) || !(o.paid || points) || (m.equals("recent") && (o.cleared || points))) continue;
                JsonObject prod = b.product(o.productId);
                a.add(b.obj("id", o.orderId, "comment", "", "content", o.productName, "image", b.img(prod == null ? "" : s(prod, "image")),
                        "item_id", o.productId, "item_time", BackendServer.toInt(o.time, 0), "item_type", 4, "order_type", points ? 101 : 0,
                        "price", o.price, "status", 1, "time_add", o.created.format(BackendServer.TIME),
                        "time_finish", o.created.plusDays(BackendServer.toInt(o.time, 0)).format(BackendServer.TIME),
                        "channel_id", "1999", "channel_type", 1, "sale_description", ""));
            }
        }
        return put(ok(), "order_list", a);
    }
}
