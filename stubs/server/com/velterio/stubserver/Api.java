/*
 * Keeps the server's state in memory and answers its calls: call() checks an optional "BasicAuth"
 * header against the sessions (and any userid in the body against that session's user), dispatch()
 * picks a handler by path, and the result goes out as status, message and data, with the shared
 * message field set by a handler and reset after every call. A missing or mismatched session
 * answers a bare 401. multipart, oss and order serve the image cut-out, object storage and pay
 * hosts outside that JSON path.
 */
package com.velterio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * The server stand-in's endpoints and state (part of {@link DesignServer}): accounts, SMS codes and sessions,
 * the template catalogue of data/data.json with per-user collections, search history and designs, OSS objects
 * and unpaid orders. JSON names are the server's (PascalCase, as the app's beans read them).
 */
final class Api {
    /** A reply: HTTP code, content type, body and extra headers. */
    static final class Reply {
        final int code;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A refused call: status 0 (or the given status) with a message. */
    private static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A call without a valid session: HTTP 401. */
    private static final class Unauthorized extends RuntimeException {
    }

    static final class User {
        int id;
        String account;
        String password;
        String wechat;
        String nickName;
        String avatarUrl = "";
        int sex;
        String birthDate = "";
        String businessIds = "";
        String jobIds = "";
        boolean member;
        final String yunxinToken = randomHex(16);
        final Set<Integer> collects = new LinkedHashSet<>();
        final Map<Integer, JsonObject> designs = new LinkedHashMap<>();
        final List<JsonObject> searches = new ArrayList<>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] PALETTE = {"rgb(255,225,51)", "rgb(1,1,1)", "rgb(59,239,174)", "rgb(70,140,254)",
            "rgb(134,76,186)", "rgb(124,66,42)", "rgb(225,13,72)", "rgb(248,175,218)"};

    private final DesignServer server;
    private final JsonObject data;
    private final Map<Integer, JsonObject> templates = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Set<String> ossTokens = new LinkedHashSet<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private int nextId = 1000;

    /** The data file's state; OSS objects and tokens carry over from the previous state, as a bucket would. */
    Api(DesignServer server, File dataDir, Api previous) throws IOException {
        this.server = server;
        if (previous != null) {
            objects.putAll(previous.objects);
            ossTokens.addAll(previous.ossTokens);
        }
        data = new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement t : data.getAsJsonArray("templates")) {
            templates.put(t.getAsJsonObject().get("Id").getAsInt(), t.getAsJsonObject());
        }
        for (JsonElement k : data.getAsJsonArray("searchKeys")) {
            searchCounts.put(k.getAsJsonObject().get("Key").getAsString(), k.getAsJsonObject().get("Number").getAsInt());
        }
    }

    // ---- plumbing ----

    Reply call(String path, String authorization, JsonObject body) {
        try {
            User user = null;
            if (authorization != null) {
                user = authorize(authorization);
                if (user == null || body.has("userid") && !body.get("userid").isJsonNull()
                        && body.get("userid").getAsInt() != user.id) {
                    throw new Unauthorized();
                }
            }
            JsonElement answer = dispatch(path, user, body);
            return ok(message, answer);
        } catch (Unauthorized e) {
            return new Reply(401, "text/plain", new byte[0]);
        } catch (Refused e) {
            return answer(e.status, e.getMessage(), null);
        } finally {
            message = "成功";
        }
    }

    private String message = "成功";

    private User authorize(String header) {
        if (!header.startsWith("BasicAuth ")) return null;
        try {
            String[] parts = DesignServer.unAes(header.substring("BasicAuth ".length())).split("_", 3);
            Integer userid = parts.length == 3 ? sessions.get(parts[2]) : null;
            return userid != null && String.valueOf(userid).equals(parts[1]) ? users.get(userid) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static User need(User user) {
        if (user == null) throw new Unauthorized();
        return user;
    }

    private static Refused refuse(String message) {
        return new Refused(0, message);
    }

    private Reply ok(String message, JsonElement data) {
        return answer(1, message, data);
    }

    private static Reply answer(int status, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        reply.add("data", data);
        return new Reply(200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int integer(JsonObject body, String key, int otherwise) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? otherwise : e.getAsInt();
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    /** A URL of this stand-in for a data path ("files/...") or an OSS object key; other values stay. */
    private String url(String value) {
        if (value == null || value.isEmpty() || value.startsWith("/") || value.contains("://")) return value;
        return server.url() + "/" + value;
    }

    /** A deep copy with every *Url and Thumbnail value made a URL of this stand-in. */
    private JsonElement withUrls(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) copy.add(withUrls(e));
            return copy;
        }
        if (!element.isJsonObject()) return element;
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            boolean isUrl = e.getKey().endsWith("Url") || e.getKey().equals("Thumbnail");
            copy.add(e.getKey(), isUrl && v.isJsonPrimitive() ? new JsonPrimitive(url(v.getAsString())) : withUrls(v));
        }
        return copy;
    }

    private JsonArray page(List<JsonObject> list, JsonObject body) {
        int offset = Math.max(0, integer(body, "Offset", 0));
        int length = integer(body, "Length", integer(body, "length", list.size()));
        JsonArray out = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + length; i++) out.add(list.get(i));
        return out;
    }

    // ---- the API ----

    private JsonElement dispatch(String path, User user, JsonObject body) {
        switch (path) {
            case "Home/SendSMSMessage": return sendSms(str(body, "phone"));
            case "Home/VerifyRegistered": {
                JsonObject o = new JsonObject();
                o.addProperty("IsRegistered", byAccount(str(body, "Account")) != null);
                return o;
            }
            case "Home/Register": return register(body);
            case "Home/CodeLogin": return codeLogin(body);
            case "Home/JgOneKeyLogin": return oneKeyLogin(body);
            case "Home/ChangePassword": return changePassword(body);
            case "Home/BindAccount": return bindAccount(need(user), body);
            case "Home/WeChatAuth": {
                String code = str(body, "Code");
                if (code.isEmpty()) throw refuse("授权失败");
                User other = byWechat(code);
                if (other != null && other != need(user)) throw refuse("该微信已绑定其他账号");
                need(user).wechat = code;
                message = "绑定成功";
                return session(user);
            }
            case "Tenant/GetAppVersion": return withUrls(data.get("version"));
            case "Template/GetCategoryList": {
                int parent = integer(body, "ParentId", 0);
                List<JsonObject> list = select("categories", c -> c.get("ParentId").getAsInt() == parent);
                list.sort(Comparator.comparingInt(c -> c.get("SortId").getAsInt()));
                JsonArray out = new JsonArray();
                for (JsonObject c : list) {
                    JsonObject copy = c.deepCopy();
                    copy.addProperty("Position", out.size());
                    out.add(copy);
                }
                return out;
            }
            case "Template/GetTopicList": return topics(user);
            case "Template/GetHomeBanners": {
                JsonArray out = new JsonArray();
                for (JsonElement b : page(select("banners", b -> true), body)) {
                    JsonObject copy = withUrls(b).getAsJsonObject();
                    if (copy.get("Type").getAsInt() == 2) copy.addProperty("TypeCont", url(str(copy, "TypeCont")));
                    out.add(copy);
                }
                return out;
            }
            case "Template/GetHomeKeyList": {
                List<JsonObject> keys = select("hotWords", k -> true);
                keys.sort(Comparator.comparing((JsonObject k) -> !k.has("IsTop") || !k.get("IsTop").getAsBoolean())
                        .thenComparing(k -> -k.get("Number").getAsInt()));
                return withUrls(page(keys, body));
            }
            case "Template/GetSearchKeyList": return searchKeys(user, body);
            case "Template/DelUserSearchKey": {
                int id = integer(body, "KeyID", -1);
                if (!need(user).searches.removeIf(s -> s.get("ID").getAsInt() == id)) throw refuse("记录不存在");
                return new JsonPrimitive("");
            }
            case "Template/CleanUserSearchKey":
                need(user).searches.clear();
                return new JsonPrimitive("");
            case "Template/GetList": return templateList(user, body);
            case "Template/GetTemplateInfo": return templateInfo(user, template(integer(body, "Id", -1)));
            case "Template/DoTemplateCollect": {
                JsonObject t = template(integer(body, "Id", -1));
                boolean collect = integer(body, "ActionNo", 1) == 1;
                if (collect) need(user).collects.add(t.get("Id").getAsInt());
                else need(user).collects.remove(t.get("Id").getAsInt());
                message = collect ? "收藏成功" : "取消收藏成功";
                return new JsonPrimitive("");
            }
            case "Template/GetCollectTemplateList": {
                List<JsonObject> list = new ArrayList<>();
                List<Integer> ids = new ArrayList<>(need(user).collects);
                for (int i = ids.size() - 1; i >= 0; i--) list.add(listItem(user, template(ids.get(i))));
                return page(list, body);
            }
            case "Template/GetDetailNew": return detail(user, template(integer(body, "Id", -1)));
            case "Template/GetUserPlottingDetailNew": {
                JsonObject design = need(user).designs.get(integer(body, "Id", -1));
                if (design == null) throw refuse("作品不存在");
                return encrypted(withUrls(design));
            }
            case "Template/UserPlottingSave":
            case "Template/UserPlottingSaveNew": return saveDesign(need(user), body);
            case "Template/GetUserPlottingList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject d : need(user).designs.values()) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"Id", "Width", "Height", "Thumbnail", "Name", "CreateTime"}) {
                        if (d.has(key)) item.add(key, d.get(key));
                    }
                    item.add("ImgUrl", d.get("Thumbnail"));
                    list.add(0, withUrls(item).getAsJsonObject());
                }
                return page(list, body);
            }
            case "Template/UserPlottingDelete": {
                for (JsonElement id : body.getAsJsonArray("Ids")) need(user).designs.remove(id.getAsInt());
                message = "删除成功";
                return new JsonPrimitive("");
            }
            case "Template/GetUserTemplateCount": return templateCount(need(user));
            case "Template/GetUserInfo": return personInfo(need(user));
            case "Live/UpdateUserInfo": return updateUser(need(user), body);
            case "Profile/GetBusiness": return data.get("business");
            case "Template/GetJobList": return data.get("jobs");
            case "Template/GetMaterialList": return materials(integer(body, "TypeEnum", 0));
            case "Store/GetCustomerService": return withUrls(data.get("customerService"));
            case "YunXin/GetAccid": {
                JsonObject o = new JsonObject();
                o.addProperty("accid", need(user).id);
                o.addProperty("icon", url(user.avatarUrl));
                o.addProperty("yunxintoken", user.yunxinToken);
                return o;
            }
            case "Ali/GetAccessToken": {
                need(user);
                String token = randomHex(24);
                ossTokens.add(token);
                JsonObject o = new JsonObject();
                o.addProperty("ImgDomain", server.url());
                o.addProperty("BucketName", "design");
                o.addProperty("AccessKeyId", "STS." + randomHex(8));
                o.addProperty("AccessKeySecret", randomHex(16));
                o.addProperty("SecurityToken", token);
                o.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                return o;
            }
            default:
                throw new Refused(0, "没有这个接口: " + path);
        }
    }

    void publishVersion(String version, boolean isUpdate) {
        JsonObject v = data.getAsJsonObject("version");
        v.addProperty("Version", version);
        v.addProperty("IsUpdate", isUpdate);
    }

    // ---- accounts ----

    private User byAccount(String account) {
        for (User u : users.values()) if (account.equals(u.account)) return u;
        return null;
    }

    private User byWechat(String code) {
        for (User u : users.values()) if (code.equals(u.wechat)) return u;
        return null;
    }

    User user(int userid) {
        User u = users.get(userid);
        if (u == null) throw new IllegalArgumentException("no account " + userid);
        return u;
    }

    User createUser(String phone, String password, String wechat) {
        User u = new User();
        u.id = ++nextId;
        u.account = phone;
        u.password = password;
        u.wechat = wechat;
        u.nickName = phone != null ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : "微信用户" + u.id;
        users.put(u.id, u);
        return u;
    }

    /** A new session of the user: the SessionBean fields. */
    JsonObject session(User u) {
        String token = randomHex(16);
        sessions.put(token, u.id);
        JsonObject s = new JsonObject();
        s.addProperty("token", token);
        s.addProperty("userid", u.id);
        if (u.account != null) s.addProperty("useraccount", u.account); // none: the app reads a missing account as no phone bound
        s.addProperty("fullName", u.nickName);
        s.addProperty("avatarUrl", url(u.avatarUrl));
        s.addProperty("recommendCode", "R" + u.id);
        s.addProperty("memberLevel", u.member ? 1 : 0);
        s.addProperty("website", server.url().substring("http://".length()) + "/order");
        s.addProperty("appname", "design");
        s.addProperty("accid", String.valueOf(u.id));
        s.addProperty("yunxintoken", u.yunxinToken);
        s.addProperty("bindwechat", u.wechat != null);
        return s;
    }

    private static JsonArray list(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private JsonElement sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) throw refuse("请输入正确的手机号");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        DesignServer.log("SMS code for " + phone + ": " + code);
        message = "验证码已发送";
        return new JsonPrimitive("");
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw refuse("验证码错误");
        smsCodes.remove(phone);
    }

    private JsonElement register(JsonObject body) {
        String phone = str(body, "Account");
        if (byAccount(phone) != null) throw refuse("该手机号已注册");
        checkCode(phone, str(body, "VerifyCode"));
        if (str(body, "Password").length() < 6) throw refuse("密码不能少于6位");
        message = "注册成功";
        return session(createUser(phone, str(body, "Password"), null));
    }

    private JsonElement codeLogin(JsonObject body) {
        String wechatCode = str(body, "code");
        if (!wechatCode.isEmpty()) {
            User u = byWechat(wechatCode);
            return list(session(u != null ? u : createUser(null, null, wechatCode)));
        }
        User u = byAccount(str(body, "account"));
        if (u == null) throw refuse("账号不存在");
        if (!str(body, "verifyCode").isEmpty()) checkCode(u.account, str(body, "verifyCode"));
        else if (u.password == null || !u.password.equals(str(body, "Password"))) throw refuse("账号或密码错误");
        return list(session(u));
    }

    /** The JVerification stand-in's token carries the phone number: "jv:&lt;phone&gt;". */
    private JsonElement oneKeyLogin(JsonObject body) {
        String token = str(body, "LoginToken");
        if (!token.matches("jv:1\\d{10}")) throw refuse("一键登录失败");
        String phone = token.substring(3);
        User u = byAccount(phone);
        if (u == null) {
            if (!body.has("IsRegister") || !body.get("IsRegister").getAsBoolean()) {
                throw new Refused(2, "该手机号未注册");
            }
            u = createUser(phone, null, null);
        }
        return list(session(u));
    }

    private JsonElement changePassword(JsonObject body) {
        User u = byAccount(str(body, "Account"));
        if (u == null) throw refuse("账号不存在");
        checkCode(u.account, str(body, "VerifyCode"));
        if (str(body, "NewPassword").length() < 6) throw refuse("密码不能少于6位");
        u.password = str(body, "NewPassword");
        message = "密码修改成功";
        return new JsonPrimitive("");
    }

    private JsonElement bindAccount(User user, JsonObject body) {
        String phone = str(body, "Account");
        User other = byAccount(phone);
        if (other != null && other != user) throw refuse("该手机号已绑定其他账号");
        checkCode(phone, str(body, "VerifyCode"));
        user.account = phone;
        message = "绑定成功";
        return session(user);
    }

    private JsonObject personInfo(User u) {
        JsonObject p = new JsonObject();
        p.addProperty("ID", u.id);
        p.addProperty("NickName", u.nickName);
        p.addProperty("AvatarUrl", url(u.avatarUrl));
        p.addProperty("UserAccount", u.account == null ? "" : u.account);
        p.addProperty("Sex", u.sex);
        p.addProperty("BirthDate", u.birthDate);
        p.addProperty("BusinessIds", u.businessIds);
        p.addProperty("BusinessNames", names("business", u.businessIds));
        p.addProperty("JobIds", u.jobIds);
        p.addProperty("JobNames", names("jobs", u.jobIds));
        p.addProperty("IsAuth", u.wechat != null);
        p.addProperty("MemberLevel", u.member ? 1 : 0);
        p.addProperty("DesignLevelState", u.member ? 1 : 0);
        return p;
    }

    private String names(String list, String ids) {
        StringBuilder s = new StringBuilder();
        for (String id : ids.split(",")) {
            for (JsonObject item : select(list, i -> i.get("ID").getAsString().equals(id.trim()))) {
                s.append(s.length() > 0 ? "," : "").append(item.get("InfoName").getAsString());
            }
        }
        return s.toString();
    }

    private JsonElement updateUser(User u, JsonObject body) {
        if (body.has("AvatarUrl")) u.avatarUrl = str(body, "AvatarUrl");
        if (body.has("Name")) {
            if (str(body, "Name").isEmpty()) throw refuse("昵称不能为空");
            u.nickName = str(body, "Name");
        }
        if (body.has("Sex")) u.sex = integer(body, "Sex", 0);
        if (body.has("BirthDate")) u.birthDate = str(body, "BirthDate");
        if (body.has("BusinessIds")) u.businessIds = str(body, "BusinessIds");
        if (body.has("JobIds")) u.jobIds = str(body, "JobIds");
        message = "修改成功";
        return new JsonPrimitive("");
    }

    // ---- templates ----

    private List<JsonObject> select(String list, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject template(int id) {
        JsonObject t = templates.get(id);
        if (t == null) throw refuse("模板不存在");
        return t;
    }

    /** VIP templates (ChargeMethodNo 2) are available to members only; no request makes a member. */
    private static boolean available(User user, JsonObject t) {
        return t.get("ChargeMethodNo").getAsInt() != 2 || user != null && user.member;
    }

    /** The template with the per-user and counted fields. */
    private JsonObject withUser(User user, JsonObject t) {
        JsonObject o = withUrls(t).getAsJsonObject();
        int id = t.get("Id").getAsInt();
        int likes = 0;
        for (User u : users.values()) if (u.collects.contains(id)) likes++;
        o.addProperty("IsAvailable", available(user, t));
        o.addProperty("IsCollected", user != null && user.collects.contains(id));
        o.addProperty("LikeCount", likes);
        o.addProperty("LayerCount", t.getAsJsonArray("Layers").size());
        o.add("FontFamilyMaterials", fontsOf(t));
        return o;
    }

    private static final String[] INFO = {"Id", "Name", "Color", "ChargeMethodNo", "Width", "Height", "Thumbnail",
            "IsFree", "IsVipFree", "Price", "IsHasGifLayer", "UsedCount", "IsAvailable", "IsCollected",
            "FontFamilyMaterials"};

    private JsonObject templateInfo(User user, JsonObject t) {
        JsonObject full = withUser(user, t);
        JsonObject o = new JsonObject();
        for (String key : INFO) o.add(key, full.get(key));
        return o;
    }

    private JsonObject listItem(User user, JsonObject t) {
        JsonObject o = withUser(user, t);
        o.remove("Layers");
        o.add("ImgUrl", o.get("Thumbnail"));
        return o;
    }

    /** The fonts of the template's text layers, from the font materials. */
    private JsonArray fontsOf(JsonObject t) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonElement l : t.getAsJsonArray("Layers")) {
            JsonObject layer = l.getAsJsonObject();
            if (layer.get("TemplateType").getAsInt() == 1) names.add(layer.getAsJsonObject("Text").get("FontFamily").getAsString());
        }
        JsonArray out = new JsonArray();
        for (JsonObject font : fonts()) if (names.contains(font.get("Name").getAsString())) out.add(font);
        return out;
    }

    private List<JsonObject> fonts() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : select("fonts", x -> true)) {
            JsonObject o = withUrls(f).getAsJsonObject();
            o.addProperty("FileSize", new File(new File(server.dataDir(), "files"), f.get("Url").getAsString().substring(6)).length() / 1024);
            out.add(o);
        }
        return out;
    }

    private JsonElement materials(int type) {
        if (type == 1) {
            JsonArray out = new JsonArray();
            for (JsonObject f : fonts()) out.add(f);
            return out;
        }
        if (type == 6) return withUrls(data.get("startImages"));
        throw refuse("没有这类素材");
    }

    private JsonElement topics(User user) {
        JsonArray out = new JsonArray();
        for (JsonObject topic : select("topics", x -> true)) {
            JsonObject o = topic.deepCopy();
            JsonArray list = new JsonArray();
            for (JsonElement id : o.remove("TemplateIds").getAsJsonArray()) list.add(listItem(user, template(id.getAsInt())));
            o.add("Templates", list);
            out.add(o);
        }
        return out;
    }

    private JsonElement templateList(User user, JsonObject body) {
        int category = integer(body, "CategoryId", 0);
        int topic = integer(body, "TopicId", 0);
        List<String> words = strings(body.get("Names"));
        List<String> ratios = strings(body.get("Ratios"));
        List<String> colors = strings(body.get("MainColors"));
        List<String> counts = strings(body.get("LayerCounts"));
        Set<Integer> inTopic = new LinkedHashSet<>();
        for (JsonObject t : select("topics", x -> x.get("Id").getAsInt() == topic)) {
            for (JsonElement id : t.getAsJsonArray("TemplateIds")) inTopic.add(id.getAsInt());
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : templates.values()) {
            int cat = t.get("CategoryId").getAsInt();
            if (category != 0 && cat != category && parentOf(cat) != category) continue;
            if (topic != 0 && !inTopic.contains(t.get("Id").getAsInt())) continue;
            String text = t.get("Name").getAsString() + " " + str(t, "Desc") + " " + str(t, "Keywords");
            if (!words.stream().allMatch(text::contains)) continue;
            if (body.has("IsFree") && body.get("IsFree").getAsBoolean() != t.get("IsFree").getAsBoolean()) continue;
            if (body.has("IsHasQrCode") && body.get("IsHasQrCode").getAsBoolean() != hasQrCode(t)) continue;
            if (!ratios.isEmpty() && !ratios.contains(ratio(t))) continue;
            if (!colors.isEmpty() && !colors.contains(nearestColour(str(t, "Color")))) continue;
            if (!counts.isEmpty() && !counts.contains(String.valueOf(Math.min(9, photoCount(t))))) continue;
            list.add(t);
        }
        boolean hot = "hot".equals(str(body, "Dir"));
        list.sort(hot ? Comparator.comparingInt((JsonObject t) -> -t.get("UsedCount").getAsInt())
                : Comparator.comparing((JsonObject t) -> t.get("CreateTime").getAsString()).reversed());
        if (!words.isEmpty() && integer(body, "Offset", 0) == 0) searched(user, words);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : list) items.add(listItem(user, t));
        return page(items, body);
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString().trim());
        } else if (!e.getAsString().trim().isEmpty()) {
            out.add(e.getAsString().trim());
        }
        return out;
    }

    private int parentOf(int category) {
        for (JsonObject c : select("categories", x -> x.get("Id").getAsInt() == category)) return c.get("ParentId").getAsInt();
        return 0;
    }

    private static boolean hasQrCode(JsonObject t) {
        for (JsonElement l : t.getAsJsonArray("Layers")) {
            JsonObject image = l.getAsJsonObject().getAsJsonObject("Image");
            if (image != null && image.get("IsQrCode").getAsBoolean()) return true;
        }
        return false;
    }

    private static int photoCount(JsonObject t) {
        int n = 0;
        for (JsonElement l : t.getAsJsonArray("Layers")) {
            JsonObject layer = l.getAsJsonObject();
            if (layer.get("TemplateType").getAsInt() == 2 && layer.getAsJsonObject("Image").get("IsEdit").getAsBoolean()) n++;
        }
        return n;
    }

    /** Width:height in lowest terms, e.g. "9:16". */
    private static String ratio(JsonObject t) {
        long w = Math.round(t.get("Width").getAsDouble()), h = Math.round(t.get("Height").getAsDouble());
        long a = w, b = h;
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }
        return a == 0 ? "" : w / a + ":" + h / a;
    }

    /** The ScreenPopup swatch nearest to a "#RRGGBB" colour. */
    private static String nearestColour(String hex) {
        if (!hex.matches("#[0-9a-fA-F]{6}")) return "";
        int c = Integer.parseInt(hex.substring(1), 16);
        String best = "";
        long bestDistance = Long.MAX_VALUE;
        for (String swatch : PALETTE) {
            String[] rgb = swatch.substring(4, swatch.length() - 1).split(",");
            long dr = (c >> 16 & 255) - Integer.parseInt(rgb[0]), dg = (c >> 8 & 255) - Integer.parseInt(rgb[1]),
                    db = (c & 255) - Integer.parseInt(rgb[2]);
            long d = dr * dr + dg * dg + db * db;
            if (d < bestDistance) {
                bestDistance = d;
                best = swatch;
            }
        }
        return best;
    }

    /** A search: counts each word and adds it to the user's history (latest first, one entry a word). */
    private void searched(User user, List<String> words) {
        for (String word : words) {
            searchCounts.merge(word, 1, Integer::sum);
            if (user == null) continue;
            user.searches.removeIf(s -> s.get("Key").getAsString().equals(word));
            JsonObject s = new JsonObject();
            s.addProperty("ID", ++nextId);
            s.addProperty("Key", word);
            s.addProperty("UserID", user.id);
            s.addProperty("CreateTime", now());
            s.addProperty("LastModifyTime", now());
            s.addProperty("Number", searchCounts.get(word));
            s.addProperty("State", 1);
            user.searches.add(0, s);
        }
    }

    private JsonElement searchKeys(User user, JsonObject body) {
        List<Map.Entry<String, Integer>> counts = new ArrayList<>(searchCounts.entrySet());
        counts.sort((a, b) -> b.getValue() - a.getValue());
        List<JsonObject> hot = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts) {
            JsonObject s = new JsonObject();
            s.addProperty("ID", hot.size() + 1);
            s.addProperty("Key", e.getKey());
            s.addProperty("Number", e.getValue());
            s.addProperty("IsTop", "false");
            s.addProperty("State", 1);
            s.addProperty("CreateTime", "");
            s.addProperty("LastModifyTime", "");
            hot.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("SearchList", page(hot, body));
        JsonArray mine = new JsonArray();
        if (user != null) for (JsonObject s : user.searches) mine.add(s);
        o.add("UserSearchList", mine);
        return o;
    }

    private JsonElement encrypted(JsonElement detail) {
        try {
            return new JsonPrimitive(DesignServer.aes(detail.toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement detail(User user, JsonObject t) {
        if (!available(user, t)) throw refuse("该模板为会员模板，请先开通会员");
        t.addProperty("UsedCount", t.get("UsedCount").getAsInt() + 1);
        JsonObject o = withUser(user, t);
        o.addProperty("TemplateId", t.get("Id").getAsInt());
        return encrypted(o);
    }

    private int quota() {
        return data.get("designQuota").getAsInt();
    }

    private JsonElement saveDesign(User user, JsonObject body) {
        if (user.designs.size() >= quota()) throw refuse("模板数量已达上限，请先删除部分模板");
        if (!body.has("Layers") || !body.get("Layers").isJsonArray()) throw refuse("模板数据不完整");
        JsonObject design = body.deepCopy();
        for (String key : new String[]{"userid", "devicetype", "system", "projecttype"}) design.remove(key);
        int id = ++nextId;
        design.addProperty("Id", id);
        design.addProperty("CreateTime", now());
        user.designs.put(id, design);
        message = "保存成功";
        return new JsonPrimitive(String.valueOf(id));
    }

    /** CenterNumberBean's counts, and num: how many designs the quota still allows (UserTemplateCountBean). */
    private JsonElement templateCount(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("DrawCount", user.designs.size());
        o.addProperty("CollectCount", user.collects.size());
        o.addProperty("ActiveCount", 0);
        o.addProperty("MyTemplateCount", user.designs.size());
        o.addProperty("num", quota() - user.designs.size());
        return o;
    }

    // ---- cut-out, OSS, orders ----

    /** Template/GetImgCutoutBase64String: the uploaded image with its corners' background colour made transparent. */
    Reply multipart(String path, String contentType, byte[] body) throws IOException {
        if (!path.equals("Template/GetImgCutoutBase64String")) return answer(0, "没有这个接口: " + path, null);
        byte[] file = part(body, contentType.substring(contentType.indexOf("boundary=") + 9), "uploadfile");
        BufferedImage in = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        if (in == null) return answer(0, "图片无法识别", null);
        int w = in.getWidth(), h = in.getHeight();
        int[] corners = {in.getRGB(0, 0), in.getRGB(w - 1, 0), in.getRGB(0, h - 1), in.getRGB(w - 1, h - 1)};
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = in.getRGB(x, y);
                boolean background = false;
                for (int c : corners) background |= close(p, c);
                out.setRGB(x, y, background ? 0 : p);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        return ok("成功", new JsonPrimitive(Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    private static boolean close(int a, int b) {
        int d = 0;
        for (int shift = 0; shift < 24; shift += 8) d += Math.abs((a >> shift & 255) - (b >> shift & 255));
        return d <= 24;
    }

    /** The bytes of the named part of a multipart/form-data body. */
    private static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String p : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = p.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !p.substring(0, headerEnd).contains("name=\"" + name + "\"")) continue;
            String content = p.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    /** OSS (bucket "design"): PUT stores an object when the request carries a security token that Ali/GetAccessToken gave; GET serves it. */
    Reply oss(String method, String path, Headers headers, byte[] body) throws Exception {
        String key = path.replaceFirst("^/+", "");
        DesignServer.log("OSS " + method + " " + key);
        if (method.equals("GET")) {
            byte[] object = objects.get(key);
            // A missing key answers 404 with an empty body, where OSS sends an XML NoSuchKey
            // error; a stored object always comes back as application/octet-stream, not with the
            // Content-Type it was uploaded with.
            return object == null ? new Reply(404, "text/plain", new byte[0]) : new Reply(200, "application/octet-stream", object);
        }
        if (!method.equals("PUT")) return new Reply(405, "text/plain", new byte[0]);
        // Only the security token is checked: the request signature that OSS verifies, and the
        // access key pair handed out with the token, are ignored, and a token stays valid for the
        // life of the process even though its Expiration is an hour ahead, where an STS token
        // stops working once it expires.
        if (!ossTokens.contains(headers.getFirst("x-oss-security-token"))) return new Reply(403, "text/plain", new byte[0]);
        objects.put(key, body);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02X", b));
        Reply reply = new Reply(200, "text/plain", new byte[0]);
        reply.headers.put("ETag", "\"" + md5 + "\"");
        reply.headers.put("x-oss-request-id", randomHex(12));
        return reply;
    }

    /**
     * The order host: creates an order and answers its sign data (status 0, as the pay code expects). No payment
     * completes: nothing here or elsewhere marks the order paid or the account a member.
     */
    Reply order(String method, JsonObject body) {
        String payType = str(body, "paytype");
        if (!payType.equals("ALIPAY_APP_PAY") && !payType.equals("WECHAT_DESIGNAPPS_PAY")) {
            return answer(1, "不支持的支付方式", null);
        }
        if (!users.containsKey(integer(body, "userid", 0))) {
            return answer(1, "用户不存在", null);
        }
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++nextId);
        JsonObject order = body.deepCopy();
        order.addProperty("method", method);
        order.addProperty("tradeNo", tradeNo);
        order.addProperty("state", "unpaid");
        orders.add(order);
        JsonObject sign = new JsonObject();
        if (payType.equals("ALIPAY_APP_PAY")) {
            String content = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + tradeNo
                    + "&subject=" + method + "&timestamp=" + now();
            // The sign is a SHA-256 hex digest of the order string, not the RSA2 signature that an
            // Alipay app-pay order string carries, so no Alipay key is involved.
            sign.addProperty("form", content + "&sign=" + sign(content));
        } else {
            JsonObject form = new JsonObject();
            form.addProperty("appid", "stand-in");
            form.addProperty("partnerid", "stand-in");
            form.addProperty("prepayid", "wx" + tradeNo);
            form.addProperty("package", "Sign=WXPay");
            form.addProperty("noncestr", randomHex(8));
            form.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // Hashes the JSON text of the form, unlike WeChat Pay, whose sign is computed over the
            // fields sorted as key=value pairs joined by & with the merchant key appended.
            form.addProperty("sign", sign(form.toString()));
            sign.add("form", form);
            sign.addProperty("payment", method);
            sign.addProperty("paytype", payType);
            sign.addProperty("tradeNo", tradeNo);
            sign.addProperty("type", "APP");
        }
        return answer(0, "下单成功", sign);
    }

    private static String sign(String content) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
