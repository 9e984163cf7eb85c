// Stand-in for the maker's pay server: a small in-memory HTTP server on 127.0.0.1 (JDK only).
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 支付服务器替身：POST url()?method=NAME，表单或纯文本请求体，应答 HTTP 200 的 UTF-8 文本；
 * GET/HEAD /download/update.apk 提供一个小的安装包文件。所有状态只在内存中。
 */
public class PayServer {
    static final String KEY_3DES = "REPLACE_WITH_24_BYTE_KEY";
    static final String KEY_UPDATE = "DES_KEY_PLACEHOLDER";
    static final String KEY_CLIENT = "PAY_DES_KEY_PLACEHOLDER";
    static final String APK_PATH = "/download/update.apk";
    static final byte[] APK = apkBytes();

    private final int port;
    private final int newestVersionCode;
    private final String windowType;
    private final String downloadType;
    private final Set<String> redeemCodes = new HashSet<String>();
    private final Set<String> redeemedCodes = new HashSet<String>();
    private final Map<String, String> storage = new HashMap<String, String>();
    private int userCount;
    /** 测试用：最近一次请求的 method */
    public volatile String lastMethod;
    private HttpServer server;
    private ExecutorService executor;

    public PayServer(int port, int newestVersionCode, String windowType, String downloadType,
            String... redeemCodes) {
        this.port = port;
        this.newestVersionCode = newestVersionCode;
        this.windowType = windowType;
        this.downloadType = downloadType;
        this.redeemCodes.addAll(Arrays.asList(redeemCodes));
    }

    public PayServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/pay", this::handlePay);
        server.createContext(APK_PATH, this::handleDownload);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "PayServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    public String url() {
        return "http://127.0.0.1:" + getPort() + "/pay";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** [port] [versionCode] [windowType] [downloadType] [redeem codes...] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int version = args.length > 1 ? Integer.parseInt(args[1]) : 2;
        String window = args.length > 2 ? args[2] : "window";
        String download = args.length > 3 ? args[3] : "file";
        String[] codes = args.length > 4 ? Arrays.copyOfRange(args, 4, args.length) : new String[0];
        PayServer payServer = new PayServer(port, version, window, download, codes).start();
        System.out.println(payServer.url());
    }

    // ---- HTTP ----

    private void handlePay(HttpExchange ex) throws IOException {
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String method = parseForm(ex.getRequestURI().getRawQuery()).get("method");
            lastMethod = method;
            send(ex, 200, "text/plain; charset=UTF-8", answer(method, body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", new byte[0]);
        }
    }

    private void handleDownload(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod();
        if (!APK_PATH.equals(ex.getRequestURI().getPath()) || !("GET".equals(m) || "HEAD".equals(m))) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if ("HEAD".equals(m)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(APK.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else {
            send(ex, 200, "application/vnd.android.package-archive", APK);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    // ---- 各请求的应答 ----

    /** method 为查询串里的名字；表单请求的参数在 body 里 */
    String answer(String method, String body) {
        if (method == null) {
            return obj("resultCode", "9999");
        }
        switch (method) {
            case "storageSetRequest":
                return storageSet(parseForm(body).get("data"));
            case "storageGetRequest":
                return storageGet(parseForm(body).get("key"));
            case "redeemCodeRequest":
                return redeem(parseForm(body).get("activityCode"));
            case "oneKeyRegisterRequest":
                return register(parseForm(body).get("registerInfo"));
            case "sessionCheckRequest":
                return sessionCheck(parseForm(body));
            case "checkVersionRequest":
                return checkVersion(body);
            case "payMessageRequest":
            case "checkPayPayrecordsRequest":
                // 未支付；没有与客户端公钥匹配的私钥，签名留空
                return obj("message", encrypt("DES", KEY_CLIENT, obj("resultCode", "0000", "orderStat", "0")), "psign", "");
            case "payResultTerminalRequest":
                return obj("message", obj("resultCode", "0001"), "psign", "");
            default:
                return obj("resultCode", "9999");
        }
    }

    private synchronized String storageSet(String data) {
        Map<String, String> json = parseJson(decrypt("DESede", KEY_3DES, data));
        if (json == null || json.get("key") == null) {
            return obj("code", "0001", "content", "bad data");
        }
        storage.put(json.get("key"), json.get("data") == null ? "" : json.get("data"));
        return obj("code", "0000", "content", "");
    }

    private synchronized String storageGet(String key) {
        String value = key == null ? null : storage.get(key);
        if (value == null) {
            return obj("code", "0001", "content", "");
        }
        return obj("code", "0000", "content", encrypt("DESede", KEY_3DES, value));
    }

    /**
     * Redeem codes come only from the constructor, and each works once: an unknown code gets 0051
     * and a second use of a known one gets 0052.
     */
    private synchronized String redeem(String code) {
        if (code == null || !redeemCodes.contains(code)) {
            return obj("resultCode", "0051");
        }
        if (!redeemedCodes.add(code)) {
            return obj("resultCode", "0052");
        }
        return obj("resultCode", "0000", "activityCode", code);
    }

    private synchronized String register(String registerInfo) {
        if (parseJson(decrypt("DES", KEY_CLIENT, registerInfo)) == null) {
            return obj("resultCode", "0001", "content", "");
        }
        // User ids count up from 100001 for each server instance, and the count starts over when a
        // new instance starts. The token is random and is not kept, so no later request is checked
        // against it.
        int n = ++userCount;
        String user = obj("userId", String.valueOf(100000 + n), "userNick", "guest" + n,
                "token", UUID.randomUUID().toString());
        return obj("resultCode", "0000", "content", encrypt("DES", KEY_CLIENT, user));
    }

    private static String sessionCheck(Map<String, String> form) {
        for (String name : new String[] {"appId", "userId", "sessionCheckId", "verifyCode"}) {
            String v = form.get(name);
            if (v == null || v.isEmpty()) {
                return obj("resultCode", "0001");
            }
        }
        // Only the form of verifyCode is checked, which must be 32 hex digits. appId, userId and
        // sessionCheckId are not looked up, so any non-empty values pass.
        boolean ok = form.get("verifyCode").matches("[0-9a-fA-F]{32}");
        return obj("resultCode", ok ? "0000" : "0001");
    }

    private String checkVersion(String body) {
        if (parseJson(decrypt("DES", KEY_UPDATE, body)) == null) {
            return encrypt("DES", KEY_UPDATE, obj("resultCode", "0001"));
        }
        // Always offers newestVersionCode whatever version the client sent. The decrypted request
        // is only checked to be a JSON object.
        return encrypt("DES", KEY_UPDATE, obj("resultCode", "0000",
                "versionCode", String.valueOf(newestVersionCode),
                "description", "新版本 " + newestVersionCode,
                "downloadUrl", "http://127.0.0.1:" + getPort() + APK_PATH,
                "windowType", windowType,
                "downloadType", downloadType));
    }

    // ---- 加解密（与客户端相同的算法和密钥，这里重写一遍） ----

    private static Cipher cipher(String algorithm, int mode, String key) throws Exception {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance(algorithm)
                .generateSecret("DES".equals(algorithm) ? new DESKeySpec(bytes) : new DESedeKeySpec(bytes)));
        return c;
    }

    /** algorithm 为 "DES" 或 "DESede" */
    static String encrypt(String algorithm, String key, String text) {
        try {
            return Base64.getEncoder().encodeToString(
                    cipher(algorithm, Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 解不开时返回 null */
    static String decrypt(String algorithm, String key, String base64) {
        try {
            return new String(cipher(algorithm, Cipher.DECRYPT_MODE, key).doFinal(decodeBase64(base64)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] decodeBase64(String s) {
        // 未编码的 '+' 在表单里会变成空格
        return Base64.getMimeDecoder().decode(s.trim().replace(' ', '+'));
    }

    // ---- 极简 JSON：只写字符串值的对象，只读一层对象 ----

    /** {"k1":"v1","k2":"v2",...}；值为 null 时写 null */
    static String obj(String... keyValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            if (i > 0) {
                sb.append(',');
            }
            quote(sb, keyValues[i]).append(':');
            if (keyValues[i + 1] == null) {
                sb.append("null");
            } else {
                quote(sb, keyValues[i + 1]);
            }
        }
        return sb.append('}').toString();
    }

    private static StringBuilder quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20) {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
            }
        }
        return sb.append('"');
    }

    /**
     * 读一个 JSON 对象的第一层：字符串值解转义，其他值（数字、对象、数组…）保留原文；
     * 不是对象或格式错误时返回 null。
     */
    static Map<String, String> parseJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            int[] pos = {skipWs(text, 0)};
            if (text.charAt(pos[0]) != '{') {
                return null;
            }
            Map<String, String> map = new LinkedHashMap<String, String>();
            pos[0] = skipWs(text, pos[0] + 1);
            if (text.charAt(pos[0]) == '}') {
                return map;
            }
            while (true) {
                String key = readString(text, pos);
                pos[0] = skipWs(text, pos[0]);
                if (text.charAt(pos[0]) != ':') {
                    return null;
                }
                pos[0] = skipWs(text, pos[0] + 1);
                String value;
                if (text.charAt(pos[0]) == '"') {
                    value = readString(text, pos);
                } else {
                    int start = pos[0];
                    skipValue(text, pos);
                    value = text.substring(start, pos[0]).trim();
                    if ("null".equals(value)) {
                        value = null;
                    }
                }
                map.put(key, value);
                pos[0] = skipWs(text, pos[0]);
                char ch = text.charAt(pos[0]);
                if (ch == '}') {
                    return skipWs(text, pos[0] + 1) == text.length() ? map : null;
                }
                if (ch != ',') {
                    return null;
                }
                pos[0] = skipWs(text, pos[0] + 1);
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int skipWs(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private static String readString(String s, int[] pos) {
        if (s.charAt(pos[0]) != '"') {
            throw new IllegalArgumentException("string expected");
        }
        StringBuilder sb = new StringBuilder();
        int i = pos[0] + 1;
        while (true) {
            char ch = s.charAt(i++);
            if (ch == '"') {
                break;
            }
            if (ch == '\\') {
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            } else {
                sb.append(ch);
            }
        }
        pos[0] = i;
        return sb.toString();
    }

    /** 跳过一个非字符串值（可嵌套），停在其后的 ',' 或 '}' 处 */
    private static void skipValue(String s, int[] pos) {
        int depth = 0;
        int i = pos[0];
        while (true) {
            char ch = s.charAt(i);
            if (ch == '"') {
                pos[0] = i;
                readString(s, pos);
                i = pos[0];
                continue;
            }
            if (ch == '{' || ch == '[') {
                depth++;
            } else if (ch == '}' || ch == ']') {
                if (depth == 0) {
                    break;
                }
                depth--;
            } else if (ch == ',' && depth == 0) {
                break;
            }
            i++;
        }
        if (i == pos[0]) {
            throw new IllegalArgumentException("value expected");
        }
        pos[0] = i;
    }

    // ---- 其他 ----

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** 一个 zip 文件头（PK\3\4）加填充的 512 字节 */
    private static byte[] apkBytes() {
        // Only a zip signature followed by filler bytes, not a package that could be installed.
        byte[] b = new byte[512];
        b[0] = 'P';
        b[1] = 'K';
        b[2] = 3;
        b[3] = 4;
        for (int i = 4; i < b.length; i++) {
            b[i] = (byte) i;
        }
        return b;
    }
}
