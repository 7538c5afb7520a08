/*
 * Stand-in for the app's backend server (not available): the app's endpoints on the JDK's HTTP
 * server, data kept in memory and seeded from stubs/server/seed.txt. What only an admin does on
 * the real server (approving a product, an identity, a location) this stand-in does at once.
 * SMS and e-mail go to gateway stand-ins that print "SMS to <number>: <text>" and
 * "Mail to <address>: <text>" on stdout.
 */
package nornero.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** HTTP front: Basic auth, form parsing, JSON writing, files and pages, SMS and mail gateways. */
public final class Server {

    /** One endpoint: form parameters in, JSON object out. */
    interface Handler {
        Map<String, Object> handle(Map<String, String> p) throws Exception;
    }

    static final Map<String, Handler> HANDLERS = new HashMap<>();
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Map<String, String> MAIL = new ConcurrentHashMap<>();
    static final String[] DIRS = {"uploads", "service_uploads", "admin"};

    private final HttpServer http;

    /** Starts the stand-in on args[0] or 8080. */
    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://localhost:" + s.port() + "/ (data " + Store.data + ")");
    }

    /** Loads fresh seed data and serves it on the port (0 = a free one). */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    private Server(int port) throws IOException {
        synchronized (Server.class) {
            Store.load();
            SMS.clear();
            MAIL.clear();
            if (HANDLERS.isEmpty()) {
                Accounts.register();
                Products.register();
                Services.register();
            }
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS text sent to a number, or null. */
    public static String lastSms(String number) {
        return SMS.get(number);
    }

    /** The last mail text (a verification link or a new password) sent to an address, or null. */
    public static String lastMail(String address) {
        return MAIL.get(address);
    }

    static void sms(String number, String text) {
        SMS.put(number, text);
        System.out.println("SMS to " + number + ": " + text);
    }

    static void mail(String address, String text) {
        MAIL.put(address, text);
        System.out.println("Mail to " + address + ": " + text);
    }

    private void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            if ("GET".equals(x.getRequestMethod())) {
                get(x, path, name);
                return;
            }
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean hash = name.equals("GenerateHash");
            String auth = "Basic " + Base64.getEncoder().encodeToString(System.getProperty(
                    "nornero.credentials", "nornero:nornero-app").getBytes(StandardCharsets.UTF_8));
            if (!hash && !auth.equals(x.getRequestHeaders().getFirst("Authorization"))) {
                send(x, 401, "application/json; charset=utf-8", json(o("status", 0, "message", "Unauthorized")));
                return;
            }
            Handler h = HANDLERS.get(name);
            if (h == null) {
                send(x, 404, "application/json; charset=utf-8", json(o("status", 0, "message", "Unknown endpoint " + name)));
                return;
            }
            Map<String, Object> r;
            synchronized (Server.class) {
                Store.base = "http://" + x.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
                r = h.handle(form(body, !hash));
            }
            send(x, 200, "application/json; charset=utf-8", json(r));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "application/json; charset=utf-8", json(o("status", 0, "message", "Server error")));
        }
    }

    /** Files under the image prefixes, the two pages and the e-mail verification link. */
    private void get(HttpExchange x, String path, String name) throws IOException {
        if (name.equals("terms.php") || name.equals("privacy.php")) {
            String t = name.startsWith("terms") ? "Terms and conditions" : "Privacy policy";
            send(x, 200, "text/html; charset=utf-8", "<html><head><title>" + t + "</title></head><body><h1>" + t
                    + "</h1><p>Owners list their cameras, lenses and equipment; renters request them and settle the rent "
                    + "with the owner. Your name, contact details and location are used only to run the service.</p></body></html>");
            return;
        }
        if (name.equals("verifyEmail")) {
            String q = x.getRequestURI().getRawQuery();
            String token = form(q == null ? "" : q, true).get("token");
            boolean ok;
            synchronized (Server.class) {
                ok = Accounts.verifyEmail(token);
            }
            send(x, ok ? 200 : 404, "text/html; charset=utf-8", "<html><body><h1>"
                    + (ok ? "Your e-mail address is verified." : "This link is no longer valid.") + "</h1></body></html>");
            return;
        }
        String[] seg = path.split("/");
        if (seg.length >= 2 && !name.isEmpty() && !name.contains("..")) {
            List<String> dirs = new ArrayList<>(List.of(DIRS));
            dirs.remove(seg[seg.length - 2]);
            dirs.add(0, seg[seg.length - 2]);
            for (String d : dirs) {
                Path f = Store.data.resolve(d).resolve(name);
                if (Files.isRegularFile(f)) {
                    send(x, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f));
                    return;
                }
            }
        }
        send(x, 404, "text/plain", "Not found");
    }

    private static void send(HttpExchange x, int code, String type, String body) throws IOException {
        send(x, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    /** Parses a form body; GenerateHash's body comes unencoded, so it is read as it is. */
    static Map<String, String> form(String body, boolean decode) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(decode ? URLDecoder.decode(k, StandardCharsets.UTF_8) : k, decode ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
        }
        return p;
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message, Object result) {
        return result == null ? o("status", 1, "message", message) : o("status", 1, "message", message, "result", result);
    }

    static Map<String, Object> fail(String message) {
        return o("status", 0, "message", message);
    }

    /** A list answer: status 0 with the message when empty, so the product lists do not ask again. */
    static Map<String, Object> list(String key, List<?> items, String emptyMessage) {
        return o("status", items.isEmpty() ? 0 : 1, "message", items.isEmpty() ? emptyMessage : items.size() + " found",
                "result", o(key, items));
    }

    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object e : (Collection<?>) v) {
                b.append(sep);
                write(b, e);
                sep = ",";
            }
            b.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
