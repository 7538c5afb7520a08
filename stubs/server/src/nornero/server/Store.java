package nornero.server;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

/** The data: tables of rows (field to text) kept in memory, seeded from one plain file. */
final class Store {

    static final Map<String, List<Map<String, String>>> T = new HashMap<>();
    private static final Map<String, Integer> LAST = new HashMap<>();
    static final SecureRandom RND = new SecureRandom();
    static Path data;
    /** The URL the app reached the server under, for links in mails. */
    static String base = "http://localhost:8080/";
    private static int seq;
    /** The tables whose ids come from one sequence, with their id keys. */
    private static final Map<String, String> SHARED_IDS = Map.of("products", "product_id", "listings", "id");

    private static final String[] USER_KEYS = ("user_id username name email mobile address city_name cityId cityName "
            + "google_place_id gps_latitude gps_longitude profile_pic_link cover_pic_link profile_pic_link_thumb "
            + "cover_pic_link_thumb is_mobile_verified is_email_id_verified is_location_verified is_identity_verified "
            + "birthdate current_package package_start_date package_end_date package_name upload_limit "
            + "total_no_of_products uploaded_products remaining_no_of_products profileType business_name "
            + "business_title pincode about_you gender profile_tag age_group cashPayment cardPayment netPayment "
            + "paytmPayment website_link facebook_link twitter_link googleplus_link change_mobile_no change_email_id "
            + "identityimg1 identityimg2 identityimg11 identityimg22 identitydesc user_status date_time_added").split(" ");

    /**
     * Reads the seed file: "[table]" starts a table, its next line names the fields, each further
     * line is a row of "|"-separated values; "#" lines are comments.
     */
    static void load() throws IOException {
        T.clear();
        LAST.clear();
        String dir = System.getProperty("nornero.data");
        data = dir != null ? Path.of(dir) : Files.createTempDirectory("nornero");
        for (String d : Server.DIRS) Files.createDirectories(data.resolve(d));
        String table = null;
        String[] cols = null;
        for (String line : Files.readAllLines(Path.of(System.getProperty("nornero.seed", "stubs/server/seed.txt")),
                StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                table = line.substring(1, line.length() - 1);
                cols = null;
                t(table);
            } else if (cols == null) {
                cols = line.split("\\|");
            } else {
                String[] v = line.split("\\|", -1);
                Map<String, String> r = new LinkedHashMap<>();
                for (int i = 0; i < cols.length; i++) r.put(cols[i], i < v.length ? v[i] : "");
                t(table).add(r);
            }
        }
        for (Map<String, String> u : t("users")) {
            u.put("password", hash(u.get("password")));
            u.put("date_time_added", now());
            Map<String, String> pk = row("packages", "package_id", u.get("current_package"));
            if (pk != null) grant(u, pk);
        }
        for (Map<String, String> p : t("products")) {
            p.put("date_time_aded", now());
            p.put("date_time_modified", now());
            if ("1".equals(p.get("featured_status"))) p.put("featured_until", plusDays(30));
        }
        for (Map.Entry<String, List<Map<String, String>>> e : T.entrySet()) {
            String d = e.getKey().equals("listings") ? "service_uploads"
                    : e.getKey().equals("products") || e.getKey().equals("users") ? "uploads" : "admin";
            for (Map<String, String> r : e.getValue()) {
                for (String v : r.values()) {
                    Path f = data.resolve(d).resolve(v);
                    if (v.endsWith(".png") && !Files.exists(f)) png(f, v.hashCode());
                }
            }
        }
    }

    /** Writes a small plain-coloured PNG for a seed image. */
    private static void png(Path f, int rgb) throws IOException {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) im.setRGB(x, y, (rgb & 0xFFFFFF) ^ ((x / 16 + y / 16) % 2 == 0 ? 0 : 0x202020));
        }
        ImageIO.write(im, "png", f.toFile());
    }

    /** Stores a Base64 image (line breaks allowed) under dir; "" or null means no new image. */
    static String image(String b64, String dir, String prefix) throws IOException {
        if (b64 == null || b64.isBlank()) return null;
        String name = prefix + System.currentTimeMillis() + "_" + (++seq) + ".jpg";
        Files.write(data.resolve(dir).resolve(name), Base64.getMimeDecoder().decode(b64));
        return name;
    }

    static List<Map<String, String>> t(String name) {
        return T.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static Map<String, String> row(String table, String key, String val) {
        for (Map<String, String> r : t(table)) if (val != null && val.equals(r.get(key))) return r;
        return null;
    }

    static List<Map<String, String>> rows(String table, String key, String val) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> r : t(table)) if (val != null && val.equals(r.get(key))) l.add(r);
        return l;
    }

    /**
     * Adds a row from key, value pairs; the first key is the id, set to a number never used in the table.
     * Products and service listings share one sequence, as a favourite names either by its id alone.
     */
    static Map<String, String> insert(String table, String... kv) {
        Map<String, String> idKeys = SHARED_IDS.containsKey(table) ? SHARED_IDS : Map.of(table, kv[0]);
        String sequence = SHARED_IDS.containsKey(table) ? "products" : table;
        int max = LAST.getOrDefault(sequence, 0);
        for (Map.Entry<String, String> e : idKeys.entrySet()) {
            for (Map<String, String> r : t(e.getKey())) max = Math.max(max, (int) num(r.get(e.getValue())));
        }
        LAST.put(sequence, max + 1);
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        r.put(kv[0], String.valueOf(max + 1));
        t(table).add(r);
        return r;
    }

    static Map<String, String> user(String id) {
        return row("users", "user_id", id);
    }

    static String s(Map<String, String> r, String key) {
        return r.getOrDefault(key, "");
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String plusDays(long days) {
        return LocalDate.now().plusDays(days).toString();
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in km, NaN when a coordinate is missing. */
    static double km(String lat1, String lng1, String lat2, String lng2) {
        double a1 = Math.toRadians(num(lat1)), a2 = Math.toRadians(num(lat2));
        double dl = Math.toRadians(num(lng2) - num(lng1));
        double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static String hash(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String otp() {
        return String.valueOf(100000 + RND.nextInt(900000));
    }

    /** Gives the user a subscription package from today, with its product quota. */
    static void grant(Map<String, String> u, Map<String, String> pk) {
        u.put("current_package", pk.get("package_id"));
        u.put("package_name", pk.get("package_name"));
        u.put("package_start_date", today());
        u.put("package_end_date", plusDays((long) num(pk.get("package_days"))));
        u.put("total_no_of_products", pk.get("total_no_of_products"));
        u.put("upload_limit", pk.get("total_no_of_products"));
        u.put("uploaded_products", "0");
        u.put("remaining_no_of_products", pk.get("total_no_of_products"));
    }

    /** True while the user's package is set and not past its end date. */
    static boolean hasPackage(Map<String, String> u) {
        return !s(u, "current_package").isEmpty() && s(u, "package_end_date").compareTo(today()) >= 0;
    }

    /** The user object every user-returning endpoint answers with, under all the keys callers read. */
    static Map<String, Object> userJson(Map<String, String> u) {
        String id = u.get("user_id");
        Map<String, Object> j = new LinkedHashMap<>();
        for (String k : USER_KEYS) j.put(k, s(u, k));
        int products = rows("products", "user_id", id).size();
        if (s(u, "current_package").isEmpty()) {
            j.put("package_name", "Free");
            j.put("upload_limit", "1");
            j.put("total_no_of_products", "1");
            j.put("uploaded_products", String.valueOf(products));
            j.put("remaining_no_of_products", String.valueOf(Math.max(0, 1 - products)));
        }
        int preq = 0, links = 0, friends = 0;
        for (Map<String, String> r : rows("product_requests", "owner_id", id)) if (s(r, "request_status").equals("0")) preq++;
        for (Map<String, String> l : t("links")) {
            if (id.equals(l.get("receiver_id")) && s(l, "status").equals("0")) links++;
            if (id.equals(l.get("sender_id")) && s(l, "status").equals("1") && s(l, "sender_read").equals("0")) friends++;
        }
        int services = rows("user_services", "user_id", id).size(), favs = rows("favourites", "user_id", id).size();
        // "1" once sign-up is complete and the profile type was chosen (createProfile)
        String complete = s(u, "username").isEmpty() || s(u, "mobile").isEmpty() || s(u, "profileType").isEmpty() ? "0" : "1";
        j.putAll(Server.o("email_id", s(u, "email"), "mobile_no", s(u, "mobile"), "user_name", s(u, "username"),
                "place_name", s(u, "city_name"), "city_id", s(u, "cityId"), "dob", s(u, "birthdate"),
                "numberstatus", s(u, "is_mobile_verified"), "mobileverified", s(u, "is_mobile_verified"),
                "emailstatus", s(u, "is_email_id_verified"), "identitystatus", s(u, "is_identity_verified"),
                "profileStatus", complete, "profile_status", complete,
                "profile_type", s(u, "profileType"), "firebase_status", s(u, "firebase_token").isEmpty() ? "0" : "1",
                "photographerStatus", s(u, "profileType").equals("2") ? 1 : 0,
                "allnotificationcount", preq + links + friends, "productnotificationcount", preq,
                "linknotificationcount", links, "myfrndnotificationcount", friends,
                "myproductsnotificationcount", products, "my_Products", products, "myproductcount", products,
                "myservicesnotificationcount", services, "favouritecount", favs, "myFavProdCount", favs));
        return j;
    }

    static boolean featured(Map<String, String> p) {
        return s(p, "featured_status").equals("1") && s(p, "featured_until").compareTo(today()) >= 0;
    }

    /** The product object, with both tag keys and the distance from the given point. */
    static Map<String, Object> productJson(Map<String, String> p, String lat, String lng) {
        Map<String, Object> j = new LinkedHashMap<>(p);
        j.remove("featured_until");
        j.put("featured_status", featured(p) ? "1" : "0");
        j.put("tag", s(p, "tags"));
        j.put("product_status", s(p, "status"));
        double d = km(lat, lng, s(p, "product_lat"), s(p, "product_long"));
        j.put("product_distance", Double.isNaN(d) ? "" : String.format(Locale.US, "%.1f", d));
        return j;
    }
}
