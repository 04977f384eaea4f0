/*
 * Stand-in for the app's HTTP JSON API server, which can't be had here. Written from the
 * client's calls (com.zallatra.network, interactor/impl, CommonUtil): the paths, parameters,
 * bodies and reply fields they use. It keeps its state while it runs, seeded at start from
 * apistub-data.json beside it in stubs/data; everything else comes from what the app sends.
 * The SMS gateway is not rebuilt: verify codes are printed to this server's log.
 * Start: ApiServer.main, or ApiServer.start() from a test; it listens at netconfig.properties' URL.
 */
package com.zallatra.apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final String[] QUESTION_DONE = {"已结案", "已作废"};
    private static final Random random = new Random();

    private final JSONObject data;
    private final String baseUrl;
    private final String webBaseUrl;
    private final Map<String, JSONObject> users = new HashMap<>();      // phone -> user
    private final Map<String, String> tokens = new HashMap<>();         // token -> phone
    private final Map<String, String> verifyCodes = new HashMap<>();    // phone/type -> code
    private final Map<String, byte[]> images = new HashMap<>();         // file name -> bytes
    private final List<JSONObject> questions = new ArrayList<>();
    private final List<JSONObject> services = new ArrayList<>();        // tip-offs, move-car requests
    private final List<JSONObject> requests = new ArrayList<>();        // registrations
    private long nextId = 1;

    /** Thrown by a handler to answer {"result": 1, "description": message}. */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("[api-stub] listening at " + netConfig().getProperty("URL"));
    }

    private static HttpServer running;

    /** Starts the server at netconfig.properties' URL; one that already listens there is kept. */
    public static void start() throws IOException {
        Properties config = netConfig();
        URI uri = URI.create(config.getProperty("URL"));
        ApiServer api = new ApiServer(config.getProperty("URL"), config.getProperty("WebBaseURL"));
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", api::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        running = server;
    }

    /** Stops the server that start() started here, as when the API is down. */
    public static void stop() {
        if (running != null)
            running.stop(0);
        running = null;
    }

    static Properties netConfig() throws IOException {
        Properties props = new Properties();
        try (InputStream in = ApiServer.class.getResourceAsStream("/netconfig.properties")) {
            props.load(in);
        }
        return props;
    }

    ApiServer(String baseUrl, String webBaseUrl) throws IOException {
        this.baseUrl = baseUrl;
        this.webBaseUrl = webBaseUrl;
        try (InputStream in = ApiServer.class.getResourceAsStream("/apistub-data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // the seeded rows' pictures: a solid colour each, served under /image like uploaded ones
        String[][] pictures = {{"news", "news_image"}, {"announcement", "announcement_image"},
                {"safety", "safety_image"}, {"departments", "department_image"}};
        for (String[] picture : pictures)
            for (Object o : data.getJSONArray(picture[0])) {
                String name = ((JSONObject) o).getString(picture[1]);
                images.put(name, solidPng(name.hashCode()));
                ((JSONObject) o).put(picture[1], imageUrl(name));
            }
        JSONObject staff = data.getJSONObject("staff");
        addUser(staff.getString("phone"), staff.getString("password"), 0).put("department", staff.getString("department"));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/image/") && "GET".equals(ex.getRequestMethod())) {
                byte[] bytes;
                synchronized (this) {
                    bytes = images.get(path.substring("/image/".length()));
                }
                send(ex, bytes == null ? 404 : 200, "image/jpeg", bytes == null ? new byte[0] : bytes);
                return;
            }
            String webPath = URI.create(webBaseUrl).getPath();
            if (path.startsWith(webPath)) {
                send(ex, 200, "text/html; charset=utf-8", webPage(path.substring(webPath.length())));
                return;
            }
            Request req = new Request(ex, body);
            JSONObject reply;
            synchronized (this) {
                reply = route(req);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Refused e) {
            JSONObject reply = new JSONObject(true);
            reply.put("result", 1);
            reply.put("description", e.getMessage());
            send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A request's query, body fields (JSON or form) and raw body. */
    static class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final JSONObject fields;
        final byte[] body;
        final String headerToken;

        Request(HttpExchange ex, byte[] body) {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = parseForm(ex.getRequestURI().getRawQuery());
            this.body = body;
            headerToken = ex.getRequestHeaders().getFirst("x-access-token");
            String text = new String(body, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("octet-stream") || text.isEmpty())
                fields = new JSONObject();
            else if (text.startsWith("{"))
                fields = JSON.parseObject(text);
            else
                fields = new JSONObject(new HashMap<>(parseForm(text)));
        }

        String q(String name) {
            return query.getOrDefault(name, "");
        }

        String f(String name) {
            String v = fields.getString(name);
            return v == null ? "" : v.trim();
        }

        long id() throws Refused {
            String v = fields.containsKey("id") ? f("id") : q("id");
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Refused("参数错误");
            }
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty())
            return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static JSONObject ok(String description) {
        JSONObject reply = new JSONObject(true);
        reply.put("result", 0);
        reply.put("description", description);
        return reply;
    }

    private static JSONObject ok(String description, Object data) {
        JSONObject reply = ok(description);
        reply.put("data", data);
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A reply row: the named fields of a stored record, in that order. */
    private static JSONObject pick(JSONObject source, String... keys) {
        JSONObject row = new JSONObject(true);
        for (String key : keys)
            row.put(key, source.get(key));
        return row;
    }

    private static JSONArray page(List<?> items, String pageIndex) throws Refused {
        int index;
        try {
            index = Integer.parseInt(pageIndex);
        } catch (NumberFormatException e) {
            throw new Refused("参数错误");
        }
        JSONArray out = new JSONArray();
        for (int i = index * PAGE_SIZE; i >= 0 && i < items.size() && i < (index + 1) * PAGE_SIZE; i++)
            out.add(items.get(i));
        return out;
    }

    private static void require(Request req, String... names) throws Refused {
        for (String name : names)
            if (req.f(name).isEmpty())
                throw new Refused("信息填写不全: " + name);
    }

    // ---------------------------------------------------------------- routes

    private JSONObject route(Request req) throws Refused {
        String p = req.path;
        boolean post = "POST".equals(req.method);
        switch (p) {
            case "/user/VerifyCode": return verifyCode(req);
            case "/user": return post ? register(req) : null;
            case "/user/password": return post ? resetPassword(req) : null;
            case "/user/login": return post ? login(req) : null;
            case "/user/logout": return post ? logout(req) : null;
            case "/user/passwordlogined": return post ? changePassword(req) : null;
            case "/user/sex": return post ? setSex(req) : null;
            case "/user/headimage": return post ? setHeadImage(req) : null;
            case "/user/jpushregistration": return post ? bindPush(req) : null;
            case "/image": return post ? saveImage(req) : null;
            case "/question": return post ? newQuestion(req) : listQuestions(req);
            case "/question/questionreply": return replies(req, false);
            case "/question/questionreplyv2": return replies(req, true);
            case "/question/myquestion": return myQuestions(req, false);
            case "/question/myquestionwork": return myQuestions(req, true);
            case "/question/myquestionworkresult":
            case "/question/myquestionworkresultv2": return post ? replyQuestion(req) : null;
            case "/question/myquestionrate": return post ? rateQuestion(req) : null;
            case "/news": return ok("", page(data.getJSONArray("news"), req.q("pageIndex")));
            case "/announcement": return ok("", page(data.getJSONArray("announcement"), req.q("pageIndex")));
            case "/SafetyPrecautions": return ok("", page(data.getJSONArray("safety"), req.q("pageIndex")));
            case "/news/newscontent": return content("news", "news_id", req.q("newsid"));
            case "/announcement/announcementcontent": return content("announcement", "announcement_id", req.q("id"));
            case "/SafetyPrecautions/SafetyPrecautionscontent": return content("safety", "safety_id", req.q("id"));
            case "/ServiceGuideDepartment": return departments();
            case "/ServiceGuideDepartment/ServiceGuideGroup": return groups(req.id());
            case "/ServiceGuideDepartment/ServiceGuide": return guides(req.id());
            case "/ServiceGuideDepartment/ServiceGuideContent": return guideContent(req.id());
            case "/service/weather": {
                JSONObject reply = ok("");
                reply.put("hlWeather", data.getJSONObject("weather"));
                return reply;
            }
            case "/service/phone": return phoneInfo(req.q("phone"));
            case "/service/card": return cardInfo(req.q("card"));
            case "/service/carpeccancy": return carPeccancy(req.q("hphm"), req.q("classno"));
            case "/service/jbreport": return post ? newService(req, "线索举报", "title", "title", "content", "address") : null;
            case "/service/movecarrequest":
            case "/service/movecarrequestv2":
                return post ? newService(req, "边界挪车", "plate_number", "plate_number", "address") : null;
            case "/service/myjbreport": return mine(req, services, "线索举报");
            case "/service/myservice": return mine(req, services, null);
            case "/request/residenceregistration":
                return post ? newRequest(req, "个人居住登记", "name", "name", "ids", "address", "company") : null;
            case "/request/rentalregistration":
                return post ? newRequest(req, "居住房屋出租备案", "name", "name", "ids", "address", "company") : null;
            case "/request/noidhotelregistration":
                return post ? newRequest(req, "无证无房开旅馆登记", "guest_name", "hotel_name", "guest_name", "guest_ids", "checkin_date") : null;
            case "/request/gasbuyregistration":
                return post ? newRequest(req, "燃气购销登记", "buyer_name", "gas_station_name", "buyer_name", "buyer_ids", "buy_date") : null;
            case "/request/accountbookchange":
                return post ? newRequest(req, "帐本更换登记", "request_name", "request_name", "request_ids", "change_type", "value_before", "value_after") : null;
            case "/request/myrequest": return mine(req, requests, null);
            case "/request/banshiother": return banShiOther(req.id());
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    private JSONObject addUser(String phone, String password, int sex) {
        JSONObject user = new JSONObject();
        user.put("id", nextId++);
        user.put("phone", phone);
        user.put("password", password);
        user.put("sex", sex);
        user.put("head_image", "");
        users.put(phone, user);
        return user;
    }

    private JSONObject user(Request req) throws Refused {
        String token = req.headerToken;
        if (token == null || token.isEmpty())
            token = req.f("tokenCode");
        if (token.isEmpty())
            token = req.f("token_code");
        String phone = tokens.get(token);
        if (phone == null)
            throw new Refused("登录已失效,请重新登录");
        return users.get(phone);
    }

    private JSONObject verifyCode(Request req) throws Refused {
        String phone = req.q("phoneno");
        String type = req.q("verifyType");
        if (!phone.matches("1\\d{10}"))
            throw new Refused("手机号格式不正确");
        if ("0".equals(type) && users.containsKey(phone))
            throw new Refused("该手机号已注册");
        if ("1".equals(type) && !users.containsKey(phone))
            throw new Refused("该手机号未注册");
        if (!"0".equals(type) && !"1".equals(type))
            throw new Refused("参数错误");
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(phone + "/" + type, code);
        System.out.println("[api-stub] SMS to " + phone + ": verify code " + code);
        return ok("验证码已发送");
    }

    private void checkCode(String phone, String type, String code) throws Refused {
        if (code.isEmpty() || !code.equals(verifyCodes.get(phone + "/" + type)))
            throw new Refused("验证码错误");
        verifyCodes.remove(phone + "/" + type);
    }

    private JSONObject loginReply(JSONObject user, String description) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("phone"));
        JSONObject reply = ok(description);
        reply.put("token_code", token);
        reply.put("sex", user.getIntValue("sex"));
        reply.put("head_image", imageUrl(user.getString("head_image")));
        reply.put("user_barcode", qrCode("user:" + user.getLongValue("id")));
        return reply;
    }

    private JSONObject register(Request req) throws Refused {
        String phone = req.f("user_name");
        require(req, "user_name", "user_password");
        if (users.containsKey(phone))
            throw new Refused("该手机号已注册");
        checkCode(phone, "0", req.f("verify_code"));
        int sex = "1".equals(req.f("sex")) ? 1 : 0;
        return loginReply(addUser(phone, req.f("user_password"), sex), "注册成功");
    }

    private JSONObject resetPassword(Request req) throws Refused {
        JSONObject user = users.get(req.f("user_name"));
        require(req, "user_name", "user_password");
        if (user == null)
            throw new Refused("该手机号未注册");
        checkCode(req.f("user_name"), "1", req.f("verify_code"));
        user.put("password", req.f("user_password"));
        return loginReply(user, "密码已重置");
    }

    private JSONObject login(Request req) throws Refused {
        JSONObject user = users.get(req.f("user_name"));
        if (user == null || !user.getString("password").equals(req.f("user_password")))
            throw new Refused("用户名或密码错误");
        return loginReply(user, "登录成功");
    }

    private JSONObject logout(Request req) throws Refused {
        user(req);
        tokens.remove(req.f("token_code"));
        return ok("已退出登录");
    }

    private JSONObject changePassword(Request req) throws Refused {
        JSONObject user = user(req);
        if (!user.getString("password").equals(req.f("old_password")))
            throw new Refused("原密码错误");
        require(req, "new_password");
        user.put("password", req.f("new_password"));
        return ok("密码已修改");
    }

    private JSONObject setSex(Request req) throws Refused {
        JSONObject user = user(req);
        if (!"0".equals(req.f("sex")) && !"1".equals(req.f("sex")))
            throw new Refused("参数错误");
        user.put("sex", Integer.parseInt(req.f("sex")));
        return ok("性别已修改");
    }

    private JSONObject setHeadImage(Request req) throws Refused {
        JSONObject user = user(req);
        String name = req.f("head_image");
        if (!images.containsKey(name))
            throw new Refused("照片不存在");
        user.put("head_image", name);
        JSONObject reply = ok("头像已修改");
        reply.put("head_image", imageUrl(name));
        return reply;
    }

    private JSONObject bindPush(Request req) throws Refused {
        JSONObject user = user(req);
        require(req, "jpush_registration_id");
        user.put("jpush_registration_id", req.f("jpush_registration_id"));
        user.put("device_type", req.f("device_type"));
        return ok("绑定成功");
    }

    /** Base64 PNG of a QR code of the text. */
    static String qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++)
                for (int y = 0; y < matrix.getHeight(); y++)
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            return Base64.getEncoder().encodeToString(png(image));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 96x64 PNG of one colour. */
    static byte[] solidPng(int rgb) {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++)
            for (int y = 0; y < 64; y++)
                image.setRGB(x, y, rgb & 0xFFFFFF);
        return png(image);
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- images

    private JSONObject saveImage(Request req) throws Refused {
        user(req);
        if (req.body.length == 0)
            throw new Refused("照片为空");
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        images.put(name, req.body);
        JSONObject reply = ok("上传成功");
        reply.put("fileName", name);
        return reply;
    }

    private String imageUrl(String name) {
        return name == null || name.isEmpty() ? "" : baseUrl + "/image/" + name;
    }

    private void putImages(JSONObject target, Request req) throws Refused {
        for (int i = 0; i < 4; i++) {
            String name = req.f("img_name" + i);
            if (!name.isEmpty() && !images.containsKey(name))
                throw new Refused("照片不存在");
            target.put("img_name" + i, imageUrl(name));
        }
    }

    // ---------------------------------------------------------------- questions

    private JSONObject question(long id) throws Refused {
        for (JSONObject q : questions)
            if (q.getLongValue("id") == id)
                return q;
        throw new Refused("问题不存在");
    }

    private static boolean done(JSONObject q) {
        return QUESTION_DONE[0].equals(q.getString("status")) || QUESTION_DONE[1].equals(q.getString("status"));
    }

    private JSONObject questionRow(JSONObject q) {
        JSONObject row = pick(q, "id", "status", "content", "address", "create_date", "phone_no",
                "img_name0", "img_name1", "img_name2", "img_name3", "dispatch_remark");
        row.put("user_image", imageUrl(users.get(q.getString("phone_no")).getString("head_image")));
        row.put("need_rate_flg", QUESTION_DONE[0].equals(q.getString("status")) && !q.containsKey("rate_value") ? "1" : "0");
        return row;
    }

    private JSONObject newQuestion(Request req) throws Refused {
        JSONObject user = user(req);
        require(req, "content");
        JSONObject q = new JSONObject(true);
        q.put("id", nextId++);
        q.put("status", "处理中");
        q.put("content", req.f("content"));
        q.put("address", req.f("address"));
        q.put("create_date", now());
        q.put("phone_no", user.getString("phone"));
        putImages(q, req);
        JSONObject staff = data.getJSONObject("staff");
        q.put("dispatch_to", staff.getString("phone"));
        q.put("dispatch_remark", staff.getString("dispatch_remark"));
        q.put("replies", new JSONArray());
        questions.add(0, q);
        return ok("问题已提交");
    }

    private JSONObject listQuestions(Request req) throws Refused {
        String type = req.q("getType");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : questions) {
            boolean match = "1".equals(type)
                    || ("0".equals(type) && q.getString("create_date").startsWith(today))
                    || ("2".equals(type) && done(q));
            if (match)
                rows.add(questionRow(q));
        }
        if (!"0".equals(type) && !"1".equals(type) && !"2".equals(type))
            throw new Refused("参数错误");
        return ok("", page(rows, req.q("pageIndex")));
    }

    private JSONObject replies(Request req, boolean withImages) throws Refused {
        JSONArray out = new JSONArray();
        for (Object o : question(req.id()).getJSONArray("replies")) {
            JSONObject reply = (JSONObject) ((JSONObject) o).clone();
            if (!withImages)
                for (int i = 0; i < 4; i++)
                    reply.remove("img_name" + i);
            out.add(reply);
        }
        return ok("", out);
    }

    private JSONObject myQuestions(Request req, boolean work) throws Refused {
        String phone = user(req).getString("phone");
        JSONArray out = new JSONArray();
        for (JSONObject q : questions)
            if (phone.equals(q.getString(work ? "dispatch_to" : "phone_no")))
                out.add(questionRow(q));
        return ok("", out);
    }

    private JSONObject replyQuestion(Request req) throws Refused {
        JSONObject user = user(req);
        JSONObject q = question(req.id());
        if (!user.getString("phone").equals(q.getString("dispatch_to")))
            throw new Refused("该问题未分派给您");
        if (done(q))
            throw new Refused("该问题已结案");
        require(req, "content");
        JSONObject reply = new JSONObject(true);
        reply.put("content", req.f("content"));
        reply.put("create_date", now());
        reply.put("department", user.getString("department"));
        putImages(reply, req);
        q.getJSONArray("replies").add(reply);
        if ("1".equals(req.f("real_flg")))
            q.put("status", QUESTION_DONE[0]);
        return ok("回复成功");
    }

    private JSONObject rateQuestion(Request req) throws Refused {
        JSONObject user = user(req);
        JSONObject q = question(req.id());
        if (!user.getString("phone").equals(q.getString("phone_no")))
            throw new Refused("只能评价自己的问题");
        if (!QUESTION_DONE[0].equals(q.getString("status")))
            throw new Refused("问题尚未结案");
        if (q.containsKey("rate_value"))
            throw new Refused("该问题已评价");
        int rate;
        try {
            rate = Integer.parseInt(req.f("rate_value"));
        } catch (NumberFormatException e) {
            rate = 0;
        }
        if (rate < 1 || rate > 5)
            throw new Refused("评价应为1到5");
        q.put("rate_value", rate);
        return ok("评价成功");
    }

    // ---------------------------------------------------------------- information

    private JSONObject content(String list, String key, String id) throws Refused {
        for (Object o : data.getJSONArray(list))
            if (String.valueOf(((JSONObject) o).get(key)).equals(id))
                return ok("", ((JSONObject) o).getString("content"));
        throw new Refused("内容不存在");
    }

    private JSONObject departments() {
        JSONArray out = new JSONArray();
        for (Object o : data.getJSONArray("departments")) {
            out.add(pick((JSONObject) o, "department_id", "title", "department_image"));
        }
        return ok("", out);
    }

    private JSONObject groups(long departmentId) throws Refused {
        for (Object o : data.getJSONArray("departments")) {
            JSONObject d = (JSONObject) o;
            if (d.getLongValue("department_id") == departmentId) {
                JSONArray out = new JSONArray();
                for (Object g : d.getJSONArray("groups"))
                    out.add(pick((JSONObject) g, "group_id", "title"));
                return ok("", out);
            }
        }
        throw new Refused("部门不存在");
    }

    private List<JSONObject> allGuides(Long groupId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object d : data.getJSONArray("departments"))
            for (Object g : ((JSONObject) d).getJSONArray("groups"))
                if (groupId == null || ((JSONObject) g).getLongValue("group_id") == groupId)
                    for (Object guide : ((JSONObject) g).getJSONArray("guides"))
                        out.add((JSONObject) guide);
        return out;
    }

    private JSONObject guides(long groupId) {
        JSONArray out = new JSONArray();
        for (JSONObject guide : allGuides(groupId))
            out.add(pick(guide, "guide_id", "title", "app_service_id"));
        return ok("", out);
    }

    private JSONObject guideContent(long guideId) throws Refused {
        for (JSONObject guide : allGuides(null))
            if (guide.getLongValue("guide_id") == guideId)
                return ok("", guide.getString("content"));
        throw new Refused("指南不存在");
    }

    private JSONObject banShiOther(long departmentId) {
        JSONArray list = data.getJSONObject("banshiother").getJSONArray(String.valueOf(departmentId));
        JSONArray out = new JSONArray();
        if (list != null)
            for (Object o : list) {
                JSONObject row = (JSONObject) ((JSONObject) o).clone();
                row.remove("content");
                out.add(row);
            }
        return ok("", out);
    }

    private byte[] webPage(String url) {
        String title = "页面不存在", text = "";
        for (Object list : data.getJSONObject("banshiother").values())
            for (Object o : (JSONArray) list)
                if (((JSONObject) o).getString("url").equals(url)) {
                    title = ((JSONObject) o).getString("title");
                    text = ((JSONObject) o).getString("content");
                }
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- services

    private JSONObject phoneInfo(String phone) throws Refused {
        if (!phone.matches("\\d{7,12}"))
            throw new Refused("号码格式不正确");
        JSONObject segments = data.getJSONObject("phone_segments");
        String best = null;
        for (String prefix : segments.keySet())
            if (phone.startsWith(prefix) && (best == null || prefix.length() > best.length()))
                best = prefix;
        if (best == null)
            throw new Refused("未查到该号码的信息");
        JSONArray seg = segments.getJSONArray(best);
        Integer count = data.getJSONObject("fraud_records").getInteger(phone);
        JSONObject out = new JSONObject(true);
        out.put("phone", phone);
        out.put("province", seg.getString(0));
        out.put("city", seg.getString(1));
        out.put("sp", seg.getString(2));
        out.put("iszhapian", count == null ? 0 : 1);
        out.put("countDesc", count == null ? "" : "该号码被举报诈骗" + count + "次");
        return ok("", out);
    }

    private JSONObject cardInfo(String card) throws Refused {
        card = card.toUpperCase();
        if (!card.matches("\\d{17}[\\dX]"))
            throw new Refused("身份证号码格式不正确");
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++)
            sum += (card.charAt(i) - '0') * weights[i];
        char check = "10X98765432".charAt(sum % 11);
        String birthday = card.substring(6, 10) + "-" + card.substring(10, 12) + "-" + card.substring(12, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            format.parse(birthday);
        } catch (java.text.ParseException e) {
            throw new Refused("身份证号码格式不正确");
        }
        String area = data.getJSONObject("id_areas").getString(card.substring(0, 6));
        JSONObject out = new JSONObject(true);
        out.put("area", area == null ? "未知地区" : area);
        out.put("birthday", birthday);
        out.put("sex", (card.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        out.put("desc", check == card.charAt(17) ? "校验码正确" : "校验码错误,应为" + check);
        return ok("", out);
    }

    private JSONObject carPeccancy(String hphm, String classno) throws Refused {
        if (hphm.isEmpty() || classno.isEmpty())
            throw new Refused("请填写车牌号和车架号");
        JSONArray out = new JSONArray();
        for (Object o : data.getJSONArray("peccancy")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("hphm").equalsIgnoreCase(hphm) && p.getString("classno").toUpperCase().endsWith(classno.toUpperCase())) {
                JSONObject row = (JSONObject) p.clone();
                row.remove("hphm");
                row.remove("classno");
                out.add(row);
            }
        }
        return ok("", out);
    }

    /** A record of the user's: a tip-off or move-car request (type) or a registration (title). */
    private JSONObject newRecord(Request req, List<JSONObject> records, String type, String title, String status,
                                 String... required) throws Refused {
        JSONObject user = user(req);
        require(req, required);
        JSONObject r = new JSONObject(true);
        r.put("id", nextId++);
        r.put("phone", user.getString("phone"));
        r.put("service_type", type);
        r.put("title", title);
        r.put("address", req.f("address"));
        r.put("status", status);
        r.put("process_result", "");
        r.put("remark", "");
        r.put("create_date", now());
        r.put("fields", req.fields);
        putImages(r, req);
        records.add(0, r);
        return ok("提交成功");
    }

    private JSONObject newService(Request req, String type, String titleField, String... required) throws Refused {
        return newRecord(req, services, type, req.f(titleField), "待处理", required);
    }

    private JSONObject newRequest(Request req, String title, String nameField, String... required) throws Refused {
        return newRecord(req, requests, "", title + " - " + req.f(nameField), "待审核", required);
    }

    /** The user's own records, newest first; type narrows them to one service type. */
    private JSONObject mine(Request req, List<JSONObject> records, String type) throws Refused {
        String phone = user(req).getString("phone");
        JSONArray out = new JSONArray();
        for (JSONObject r : records)
            if (phone.equals(r.getString("phone")) && (type == null || type.equals(r.getString("service_type")))) {
                JSONObject row = (JSONObject) r.clone();
                row.remove("fields");
                out.add(row);
            }
        return ok("", out);
    }
}
