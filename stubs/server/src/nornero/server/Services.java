package nornero.server;

import static nornero.server.Accounts.arg;
import static nornero.server.Server.HANDLERS;
import static nornero.server.Server.fail;
import static nornero.server.Server.list;
import static nornero.server.Server.o;
import static nornero.server.Server.ok;
import static nornero.server.Store.insert;
import static nornero.server.Store.km;
import static nornero.server.Store.now;
import static nornero.server.Store.num;
import static nornero.server.Store.row;
import static nornero.server.Store.rows;
import static nornero.server.Store.s;
import static nornero.server.Store.t;
import static nornero.server.Store.user;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Service categories a user offers, service listings and their search, assignments and requests for them. */
final class Services {

    private static final String[] ASSIGNMENT = {"title", "lable", "lable", "lable", "description", "description",
            "budget", "budget", "date", "date", "deadline_date", "deadline_date", "place_id", "place_id",
            "google_place_id", "place_id", "place_name", "place_name", "city_name", "place_name", "place", "place_name",
            "latitude", "place_latitude", "place_latitude", "place_latitude", "longitude", "place_longitude",
            "place_longitude", "place_longitude"};

    static void register() {
        HANDLERS.put("getEvents", p -> ok("Events", o("events", t("events"))));
        HANDLERS.put("getAllServices", p -> ok("Services", o("service_list_array", t("events"), "my_services", mine(arg(p, "user_id")))));
        HANDLERS.put("getMyServices", p -> {
            List<Map<String, String>> mine = mine(arg(p, "user_id"));
            return ok(mine.isEmpty() ? "No services added yet" : "Services", o("user_service_array", mine,
                    "service_list_array", t("events"), "my_services", mine));
        });
        HANDLERS.put("saveServices", p -> {
            if (user(arg(p, "user_id")) == null) return fail("User not found");
            setServices(arg(p, "user_id"), arg(p, "service_id"));
            return ok("Services saved", o("myservicesnotificationcount", rows("user_services", "user_id", arg(p, "user_id")).size()));
        });
        HANDLERS.put("getServiceTags", p -> ok("Tags", o("TagsList", t("service_tags"))));
        HANDLERS.put("creatService", Services::create);
        HANDLERS.put("editUserServices", Services::edit);
        HANDLERS.put("deleteUserService", p -> {
            Map<String, String> l = row("listings", "id", arg(p, "id"));
            if (l == null) return fail("Service not found");
            t("listings").remove(l);
            return ok("Service deleted", null);
        });
        HANDLERS.put("getAllUserService", p -> listings(null, "", "", "", "No services yet"));
        HANDLERS.put("SerchUserLocService", p -> listings(arg(p, "keyword"), "", arg(p, "user_lat"), arg(p, "user_long"),
                "No photographers found nearby"));
        HANDLERS.put("SerchUserService", p -> listings(null, arg(p, "keyword").toLowerCase(), "", "", "No services found"));
        HANDLERS.put("createAssignment", p -> saveAssignment(p, null));
        HANDLERS.put("editAssignment", p -> {
            Map<String, String> a = row("assignments", "id", arg(p, "asignment_id", "assignment_id", "id"));
            return a == null || !a.get("user_id").equals(arg(p, "user_id")) ? fail("Assignment not found") : saveAssignment(p, a);
        });
        HANDLERS.put("getAllAsiments2", Services::assignments);
        HANDLERS.put("getAsignMent", Services::assignment);
        HANDLERS.put("getAssignments", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, String> a : t("assignments")) {
                if (arg(p, "user_id").isEmpty() || arg(p, "user_id").equals(a.get("user_id"))) l.add(assignmentJson(a));
            }
            return list("assignments", l, "No assignments yet");
        });
        HANDLERS.put("sendAssignServiceRequest", Services::sendRequest);
        HANDLERS.put("AllowServiceReqest", p -> answer(p, "1"));
        HANDLERS.put("denyServiceRequest", p -> answer(p, "2"));
        HANDLERS.put("cancelServiceRequest", p -> answer(p, null));
    }

    private static List<Map<String, String>> mine(String userId) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> us : rows("user_services", "user_id", userId)) {
            Map<String, String> e = row("events", "service_id", us.get("service_id"));
            if (e != null) l.add(e);
        }
        return l;
    }

    /** Replaces the services a user offers; the list may mix ids and names. */
    static void setServices(String userId, String list) {
        t("user_services").removeIf(us -> userId.equals(us.get("user_id")));
        for (String token : list.split(",")) {
            for (Map<String, String> e : t("events")) {
                if ((token.trim().equals(e.get("service_id")) || token.trim().equalsIgnoreCase(e.get("service_name")))
                        && mine(userId).stream().noneMatch(m -> m == e)) {
                    insert("user_services", "us_id", "", "user_id", userId, "service_id", e.get("service_id"));
                }
            }
        }
    }

    private static void images(Map<String, String> l, Map<String, String> p) throws IOException {
        for (int i = 1; i <= 4; i++) {
            for (String k : new String[]{"image" + i + "_url", "thumb" + i + "_url"}) {
                String f = Store.image(p.get(k), "service_uploads", "s" + l.get("id") + "_");
                if (f != null) l.put(k, f);
            }
        }
    }

    /** A new listing; its place is the owner's stored place (the app sends only the place id). */
    private static Map<String, Object> create(Map<String, String> p) throws IOException {
        Map<String, String> u = user(arg(p, "user_id"));
        if (u == null) return fail("Please login first");
        if (row("events", "service_id", arg(p, "service_id")) == null) return fail("Please select a service");
        if (arg(p, "title").isEmpty()) return fail("Please enter a title");
        Map<String, String> l = insert("listings", "id", "", "user_id", u.get("user_id"), "service_id", arg(p, "service_id"),
                "title", arg(p, "title"), "min_price", arg(p, "min_price"), "max_price", arg(p, "max_price"),
                "tag_id", arg(p, "tag"), "google_place_id", arg(p, "google_place_id").isEmpty() ? s(u, "google_place_id") : arg(p, "google_place_id"),
                "city_name", s(u, "city_name"), "service_lat", s(u, "gps_latitude"), "service_long", s(u, "gps_longitude"),
                "date_time_added", now());
        images(l, p);
        return ok("Service added", listingJson(l, "", ""));
    }

    private static Map<String, Object> edit(Map<String, String> p) throws IOException {
        Map<String, String> l = row("listings", "id", arg(p, "id"));
        if (l == null) return o("status", 0, "message", "Service not found", "result", o());
        if (row("events", "service_id", arg(p, "service_id")) != null) l.put("service_id", arg(p, "service_id"));
        if (!arg(p, "title").isEmpty()) l.put("title", arg(p, "title"));
        for (String k : new String[]{"min_price", "max_price"}) if (p.containsKey(k)) l.put(k, arg(p, k));
        if (p.containsKey("tag")) l.put("tag_id", arg(p, "tag"));
        images(l, p);
        return ok("Service updated", listingJson(l, "", ""));
    }

    private static Map<String, Object> listingJson(Map<String, String> l, String lat, String lng) {
        Map<String, Object> j = new LinkedHashMap<>(l);
        Map<String, String> u = user(l.get("user_id")), e = row("events", "service_id", l.get("service_id"));
        j.put("user_name", u == null ? "" : s(u, "name"));
        j.put("user_profile_pic_link", u == null ? "" : s(u, "profile_pic_link"));
        j.put("tag", s(l, "tag_id"));
        j.put("service_name", e == null ? "" : s(e, "service_name"));
        double d = km(lat, lng, s(l, "service_lat"), s(l, "service_long"));
        j.put("distance", Double.isNaN(d) ? "" : String.format(Locale.US, "%.1f", d));
        return j;
    }

    /** Listings of one service near a point (50 km), or matching a text, or all; newest or nearest first. */
    private static Map<String, Object> listings(String serviceId, String text, String lat, String lng, String none) {
        String key = serviceId != null ? "my_service_array" : text.isEmpty() ? "ServiceList" : "my_user_array";
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> x : t("listings")) {
            Map<String, Object> j = listingJson(x, lat, lng);
            double d = num(String.valueOf(j.get("distance")));
            if (serviceId != null && (!serviceId.equals(x.get("service_id")) || d > 50)) continue;
            if (!text.isEmpty() && !(s(x, "title") + " " + j.get("user_name") + " " + j.get("service_name")).toLowerCase().contains(text)) continue;
            l.add(0, j);
        }
        if (!lat.isEmpty()) l.sort(Comparator.comparingDouble(j -> num(String.valueOf(j.get("distance")))));
        return list(key, l, none);
    }

    private static Map<String, Object> saveAssignment(Map<String, String> p, Map<String, String> a) {
        if (user(arg(p, "user_id")) == null) return fail("Please login first");
        String service = arg(p, "service_id", "event_type", "service");
        boolean fresh = a == null;
        if ((fresh || !service.isEmpty()) && row("events", "service_id", service) == null) return fail("Please select an event type");
        if (fresh) {
            a = insert("assignments", "id", "", "user_id", arg(p, "user_id"), "status", "0", "created_date", Store.today(),
                    "created_time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss", Locale.US)));
            a.put("unique_number", "NR" + (1000 + Integer.parseInt(a.get("id"))));
        }
        if (!service.isEmpty()) a.put("service_id", service);
        for (int i = 0; i < ASSIGNMENT.length; i += 2) if (p.containsKey(ASSIGNMENT[i])) a.put(ASSIGNMENT[i + 1], arg(p, ASSIGNMENT[i]));
        a.put("modified_date", now());
        return ok(fresh ? "Assignment posted" : "Assignment updated", assignmentJson(a));
    }

    private static Map<String, Object> assignmentJson(Map<String, String> a) {
        Map<String, Object> j = new LinkedHashMap<>(a);
        Map<String, String> u = user(a.get("user_id")), e = row("events", "service_id", a.get("service_id"));
        j.putAll(o("assigmentCreatdID", a.get("user_id"), "user_name", u == null ? "" : s(u, "username"),
                "name", u == null ? "" : s(u, "name"), "user_profile_pic_link", u == null ? "" : s(u, "profile_pic_link"),
                "email", u == null ? "" : s(u, "email"), "mobile_no", u == null ? "" : s(u, "mobile"),
                "event_type", e == null ? "" : s(e, "service_name"), "servicename", e == null ? "" : s(e, "service_name"),
                "type", e == null ? "" : s(e, "service_name"), "service", s(a, "service_id"),
                "service_image", e == null ? "" : s(e, "service_image"), "created_status", s(a, "status"),
                "title", s(a, "lable"), "count", rows("assignment_requests", "assignment_id", a.get("id")).size()));
        return j;
    }

    /** Assignments within the radius of the place and the budget range, sorted by the sort codes. */
    private static Map<String, Object> assignments(Map<String, String> p) {
        String lat = arg(p, "place_latitude"), lng = arg(p, "place_longitude");
        double r = num(arg(p, "selectedSortdRadius")), lo = num(arg(p, "selectedMinPrice")), hi = num(arg(p, "selectedMaxPrice"));
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> a : t("assignments")) {
            double d = km(lat, lng, s(a, "place_latitude"), s(a, "place_longitude")), budget = num(s(a, "budget"));
            if (!(r > 0 && d > r || budget < lo || budget > hi)) l.add(a);
        }
        Comparator<Map<String, String>> c;
        switch (arg(p, "selectedSort")) {
            case "2": c = Comparator.comparingDouble(a -> -num(s(a, "id"))); break;
            case "3": c = Comparator.comparingDouble(a -> num(s(a, "budget"))); break;
            case "4": c = Comparator.comparingDouble(a -> -num(s(a, "budget"))); break;
            case "5": c = Comparator.comparingInt(a -> -rows("assignment_requests", "assignment_id", a.get("id")).size()); break;
            default: c = Comparator.comparingDouble(a -> km(lat, lng, s(a, "place_latitude"), s(a, "place_longitude")));
        }
        l.sort(c);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> a : l) out.add(assignmentJson(a));
        return list("service_array", out, "No assignments found");
    }

    /** One assignment with its latest request (applicant, status, request id). */
    private static Map<String, Object> assignment(Map<String, String> p) {
        Map<String, String> a = row("assignments", "id", arg(p, "id"));
        if (a == null) return fail("Assignment not found");
        Map<String, Object> j = assignmentJson(a);
        List<Map<String, String>> rs = rows("assignment_requests", "assignment_id", a.get("id"));
        Map<String, String> r = rs.isEmpty() ? Map.of() : rs.get(rs.size() - 1);
        j.putAll(o("userid", s(r, "userid"), "status", s(r, "status"), "read_status", s(r, "read_status"),
                "asignmentid", s(r, "asignmentid"), "login_user_id", s(r, "userid"), "ownner_id", s(r, "ownner_id")));
        return ok("Assignment", j);
    }

    private static Map<String, Object> sendRequest(Map<String, String> p) {
        Map<String, String> a = row("assignments", "id", arg(p, "assigment_id")), me = user(arg(p, "currentUserId"));
        if (a == null || me == null) return fail("Please login first");
        if (a.get("user_id").equals(me.get("user_id"))) return fail("This is your own assignment");
        for (Map<String, String> r : rows("assignment_requests", "assignment_id", a.get("id"))) {
            if (me.get("user_id").equals(r.get("userid"))) return fail("You have already sent a request");
        }
        insert("assignment_requests", "asignmentid", "", "assignment_id", a.get("id"), "userid", me.get("user_id"),
                "ownner_id", a.get("user_id"), "service_id", s(a, "service_id"), "status", "0", "read_status", "0",
                "date_time_added", now());
        return ok("Request sent", null);
    }

    /**
     * Allows ("1"), denies ("2") or cancels (null) a request; only the owner answers, the owner or the applicant
     * cancels. The assignment is taken while one is allowed.
     */
    private static Map<String, Object> answer(Map<String, String> p, String status) {
        Map<String, String> r = row("assignment_requests", "asignmentid", arg(p, "id"));
        if (r == null) return fail("Request not found");
        String me = arg(p, "userId");
        if (!me.equals(r.get("ownner_id")) && (status != null || !me.equals(r.get("userid")))) {
            return fail(status == null ? "You cannot cancel this request" : "Only the assignment's owner can answer this request");
        }
        if (status == null) t("assignment_requests").remove(r);
        else r.put("status", status);
        Map<String, String> a = row("assignments", "id", r.get("assignment_id"));
        if (a != null) {
            boolean taken = rows("assignment_requests", "assignment_id", a.get("id")).stream().anyMatch(x -> "1".equals(x.get("status")));
            a.put("status", taken ? "1" : "0");
        }
        return ok(status == null ? "Request cancelled" : status.equals("1") ? "Request allowed" : "Request denied", null);
    }
}
