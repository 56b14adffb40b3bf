// Stand-in for the game's SDK server (accounts, verify codes, orders, init config and reports) that
// the SDK posts to; the real server cannot be had. Run alone: java -cp target/classes
// com.pellatro.stubserver.SdkServer PORT LOGIN_KEY, then point the SDK at it with the system
// property pellatro.server=http://127.0.0.1:PORT/
package com.pellatro.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers every endpoint the SDK calls with {"code", "message", "data"}; "0" is success, any other
 * code carries a message. Every request must carry a valid sign: md5 of "k1=v1&k2=v2..." over its
 * parameters sorted by name (sign left out), followed directly by the login key the server was
 * started with.
 * <p>
 * What it keeps while it runs: accounts (guests, members, phone users, Facebook and Google users),
 * the verify codes it "sent", orders, invitation codes and bindings. Mail and SMS cannot be sent:
 * each text is printed and kept for {@link #lastMessageTo(String)}; a phone's address is
 * "+" + area code + number (e.g. "+86" + "13800000000").
 */
public class SdkServer {

    private static final String OK = "0";
    private static final String ILLEGAL_PHONE = "1";
    private static final String BAD_SIGN = "100";
    private static final String MISSING_PARAM = "101";
    private static final String UNKNOWN_ACCOUNT = "200";
    private static final String WRONG_PASSWORD = "201";
    private static final String ACCOUNT_EXISTS = "202";
    private static final String WRONG_CODE = "203";
    private static final String NO_ADDRESS = "204";
    private static final String MAIL_IN_USE = "205";
    private static final String BAD_ORDER = "300";
    private static final String NOT_PAID = "301";
    private static final String BAD_INVITATION = "400";

    /** Seconds a guest of the experience login (api/visitor/login) may play. */
    public static final int GUEST_EXPERIENCE_SECONDS = 7 * 24 * 3600;
    /** Seconds before another SMS code may be asked for (the "ttl" of sendSms). */
    private static final int SMS_TTL_SECONDS = 60;
    /** Currency of every order. */
    private static final String CURRENCY = "USD";

    /**
     * What api/init/config answers as data. "{server}" in a text is replaced by this server's
     * address and "{package_name}" by the asking app's package. Tests may change it.
     */
    public final Map<String, Object> initConfig = new LinkedHashMap<>();

    /** Switches api/FacePicture/FaceSwitch answers for every role. */
    private final Map<String, Object> faceSwitch = new LinkedHashMap<>();

    private final String loginKey;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private final List<Account> accounts = new ArrayList<>();
    private int nextUid = 100001;
    private int nextOrder = 1;
    private final Map<String, String> messages = new HashMap<>();
    // "action address" -> code
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    // uid -> invitation code, and invitee uid -> inviter uid
    private final Map<String, String> invitationCodes = new HashMap<>();
    private final Map<String, String> invitedBy = new LinkedHashMap<>();

    private static class Account {
        String uid;
        String type;
        String name;
        String password;
        String mail;
        String areaCode;
        String phone;
        String socialId;
        String gameId;
        long ctime;
        long overTime;
    }

    private static class Order {
        String id;
        String uid;
        String productId;
        String cpOrder;
        String money;
        boolean delivered;
    }

    /** An answer with a non-"0" code. */
    private static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public SdkServer(String loginKey) {
        this.loginKey = loginKey;
        initConfig.put("show_float_window", true);
        initConfig.put("third_party_login", Arrays.asList("Google", "Facebook"));
        initConfig.put("csrf_token", hex(16));
        initConfig.put("and_review_url", "market://details?id={package_name}");
        initConfig.put("contact_us_url", "{server}page/contact_us.html");
        Map<String, Object> adjust = new LinkedHashMap<>();
        adjust.put("app_token", "stand-in-app-token");
        adjust.put("environment", "sandbox");
        initConfig.put("adjust_config", adjust);
        initConfig.put("pre_register_pid", "pre_register_gift");
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("nextday_login", reportTo("facebook", "firebase", "appsflyer"));
        report.put("create_role", reportTo("firebase", "appsflyer"));
        report.put("level_up", reportTo("firebase"));
        initConfig.put("report_config", report);
        faceSwitch.put("face_login", "1");
        faceSwitch.put("real_name", "0");
    }

    private static Map<String, Object> reportTo(String... networks) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("report_type", Arrays.asList(networks));
        return event;
    }

    /** Listens on 127.0.0.1 at port (0 = a free port) and returns the port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last mail or SMS text "sent" to address, or null. */
    public synchronized String lastMessageTo(String address) {
        return messages.get(address);
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: SdkServer PORT LOGIN_KEY");
            System.exit(2);
        }
        SdkServer sdkServer = new SdkServer(args[1]);
        int port = sdkServer.start(Integer.parseInt(args[0]));
        System.out.println("SdkServer listening on " + sdkServer.url() + " (port " + port + ")");
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> body = parseForm(form);
            params.putAll(body);
            if (path.startsWith("page/") || path.equals("api/floatwin/index")
                    || path.equals("api/FacePicture/index")) {
                page(exchange, path, params);
                return;
            }
            String answer;
            synchronized (this) {
                answer = answer(path, params);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "no such endpoint: " + path);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The web pages the SDK opens on the server (float window, face page, terms, contact). */
    private void page(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        log(path + " " + params);
        String user = params.containsKey("plat_user_name")
                ? " for " + escapeHtml(params.get("plat_user_name")) : "";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escapeHtml(path)
                + "</title></head><body><h1>" + escapeHtml(path) + "</h1><p>Stand-in page" + user
                + ".</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html);
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void log(String line) {
        System.out.println("[SdkServer] " + line);
    }

    // ------------------------------------------------------------------ API

    /** The JSON answer for path, or null when there is no such endpoint. */
    private String answer(String path, Map<String, String> p) {
        Map<String, Object> data;
        try {
            checkSign(p);
            switch (path) {
                case "api/init/config":
                    data = init(p);
                    break;
                case "api/visitor/login":
                    data = guestLogin(p, true);
                    break;
                case "api/visitor/unlimitedLogin":
                    data = guestLogin(p, false);
                    break;
                case "api/user/checkAccount":
                    data = checkAccount(p);
                    break;
                case "api/phone/sendSms":
                    data = sendSms(p);
                    break;
                case "api/phone/register":
                    data = phoneRegister(p);
                    break;
                case "api/phone/login":
                    data = phoneLogin(p);
                    break;
                case "api/user/findPassword":
                    data = findPassword(p);
                    break;
                case "api/user/login":
                case "api/user/mixedLogin":
                    data = nameLogin(p);
                    break;
                case "api/user/register":
                    data = memberRegister(p);
                    break;
                case "api/visitor/becomeMember":
                    data = beMember(p);
                    break;
                case "api/user/changePassword":
                    data = changePassword(p);
                    break;
                case "api/user/bindEmail":
                    data = bindEmail(p);
                    break;
                case "api/social/login":
                    data = socialLogin(p);
                    break;
                case "api/user/becomeMember":
                    data = socialUpgrade(p);
                    break;
                case "api/charge/google":
                    data = order(p);
                    break;
                case "notify/googlePay/callback":
                    data = purchase(p);
                    break;
                case "api/role/report":
                case "api/active/reportData":
                case "api/active/eventReport":
                case "api/active/eventReportV2":
                    data = report(path, p);
                    break;
                case "api/invitation/getCode":
                    data = invitationCode(p);
                    break;
                case "api/invitation/statistic":
                    data = invitationStatistic(p);
                    break;
                case "api/invitation/bindInvitation":
                    data = invitationBind(p);
                    break;
                case "api/phone/getBindPhoneStatus":
                    data = bindPhoneStatus(p);
                    break;
                case "api/FacePicture/FaceSwitch":
                    data = faceSwitch(p);
                    break;
                case "api/user/emailRegister":
                    data = mailRegister(p);
                    break;
                case "api/user/emailFindPwd":
                    data = mailFindPassword(p);
                    break;
                case "api/user/sendEmailCodeForPwd":
                    data = mailVerifyCode(p);
                    break;
                case "api/user/updPwdByEmail":
                    data = mailResetPassword(p);
                    break;
                case "api/user/checkIsBindEmail":
                    data = checkIsBindMail(p);
                    break;
                case "api/user/userBindEmail":
                    data = userBindMail(p);
                    break;
                default:
                    log(path + ": no such endpoint");
                    return null;
            }
        } catch (Refusal refusal) {
            log(path + " -> " + refusal.code + " " + refusal.getMessage());
            return json(result(refusal.code, refusal.getMessage(), new LinkedHashMap<String, Object>()));
        }
        log(path + " -> 0 " + json(data));
        return json(result(OK, "success", data));
    }

    private static Map<String, Object> result(String code, String message, Map<String, Object> data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }

    private void checkSign(Map<String, String> p) throws Refusal {
        String sign = p.get("sign");
        TreeMap<String, String> sorted = new TreeMap<>(p);
        sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        text.append(loginKey);
        if (sign == null || !sign.equals(md5(text.toString()))) {
            throw new Refusal(BAD_SIGN, "Bad sign");
        }
    }

    private static String need(Map<String, String> p, String name) throws Refusal {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(MISSING_PARAM, "Missing parameter " + name);
        }
        return value;
    }

    private static String opt(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    // ------------------------------------------------------------------ accounts

    private Account newAccount(String type, Map<String, String> p) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.type = type;
        account.gameId = opt(p, "game_id");
        account.ctime = now();
        accounts.add(account);
        return account;
    }

    private Account byUid(String uid) {
        for (Account a : accounts) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** A member or mail account by its name or its mail. */
    private Account byNameOrMail(String nameOrMail) {
        for (Account a : accounts) {
            if (nameOrMail.equals(a.name) || nameOrMail.equalsIgnoreCase(a.mail == null ? "" : a.mail)) {
                return a;
            }
        }
        return null;
    }

    private Account byMail(String mail) {
        for (Account a : accounts) {
            if (a.mail != null && a.mail.equalsIgnoreCase(mail)) {
                return a;
            }
        }
        return null;
    }

    private Account byPhone(String areaCode, String phone) {
        for (Account a : accounts) {
            if (phone.equals(a.phone) && area(areaCode).equals(area(a.areaCode))) {
                return a;
            }
        }
        return null;
    }

    private Account bySocial(String type, String socialId) {
        for (Account a : accounts) {
            if (socialId.equals(a.socialId) && type.equals(a.type)) {
                return a;
            }
        }
        return null;
    }

    private static String area(String areaCode) {
        return areaCode == null ? "" : areaCode.replaceFirst("^\\+", "");
    }

    private static String phoneAddress(String areaCode, String phone) {
        return "+" + area(areaCode) + phone;
    }

    private static void checkPhone(String phone) throws Refusal {
        if (!phone.matches("[0-9]{5,15}")) {
            throw new Refusal(ILLEGAL_PHONE, "Illegal phone number");
        }
    }

    private static void checkPassword(Account account, String password) throws Refusal {
        if (!password.equals(account.password)) {
            throw new Refusal(WRONG_PASSWORD, "Wrong password");
        }
    }

    private void checkFreeName(String name) throws Refusal {
        if (byNameOrMail(name) != null) {
            throw new Refusal(ACCOUNT_EXISTS, "Account " + name + " already exists");
        }
    }

    private void checkFreeMail(String mail, Account owner) throws Refusal {
        if (!mail.contains("@")) {
            throw new Refusal(MISSING_PARAM, "Invalid mail address " + mail);
        }
        Account holder = byNameOrMail(mail);
        if (holder != null && holder != owner) {
            throw new Refusal(MAIL_IN_USE, "Mail " + mail + " is already in use");
        }
    }

    /** The account a guest upgrade names by uid, which must be a guest. */
    private Account guestByUid(String uid) throws Refusal {
        Account guest = byUid(uid);
        if (guest == null || !"visitor".equals(guest.type)) {
            throw new Refusal(UNKNOWN_ACCOUNT, "Unknown guest account " + uid);
        }
        return guest;
    }

    /** The fields every login and register answer has. */
    private Map<String, Object> login(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("login_time", now());
        data.put("token", hex(16));
        data.put("plat_user_name", account.name);
        data.put("uid", Long.parseLong(account.uid));
        data.put("ctime", account.ctime);
        data.put("game_id", number(account.gameId));
        return data;
    }

    private Map<String, Object> init(Map<String, String> p) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : initConfig.entrySet()) {
            Object value = e.getValue();
            if (value instanceof String) {
                value = ((String) value).replace("{server}", url())
                        .replace("{package_name}", opt(p, "package_name"));
            }
            data.put(e.getKey(), value);
        }
        return data;
    }

    /**
     * Guest login: without a name a new guest with a generated name and password; with one, that
     * guest again (its password must match).
     */
    private Map<String, Object> guestLogin(Map<String, String> p, boolean limited) throws Refusal {
        String name = opt(p, "plat_user_name");
        Account guest;
        if (name.isEmpty()) {
            guest = newAccount("visitor", p);
            guest.name = "guest" + guest.uid;
            guest.password = hex(16);
            guest.overTime = limited ? guest.ctime + GUEST_EXPERIENCE_SECONDS : 0;
        } else {
            guest = byNameOrMail(name);
            if (guest == null || !"visitor".equals(guest.type)) {
                throw new Refusal(UNKNOWN_ACCOUNT, "Unknown guest account " + name);
            }
            checkPassword(guest, opt(p, "password"));
        }
        Map<String, Object> data = login(guest);
        data.put("over_time", guest.overTime);
        data.put("password", guest.password);
        return data;
    }

    /** Whether the account exists; a phone number that cannot be one answers code "1". */
    private Map<String, Object> checkAccount(Map<String, String> p) throws Refusal {
        String name = need(p, "plat_user_name");
        Account account;
        if ("phoneuser".equals(p.get("type"))) {
            checkPhone(name);
            account = byPhone(opt(p, "area_code"), name);
        } else {
            account = byNameOrMail(name);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", account != null);
        return data;
    }

    private Map<String, Object> sendSms(Map<String, String> p) throws Refusal {
        String phone = need(p, "phone");
        checkPhone(phone);
        String address = phoneAddress(p.get("area_code"), phone);
        String code = digits(6);
        codes.put(opt(p, "action") + " " + address, code);
        message(address, "Your verification code is " + code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ttl", String.valueOf(SMS_TTL_SECONDS));
        return data;
    }

    private void checkCode(String key, String code) throws Refusal {
        if (code == null || !code.equals(codes.get(key))) {
            throw new Refusal(WRONG_CODE, "Wrong verification code");
        }
        codes.remove(key);
    }

    /** Phone register with the SMS code; with a guest's uid that guest becomes the phone user. */
    private Map<String, Object> phoneRegister(Map<String, String> p) throws Refusal {
        String phone = need(p, "phone");
        checkPhone(phone);
        String password = need(p, "password");
        if (byPhone(p.get("area_code"), phone) != null) {
            throw new Refusal(ACCOUNT_EXISTS, "Phone " + phone + " is already registered");
        }
        checkCode("phone_register " + phoneAddress(p.get("area_code"), phone), p.get("sms_code"));
        Account account = p.containsKey("uid") ? guestByUid(p.get("uid")) : newAccount("phone", p);
        account.type = "phone";
        account.name = phone;
        account.areaCode = area(p.get("area_code"));
        account.phone = phone;
        account.password = password;
        return login(account);
    }

    private Map<String, Object> phoneLogin(Map<String, String> p) throws Refusal {
        String phone = need(p, "phone");
        Account account = byPhone(opt(p, "area_code"), phone);
        if (account == null) {
            throw new Refusal(UNKNOWN_ACCOUNT, "Unknown phone number " + phone);
        }
        checkPassword(account, opt(p, "password"));
        return login(account);
    }

    /** Member login and mixed login: by name or mail. */
    private Map<String, Object> nameLogin(Map<String, String> p) throws Refusal {
        String name = need(p, "plat_user_name");
        Account account = byNameOrMail(name);
        if (account == null) {
            throw new Refusal(UNKNOWN_ACCOUNT, "Unknown account " + name);
        }
        checkPassword(account, opt(p, "password"));
        return login(account);
    }

    /** Member register; with a guest's uid that guest becomes the member. */
    private Map<String, Object> memberRegister(Map<String, String> p) throws Refusal {
        String name = need(p, "plat_user_name");
        String password = need(p, "password");
        checkFreeName(name);
        String mail = opt(p, "mail_addr");
        if (!mail.isEmpty()) {
            checkFreeMail(mail, null);
        }
        Account account = p.containsKey("uid") ? guestByUid(p.get("uid")) : newAccount("member", p);
        account.type = "member";
        account.name = name;
        account.password = password;
        account.mail = mail.isEmpty() ? null : mail;
        return login(account);
    }

    /** A guest becomes a member with a name, password and mail. */
    private Map<String, Object> beMember(Map<String, String> p) throws Refusal {
        Account guest = guestByUid(need(p, "uid"));
        String name = need(p, "plat_user_name");
        String password = need(p, "password");
        checkFreeName(name);
        String mail = need(p, "mail_addr");
        checkFreeMail(mail, guest);
        guest.type = "member";
        guest.name = name;
        guest.password = password;
        guest.mail = mail;
        return login(guest);
    }

    /** A Facebook or Google account gets a name, password and mail; it still logs in socially. */
    private Map<String, Object> socialUpgrade(Map<String, String> p) throws Refusal {
        String uid = need(p, "uid");
        Account account = byUid(uid);
        if (account == null || account.socialId == null) {
            throw new Refusal(UNKNOWN_ACCOUNT, "Unknown social account " + uid);
        }
        String name = need(p, "plat_user_name");
        String password = need(p, "password");
        if (byNameOrMail(name) != null && byNameOrMail(name) != account) {
            throw new Refusal(ACCOUNT_EXISTS, "Account " + name + " already exists");
        }
        String mail = need(p, "mail_addr");
        checkFreeMail(mail, account);
        account.name = name;
        account.password = password;
        account.mail = mail;
        return login(account);
    }

    /** Facebook (login_type 3) or Google (5) login: the account for that id, made on first use. */
    private Map<String, Object> socialLogin(Map<String, String> p) throws Refusal {
        String socialId = need(p, "plat_user_name");
        String type;
        if ("3".equals(p.get("login_type"))) {
            type = "facebook";
        } else if ("5".equals(p.get("login_type"))) {
            type = "google";
        } else {
            throw new Refusal(MISSING_PARAM, "Unknown login_type " + p.get("login_type"));
        }
        Account account = bySocial(type, socialId);
        if (account == null) {
            account = newAccount(type, p);
            account.socialId = socialId;
            account.name = socialId;
            String mail = opt(p, "mail_addr");
            if (!mail.isEmpty() && byNameOrMail(mail) == null) {
                account.mail = mail;
            }
        }
        return login(account);
    }

    /** The account of a password change, password binding or find-password request. */
    private Account accountOf(Map<String, String> p, boolean phone) throws Refusal {
        String name = need(p, "plat_user_name");
        Account account = phone ? byPhone(opt(p, "area_code"), name) : byNameOrMail(name);
        if (account == null) {
            throw new Refusal(UNKNOWN_ACCOUNT, "Unknown account " + name);
        }
        return account;
    }

    /** Sends a new password to the account's phone (type sms) or mail (type email). */
    private Map<String, Object> findPassword(Map<String, String> p) throws Refusal {
        Account account = accountOf(p, "2".equals(p.get("login_type")));
        String address;
        if ("sms".equals(p.get("type"))) {
            if (account.phone == null) {
                throw new Refusal(NO_ADDRESS, "This account has no phone number");
            }
            address = phoneAddress(account.areaCode, account.phone);
        } else {
            if (account.mail == null) {
                throw new Refusal(NO_ADDRESS, "This account has no mail address");
            }
            address = account.mail;
        }
        String password = digits(8);
        account.password = md5(password);
        message(address, "Your new password for " + account.name + " is " + password);
        return new LinkedHashMap<>();
    }

    private Map<String, Object> changePassword(Map<String, String> p) throws Refusal {
        Account account = accountOf(p, "phoneuser".equals(p.get("type")));
        checkPassword(account, opt(p, "old_password"));
        account.password = need(p, "new_password");
        return new LinkedHashMap<>();
    }

    private Map<String, Object> bindEmail(Map<String, String> p) throws Refusal {
        Account account = accountOf(p, "phoneuser".equals(p.get("type")));
        checkPassword(account, opt(p, "password"));
        String mail = need(p, "mail_addr");
        checkFreeMail(mail, account);
        account.mail = mail;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", true);
        return data;
    }

    // ------------------------------------------------------------------ mail accounts (SE flow)

    private Map<String, Object> mailRegister(Map<String, String> p) throws Refusal {
        String mail = need(p, "mail_addr");
        String password = need(p, "password");
        if (!password.equals(p.get("re_password"))) {
            throw new Refusal(WRONG_PASSWORD, "The passwords do not match");
        }
        checkFreeMail(mail, null);
        Account account = newAccount("member", p);
        account.name = mail;
        account.mail = mail;
        account.password = password;
        return login(account);
    }

    private Account mailAccount(Map<String, String> p) throws Refusal {
        String mail = need(p, "mail_addr");
        Account account = byMail(mail);
        if (account == null) {
            throw new Refusal(UNKNOWN_ACCOUNT, "No account has the mail " + mail);
        }
        return account;
    }

    private Map<String, Object> mailFindPassword(Map<String, String> p) throws Refusal {
        Account account = mailAccount(p);
        String password = digits(8);
        account.password = md5(password);
        message(account.mail, "Your new password for " + account.name + " is " + password);
        return new LinkedHashMap<>();
    }

    private Map<String, Object> mailVerifyCode(Map<String, String> p) throws Refusal {
        Account account = mailAccount(p);
        String code = digits(6);
        codes.put("mail_reset " + account.mail.toLowerCase(), code);
        message(account.mail, "Your verification code is " + code);
        return new LinkedHashMap<>();
    }

    private Map<String, Object> mailResetPassword(Map<String, String> p) throws Refusal {
        Account account = mailAccount(p);
        String password = need(p, "password");
        checkCode("mail_reset " + account.mail.toLowerCase(), p.get("code"));
        account.password = password;
        return new LinkedHashMap<>();
    }

    /** "0" while the guest has no mail yet (so it may bind one). */
    private Map<String, Object> checkIsBindMail(Map<String, String> p) throws Refusal {
        String name = need(p, "plat_user_name");
        Account account = byNameOrMail(name);
        if (account == null) {
            throw new Refusal(UNKNOWN_ACCOUNT, "Unknown account " + name);
        }
        if (account.mail != null) {
            throw new Refusal(MAIL_IN_USE, "This account is already bound to " + account.mail);
        }
        return new LinkedHashMap<>();
    }

    /** A phone user (login_type 2) or a guest (0, which also sets new_password) binds a mail. */
    private Map<String, Object> userBindMail(Map<String, String> p) throws Refusal {
        boolean phone = "2".equals(p.get("login_type"));
        Account account = accountOf(p, phone);
        checkPassword(account, opt(p, "password"));
        if (account.mail != null) {
            throw new Refusal(MAIL_IN_USE, "This account is already bound to " + account.mail);
        }
        String mail = need(p, "mail_addr");
        checkFreeMail(mail, account);
        if (!phone) {
            account.password = need(p, "new_password");
        }
        account.mail = mail;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", true);
        return data;
    }

    // ------------------------------------------------------------------ pay

    private Map<String, Object> order(Map<String, String> p) throws Refusal {
        String uid = need(p, "uid");
        if (byUid(uid) == null) {
            throw new Refusal(UNKNOWN_ACCOUNT, "Unknown account " + uid);
        }
        Order order = new Order();
        order.id = "GP" + now() + String.format("%04d", nextOrder++);
        order.uid = uid;
        order.productId = need(p, "product_id");
        order.cpOrder = opt(p, "cp_order");
        order.money = opt(p, "money");
        orders.put(order.id, order);
        log("order " + order.id + " " + p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("product_id", order.productId);
        data.put("order", order.id);
        return data;
    }

    /**
     * A paid Google Play purchase (purchaseState 1) of an order made here, with its product; the
     * pre-register gift has no order. Delivered once; repeats answer the same.
     */
    private Map<String, Object> purchase(Map<String, String> p) throws Refusal {
        String productId = opt(p, "productId");
        Order order = orders.get(opt(p, "order"));
        boolean gift = productId.equals(initConfig.get("pre_register_pid"));
        if (!gift && (order == null || !order.productId.equals(productId))) {
            throw new Refusal(BAD_ORDER, "No order " + p.get("order") + " for product " + productId);
        }
        if (!"1".equals(p.get("purchaseState"))) {
            throw new Refusal(NOT_PAID, "The purchase is not paid");
        }
        if (order != null && !order.delivered) {
            order.delivered = true;
            log("delivered order " + order.id + " to uid " + order.uid
                    + " (" + order.money + " " + CURRENCY + ")");
        } else if (gift) {
            log("delivered the pre-register gift to uid " + p.get("uid"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productId", productId);
        data.put("purchaceToken", opt(p, "purchaceToken"));
        data.put("charge_cp_order", order == null ? productId : order.cpOrder);
        data.put("charge_money", order == null ? "0" : order.money);
        data.put("charge_currency", CURRENCY);
        return data;
    }

    private Map<String, Object> report(String path, Map<String, String> p) {
        Map<String, String> shown = new TreeMap<>(p);
        shown.remove("sign");
        log("report " + path + " " + shown);
        return new LinkedHashMap<>();
    }

    // ------------------------------------------------------------------ invitation, phone, face

    private Account loggedIn(Map<String, String> p) throws Refusal {
        String uid = need(p, "uid");
        Account account = byUid(uid);
        if (account == null) {
            throw new Refusal(UNKNOWN_ACCOUNT, "Unknown account " + uid);
        }
        return account;
    }

    private String invitationCodeOf(String uid) {
        String code = invitationCodes.get(uid);
        if (code == null) {
            code = hex(4).toUpperCase();
            invitationCodes.put(uid, code);
        }
        return code;
    }

    private Map<String, Object> invitationCode(Map<String, String> p) throws Refusal {
        Account account = loggedIn(p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("invitation_code", invitationCodeOf(account.uid));
        return data;
    }

    private Map<String, Object> invitationStatistic(Map<String, String> p) throws Refusal {
        Account account = loggedIn(p);
        List<Object> invited = new ArrayList<>();
        for (Map.Entry<String, String> e : invitedBy.entrySet()) {
            if (e.getValue().equals(account.uid)) {
                invited.add(Long.parseLong(e.getKey()));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("invitation_code", invitationCodeOf(account.uid));
        data.put("invite_count", invited.size());
        data.put("invited_uids", invited);
        return data;
    }

    private Map<String, Object> invitationBind(Map<String, String> p) throws Refusal {
        Account account = loggedIn(p);
        String code = need(p, "invitation_code");
        String inviter = null;
        for (Map.Entry<String, String> e : invitationCodes.entrySet()) {
            if (e.getValue().equalsIgnoreCase(code)) {
                inviter = e.getKey();
            }
        }
        if (inviter == null) {
            throw new Refusal(BAD_INVITATION, "Unknown invitation code " + code);
        }
        if (inviter.equals(account.uid)) {
            throw new Refusal(BAD_INVITATION, "This is your own invitation code");
        }
        if (invitedBy.containsKey(account.uid)) {
            throw new Refusal(BAD_INVITATION, "You are already bound to an invitation code");
        }
        invitedBy.put(account.uid, inviter);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("invitation_code", code.toUpperCase());
        data.put("inviter_uid", Long.parseLong(inviter));
        return data;
    }

    private Map<String, Object> bindPhoneStatus(Map<String, String> p) throws Refusal {
        Account account = loggedIn(p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_bind", account.phone != null);
        return data;
    }

    private Map<String, Object> faceSwitch(Map<String, String> p) throws Refusal {
        loggedIn(p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("role_id", opt(p, "role_id"));
        data.putAll(faceSwitch);
        return data;
    }

    // ------------------------------------------------------------------ helpers

    private void message(String address, String text) {
        messages.put(address, text);
        log("message to " + address + ": " + text);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder text = new StringBuilder();
        for (byte x : b) {
            text.append(String.format("%02x", x & 0xff));
        }
        return text.toString();
    }

    private String digits(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(random.nextInt(10));
        }
        return text.toString();
    }

    /** A number when the text is one (game ids), else the text. */
    private static Object number(String text) {
        return text != null && text.matches("[0-9]{1,18}") ? (Object) Long.parseLong(text) : text;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON text of maps, lists, arrays, texts, numbers, booleans and null. */
    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(out, value);
        return out.toString();
    }

    private static void writeJson(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                writeJson(out, String.valueOf(e.getKey()));
                out.append(':');
                writeJson(out, e.getValue());
            }
            out.append('}');
        } else if (value instanceof Iterable || value instanceof Object[]) {
            Iterable<?> items = value instanceof Iterable
                    ? (Iterable<?>) value : Arrays.asList((Object[]) value);
            out.append('[');
            boolean first = true;
            for (Object item : items) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                writeJson(out, item);
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            String text = value.toString();
            out.append('"');
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
    }
}
