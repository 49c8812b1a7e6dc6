/*
 * Stand-in backend for Lven, for running the app here (not the real service: sign-in, billing and
 * speech recognition can't be had). JDK only; run with `java stubs/StubBackend.java`.
 * HTTPS on 127.0.0.1:443 with stubs/stub.p12; stubs/hosts points the app's three hosts here.
 *  - Device sign-in: POST /device/code, POST /device/token, POST /token/refresh. Opening the
 *    verification page (GET /device?user_code=...) approves the code as a person would in the
 *    browser; adding &deny=1 denies it. Polling faster than the interval answers slow_down.
 *  - GET /v1/me: always unpaid, a 7-day trial counted from pairing.
 *  - POST /v1/audio/transcriptions: no speech recognition here; the transcript is the uploaded
 *    recording's bytes read as UTF-8 text, trimmed. An unknown or expired token gets 401.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubBackend {
  static final int INTERVAL_SECONDS = 2;
  static final int CODE_LIFETIME_SECONDS = 600;
  static final int TOKEN_LIFETIME_SECONDS = 3600;
  static final long TRIAL_MS = 7L * 24 * 3600 * 1000;
  static final SecureRandom random = new SecureRandom();

  static final class Device {
    final String deviceCode, userCode;
    final long expiresAt = System.currentTimeMillis() + CODE_LIFETIME_SECONDS * 1000L;
    int interval = INTERVAL_SECONDS;
    long lastPoll;
    String status = "pending";
    Device(String deviceCode, String userCode) { this.deviceCode = deviceCode; this.userCode = userCode; }
  }

  static final class Account {
    final String sub, email;
    final long trialStart = System.currentTimeMillis();
    Account(String sub, String email) { this.sub = sub; this.email = email; }
  }

  static final Map<String, Device> devices = new ConcurrentHashMap<>();
  static final Map<String, Device> byUserCode = new ConcurrentHashMap<>();
  static final Map<String, Account> accessTokens = new ConcurrentHashMap<>();
  static final Map<String, Account> refreshTokens = new ConcurrentHashMap<>();
  static int accounts;

  public static void main(String[] args) throws Exception {
    String keystore = args.length > 0 ? args[0] : "stubs/stub.p12";
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(keystore)) { ks.load(in, "changeit".toCharArray()); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, "changeit".toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/", StubBackend::handle);
    server.start();
    System.out.println("stub backend on https://127.0.0.1:443");
  }

  static void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      byte[] body = ex.getRequestBody().readAllBytes();
      switch (path) {
        case "/device/code": deviceCode(ex); break;
        case "/device": verify(ex); break;
        case "/device/token": deviceToken(ex, field(body, "device_code")); break;
        case "/token/refresh": refresh(ex, field(body, "refresh_token")); break;
        case "/v1/me": me(ex); break;
        case "/v1/audio/transcriptions": transcribe(ex, body); break;
        default: send(ex, 404, "{\"error\":\"not_found\"}");
      }
    } catch (Exception e) {
      send(ex, 500, "{\"error\":\"server_error\"}");
    }
  }

  static void deviceCode(HttpExchange ex) throws IOException {
    Device d = new Device(token(24), letters(4) + "-" + letters(4));
    devices.put(d.deviceCode, d);
    byUserCode.put(d.userCode, d);
    send(ex, 200, "{\"device_code\":\"" + d.deviceCode + "\",\"user_code\":\"" + d.userCode
        + "\",\"verification_uri_complete\":\"https://api.service.example/device?user_code=" + d.userCode
        + "\",\"interval\":" + d.interval + ",\"expires_in\":" + CODE_LIFETIME_SECONDS + "}");
  }

  /** The verification page: opening it approves the code, with deny=1 denies it. */
  static void verify(HttpExchange ex) throws IOException {
    Map<String, String> query = query(ex.getRequestURI().getRawQuery());
    Device d = byUserCode.get(query.getOrDefault("user_code", ""));
    if (d == null || System.currentTimeMillis() > d.expiresAt) {
      send(ex, 404, "<p>Unknown or expired code</p>");
      return;
    }
    d.status = "1".equals(query.get("deny")) ? "denied" : "approved";
    send(ex, 200, "<p>Device " + d.status + "</p>");
  }

  static void deviceToken(HttpExchange ex, String deviceCode) throws IOException {
    Device d = deviceCode == null ? null : devices.get(deviceCode);
    long now = System.currentTimeMillis();
    if (d == null) { send(ex, 400, "{\"error\":\"invalid_grant\"}"); return; }
    if (now > d.expiresAt) { send(ex, 400, "{\"error\":\"expired_token\"}"); return; }
    if ("denied".equals(d.status)) { send(ex, 400, "{\"error\":\"access_denied\"}"); return; }
    boolean tooFast = d.lastPoll != 0 && now - d.lastPoll < d.interval * 1000L;
    d.lastPoll = now;
    if (tooFast) {
      d.interval += 5;
      send(ex, 400, "{\"error\":\"slow_down\"}");
      return;
    }
    if (!"approved".equals(d.status)) { send(ex, 400, "{\"error\":\"authorization_pending\"}"); return; }
    devices.remove(deviceCode);
    byUserCode.remove(d.userCode);
    Account account;
    synchronized (StubBackend.class) {
      accounts++;
      account = new Account("user-" + accounts, "user" + accounts + "@lven.example");
    }
    send(ex, 200, issue(account));
  }

  static void refresh(HttpExchange ex, String refreshToken) throws IOException {
    Account account = refreshToken == null ? null : refreshTokens.remove(refreshToken);
    if (account == null) { send(ex, 401, "{\"error\":\"invalid_grant\"}"); return; }
    send(ex, 200, issue(account));
  }

  static void me(HttpExchange ex) throws IOException {
    Account account = bearer(ex);
    if (account == null) { send(ex, 401, "{\"error\":\"unauthorized\"}"); return; }
    send(ex, 200, "{\"plan\":\"trial\",\"trial_days_remaining\":" + trialDaysLeft(account) + "}");
  }

  static void transcribe(HttpExchange ex, byte[] body) throws IOException {
    Account account = bearer(ex);
    if (account == null) { send(ex, 401, "{\"error\":\"unauthorized\"}"); return; }
    if (trialDaysLeft(account) == 0) { send(ex, 403, "{\"code\":\"TRIAL_EXPIRED\"}"); return; }
    String contentType = ex.getRequestHeaders().getFirst("Content-Type");
    Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
    if (!m.find()) { send(ex, 400, "{\"error\":\"multipart expected\"}"); return; }
    // ISO-8859-1 maps each byte to one char, so the part's bytes come back unchanged.
    String raw = new String(body, StandardCharsets.ISO_8859_1);
    for (String part : raw.split("--" + Pattern.quote(m.group(1)))) {
      int split = part.indexOf("\r\n\r\n");
      if (split < 0 || !part.substring(0, split).contains("name=\"file\"")) continue;
      String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
      String text = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
      send(ex, 200, "{\"text\":\"" + escape(text) + "\"}");
      return;
    }
    send(ex, 400, "{\"error\":\"file part missing\"}");
  }

  static String issue(Account account) {
    long exp = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
    Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
    // The third segment is random bytes, not an HS256 signature over the header and payload as a
    // real JWT carries. A token is accepted only because bearer finds it in accessTokens, and its
    // exp is checked separately.
    String access = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
        + b64.encodeToString(("{\"sub\":\"" + account.sub + "\",\"email\":\"" + account.email + "\",\"exp\":" + exp + "}")
            .getBytes(StandardCharsets.UTF_8)) + "." + token(32);
    String refresh = token(32);
    accessTokens.put(access, account);
    refreshTokens.put(refresh, account);
    return "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh + "\",\"expires_in\":" + TOKEN_LIFETIME_SECONDS + "}";
  }

  /** The account of a known bearer token whose exp has not passed. */
  static Account bearer(HttpExchange ex) {
    String header = ex.getRequestHeaders().getFirst("Authorization");
    if (header == null || !header.startsWith("Bearer ")) return null;
    String access = header.substring(7);
    Account account = accessTokens.get(access);
    if (account == null) return null;
    String payload = new String(Base64.getUrlDecoder().decode(access.split("\\.")[1]), StandardCharsets.UTF_8);
    Matcher exp = Pattern.compile("\"exp\":(\\d+)").matcher(payload);
    return exp.find() && Long.parseLong(exp.group(1)) * 1000 > System.currentTimeMillis() ? account : null;
  }

  static long trialDaysLeft(Account account) {
    long left = account.trialStart + TRIAL_MS - System.currentTimeMillis();
    return left <= 0 ? 0 : (left + 86_399_999L) / 86_400_000L;
  }

  static String field(byte[] json, String name) {
    Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(new String(json, StandardCharsets.UTF_8));
    return m.find() ? m.group(1) : null;
  }

  static Map<String, String> query(String raw) {
    Map<String, String> out = new HashMap<>();
    if (raw == null) return out;
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return out;
  }

  static String escape(String s) {
    StringBuilder out = new StringBuilder();
    for (char c : s.toCharArray()) {
      if (c == '"' || c == '\\') out.append('\\').append(c);
      else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
      else out.append(c);
    }
    return out.toString();
  }

  static String token(int bytes) {
    byte[] b = new byte[bytes];
    random.nextBytes(b);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
  }

  static String letters(int n) {
    String alphabet = "BCDFGHJKLMNPQRSTVWXZ";
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) out.append(alphabet.charAt(random.nextInt(alphabet.length())));
    return out.toString();
  }

  static void send(HttpExchange ex, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html" : "application/json");
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
  }
}
