package nornero.server;

import static nornero.server.Server.HANDLERS;
import static nornero.server.Server.fail;
import static nornero.server.Server.list;
import static nornero.server.Server.o;
import static nornero.server.Server.ok;
import static nornero.server.Store.hash;
import static nornero.server.Store.image;
import static nornero.server.Store.insert;
import static nornero.server.Store.now;
import static nornero.server.Store.row;
import static nornero.server.Store.rows;
import static nornero.server.Store.s;
import static nornero.server.Store.t;
import static nornero.server.Store.user;
import static nornero.server.Store.userJson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Sign-up, login, OTPs, profiles, e-mail and identity verification, cities and links between users. */
final class Accounts {

    private static final String[] PROFILE = {"name", "name", "address", "address", "about", "about_you", "gender", "gender",
            "profileTag", "profile_tag", "ageGroup", "age_group", "cashPayment", "cashPayment", "cardPayment", "cardPayment",
            "netPayment", "netPayment", "paytmPayment", "paytmPayment", "website_link", "website_link",
            "facebook_link", "facebook_link", "twitter_link", "twitter_link", "googleplus_link", "googleplus_link",
            "birthdate", "birthdate", "pincode", "pincode"};

    static void register() {
        HANDLERS.put("login", Accounts::login);
        HANDLERS.put("socialLogin", Accounts::socialLogin);
        HANDLERS.put("signup", Accounts::signup);
        HANDLERS.put("validateUsername", p -> arg(p, "username").isEmpty() || taken("username", arg(p, "username"),
                arg(p, "user_id")) ? fail("Username already exist!") : ok("Username is available", null));
        HANDLERS.put("sendOTPforSocialLogin", Accounts::completeSocial);
        HANDLERS.put("verifyOTP", Accounts::verifyOtp);
        HANDLERS.put("resendOTP", Accounts::resendOtp);
        HANDLERS.put("changeNumber", Accounts::changeNumber);
        HANDLERS.put("finalizeProfile", p -> place(p, "userId"));
        HANDLERS.put("createProfile", p -> place(p, "user_id"));
        HANDLERS.put("forgotPassword", Accounts::forgotPassword);
        HANDLERS.put("logout", p -> {
            Map<String, String> u = user(arg(p, "user_id"));
            if (u != null) u.remove("firebase_token");
            return ok("Logged out", null);
        });
        HANDLERS.put("createPhotographyProfile", Accounts::photographyProfile);
        HANDLERS.put("PartnerRegistrtion", Accounts::partner);
        HANDLERS.put("getMyProfile", p -> {
            Map<String, String> u = user(arg(p, "user_id"));
            if (u == null) return fail("User not found");
            token(u, arg(p, "firebase_id"));
            return ok("Profile", o("userDetailsObj", userJson(u), "package_result", t("packages")));
        });
        HANDLERS.put("updateProfile", Accounts::updateProfile);
        HANDLERS.put("getOtherProfile", Accounts::otherProfile);
        HANDLERS.put("sendEmailForVerification", Accounts::sendEmailForVerification);
        HANDLERS.put("updateEmail", Accounts::updateEmail);
        HANDLERS.put("getIdentityData", p -> user(arg(p, "user_id")) == null ? fail("User not found")
                : ok("Identity", userJson(user(arg(p, "user_id")))));
        HANDLERS.put("uploadIdentity", p -> identity(p, true));
        HANDLERS.put("editIdentity", p -> identity(p, false));
        HANDLERS.put("verifyLocation", Accounts::verifyLocation);
        HANDLERS.put("getAllCities", p -> ok("Cities", o("city_array", t("cities"))));
        HANDLERS.put("sendFriendRequest", Accounts::sendLink);
        HANDLERS.put("allowLinkRequest", p -> answerLink(p, true));
        HANDLERS.put("denyLinkRequest", p -> answerLink(p, false));
        HANDLERS.put("cancelLinkRequest", p -> {
            Map<String, String> l = link(arg(p, "currentUserId"), arg(p, "otherUserId"));
            if (l == null) return fail("You are not linked");
            t("links").remove(l);
            return ok(s(l, "status").equals("1") ? "Unlinked" : "Link request cancelled", null);
        });
        HANDLERS.put("getAllMyFriends", Accounts::friends);
        HANDLERS.put("readMyFriends", p -> {
            for (Map<String, String> l : rows("links", "sender_id", arg(p, "user_id"))) l.put("sender_read", "1");
            return ok("Read", null);
        });
        HANDLERS.put("getLinkRequests", Accounts::linkRequests);
    }

    /** The first parameter present among the keys, trimmed, or "". */
    static String arg(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.containsKey(k)) return p.get(k).trim();
        return "";
    }

    /** Finds a user by e-mail, mobile or username. */
    static Map<String, String> find(String login) {
        for (Map<String, String> u : t("users")) {
            if (!login.isEmpty() && (login.equalsIgnoreCase(s(u, "email")) || login.equals(s(u, "mobile"))
                    || login.equalsIgnoreCase(s(u, "username")))) return u;
        }
        return null;
    }

    static boolean taken(String key, String val, String exceptId) {
        for (Map<String, String> u : t("users")) {
            if (!val.isEmpty() && val.equalsIgnoreCase(s(u, key)) && !u.get("user_id").equals(exceptId)) return true;
        }
        return false;
    }

    private static void token(Map<String, String> u, String token) {
        if (!token.isEmpty()) u.put("firebase_token", token);
    }

    private static void sendOtp(Map<String, String> u, String number) {
        u.put("otp", Store.otp());
        Server.sms(number, "Your Nornero verification code is " + u.get("otp"));
    }

    private static void sendMailLink(Map<String, String> u, String address) {
        u.put("mail_token", hash(address + Store.RND.nextLong()).substring(0, 32));
        Server.mail(address, Store.base + "verifyEmail?token=" + u.get("mail_token"));
    }

    /** Marks the e-mail of the user holding this link token verified. */
    static boolean verifyEmail(String token) {
        Map<String, String> u = token == null ? null : row("users", "mail_token", token);
        if (u == null) return false;
        if (!s(u, "change_email_id").isEmpty()) u.put("email", u.get("change_email_id"));
        u.put("change_email_id", "");
        u.put("is_email_id_verified", "1");
        u.remove("mail_token");
        return true;
    }

    private static boolean mobileVerified(Map<String, String> u) {
        return s(u, "is_mobile_verified").equals("1") || s(u, "is_mobile_verified").equals("2");
    }

    private static Map<String, Object> login(Map<String, String> p) {
        Map<String, String> u = find(arg(p, "email_or_password"));
        if (u == null) return o("status", 2, "message", "Account does not exist");
        if (s(u, "password").isEmpty()) return fail("Please sign in with Google or Facebook");
        if (!u.get("password").equals(hash(p.getOrDefault("password", "")))) return fail("Invalid password");
        token(u, arg(p, "refreshedToken"));
        if (s(u, "username").isEmpty() || s(u, "mobile").isEmpty()) {
            return o("status", 4, "message", "Please complete your profile", "result", userJson(u));
        }
        if (!mobileVerified(u)) {
            sendOtp(u, u.get("mobile"));
            return o("status", 3, "message", "Please verify your mobile number", "result", userJson(u));
        }
        return ok("Login successful", userJson(u));
    }

    private static Map<String, Object> socialLogin(Map<String, String> p) {
        String fid = arg(p, "facebook_id"), email = arg(p, "email");
        if (fid.isEmpty()) return fail("Sign-in failed");
        Map<String, String> u = row("users", "facebook_id", fid);
        if (u == null && !email.isEmpty()) {
            u = find(email);
            if (u != null && email.equalsIgnoreCase(s(u, "email"))) u.put("facebook_id", fid);
            else u = null;
        }
        boolean fresh = u == null;
        if (fresh) {
            u = insert("users", "user_id", "", "name", arg(p, "name"), "email", email, "facebook_id", fid,
                    "is_mobile_verified", "0", "is_email_id_verified", email.isEmpty() ? "0" : "1",
                    "is_location_verified", "0", "is_identity_verified", "0", "user_status", "1",
                    "date_time_added", now());
        }
        token(u, arg(p, "refreshedToken"));
        int status = fresh ? 1 : s(u, "username").isEmpty() || s(u, "mobile").isEmpty() ? 3 : mobileVerified(u) ? 4 : 2;
        if (status == 2) sendOtp(u, u.get("mobile"));
        String[] msg = {"", "Welcome! Please complete your profile", "Please verify your mobile number",
                "Please complete your profile", "Login successful"};
        return o("status", status, "message", msg[status], "result", userJson(u));
    }

    private static Map<String, Object> signup(Map<String, String> p) {
        String email = arg(p, "email"), mobile = arg(p, "mobile"), username = arg(p, "username");
        if (arg(p, "name").isEmpty() || email.isEmpty() || mobile.isEmpty() || username.isEmpty()
                || arg(p, "password").isEmpty()) return fail("Please fill in all the fields");
        if (taken("email", email, "")) return fail("This e-mail is already registered");
        if (taken("mobile", mobile, "")) return fail("This mobile number is already registered");
        if (taken("username", username, "")) return fail("Username already exist!");
        Map<String, String> u = insert("users", "user_id", "", "username", username, "name", arg(p, "name"),
                "email", email, "mobile", mobile, "password", hash(p.get("password")), "city_name", arg(p, "city_name"),
                "cityId", arg(p, "cityId"), "cityName", arg(p, "city_name"), "gps_latitude", arg(p, "gps_latitude"),
                "gps_longitude", arg(p, "gps_longitude"), "google_place_id", arg(p, "google_place_id"),
                "firebase_token", arg(p, "firebase_token"), "is_mobile_verified", "0", "is_email_id_verified", "0",
                "is_location_verified", "0", "is_identity_verified", "0", "user_status", "1",
                "date_time_added", now());
        sendOtp(u, mobile);
        sendMailLink(u, email);
        return ok("Account created, OTP sent to " + mobile, userJson(u));
    }

    /** Completes a social sign-up with username, mobile and place, and sends the OTP. */
    private static Map<String, Object> completeSocial(Map<String, String> p) {
        Map<String, String> u = user(arg(p, "user_id"));
        if (u == null) return fail("User not found");
        String id = u.get("user_id"), mobile = arg(p, "mobile"), email = arg(p, "email"), name = arg(p, "user_name");
        if (mobile.isEmpty()) return o("status", 2, "message", "Please enter your mobile number");
        if (taken("mobile", mobile, id)) return o("status", 2, "message", "This mobile number is already registered");
        if (name.isEmpty() || taken("username", name, id)) return fail("Username already exist!");
        if (taken("email", email, id)) return fail("This e-mail is already registered");
        u.put("username", name);
        u.put("mobile", mobile);
        u.put("is_mobile_verified", "0");
        if (!arg(p, "name").isEmpty()) u.put("name", arg(p, "name"));
        if (!email.isEmpty() && !email.equalsIgnoreCase(s(u, "email"))) {
            u.put("email", email);
            u.put("is_email_id_verified", "0");
            sendMailLink(u, email);
        }
        if (!arg(p, "city").isEmpty()) u.put("cityId", arg(p, "city"));
        token(u, arg(p, "refreshedToken"));
        place(p, "user_id");
        sendOtp(u, mobile);
        return ok("OTP sent to " + mobile, userJson(u));
    }

    private static Map<String, Object> verifyOtp(Map<String, String> p) {
        Map<String, String> u = user(arg(p, "user_id"));
        if (u == null) return fail("User not found");
        if (s(u, "otp").isEmpty() || !u.get("otp").equals(arg(p, "verification_code"))) return fail("Invalid OTP");
        if (!s(u, "change_mobile_no").isEmpty()) u.put("mobile", u.get("change_mobile_no"));
        u.put("change_mobile_no", "");
        u.put("is_mobile_verified", "1");
        u.remove("otp");
        return ok("Mobile number verified", userJson(u));
    }

    private static Map<String, Object> resendOtp(Map<String, String> p) {
        Map<String, String> u = user(arg(p, "user_id"));
        if (u == null) return fail("User not found");
        String number = s(u, "change_mobile_no").isEmpty() ? s(u, "mobile") : u.get("change_mobile_no");
        if (number.isEmpty()) return fail("No mobile number");
        sendOtp(u, number);
        return ok("OTP sent to " + number, null);
    }

    /** Status "2" with a verified number keeps it until the new one is verified; otherwise it is replaced. */
    private static Map<String, Object> changeNumber(Map<String, String> p) {
        Map<String, String> u = user(arg(p, "user_id"));
        String n = arg(p, "number");
        if (u == null) return fail("User not found");
        if (n.isEmpty()) return fail("Please enter a mobile number");
        if (taken("mobile", n, u.get("user_id")) || taken("change_mobile_no", n, u.get("user_id"))) {
            return fail("This mobile number is already registered");
        }
        if (arg(p, "status").equals("2") && mobileVerified(u) && !n.equals(s(u, "mobile"))) {
            u.put("change_mobile_no", n);
            u.put("is_mobile_verified", "2");
        } else {
            u.put("mobile", n);
            u.put("change_mobile_no", "");
            u.put("is_mobile_verified", "0");
        }
        sendOtp(u, n);
        return ok("OTP sent to " + n, userJson(u));
    }

    /** Stores the place sent (finalizeProfile, createProfile, social sign-up). */
    private static Map<String, Object> place(Map<String, String> p, String idKey) {
        Map<String, String> u = user(arg(p, idKey));
        if (u == null) return fail("User not found");
        String[] m = {"name", "name", "google_place_id", "google_place_id", "gps_latitude", "gps_latitude",
                "gps_longitude", "gps_longitude", "place_name", "city_name", "address", "address", "profileType", "profileType"};
        for (int i = 0; i < m.length; i += 2) if (!arg(p, m[i]).isEmpty()) u.put(m[i + 1], arg(p, m[i]));
        token(u, arg(p, "refreshedToken"));
        return ok("Profile saved", userJson(u));
    }

    private static Map<String, Object> forgotPassword(Map<String, String> p) {
        Map<String, String> u = find(arg(p, "email_or_mobile"));
        if (u == null || s(u, "email").isEmpty()) return fail("No account with this e-mail");
        String pw = Long.toString(Store.RND.nextLong() & 0xffffffffffL, 36);
        u.put("password", hash(pw));
        Server.mail(u.get("email"), "Your new password: " + pw);
        return ok("A new password has been sent to " + u.get("email"), null);
    }

    /** Makes the account a photographer; profileStatus carries the kind, "1" freelancer or "2" studio. */
    private static Map<String, Object> photographyProfile(Map<String, String> p) {
        Map<String, String> u = user(arg(p, "userId"));
        if (u == null) return fail("User not found");
        u.put("profileType", "2");
        u.put("business_type", arg(p, "profileStatus"));
        u.put("business_name", arg(p, "businessName"));
        u.put("business_title", arg(p, "businessName"));
        if (!arg(p, "city").isEmpty()) u.put("cityId", arg(p, "city"));
        Services.setServices(u.get("user_id"), arg(p, "services"));
        return ok("Profile created", userJson(u));
    }

    private static Map<String, Object> partner(Map<String, String> p) {
        Map<String, String> u = find(arg(p, "email"));
        if (u == null) u = find(arg(p, "mobile"));
        String msg = u == null ? "Account does not exist" : "";
        if (u != null && !s(u, "password").isEmpty() && !u.get("password").equals(hash(p.getOrDefault("password", "")))) {
            msg = "Invalid password";
        }
        if (!msg.isEmpty()) {
            return o("status", 0, "message", msg, "result", o("name", "", "email_id", "", "mobile_no", "",
                    "business_name", "", "city_name", "", "password", "", "photographerStatus", 0));
        }
        if (!arg(p, "name").isEmpty()) u.put("name", arg(p, "name"));
        u.put("business_name", arg(p, "business_name"));
        if (!arg(p, "cityName").isEmpty()) u.put("city_name", arg(p, "cityName"));
        if (s(u, "password").isEmpty() && !arg(p, "password").isEmpty()) u.put("password", hash(p.get("password")));
        u.put("profileType", "2");
        Map<String, Object> j = userJson(u);
        j.put("password", "");
        return ok("You are registered as a partner", j);
    }

    /** Updates only the profile fields present in the request; empty images keep the old ones. */
    private static Map<String, Object> updateProfile(Map<String, String> p) throws IOException {
        Map<String, String> u = user(arg(p, "userId", "user_id"));
        if (u == null) return fail("User not found");
        if (p.containsKey("username")) {
            if (arg(p, "username").isEmpty() || taken("username", arg(p, "username"), u.get("user_id"))) {
                return fail("Username already exist!");
            }
            u.put("username", arg(p, "username"));
        }
        for (int i = 0; i < PROFILE.length; i += 2) if (p.containsKey(PROFILE[i])) u.put(PROFILE[i + 1], arg(p, PROFILE[i]));
        if (!arg(p, "city").isEmpty()) u.put("cityId", arg(p, "city"));
        if (!arg(p, "cityName").isEmpty()) {
            u.put("cityName", arg(p, "cityName"));
            u.put("city_name", arg(p, "cityName"));
        }
        String pic = image(p.get("profileImg"), "uploads", "u" + u.get("user_id") + "_");
        if (pic != null) {
            u.put("profile_pic_link", pic);
            u.put("profile_pic_link_thumb", pic);
        }
        String cover = image(p.get("coverImg"), "uploads", "c" + u.get("user_id") + "_");
        if (cover != null) {
            u.put("cover_pic_link", cover);
            u.put("cover_pic_link_thumb", cover);
        }
        return ok("Profile updated", userJson(u));
    }

    /** The owner's profile; currentUserId echoes the viewer and status is the link between them. */
    private static Map<String, Object> otherProfile(Map<String, String> p) {
        Map<String, String> u = user(arg(p, "otherUserId"));
        if (u == null) return fail("User not found");
        String me = arg(p, "currentUserId");
        Map<String, String> l = link(me, u.get("user_id"));
        Map<String, Object> j = userJson(u);
        j.put("currentUserId", me);
        j.put("status", l == null ? "0" : s(l, "status").equals("1") ? "1" : me.equals(l.get("sender_id")) ? "2" : "3");
        return ok("Profile", o("userDetailsObj", j));
    }

    private static Map<String, Object> sendEmailForVerification(Map<String, String> p) {
        Map<String, String> u = user(arg(p, "user_id"));
        if (u == null) return fail("User not found");
        String address = s(u, "change_email_id").isEmpty() ? s(u, "email") : u.get("change_email_id");
        if (address.isEmpty()) return fail("Please add an e-mail address");
        if (s(u, "is_email_id_verified").equals("1")) return fail("Your e-mail address is already verified");
        sendMailLink(u, address);
        return ok("A verification link has been sent to " + address, null);
    }

    private static Map<String, Object> updateEmail(Map<String, String> p) {
        Map<String, String> u = user(arg(p, "userId"));
        String e = arg(p, "email_id");
        if (u == null) return fail("User not found");
        if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid e-mail address");
        if (taken("email", e, u.get("user_id")) || taken("change_email_id", e, u.get("user_id"))) {
            return fail("This e-mail is already registered");
        }
        if (s(u, "is_email_id_verified").equals("1") || s(u, "is_email_id_verified").equals("2")) {
            u.put("change_email_id", e);
            u.put("is_email_id_verified", "2");
        } else {
            u.put("email", e);
        }
        sendMailLink(u, e);
        return ok("A verification link has been sent to " + e, userJson(u));
    }

    /** Stores identity images; approval, an admin's job on the real server, is given at once. */
    private static Map<String, Object> identity(Map<String, String> p, boolean upload) throws IOException {
        Map<String, String> u = user(arg(p, "user_id"));
        if (u == null) return fail("User not found");
        boolean address = !arg(p, "identity_image1").isEmpty() || !arg(p, "identity_image11").isEmpty();
        boolean id = !arg(p, "identity_image2").isEmpty() || !arg(p, "identity_image22").isEmpty();
        if (upload ? !address || !id : !address && !id) return fail("Please add an address proof and an identity proof");
        for (String slot : new String[]{"1", "11", "2", "22"}) {
            String f = image(p.get("identity_image" + slot), "uploads", "id" + u.get("user_id") + "_");
            if (f != null) u.put("identityimg" + slot, f);
        }
        u.put("is_identity_verified", "1");
        u.put("identitydesc", "Verified");
        return ok("Your identity is verified", userJson(u));
    }

    /** Stores the location; its approval is given at once. */
    private static Map<String, Object> verifyLocation(Map<String, String> p) {
        Map<String, String> u = user(arg(p, "user_id"));
        if (u == null) return fail("User not found");
        if (arg(p, "gps_latitude").isEmpty() || arg(p, "gps_longitude").isEmpty()) return fail("Please pick your location");
        u.put("gps_latitude", arg(p, "gps_latitude"));
        u.put("gps_longitude", arg(p, "gps_longitude"));
        if (!arg(p, "city_name").isEmpty()) u.put("city_name", arg(p, "city_name"));
        u.put("is_location_verified", "1");
        return ok("Your location is verified", userJson(u));
    }

    /** The link between two users, whichever sent it. */
    static Map<String, String> link(String a, String b) {
        for (Map<String, String> l : t("links")) {
            if (a.equals(l.get("sender_id")) && b.equals(l.get("receiver_id"))
                    || b.equals(l.get("sender_id")) && a.equals(l.get("receiver_id"))) return l;
        }
        return null;
    }

    private static Map<String, Object> sendLink(Map<String, String> p) {
        String me = arg(p, "currentUserId"), other = arg(p, "receiver_id");
        if (user(me) == null || user(other) == null || me.equals(other)) return fail("User not found");
        Map<String, String> l = link(me, other);
        if (l != null) return fail(s(l, "status").equals("1") ? "You are already linked" : "A link request is already pending");
        insert("links", "link_id", "", "sender_id", me, "receiver_id", other, "status", "0", "date_time_added", now(),
                "approve_date", "", "sender_read", "0");
        return ok("Link request sent", null);
    }

    private static Map<String, Object> answerLink(Map<String, String> p, boolean allow) {
        Map<String, String> l = link(arg(p, "currentUserId"), arg(p, "otherUserId"));
        if (l == null || !s(l, "status").equals("0") || !arg(p, "currentUserId").equals(l.get("receiver_id"))) {
            return fail("No link request from this user");
        }
        if (allow) {
            l.put("status", "1");
            l.put("approve_date", now());
        } else {
            t("links").remove(l);
        }
        return ok(allow ? "Link request accepted" : "Link request denied", null);
    }

    private static Map<String, Object> friends(Map<String, String> p) {
        String me = arg(p, "user_id");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> k : t("links")) {
            String other = me.equals(k.get("sender_id")) ? k.get("receiver_id") : me.equals(k.get("receiver_id")) ? k.get("sender_id") : null;
            if (other == null || !s(k, "status").equals("1") || user(other) == null) continue;
            Map<String, Object> j = userJson(user(other));
            j.put("link_id", k.get("link_id"));
            j.put("approve_date", k.get("approve_date"));
            l.add(j);
        }
        return list("friendslist", l, "You have no links yet");
    }

    private static Map<String, Object> linkRequests(Map<String, String> p) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> k : rows("links", "receiver_id", arg(p, "user_id"))) {
            Map<String, String> u = user(k.get("sender_id"));
            if (u == null || !s(k, "status").equals("0")) continue;
            l.add(o("user_id", u.get("user_id"), "name", s(u, "name"), "username", s(u, "username"),
                    "profile_pic_link", s(u, "profile_pic_link"), "city_name", s(u, "city_name"),
                    "date_time_added", k.get("date_time_added")));
        }
        return list("link_request_array", l, "No link requests");
    }
}
