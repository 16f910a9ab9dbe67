// Stand-in for the shop's HTTP API, which can't be had here; not the real server. It serves the
// twelve endpoints of the app's Const as <any prefix>/<endpoint>, taking form posts and answering
// JSON {"status", "message", "data"}, from state kept in memory and seeded from shop-data.txt
// beside this file; GET /images/<file> serves an image file from that folder.
// Run: java stubs/server/shopserver/ShopServer.java <port> [<folder of shop-data.txt>]
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
    static final List<String> ADDRESS_FIELDS = Arrays.asList("name", "email", "mobile", "pincode", "city",
            "address_1", "address_2", "state", "country");
    static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private final HttpServer http;
    private final Path folder;
    private final String imageBase;
    public String appVersion = "";
    public final List<Map<String, Object>> products = new ArrayList<>();
    final List<Map<String, Object>> faqs = new ArrayList<>();
    public final List<Map<String, String>> messages = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private int nextOrderId = 1;

    public static class User {
        public final String uid;
        public final String email;
        public String name;
        public BigDecimal points = BigDecimal.ZERO;
        final List<Object[]> earnings = new ArrayList<>();
        public int impressions;
        public int clicks;
        public final Map<String, String> address = new LinkedHashMap<>();
        public final List<Map<String, Object>> orders = new ArrayList<>();

        User(String uid, String name, String email) {
            this.uid = uid;
            this.name = name;
            this.email = email;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        ShopServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/shopserver"));
        System.out.println("Shop server stand-in: http://127.0.0.1:" + server.port() + "/store/index.php/Api/");
    }

    public static ShopServer start(int port, Path folder) throws IOException {
        ShopServer server = new ShopServer(port, folder);
        server.http.start();
        return server;
    }

    private ShopServer(int port, Path folder) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        imageBase = "http://127.0.0.1:" + http.getAddress().getPort() + "/images/";
        for (String line : Files.readAllLines(folder.resolve("shop-data.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("app_version")) {
                appVersion = f[1];
            } else if (f[0].equals("product")) {
                products.add(record("id", f[1], "title", f[2], "price", f[3], "sizename", f[4], "image", imageBase + f[5]));
            } else if (f[0].equals("faq")) {
                faqs.add(record("qus", f[1], "ans", f[2]));
            }
        }
        http.createContext("/", this::handle);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized User user(String uid) {
        return users.get(uid);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                Path file = folder.resolve(path.substring("/images/".length())).normalize();
                if (!file.getParent().equals(folder.normalize()) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                }
                return;
            }
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            Map<String, Object> data = new LinkedHashMap<>();
            String error = answer(path.substring(path.lastIndexOf('/') + 1), form, data);
            if (error == null) {
                sendJson(exchange, 200, true, "success", data);
            } else {
                sendJson(exchange, error.equals("no such endpoint") ? 404 : 200, false, error, new LinkedHashMap<String, Object>());
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, false, String.valueOf(e), new LinkedHashMap<String, Object>());
        }
    }

    /** Does what the endpoint asks and fills data; gives an error message, or null. */
    private String answer(String endpoint, Map<String, String> form, Map<String, Object> data) {
        if (endpoint.equals("login")) {
            String email = form.getOrDefault("email", "").trim();
            if (email.isEmpty()) {
                return "email is required";
            }
            User user = null;
            for (User u : users.values()) {
                if (u.email.equalsIgnoreCase(email)) {
                    user = u;
                }
            }
            if (user == null) {
                user = new User(String.valueOf(users.size() + 1), form.getOrDefault("name", ""), email);
                users.put(user.uid, user);
            }
            data.put("uid", user.uid);
            data.put("name", user.name);
            return null;
        }
        if (endpoint.equals("get_faq")) {
            data.put("faq", faqs);
            return null;
        }
        if (!Arrays.asList("get_all_product", "add_user_point", "remove_user_point", "update_impression",
                "update_click", "add_address", "is_address", "place_order", "get_orders", "contact_us").contains(endpoint)) {
            return "no such endpoint";
        }
        User user = users.get(form.getOrDefault("uid", ""));
        if (user == null) {
            return "unknown user";
        }
        switch (endpoint) {
            case "get_all_product":
                BigDecimal week = BigDecimal.ZERO;
                for (Object[] earning : user.earnings) {
                    if ((Long) earning[0] > System.currentTimeMillis() - WEEK_MILLIS) {
                        week = week.add((BigDecimal) earning[1]);
                    }
                }
                data.put("product", products);
                data.put("user_point", points(user.points));
                data.put("week_point", points(week));
                data.put("app_version", appVersion);
                return null;
            case "add_user_point":
            case "remove_user_point":
                BigDecimal point = new BigDecimal(form.getOrDefault("point", ""));
                if (point.signum() <= 0) {
                    return "point must be positive";
                }
                if (endpoint.equals("add_user_point")) {
                    user.points = user.points.add(point);
                    user.earnings.add(new Object[]{System.currentTimeMillis(), point});
                } else if (user.points.compareTo(point) < 0) {
                    return "not enough points";
                } else {
                    user.points = user.points.subtract(point);
                }
                data.put("point", points(user.points));
                return null;
            case "update_impression":
                data.put("impression", String.valueOf(++user.impressions));
                return null;
            case "update_click":
                data.put("click", String.valueOf(++user.clicks));
                return null;
            case "add_address":
                for (String field : ADDRESS_FIELDS) {
                    user.address.put(field, form.getOrDefault(field, ""));
                }
                return null;
            case "is_address":
                for (String field : ADDRESS_FIELDS) {
                    data.put(field, user.address.getOrDefault(field, ""));
                }
                return null;
            case "place_order":
                Map<String, Object> product = null;
                for (Map<String, Object> p : products) {
                    if (p.get("id").equals(form.get("pid"))) {
                        product = p;
                    }
                }
                if (product == null) {
                    return "unknown product";
                }
                Map<String, Object> order = record("oid", String.valueOf(nextOrderId++), "pid", product.get("id"),
                        "productname", product.get("title"), "size", form.getOrDefault("size", ""), "status", "0",
                        "tracking_no", "", "c_company", "", "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                user.orders.add(order);
                data.put("oid", order.get("oid"));
                return null;
            case "get_orders":
                data.put("order", user.orders);
                return null;
            default:
                Map<String, String> message = new LinkedHashMap<>();
                for (String field : Arrays.asList("uid", "name", "oid", "message")) {
                    message.put(field, form.getOrDefault(field, ""));
                }
                messages.add(message);
                return null;
        }
    }

    static String points(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static Map<String, Object> record(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String toJson(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(toJson(entry.getKey())).append(':').append(toJson(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(toJson(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof Boolean) {
            return value.toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void sendJson(HttpExchange exchange, int code, boolean status, String message, Map<String, Object> data) throws IOException {
        String body = toJson(record("status", status, "message", message, "data", data));
        send(exchange, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString(StandardCharsets.UTF_8);
    }
}
