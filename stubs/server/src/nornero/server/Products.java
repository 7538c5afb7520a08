package nornero.server;

import static nornero.server.Accounts.arg;
import static nornero.server.Server.HANDLERS;
import static nornero.server.Server.fail;
import static nornero.server.Server.list;
import static nornero.server.Server.o;
import static nornero.server.Server.ok;
import static nornero.server.Store.featured;
import static nornero.server.Store.insert;
import static nornero.server.Store.km;
import static nornero.server.Store.now;
import static nornero.server.Store.num;
import static nornero.server.Store.productJson;
import static nornero.server.Store.row;
import static nornero.server.Store.rows;
import static nornero.server.Store.s;
import static nornero.server.Store.t;
import static nornero.server.Store.user;
import static nornero.server.Store.userJson;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Home data, catalogue, products and their search, favourites, rent requests, featured ads,
 * subscription packages and the payment hash. Sort codes: 1 nearest, 2 newest, 3 price low to
 * high, 4 price high to low, 5 most viewed; featured products come first.
 */
final class Products {

    private static final String[] FIELDS = ("product_category_id product_brand_id model_id year serial_no description "
            + "terms_conditions_id rent_price_1daytype rent_price_1day rent_price_3days rent_price_5days rent_price_7days "
            + "salePrice tags product_lat product_long").split(" ");
    private static final String NONE = "Sorry, currently no products are available with selected filters!";

    static void register() {
        HANDLERS.put("getHomeScreenData", Products::home);
        HANDLERS.put("getAllTags", p -> ok("Tags", o("TagsList", t("product_tags"))));
        HANDLERS.put("getProductTags", p -> ok("Tags", o("TagsList", t("product_tags"))));
        HANDLERS.put("getAllCategoriesBrandsModels", p -> ok("Categories", o("all_categories", t("categories"),
                "all_brands", t("brands"), "all_models", t("models"))));
        HANDLERS.put("getAllProducts", p -> {
            List<Map<String, Object>> l = browse(p, false);
            boolean plain = l.stream().anyMatch(j -> !"1".equals(j.get("featured_status")));
            return list("products_array", plain ? l : List.of(), NONE);
        });
        HANDLERS.put("getAllFeaturedProducts", p -> list("products_array", browse(p, true), NONE));
        HANDLERS.put("searchProducts", p -> list("product_array", find(arg(p, "latitude"), arg(p, "longitude"),
                arg(p, "radius"), arg(p, "category_id"), arg(p, "brand_id"), arg(p, "model_id"), arg(p, "min_price"),
                arg(p, "max_price"), arg(p, "sort"), arg(p, "keyword")), "No products found"));
        HANDLERS.put("getMyProducts", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> x : rows("products", "user_id", arg(p, "userId"))) {
                l.add(productJson(x, arg(p, "userLatitude"), arg(p, "userLongitude")));
            }
            return list("my_products_array", l, "You have not added any products yet");
        });
        HANDLERS.put("getOtherProduct", Products::otherProduct);
        HANDLERS.put("getProductById", p -> {
            Map<String, String> x = row("products", "product_id", arg(p, "productId"));
            return x == null ? fail("Product not found") : ok("Product", productJson(x, "", ""));
        });
        HANDLERS.put("addProduct", Products::addProduct);
        HANDLERS.put("editProduct", Products::editProduct);
        HANDLERS.put("deleteProduct", Products::deleteProduct);
        HANDLERS.put("addFavouriteProduct", p -> {
            if (user(arg(p, "user_id")) == null) return fail("Please login first");
            if (favourite(arg(p, "user_id"), arg(p, "product_id")) == null) {
                insert("favourites", "fav_id", "", "user_id", arg(p, "user_id"), "product_id", arg(p, "product_id"));
            }
            return ok("Added to favourites", null);
        });
        HANDLERS.put("removeFavouriteProduct", p -> {
            t("favourites").remove(favourite(arg(p, "user_id"), arg(p, "product_id")));
            return ok("Removed from favourites", null);
        });
        HANDLERS.put("getMyFavouriteProducts", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> f : rows("favourites", "user_id", arg(p, "user_id"))) {
                Map<String, String> x = row("products", "product_id", f.get("product_id"));
                if (x != null) l.add(productJson(x, arg(p, "user_lat"), arg(p, "user_long")));
            }
            return list("productlist", l, "You have no favourite products yet");
        });
        HANDLERS.put("sendProductRequest", Products::sendRequest);
        HANDLERS.put("cancelProdRequest", p -> {
            Map<String, String> r = request(arg(p, "user_id"), arg(p, "product_id"), true);
            if (r == null) return fail("No request to cancel");
            t("product_requests").remove(r);
            return ok("Request cancelled", null);
        });
        HANDLERS.put("getProductRequests", Products::requests);
        HANDLERS.put("acceptProductRequest", p -> answer(p, "1"));
        HANDLERS.put("denyProductRequest", p -> answer(p, "2"));
        HANDLERS.put("checkFeatureStatus", Products::checkFeatureStatus);
        HANDLERS.put("makeProductFeatured", p -> {
            Map<String, String> x = row("products", "product_id", arg(p, "prodId")), u = user(arg(p, "userID"));
            if (x == null || u == null || !x.get("user_id").equals(u.get("user_id"))) return fail("Product not found");
            String error = feature(x, u, p);
            return error != null ? fail(error) : ok("Your product is featured now", productJson(x, "", ""));
        });
        HANDLERS.put("GenerateHash", Products::hash);
        HANDLERS.put("purchasePackage", p -> {
            Map<String, String> u = user(arg(p, "user_id")), pk = row("packages", "package_id", arg(p, "package_id"));
            if (u == null || pk == null) return fail("Package not found");
            String paid = arg(p, "payment_status");
            if (num(pk.get("package_price")) > 0 && !paid.equalsIgnoreCase("success") && !paid.equals("1")) {
                return fail("Payment not completed");
            }
            Store.grant(u, pk);
            return ok("Package " + pk.get("package_name") + " activated", userJson(u));
        });
    }

    private static Map<String, Object> home(Map<String, String> p) {
        String lat = arg(p, "userLatitude"), lng = arg(p, "userLongitude");
        List<Map<String, String>> approved = new ArrayList<>();
        for (Map<String, String> x : t("products")) if (s(x, "status").equals("1")) approved.add(x);
        approved.sort(Comparator.comparingDouble(x -> -num(s(x, "view_count"))));
        List<Map<String, Object>> top = new ArrayList<>(), featured = new ArrayList<>(), renters = new ArrayList<>();
        for (Map<String, String> x : approved) {
            if (top.size() < 10) top.add(productJson(x, lat, lng));
            if (featured(x)) featured.add(productJson(x, lat, lng));
        }
        List<Map<String, String>> owners = new ArrayList<>();
        for (Map<String, String> u : t("users")) {
            if (s(u, "user_status").equals("1") && approved.stream().anyMatch(x -> x.get("user_id").equals(u.get("user_id")))) owners.add(u);
        }
        owners.sort(Comparator.comparingInt(u -> -rows("products", "user_id", u.get("user_id")).size()));
        for (Map<String, String> u : owners) renters.add(userJson(u));
        return ok("Home", o("bannerArray", t("banners"), "topProductArray", top, "topRentersArray", renters,
                "categoriesArray", t("categories"), "featuredProductArray", featured));
    }

    private static List<Map<String, Object>> browse(Map<String, String> p, boolean featuredOnly) {
        List<Map<String, Object>> l = find(arg(p, "userLatitude"), arg(p, "userLongitude"), arg(p, "selectedRadius"),
                arg(p, "selectedCategories"), arg(p, "selectedBrands"), arg(p, "selectedModels"),
                arg(p, "selectedMinPrice"), arg(p, "selectedMaxPrice"), arg(p, "selectedSort"), "");
        if (featuredOnly) l.removeIf(j -> !"1".equals(j.get("featured_status")));
        return l;
    }

    /** Approved products within the radius (km), price range and id sets, matching the keyword, sorted. */
    private static List<Map<String, Object>> find(String lat, String lng, String radius, String cats, String brands,
                                                  String models, String min, String max, String sort, String keyword) {
        double r = num(radius), lo = num(min), hi = max.isEmpty() ? Double.MAX_VALUE : num(max);
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> x : t("products")) {
            double d = km(lat, lng, s(x, "product_lat"), s(x, "product_long")), price = num(s(x, "rent_price_1day"));
            if (!s(x, "status").equals("1") || r > 0 && d > r || price < lo || price > hi) continue;
            if (!in(cats, x.get("product_category_id")) || !in(brands, x.get("product_brand_id")) || !in(models, x.get("model_id"))) continue;
            if (!keyword.isEmpty() && !text(x).contains(keyword.toLowerCase())) continue;
            l.add(x);
        }
        Comparator<Map<String, String>> c;
        switch (sort) {
            case "2": c = Comparator.comparingDouble(x -> -num(s(x, "product_id"))); break;
            case "3": c = Comparator.comparingDouble(x -> num(s(x, "rent_price_1day"))); break;
            case "4": c = Comparator.comparingDouble(x -> -num(s(x, "rent_price_1day"))); break;
            case "5": c = Comparator.comparingDouble(x -> -num(s(x, "view_count"))); break;
            default: c = Comparator.comparingDouble(x -> km(lat, lng, s(x, "product_lat"), s(x, "product_long")));
        }
        l.sort(Comparator.comparing((Map<String, String> x) -> !featured(x)).thenComparing(c));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> x : l) out.add(productJson(x, lat, lng));
        return out;
    }

    /** True when the comma list holds no id or holds this one. */
    private static boolean in(String set, String id) {
        List<String> ids = new ArrayList<>(Arrays.asList(set.split("\\s*,\\s*")));
        ids.removeIf(String::isEmpty);
        return ids.isEmpty() || ids.contains(id);
    }

    private static String text(Map<String, String> x) {
        Map<String, String> c = row("categories", "product_category_id", x.get("product_category_id"));
        Map<String, String> b = row("brands", "product_brand_id", x.get("product_brand_id"));
        Map<String, String> m = row("models", "product_model_id", x.get("model_id"));
        return (s(x, "title") + " " + s(x, "description") + " " + (c == null ? "" : s(c, "product_category_name")) + " "
                + (b == null ? "" : s(b, "product_brand_name")) + " " + (m == null ? "" : s(m, "product_model_name"))).toLowerCase();
    }

    private static Map<String, String> favourite(String userId, String id) {
        for (Map<String, String> f : rows("favourites", "user_id", userId)) if (id.equals(f.get("product_id"))) return f;
        return null;
    }

    /** The requester's latest request for a product; active = pending or accepted only. */
    private static Map<String, String> request(String userId, String productId, boolean active) {
        Map<String, String> last = null;
        for (Map<String, String> r : rows("product_requests", "user_id", userId)) if (productId.equals(r.get("product_id"))) last = r;
        return last == null || active && s(last, "request_status").equals("2") ? null : last;
    }

    /** The owner as a viewer sees it; the mobile only once the viewer's request is accepted. */
    private static Map<String, Object> otherProduct(Map<String, String> p) {
        Map<String, String> x = row("products", "product_id", arg(p, "productId")), u = user(arg(p, "otherUserId"));
        if (x == null || u == null) return fail("User not found");
        String me = arg(p, "currentUserId");
        if (!me.equals(u.get("user_id"))) x.put("view_count", String.valueOf((int) Math.max(0, num(s(x, "view_count"))) + 1));
        Map<String, String> r = request(me, x.get("product_id"), false);
        String rs = r == null ? "" : s(r, "request_status");
        boolean sees = rs.equals("1") || me.equals(u.get("user_id"));
        return ok("Product", o("userDetailsObj", o("user_id", u.get("user_id"), "name", s(u, "name"),
                "mobile", sees ? s(u, "mobile") : "", "prodFavouriteStatus", favourite(me, x.get("product_id")) == null ? "0" : "1",
                "is_mobile_verified", s(u, "is_mobile_verified"), "is_email_id_verified", s(u, "is_email_id_verified"),
                "is_location_verified", s(u, "is_location_verified"), "is_identity_verified", s(u, "is_identity_verified"),
                "profile_pic_link_thumb", s(u, "profile_pic_link_thumb"), "profile_pic_link", s(u, "profile_pic_link"),
                "view_count", x.get("view_count")), "productStatusObj", o("productRequestStatus", rs)));
    }

    private static void images(Map<String, String> x, Map<String, String> p) throws IOException {
        for (int i = 1; i <= 4; i++) {
            for (String k : new String[]{"image" + i + "_url", "thumb" + i + "_url"}) {
                String f = Store.image(p.get(k), "uploads", "p" + x.get("product_id") + "_");
                if (f != null) x.put(k, f);
            }
        }
    }

    /** Adds an approved product (approval is given at once) within the user's package quota. */
    private static Map<String, Object> addProduct(Map<String, String> p) throws IOException {
        Map<String, String> u = user(arg(p, "user_id"));
        if (u == null) return fail("Please login first");
        if (!s(u, "is_mobile_verified").equals("1") || !s(u, "is_email_id_verified").equals("1")) {
            return fail("Please verify your mobile number and e-mail first");
        }
        boolean pk = Store.hasPackage(u);
        if (pk ? num(s(u, "uploaded_products")) >= num(s(u, "total_no_of_products")) || num(s(u, "remaining_no_of_products")) <= 0
                : rows("products", "user_id", u.get("user_id")).size() >= 1) return fail("Please upgrade your plan...");
        if (arg(p, "product_title").isEmpty() || arg(p, "image1_url").isEmpty()) return fail("Please add a title and an image");
        Map<String, String> x = insert("products", "product_id", "", "user_id", u.get("user_id"), "title", arg(p, "product_title"));
        for (String k : FIELDS) x.put(k, arg(p, k));
        x.putAll(Map.of("date_time_aded", now(), "date_time_modified", now(), "status", "1", "featured_status", "0",
                "view_count", "0", "discover_status", ""));
        images(x, p);
        if (pk) {
            u.put("uploaded_products", String.valueOf((int) num(u.get("uploaded_products")) + 1));
            u.put("remaining_no_of_products", String.valueOf((int) num(u.get("remaining_no_of_products")) - 1));
        }
        String error = arg(p, "feature_status").equals("1") ? feature(x, u, p) : null;
        return ok(error == null ? "Product added" : "Product added; " + error, userJson(u));
    }

    /** Updates the fields sent; empty images keep the old ones. */
    private static Map<String, Object> editProduct(Map<String, String> p) throws IOException {
        Map<String, String> x = row("products", "product_id", arg(p, "prodId"));
        if (x == null) return fail("Product not found");
        if (!arg(p, "product_title").isEmpty()) x.put("title", arg(p, "product_title"));
        for (String k : FIELDS) if (p.containsKey(k)) x.put(k, arg(p, k));
        x.put("date_time_modified", now());
        images(x, p);
        String error = arg(p, "feature_status").equals("1") ? feature(x, user(x.get("user_id")), p) : null;
        return ok(error == null ? "Product updated" : "Product updated; " + error, productJson(x, "", ""));
    }

    private static Map<String, Object> deleteProduct(Map<String, String> p) {
        Map<String, String> x = row("products", "product_id", arg(p, "productId")), u = user(arg(p, "currentUserId"));
        if (x == null || u == null || !x.get("user_id").equals(u.get("user_id"))) return fail("Product not found");
        t("products").remove(x);
        t("favourites").removeIf(f -> x.get("product_id").equals(f.get("product_id")));
        t("product_requests").removeIf(r -> x.get("product_id").equals(r.get("product_id")));
        return ok("Product deleted", userJson(u));
    }

    private static Map<String, Object> sendRequest(Map<String, String> p) {
        Map<String, String> x = row("products", "product_id", arg(p, "productId")), me = user(arg(p, "currentUserId"));
        if (x == null || me == null) return fail("Please login first");
        if (x.get("user_id").equals(me.get("user_id"))) return fail("This is your own product");
        if (request(me.get("user_id"), x.get("product_id"), true) != null) return fail("You have already sent a request");
        insert("product_requests", "request_id", "", "product_id", x.get("product_id"), "user_id", me.get("user_id"),
                "owner_id", x.get("user_id"), "request_status", "0", "date_time_added", now());
        return ok("Your request has been sent to the owner", null);
    }

    private static Map<String, Object> requests(Map<String, String> p) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> r : rows("product_requests", "owner_id", arg(p, "user_id"))) {
            Map<String, String> x = row("products", "product_id", r.get("product_id")), u = user(r.get("user_id"));
            if (x == null || u == null) continue;
            l.add(0, o("request_id", r.get("request_id"), "product_id", x.get("product_id"), "product_title", s(x, "title"),
                    "product_image", s(x, "image1_url"), "user_id", u.get("user_id"), "name", s(u, "name"),
                    "mobile", s(u, "mobile"), "profile_pic_link", s(u, "profile_pic_link"),
                    "request_status", r.get("request_status"), "date_time_added", r.get("date_time_added")));
        }
        return list("request_array", l, "No product requests yet");
    }

    private static Map<String, Object> answer(Map<String, String> p, String status) {
        Map<String, String> r = row("product_requests", "request_id", arg(p, "request_id"));
        if (r == null || !r.get("owner_id").equals(arg(p, "user_id"))) return fail("Request not found");
        r.put("request_status", status);
        return ok(status.equals("1") ? "Request accepted" : "Request denied", null);
    }

    /** The free package may be used once per user and category. */
    private static boolean freeUsed(Map<String, String> u, String cat) {
        for (Map<String, String> plan : t("feature_packages")) {
            if (num(plan.get("feature_plan_price")) != 0) continue;
            for (Map<String, String> x : rows("products", "user_id", u.get("user_id"))) {
                if (cat.equals(x.get("product_category_id")) && plan.get("feature_plan_id").equals(x.get("feature_plan_id"))) return true;
            }
        }
        return false;
    }

    /** Makes the product featured for the plan's days, using up a bought package or the free one. */
    private static String feature(Map<String, String> x, Map<String, String> u, Map<String, String> p) {
        Map<String, String> plan = row("feature_packages", "feature_plan_id", arg(p, "feature_plan_id"));
        if (plan == null || u == null) return "Unknown feature package";
        Map<String, String> bought = row("user_feature_packages", "user_feature_package_id", arg(p, "user_feature_package_id"));
        if (bought != null && bought.get("user_id").equals(u.get("user_id"))) {
            if (num(bought.get("remaining_num_of_products")) <= 0) return "No featured ads left in this package";
            bought.put("remaining_num_of_products", String.valueOf((int) num(bought.get("remaining_num_of_products")) - 1));
        } else if (num(plan.get("feature_plan_price")) == 0) {
            if (freeUsed(u, s(x, "product_category_id"))) return "The free featured ad is already used";
        } else if (num(plan.get("total_num_of_products")) > 1) {
            insert("user_feature_packages", "user_feature_package_id", "", "user_id", u.get("user_id"),
                    "feature_plan_id", plan.get("feature_plan_id"),
                    "remaining_num_of_products", String.valueOf((int) num(plan.get("total_num_of_products")) - 1));
        }
        x.put("featured_status", "1");
        x.put("featured_until", Store.plusDays((long) num(plan.get("feature_plan_days"))));
        x.put("feature_plan_id", plan.get("feature_plan_id"));
        return null;
    }

    /** Bought packages with ads left (price "0"), then the catalogue (the free one while unused). */
    private static Map<String, Object> checkFeatureStatus(Map<String, String> p) {
        Map<String, String> u = user(arg(p, "user_id"));
        if (u == null) return fail("Please login first");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> b : rows("user_feature_packages", "user_id", u.get("user_id"))) {
            Map<String, String> plan = row("feature_packages", "feature_plan_id", b.get("feature_plan_id"));
            if (plan != null && num(b.get("remaining_num_of_products")) > 0) {
                l.add(pkg(plan, b.get("user_feature_package_id"), "0", b.get("remaining_num_of_products")));
            }
        }
        for (Map<String, String> plan : t("feature_packages")) {
            if (num(plan.get("feature_plan_price")) == 0 && freeUsed(u, arg(p, "cat_id"))) continue;
            l.add(pkg(plan, "0", plan.get("feature_plan_price"), String.valueOf((int) num(plan.get("total_num_of_products")) - 1)));
        }
        return list("package_array", l, "No packages available");
    }

    private static Map<String, Object> pkg(Map<String, String> plan, String bought, String price, String remaining) {
        return o("feature_status", "1", "feature_plan_id", plan.get("feature_plan_id"),
                "feature_plan_days", plan.get("feature_plan_days"), "feature_plan_description", plan.get("feature_plan_description"),
                "user_feature_package_id", bought, "feature_plan_price", price,
                "total_num_of_products", plan.get("total_num_of_products"), "remaining_num_of_products", remaining);
    }

    /** SHA-512 of key|txnid|amount|productinfo|firstname|email|udf1..udf5||||||salt. */
    private static Map<String, Object> hash(Map<String, String> p) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"key", "txnid", "amount", "productinfo", "firstname", "email", "udf1", "udf2", "udf3", "udf4", "udf5"}) {
            b.append(p.getOrDefault(k, "")).append('|');
        }
        b.append("|||||").append(System.getProperty("nornero.salt", "nornero-salt"));
        byte[] d = MessageDigest.getInstance("SHA-512").digest(b.toString().getBytes(StandardCharsets.UTF_8));
        String h = String.format("%0128x", new BigInteger(1, d));
        return o("status", 1, "message", "Hash generated", "payment_hash", h);
    }
}
