// A plain stand-in for the game platform's sign-in and billing server (not the real one).
// It keeps everything in memory, prints the SMS codes it cannot send, and answers billing
// unpaid: balances are 0 and orders unpaid unless a test sets them.
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

public class PlatformServer {

    // Response codes -> meaning, and (after //) what the SDK does with them. The meaning is sent as responseMsg.
    // A device is head.imei, or head.model when the imei is empty (no phone-state permission).
    private static final String[] CODES = {
            "00000", "success",
            "30001", "wrong password",                    // login: toast account_or_pwd_error / phone_num_or_pwd_error; saved account -> account page
            "30002", "account banned",                    // login, checkToken: toast your_account_has_been_closed
            "30003", "account does not exist",            // login: toast account_not_exist; pay calls: pay_error / pay_request_fail
            "30005", "account name exists",               // register: toast account_exist
            "30010", "request parameters wrong",          // toast request_params_error (missing / malformed fields)
            "30011", "token invalid",                     // checkToken: token not issued to this uid -> phone login page
            "30013", "signature missing",                 // head.verificationCode empty: toast signature_error
            "30014", "verification type wrong",           // getVerificationCode: toast verify_type_error
            "30015", "code send error",                   // getVerificationCode, not a phone number: toast verification_code_send_error
            "30016", "code already sent",                 // getVerificationCode within the resend window: toast verification_code_exist
            "30017", "verification code wrong",           // wrong or already used code: toast verification_code_error
            "30018", "verification code expired",         // toast verification_code_expired
            "30020", "recover password failed",           // recoverPwd, empty new password: toast recover_pwd_fail
            "30021", "login type wrong",                  // login: toast login_type_exception
            "30022", "register type wrong",               // register: toast register_exception
            "30036", "order already paid",                // heepayInit, getAlipayParams: pay_fail + code
            "30044", "phone occupied",                    // bindPhone, phone bound to another account: toast phone_occupied
            "30045", "phone not registered",              // phone login, recoverPwd: toast phone_num_no_exist
            "30046", "player banned",                     // init, last account signed in on this device banned: toast player_is_banned
            "30059", "token expired",                     // checkToken, token older than the token lifetime -> phone login page
            "30064", "insufficient balance",              // deductPlatformCurrency: insufficient_balance
            "30067", "deduct failed",                     // deductPlatformCurrency, order already paid: deduct_platform_currency_fail
            "30068", "order not paid"};                   // getOrderStatus: the SDK only tests for 00000 and asks again later

    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        for (int i = 0; i < CODES.length; i += 2) {
            MESSAGES.put(CODES[i], CODES[i + 1]);
        }
    }

    // Protocol values shared with the SDK through res/values.
    private static final List<String> PROTOCOL_NAMES = Arrays.asList("login_type_check_token", "login_type_jq_account",
            "login_type_phone_pwd", "login_type_phone_verification_code", "login_type_visitor", "register_type_jq_accunt",
            "register_type_visitor", "verification_code_bind_phone", "verification_code_forget_pwd",
            "verification_code_phone_login", "heepay_type_alipay", "heepay_type_wechat", "value_true");

    private static class Account { String uid, userName, pwd, phone; boolean banned; }
    private static class Token { String uid; long issuedAt; }
    private static class Code { String code; long issuedAt; boolean used; }
    private static class Order { String cpBillNo, uid, amount, orderId; boolean paid; }

    // Thrown to answer a call with a code and no body.
    private static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refusal(String code) {
            super(code, null, false, false);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Map<String, String> strings;
    private final Random random = new Random();

    private final Map<String, Account> accounts = new HashMap<>(); // uid -> account
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>(); // phone|type -> code
    private final Map<String, List<String>> deviceNames = new HashMap<>(); // device -> names registered, newest first
    private final Map<String, String> deviceLastUid = new HashMap<>();
    private final Map<String, BigDecimal> balances = new HashMap<>();
    private final Map<String, List<JsonObject>> roles = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>(); // cpBillNo -> order
    private int nextUid = 10001;
    private int nextOrder = 1;

    // Settings (system properties at start, setters for tests).
    private String closeState = prop("platform.closeState", "0");
    private String closeUrl = prop("platform.closeUrl", "");
    private String updateState = prop("platform.updateState", "0");
    private String updateUrl = prop("platform.updateUrl", "");
    private String isFloatDisable = prop("platform.isFloatDisable", "0");
    private String linkQq = prop("platform.linkQq", "");
    private String linkTel = prop("platform.linkTel", "");
    private String h5GameUrl = prop("platform.h5GameUrl", "");
    private String changePayUrl = prop("platform.changePayUrl", "");
    private String heepayAgentId = prop("platform.heepayAgentId", "100001");
    private long tokenTtlMillis = Long.parseLong(prop("platform.tokenTtlMillis", "604800000"));
    private long codeTtlMillis = Long.parseLong(prop("platform.codeTtlMillis", "300000"));
    private long codeResendMillis = Long.parseLong(prop("platform.codeResendMillis", "60000"));

    private PlatformServer(int port) throws IOException {
        strings = readStrings(prop("platform.strings", "src/main/res/values/strings.xml"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        });
    }

    public static PlatformServer start(int port) {
        try {
            PlatformServer server = new PlatformServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        PlatformServer server = start(port);
        System.out.println("listening on http://127.0.0.1:" + server.port() + "/");
    }

    // ---- for tests ----

    /** The last code sent to phone for type (the protocol value, or its res name such as "verification_code_bind_phone"). */
    public synchronized String lastCode(String phone, String type) {
        Code c = codes.get(phone + "|" + (strings.containsKey(type) ? strings.get(type) : type));
        return c == null ? null : c.code;
    }

    public synchronized void setBalance(String uid, String balance) {
        balances.put(uid, new BigDecimal(balance));
    }

    public synchronized String balance(String uid) {
        return balanceOf(uid).toPlainString();
    }

    public synchronized void setPaid(String cpBillNo) {
        order(cpBillNo, null, null).paid = true;
    }

    public synchronized boolean isPaid(String cpBillNo) {
        Order o = orders.get(cpBillNo);
        return o != null && o.paid;
    }

    public synchronized void setBanned(String uid, boolean banned) {
        accounts.get(uid).banned = banned;
    }

    public synchronized List<JsonObject> roles(String uid) {
        return new ArrayList<>(listOf(roles, uid));
    }

    public synchronized void setCloseState(String v) { closeState = v; }
    public synchronized void setCloseUrl(String v) { closeUrl = v; }
    public synchronized void setUpdateState(String v) { updateState = v; }
    public synchronized void setUpdateUrl(String v) { updateUrl = v; }
    public synchronized void setFloatDisable(String v) { isFloatDisable = v; }
    public synchronized void setLinkQq(String v) { linkQq = v; }
    public synchronized void setLinkTel(String v) { linkTel = v; }
    public synchronized void setH5GameUrl(String v) { h5GameUrl = v; }
    public synchronized void setChangePayUrl(String v) { changePayUrl = v; }
    public synchronized void setTokenTtlMillis(long v) { tokenTtlMillis = v; }
    public synchronized void setCodeTtlMillis(long v) { codeTtlMillis = v; }
    public synchronized void setCodeResendMillis(long v) { codeResendMillis = v; }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject answer = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            try {
                JsonObject request = new JsonParser().parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject head = object(request, "head");
                synchronized (this) {
                    refuseIf(string(head, "verificationCode").isEmpty(), "30013");
                    answer = handle(path, head, object(request, "body"));
                }
            } catch (Refusal r) {
                answer = reply(r.code, null);
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
                answer = reply("30010", null); // not JSON, or not the expected shape
            }
        }
        System.out.println(exchange.getRequestMethod() + " /" + path + " -> "
                + (answer == null ? "404" : answer.getAsJsonObject("head").get("responseCode").getAsString()));
        byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // one call a connection: a kept-alive one could outlive stop() and leave the next call unanswered
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private JsonObject handle(String path, JsonObject head, JsonObject b) {
        switch (path) {
            case "init": return init(head);
            case "register": return register(head, b);
            case "login": return login(head, b);
            case "checkToken": return checkToken(head, b);
            case "getVerificationCode": return getVerificationCode(b);
            case "bindPhone": return bindPhone(head, b);
            case "recoverPwd": return recoverPwd(b);
            case "checkUserPhone": return checkUserPhone(b);
            case "payCheck": return payCheck(b);
            case "sendServer": return sendServer(b);
            case "heepayInit": return heepayInit(b);
            case "getPlatformBalance": return getPlatformBalance(b);
            case "deductPlatformCurrency": return deductPlatformCurrency(b);
            case "getAlipayParams": return getAlipayParams(b);
            case "getOrderStatus": return getOrderStatus(b);
            case "getNameList": return getNameList(head);
            default: return null;
        }
    }

    // ---- calls ----

    private JsonObject init(JsonObject head) {
        Account last = accounts.get(deviceLastUid.get(device(head)));
        refuseIf(last != null && last.banned, "30046");
        return ok("closeState", closeState, "closeUrl", closeUrl, "updateState", updateState, "updateUrl", updateUrl,
                "isFloatDisable", isFloatDisable, "linkQq", linkQq, "linkTel", linkTel, "h5GameUrl", h5GameUrl,
                "serverStatus", "1".equals(closeState) ? "0" : "1", "adPrams", "", "thirdPartyPrams", "");
    }

    private JsonObject register(JsonObject head, JsonObject b) {
        String type = string(b, "loginType");
        String name = string(b, "userName");
        String pwd = string(b, "pwd");
        Account a;
        if (type.equals(str("register_type_visitor"))) {
            do {
                name = "jq" + randomOf("0123456789", 8);
            } while (byName(name) != null);
            pwd = randomOf("abcdefghijkmnpqrstuvwxyz23456789", 8); // shown to the player in plain text, kept as md5
            a = newAccount(name, md5(pwd), "");
        } else {
            refuseIf(!type.equals(str("register_type_jq_accunt")), "30022");
            refuseIf(name.isEmpty() || pwd.isEmpty(), "30010");
            refuseIf(byName(name) != null, "30005");
            a = newAccount(name, pwd, "");
        }
        listOf(deviceNames, device(head)).add(0, name);
        deviceLastUid.put(device(head), a.uid);
        return ok("uid", a.uid, "token", issueToken(a.uid), "userName", a.userName, "pwd", pwd);
    }

    private JsonObject login(JsonObject head, JsonObject b) {
        String name = string(b, "userName");
        String pwd = string(b, "pwd");
        String type = string(b, "loginType");
        refuseIf(name.isEmpty() || pwd.isEmpty() || type.isEmpty(), "30010");
        Account a;
        if (type.equals(str("login_type_jq_account")) || type.equals(str("login_type_visitor"))) {
            a = byName(name);
            refuseIf(a == null, "30003");
            // A visitor's saved password is the plain one shown at register; accounts send md5.
            String given = type.equals(str("login_type_visitor")) ? md5(pwd) : pwd;
            refuseIf(!given.equalsIgnoreCase(a.pwd), "30001");
        } else if (type.equals(str("login_type_phone_pwd"))) {
            a = byPhone(name);
            refuseIf(a == null, "30045");
            refuseIf(a.pwd.isEmpty() || !pwd.equalsIgnoreCase(a.pwd), "30001");
        } else {
            refuseIf(!type.equals(str("login_type_phone_verification_code")), "30021");
            refuseIf(!isPhone(name), "30010");
            useCode(name, str("verification_code_phone_login"), pwd);
            a = byPhone(name);
            if (a == null) {
                a = newAccount(name, "", name); // a new phone registers on its first code login
            }
        }
        refuseIf(a.banned, "30002");
        deviceLastUid.put(device(head), a.uid);
        return ok("uid", a.uid, "token", issueToken(a.uid), "phone", a.phone, "pwd", a.pwd);
    }

    // The header token must be one issued to the body's uid; it is used up and a fresh one issued.
    private JsonObject checkToken(JsonObject head, JsonObject b) {
        String uid = string(b, "uid");
        Token t = tokens.get(string(head, "token"));
        Account a = accounts.get(uid);
        refuseIf(t == null || a == null || !t.uid.equals(uid), "30011");
        tokens.remove(string(head, "token"));
        refuseIf(System.currentTimeMillis() - t.issuedAt > tokenTtlMillis, "30059");
        refuseIf(a.banned, "30002");
        deviceLastUid.put(device(head), a.uid);
        return ok("token", issueToken(uid));
    }

    private JsonObject getVerificationCode(JsonObject b) {
        String phone = string(b, "phone");
        String type = string(b, "type");
        refuseIf(!type.equals(str("verification_code_phone_login")) && !type.equals(str("verification_code_bind_phone"))
                && !type.equals(str("verification_code_forget_pwd")), "30014");
        refuseIf(!isPhone(phone), "30015");
        long now = System.currentTimeMillis();
        Code old = codes.get(phone + "|" + type);
        refuseIf(old != null && !old.used && now - old.issuedAt < codeResendMillis, "30016");
        Code c = new Code();
        c.code = randomOf("0123456789", 6);
        c.issuedAt = now;
        codes.put(phone + "|" + type, c);
        // The code is only written to standard output, never sent by SMS; tests read it back
        // through lastCode, which looks it up under the same phone|type key.
        System.out.println("SMS to " + phone + " [" + type + "]: " + c.code);
        return ok();
    }

    private JsonObject bindPhone(JsonObject head, JsonObject b) {
        String who = string(b, "uid");
        String phone = string(b, "phone");
        refuseIf(!isPhone(phone) || string(b, "code").isEmpty(), "30010");
        // The SDK may put the account name here; the session token names the account too.
        Account a = accounts.get(who);
        if (a == null) {
            a = byName(who);
        }
        Token t = tokens.get(string(head, "token"));
        if (a == null && t != null) {
            a = accounts.get(t.uid);
        }
        refuseIf(a == null, "30003");
        Account owner = byPhone(phone);
        refuseIf(owner != null && owner != a, "30044");
        useCode(phone, str("verification_code_bind_phone"), string(b, "code"));
        a.phone = phone;
        return ok();
    }

    private JsonObject recoverPwd(JsonObject b) {
        String phone = string(b, "phone");
        String pwd = string(b, "pwd");
        refuseIf(!isPhone(phone) || string(b, "code").isEmpty(), "30010");
        Account a = byPhone(phone);
        refuseIf(a == null, "30045");
        refuseIf(pwd.isEmpty(), "30020");
        useCode(phone, str("verification_code_forget_pwd"), string(b, "code"));
        a.pwd = pwd;
        return ok();
    }

    private JsonObject checkUserPhone(JsonObject b) {
        String phone = string(b, "phone");
        refuseIf(!isPhone(phone), "30010");
        String yes = str("value_true");
        return ok("status", byPhone(phone) != null ? yes : ("1".equals(yes) ? "0" : "false"));
    }

    private JsonObject payCheck(JsonObject b) {
        refuseIf(!accounts.containsKey(string(b, "uid")), "30003");
        return ok("changePayUrl", changePayUrl);
    }

    private JsonObject sendServer(JsonObject b) {
        String uid = string(b, "uid");
        refuseIf(!accounts.containsKey(uid), "30003");
        listOf(roles, uid).add(b);
        return ok();
    }

    private JsonObject getPlatformBalance(JsonObject b) {
        String uid = string(b, "uid");
        refuseIf(!accounts.containsKey(uid), "30003");
        return ok("balance", balanceOf(uid).toPlainString());
    }

    private JsonObject deductPlatformCurrency(JsonObject b) {
        Order o = billableOrder(b, "30067");
        BigDecimal amount = new BigDecimal(o.amount);
        BigDecimal balance = balanceOf(o.uid);
        refuseIf(balance.compareTo(amount) < 0, "30064");
        balances.put(o.uid, balance.subtract(amount));
        o.paid = true;
        return ok();
    }

    private JsonObject getAlipayParams(JsonObject b) {
        Order o = billableOrder(b, "30036");
        return ok("payParam", "out_trade_no=" + enc(o.orderId) + "&cp_bill_no=" + enc(o.cpBillNo)
                + "&total_amount=" + enc(o.amount) + "&subject=" + enc(string(b, "subject")) + "&body=" + enc(string(b, "remark"))
                + "&uid=" + enc(o.uid) + "&timestamp=" + System.currentTimeMillis());
    }

    private JsonObject heepayInit(JsonObject b) {
        String payType = string(b, "payType");
        refuseIf(!payType.equals(str("heepay_type_alipay")) && !payType.equals(str("heepay_type_wechat")), "30010");
        Order o = billableOrder(b, "30036");
        return ok("payToken", md5(o.orderId + payType + random.nextLong()).toLowerCase(), "agentId", heepayAgentId,
                "orderId", o.orderId);
    }

    private JsonObject getOrderStatus(JsonObject b) {
        String cpBillNo = string(b, "cpBillNo");
        refuseIf(!isPaid(cpBillNo), "30068");
        return ok("cpBillNo", cpBillNo, "orderId", orders.get(cpBillNo).orderId);
    }

    private JsonObject getNameList(JsonObject head) {
        JsonArray list = new JsonArray();
        for (String name : listOf(deviceNames, device(head))) {
            list.add(name);
        }
        JsonObject body = new JsonObject();
        body.add("userNames", list);
        return reply("00000", body);
    }

    // ---- state helpers ----

    private Account newAccount(String userName, String pwd, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.userName = userName;
        a.pwd = pwd;
        a.phone = phone;
        accounts.put(a.uid, a);
        return a;
    }

    private Account byName(String userName) {
        for (Account a : accounts.values()) {
            if (a.userName.equals(userName)) {
                return a;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private String issueToken(String uid) {
        Token t = new Token();
        t.uid = uid;
        t.issuedAt = System.currentTimeMillis();
        String token = md5(uid + t.issuedAt + random.nextLong()).toLowerCase();
        tokens.put(token, t);
        return token;
    }

    // Uses up the code sent to phone for type, or refuses: wrong / used -> 30017, too old -> 30018.
    private void useCode(String phone, String type, String given) {
        Code c = codes.get(phone + "|" + type);
        refuseIf(c == null || c.used || !c.code.equals(given), "30017");
        refuseIf(System.currentTimeMillis() - c.issuedAt > codeTtlMillis, "30018");
        c.used = true;
    }

    // The unpaid order the body describes (created or updated), or a refusal.
    private Order billableOrder(JsonObject b, String paidCode) {
        String uid = string(b, "uid");
        String cpBillNo = string(b, "cpBillNo");
        refuseIf(!accounts.containsKey(uid), "30003");
        try {
            refuseIf(cpBillNo.isEmpty() || new BigDecimal(string(b, "orderAmount")).signum() <= 0, "30010");
        } catch (NumberFormatException e) {
            throw new Refusal("30010");
        }
        refuseIf(isPaid(cpBillNo), paidCode);
        return order(cpBillNo, uid, string(b, "orderAmount"));
    }

    private Order order(String cpBillNo, String uid, String amount) {
        Order o = orders.get(cpBillNo);
        if (o == null) {
            o = new Order();
            o.cpBillNo = cpBillNo;
            o.orderId = String.format("P%08d", nextOrder++);
            orders.put(cpBillNo, o);
        }
        if (uid != null) {
            o.uid = uid;
            o.amount = amount;
        }
        return o;
    }

    private static <T> List<T> listOf(Map<String, List<T>> map, String key) {
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList<T>());
        }
        return map.get(key);
    }

    private BigDecimal balanceOf(String uid) {
        BigDecimal b = balances.get(uid);
        return b == null ? BigDecimal.ZERO : b;
    }

    private static String device(JsonObject head) {
        String imei = string(head, "imei");
        return imei.isEmpty() ? string(head, "model") : imei;
    }

    // ---- small helpers ----

    private String str(String name) {
        return strings.get(name);
    }

    private static void refuseIf(boolean condition, String code) {
        if (condition) {
            throw new Refusal(code);
        }
    }

    // Success, with a body of the given name/value pairs (none: no body).
    private static JsonObject ok(String... pairs) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            body.addProperty(pairs[i], pairs[i + 1]);
        }
        return reply("00000", pairs.length == 0 ? null : body);
    }

    private static JsonObject reply(String code, JsonObject body) {
        JsonObject head = new JsonObject();
        head.addProperty("responseCode", code);
        head.addProperty("responseMsg", MESSAGES.get(code));
        JsonObject answer = new JsonObject();
        answer.add("head", head);
        if (body != null) {
            answer.add("body", body);
        }
        return answer;
    }

    private static JsonObject object(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private String randomOf(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // Upper-case hex, as the SDK's Md5Utils writes it.
    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String prop(String name, String def) {
        return System.getProperty(name, def);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // Reads <string name="...">value</string> from the SDK's res file, so both sides agree.
    private static Map<String, String> readStrings(String path) {
        Map<String, String> map = new HashMap<>();
        try {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
                    .getElementsByTagName("string");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                String v = e.getTextContent().trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                map.put(e.getAttribute("name"), v.replaceAll("\\\\(.)", "$1"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read strings from " + new File(path).getAbsolutePath(), e);
        }
        for (String name : PROTOCOL_NAMES) {
            if (!map.containsKey(name)) {
                throw new IllegalStateException("string " + name + " missing in " + path);
            }
        }
        return map;
    }
}
