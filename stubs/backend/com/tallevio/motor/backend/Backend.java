/*
 * Stand-in for the app's backend HTTP API, the server behind ApiClient.baseUrl() (and the register
 * address in RegisterActivity). It does the real work in memory: users and their passcodes and
 * tokens, constant lists, cars and their images, favourites, orders and their statuses, ratings,
 * reports, invoices and notifications, seeded from seed.json on the class path. SMS is not sent:
 * passcodes and delivery codes are printed on the console (tests read them from this object).
 * Payment is billing: it answers unpaid unless a test sets paymentEnabled. Every answer is HTTP 200
 * with the envelope the app's models read: {"Success":{...}}, {"Error":{...}}, "pagination".
 *
 * Start: java -cp <test classpath> com.tallevio.motor.backend.Backend [port]  (default 8080).
 */
package com.tallevio.motor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Backend {

    // ---- stored rows (field names are the JSON keys the app reads) ----

    static class Row {
        Integer pk_i_id;
    }

    static class Constant extends Row {
        String s_name;
        Integer fk_i_parent_id;
        String s_image;
        Integer d_subscription_price;
    }

    static class User extends Row {
        String s_fullname, s_mobile_number, email, i_identity, dt_birthdate;
        Integer i_gender, fk_i_country_id, fk_i_city_id;
        Integer i_status = 1;
        Boolean b_enabled = true;
        String s_avatar, s_identity_image, s_licence_image, s_work_licence_image;
        String dt_created_date, dt_verified_date;
        /** Push token from X-Client-PNS-Token; never sent back to the app. */
        String pns_token;
    }

    static class Image extends Row {
        Integer fk_i_ref_id;
        String s_name;
        Boolean b_enabled = true;
        String dt_created_date;
    }

    static class Car extends Row {
        Integer fk_i_user_id, fk_i_class_id, fk_i_sub_class_id, fk_i_type_id, fk_i_model_id, fk_i_year_id;
        Integer fk_i_fuel_type_id, fk_i_gear_type_id, fk_i_city_id, i_seats_count;
        Integer d_price_per_hour, d_price_per_day, d_price_per_month, i_rent_with_driver;
        String s_notes, s_rent_type;
        Boolean b_enabled = true, b_payment_confirmed = false;
        Double d_latitude, d_longitude;
        String dt_created_date, dt_modified_date;
        List<Image> files = new ArrayList<>();
    }

    static class Order extends Row {
        Integer fk_i_user_id, fk_i_car_id, i_rent_type, i_count, d_rent_price, i_status;
        String dt_from_date, dt_expiry_date, s_note, s_delivery_code;
        Boolean b_rent_with_driver, b_bring_to_tenant, b_code_confirmed = false;
        Integer fk_i_refuse_reason_id;
        String s_refuse_note, dt_created_date, dt_modified_date;
    }

    /** A rating: i_type 1 rates the car, 2 rates the other party of the order (fk_i_user_id). */
    static class Comment extends Row {
        Integer fk_i_actor_id, fk_i_user_id, fk_i_car_id, fk_i_order_id, i_type, d_rate;
        String s_comment, dt_created_date;
    }

    static class Report extends Row {
        Integer fk_i_user_id, i_ref_id, i_type;
        String s_details, dt_created_date;
    }

    static class Invoice extends Row {
        Integer fk_i_user_id, fk_i_car_id, i_amount, i_status, i_duration_type, i_duration, i_payment_type;
        String dt_start_date, dt_expiry_date, dt_created_date;
    }

    static class Notification extends Row {
        Integer fk_i_user_id, fk_i_order_id;
        String s_title, s_message, dt_created_date;
    }

    static class Favorite extends Row {
        Integer fk_i_user_id, fk_i_car_id;
        String dt_created_date;
    }

    static class Seed {
        Map<String, List<Constant>> constants;
        List<User> users;
        List<Car> cars;
    }

    private static final String[] STATUS = {"", "New", "Accepted", "Preparing the car", "Car delivered",
            "Rent running", "Rent ended", "Closed", "Rejected", "Cancelled"};
    private static final String[] RENT_TYPE = {"", "Per hour", "Per day", "Per month"};
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Set only by tests: makes payment succeed (subscription paid, invoice made). */
    public boolean paymentEnabled = false;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, List<Constant>> constants;
    private final List<User> users;
    private final List<Car> cars;
    private final List<Order> orders = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<Invoice> invoices = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final List<Favorite> favorites = new ArrayList<>();
    /** Access token to user id, and the tokens whose passcode was confirmed. */
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Set<String> confirmedTokens = new HashSet<>();
    private final Map<String, String> passcodes = new HashMap<>();
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private HttpServer server;

    public Backend() {
        Seed seed = gson.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("/seed.json"),
                StandardCharsets.UTF_8), Seed.class);
        constants = seed.constants;
        users = new ArrayList<>(seed.users);
        cars = new ArrayList<>(seed.cars);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + backend.baseUrl());
    }

    /** Starts on 127.0.0.1; port 0 picks a free port (see port()). */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        // One thread per exchange, so a client that stalls (e.g. a TLS hello to this plain port) blocks no other.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The API base address, the value for System property "motor.api.url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** The last passcode made for a mobile number (login or resend), or null. */
    public synchronized String lastPasscode(String mobile) {
        return passcodes.get(mobile);
    }

    /** The delivery code of an order (made when the tenant ends the rent), or null. */
    public synchronized String lastDeliveryCode(int orderId) {
        Order order = find(orders, orderId);
        return order == null ? null : order.s_delivery_code;
    }

    /**
     * A copy of stored rows as JSON: "users", "cars", "orders", "comments", "reports", "invoices",
     * "notifications" or "favorites".
     */
    public synchronized JsonArray rows(String table) {
        Map<String, List<? extends Row>> tables = new HashMap<>();
        tables.put("users", users);
        tables.put("cars", cars);
        tables.put("orders", orders);
        tables.put("comments", comments);
        tables.put("reports", reports);
        tables.put("invoices", invoices);
        tables.put("notifications", notifications);
        tables.put("favorites", favorites);
        return gson.toJsonTree(tables.get(table)).getAsJsonArray();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String route = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
            if (route.startsWith("files/")) {
                serveFile(exchange, route.substring(6));
                return;
            }
            JsonObject answer;
            try {
                Request request = new Request(exchange);
                synchronized (this) {
                    answer = route(route, request);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = error("Server error: " + e);
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes;
        String type;
        synchronized (this) {
            bytes = fileBytes.get(name);
            type = fileTypes.get(name);
        }
        if (bytes == null)
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else
            send(exchange, 200, type, bytes);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject route(String route, Request req) {
        switch (route) {
            case "users/register":
                return register(req);
            case "users/login":
                return login(req);
            case "users/confirm":
                return confirm(req);
            case "users/resend_passcode":
                return resendPasscode(req);
            case "constants":
                return constants(req);
            case "cars":
                return cars(req, caller(req));
            case "cars/comments":
                return carComments(req);
        }
        User me = caller(req);
        if (me == null)
            return error("Please log in first");
        switch (route) {
            case "users/profile":
                return success("Profile", userJson(me, token(req)));
            case "users/update_profile":
                return updateProfile(req, me);
            case "users/update_pns_token":
                me.pns_token = req.header("X-Client-PNS-Token") == null ? "" : req.header("X-Client-PNS-Token");
                return success("Device token saved", new JsonArray());
            case "users/logout":
                tokens.remove(token(req));
                confirmedTokens.remove(token(req));
                me.pns_token = null;
                return success("Logged out", new JsonArray());
            case "users/notifications":
                return page(req, "Notifications", notifications.stream()
                        .filter(n -> n.fk_i_user_id.equals(me.pk_i_id))
                        .sorted((a, b) -> b.pk_i_id - a.pk_i_id).map(gson::toJsonTree).collect(Collectors.toList()));
            case "cars/add":
                return addCar(req, me);
            case "cars/update":
                return updateCar(req, me);
            case "cars/favorite":
                return favorite(req, me);
            case "cars/payment":
                return payment(req, me);
            case "invoices":
                return invoices(req, me);
            case "orders":
                return orders(req, me);
            case "orders/add":
                return addOrder(req, me);
            case "orders/update":
                return updateOrder(req, me);
            case "orders/change_status":
                return changeStatus(req, me);
            case "orders/resend_delivery_code":
                return resendDeliveryCode(req, me);
            case "orders/comment":
                return addComment(req, me);
            case "reports/add":
                Report report = add(reports, new Report());
                report.fk_i_user_id = me.pk_i_id;
                report.i_ref_id = req.integer("i_ref_id");
                report.i_type = req.integer("i_type");
                report.s_details = req.get("s_details");
                report.dt_created_date = now();
                return success("Thank you, your report was sent", new JsonArray());
        }
        return error("Unknown address: " + route);
    }

    // ---- envelope ----

    private static JsonObject success(String message, JsonElement... rows) {
        JsonArray list = new JsonArray();
        for (JsonElement row : rows)
            if (row.isJsonArray())
                list.addAll(row.getAsJsonArray());
            else
                list.add(row);
        JsonObject body = new JsonObject();
        body.addProperty("resultNum", 1);
        body.addProperty("resultMessage", message);
        body.add("resultObject", list);
        JsonObject answer = new JsonObject();
        answer.add("Success", body);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("resultNum", 0);
        body.addProperty("resultMessage", message);
        body.add("resultObject", new JsonArray());
        JsonObject answer = new JsonObject();
        answer.add("Error", body);
        return answer;
    }

    private static JsonObject error(String message, JsonObject errors) {
        JsonObject answer = error(message);
        answer.getAsJsonObject("Error").add("errors", errors);
        return answer;
    }

    /** A list answer, one page of it (i_page_number, i_page_count) with its pagination block. */
    private static JsonObject page(Request req, String message, List<JsonElement> all) {
        int count = req.integer("i_page_count") != null && req.integer("i_page_count") > 0 ? req.integer("i_page_count") : Math.max(all.size(), 1);
        int number = req.integer("i_page_number") != null && req.integer("i_page_number") > 0 ? req.integer("i_page_number") : 1;
        JsonArray list = new JsonArray();
        all.stream().skip((long) (number - 1) * count).limit(count).forEach(list::add);
        JsonObject answer = success(list.size() == 0 ? "No data" : message, list);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("i_items_on_page", list.size());
        pagination.addProperty("i_current_page", number);
        pagination.addProperty("i_total_pages", (all.size() + count - 1) / count);
        pagination.addProperty("i_per_pages", count);
        pagination.addProperty("i_total_objects", all.size());
        answer.add("pagination", pagination);
        return answer;
    }

    // ---- helpers ----

    private static <T extends Row> T add(List<T> list, T row) {
        row.pk_i_id = list.stream().mapToInt(r -> r.pk_i_id).max().orElse(0) + 1;
        list.add(row);
        return row;
    }

    private static <T extends Row> T find(List<T> list, Integer id) {
        for (T row : list)
            if (row.pk_i_id.equals(id))
                return row;
        return null;
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private String code() {
        return String.format("%04d", random.nextInt(10000));
    }

    /** The bare token of "Authorization: bearer <token>", or null. */
    private static String token(Request req) {
        String auth = req.header("Authorization");
        if (auth == null)
            return null;
        return auth.regionMatches(true, 0, "bearer ", 0, 7) ? auth.substring(7).trim() : auth.trim();
    }

    /** The user of a confirmed token, or null. */
    private User caller(Request req) {
        String token = token(req);
        return token != null && confirmedTokens.contains(token) ? find(users, tokens.get(token)) : null;
    }

    private String storeFile(Request.FilePart part) {
        String name = (fileBytes.size() + 1) + "_" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        fileBytes.put(name, part.bytes);
        fileTypes.put(name, part.contentType == null || part.contentType.contains("*") || part.contentType.startsWith("multipart")
                ? "application/octet-stream" : part.contentType);
        return baseUrl() + "files/" + name;
    }

    private Constant constant(String key, Integer id) {
        return id == null ? null : find(constants.get(key), id);
    }

    private String constantName(String key, Integer id) {
        Constant c = constant(key, id);
        return c == null ? null : c.s_name;
    }

    private boolean rented(Car car) {
        return orders.stream().anyMatch(o -> o.fk_i_car_id.equals(car.pk_i_id) && o.i_status >= 2 && o.i_status <= 6);
    }

    /** {average, count} of the ratings of kind i_type 2 given to a user. */
    private float[] userRate(Integer userId) {
        List<Comment> list = comments.stream().filter(c -> c.i_type == 2 && c.fk_i_user_id.equals(userId)).collect(Collectors.toList());
        return new float[]{(float) list.stream().mapToInt(c -> c.d_rate).average().orElse(0), list.size()};
    }

    private void notify(Integer userId, Order order, String title, String message) {
        Notification n = add(notifications, new Notification());
        n.fk_i_user_id = userId;
        n.fk_i_order_id = order.pk_i_id;
        n.s_title = title;
        n.s_message = message;
        n.dt_created_date = now();
    }

    /** The unique mobile / e-mail check: an Error with the key of each one in use, or null when both are free. */
    private JsonObject uniqueErrors(String mobile, String email, Integer exceptUserId) {
        String mobileError = "", emailError = "";
        for (User u : users) {
            if (u.pk_i_id.equals(exceptUserId))
                continue;
            if (mobile != null && mobile.equals(u.s_mobile_number))
                mobileError = "This mobile number is already registered";
            if (email != null && !email.isEmpty() && email.equalsIgnoreCase(u.email))
                emailError = "This email is already registered";
        }
        if (mobileError.isEmpty() && emailError.isEmpty())
            return null;
        JsonObject errors = new JsonObject();
        if (!mobileError.isEmpty())
            errors.addProperty("s_mobile_number", mobileError);
        if (!emailError.isEmpty())
            errors.addProperty("email", emailError);
        return error(mobileError.isEmpty() ? emailError : mobileError, errors);
    }

    // ---- users ----

    private JsonObject userJson(User user, String token) {
        JsonObject o = gson.toJsonTree(user).getAsJsonObject();
        o.remove("pns_token");
        if (token != null)
            o.addProperty("s_access_token", token);
        return o;
    }

    /** Text fields and the four documents shared by register and profile update. */
    private void readProfile(Request req, User user) {
        if (req.has("s_fullname")) user.s_fullname = req.get("s_fullname");
        if (req.has("i_identity")) user.i_identity = req.get("i_identity");
        if (req.has("s_mobile_number")) user.s_mobile_number = req.get("s_mobile_number");
        if (req.has("email")) user.email = req.get("email");
        if (req.has("fk_i_country_id")) user.fk_i_country_id = req.integer("fk_i_country_id");
        if (req.has("fk_i_city_id")) user.fk_i_city_id = req.integer("fk_i_city_id");
        if (req.has("i_gender")) user.i_gender = req.integer("i_gender");
        if (req.has("dt_birthdate")) user.dt_birthdate = req.get("dt_birthdate");
        if (req.file("s_avatar") != null) user.s_avatar = storeFile(req.file("s_avatar"));
        if (req.file("s_identity_image") != null) user.s_identity_image = storeFile(req.file("s_identity_image"));
        if (req.file("s_licence_image") != null) user.s_licence_image = storeFile(req.file("s_licence_image"));
        if (req.file("s_work_licence_image") != null) user.s_work_licence_image = storeFile(req.file("s_work_licence_image"));
    }

    private JsonObject register(Request req) {
        JsonObject duplicate = uniqueErrors(req.get("s_mobile_number"), req.get("email"), null);
        if (duplicate != null)
            return duplicate;
        User user = add(users, new User());
        readProfile(req, user);
        user.dt_created_date = now();
        user.pns_token = req.header("X-Client-PNS-Token");
        return success("Your account was created, please log in", userJson(user, null));
    }

    private JsonObject login(Request req) {
        String mobile = req.get("s_mobile_number");
        User user = users.stream().filter(u -> u.s_mobile_number != null && u.s_mobile_number.equals(mobile)).findFirst().orElse(null);
        if (user == null)
            return error("This mobile number is not registered");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.pk_i_id);
        sendPasscode(user);
        // Both blocks: the app reads the token from Success and asks for the code.
        JsonObject answer = success("Logged in", userJson(user, token));
        answer.add("Error", error("Enter the code sent to your mobile number").get("Error"));
        return answer;
    }

    private void sendPasscode(User user) {
        String code = code();
        passcodes.put(user.s_mobile_number, code);
        System.out.println("[backend] SMS to " + user.s_mobile_number + ": your passcode is " + code);
    }

    private JsonObject confirm(Request req) {
        String token = token(req);
        User user = token == null ? null : find(users, tokens.get(token));
        if (user == null)
            return error("Please log in again");
        String code = req.get("s_passcode");
        if (code == null || !code.equals(passcodes.get(user.s_mobile_number)))
            return error("The code is wrong");
        confirmedTokens.add(token);
        if (user.dt_verified_date == null)
            user.dt_verified_date = now();
        return success("Your number is confirmed", userJson(user, token));
    }

    private JsonObject resendPasscode(Request req) {
        String token = token(req);
        User user = token == null ? null : find(users, tokens.get(token));
        if (user == null)
            return error("Please log in again");
        sendPasscode(user);
        return success("The code was sent again", new JsonArray());
    }

    private JsonObject updateProfile(Request req, User me) {
        JsonObject duplicate = uniqueErrors(req.get("s_mobile_number"), req.get("email"), me.pk_i_id);
        if (duplicate != null)
            return duplicate;
        readProfile(req, me);
        return success("Your profile was updated", userJson(me, token(req)));
    }

    // ---- constants ----

    private JsonObject constants(Request req) {
        String key = req.get("s_key") == null ? "" : req.get("s_key").toUpperCase();
        List<Constant> list = constants.get(key);
        if (list == null)
            return error("Unknown list: " + req.get("s_key"));
        Integer parent = req.integer("fk_i_parent_id");
        Integer city = req.integer("i_city_id");
        List<JsonElement> rows = new ArrayList<>();
        for (Constant c : list) {
            if (parent != null && !parent.equals(c.fk_i_parent_id))
                continue;
            JsonObject o = gson.toJsonTree(c).getAsJsonObject();
            o.addProperty("s_key", key);
            o.addProperty("b_enabled", true);
            if (key.equals("SUB_CLASS"))
                o.addProperty("i_cars_count", cars.stream().filter(car -> car.b_enabled && c.pk_i_id.equals(car.fk_i_sub_class_id)
                        && (city == null || city == 0 || city.equals(car.fk_i_city_id))).count());
            rows.add(o);
        }
        return page(req, "List", rows);
    }

    // ---- cars ----

    private JsonObject carJson(Car car, User me) {
        JsonObject o = gson.toJsonTree(car).getAsJsonObject();
        Constant type = constant("TYPE", car.fk_i_type_id);
        Constant city = constant("CITY", car.fk_i_city_id);
        User owner = find(users, car.fk_i_user_id);
        List<Comment> rates = comments.stream().filter(c -> c.i_type == 1 && c.fk_i_car_id.equals(car.pk_i_id)).collect(Collectors.toList());
        o.addProperty("s_class_name", constantName("CLASS", car.fk_i_class_id));
        o.addProperty("s_sub_class_name", constantName("SUB_CLASS", car.fk_i_sub_class_id));
        o.addProperty("s_type_name", type == null ? null : type.s_name);
        o.addProperty("s_type_image", type == null ? null : type.s_image);
        o.addProperty("s_model_name", constantName("MODEL", car.fk_i_model_id));
        o.addProperty("s_year_name", constantName("YEAR", car.fk_i_year_id));
        o.addProperty("s_fuel_name", constantName("FUEL", car.fk_i_fuel_type_id));
        o.addProperty("s_gear_name", constantName("GEAR", car.fk_i_gear_type_id));
        o.addProperty("fk_i_country_id", city == null ? null : city.fk_i_parent_id);
        o.addProperty("s_owner_name", owner.s_fullname);
        o.addProperty("s_owner_name_user", owner.s_fullname);
        o.addProperty("s_user_mobile_number", owner.s_mobile_number);
        o.addProperty("s_avatar", owner.s_avatar);
        o.addProperty("d_owner_rate", userRate(owner.pk_i_id)[0]);
        o.addProperty("b_rented", rented(car));
        o.addProperty("i_rate_count", rates.size());
        o.addProperty("i_average_rate", (float) rates.stream().mapToInt(c -> c.d_rate).average().orElse(0));
        o.addProperty("i_rents_count", orders.stream().filter(r -> r.fk_i_car_id.equals(car.pk_i_id) && r.i_status == 7).count());
        o.addProperty("s_share_link", baseUrl() + "cars/" + car.pk_i_id);
        if (me != null)
            favorites.stream().filter(f -> f.fk_i_user_id.equals(me.pk_i_id) && f.fk_i_car_id.equals(car.pk_i_id))
                    .findFirst().ifPresent(f -> o.addProperty("dt_favorite_date", f.dt_created_date));
        return o;
    }

    private JsonObject cars(Request req, User me) {
        boolean mine = "1".equals(req.get("b_my_cars")), favourite = "1".equals(req.get("b_favorite"));
        if ((mine || favourite) && me == null)
            return error("Please log in first");
        List<Predicate<Car>> tests = new ArrayList<>();
        Map<String, Function<Car, Integer>> ids = new LinkedHashMap<>();
        ids.put("i_car_id", car -> car.pk_i_id);
        ids.put("fk_i_class_id", car -> car.fk_i_class_id);
        ids.put("fk_i_sub_class_id", car -> car.fk_i_sub_class_id);
        ids.put("fk_i_type_id", car -> car.fk_i_type_id);
        ids.put("fk_i_model_id", car -> car.fk_i_model_id);
        ids.put("fk_i_year_id", car -> car.fk_i_year_id);
        ids.put("fk_i_fuel_type_id", car -> car.fk_i_fuel_type_id);
        ids.put("fk_i_gear_type_id", car -> car.fk_i_gear_type_id);
        ids.put("fk_i_city_id", car -> car.fk_i_city_id);
        for (Map.Entry<String, Function<Car, Integer>> key : ids.entrySet()) {
            Integer id = req.integer(key.getKey());
            if (id != null)
                tests.add(car -> id.equals(key.getValue().apply(car)));
        }
        Integer driver = req.integer("i_rent_with_driver");
        if (driver != null)
            tests.add(car -> driver.equals(car.i_rent_with_driver) || Integer.valueOf(3).equals(car.i_rent_with_driver));
        String rentType = req.get("i_rent_type");
        if (rentType != null)
            tests.add(car -> car.s_rent_type != null && Arrays.asList(car.s_rent_type.split("\\s*,\\s*")).contains(rentType.trim()));
        if (mine)
            tests.add(car -> car.fk_i_user_id.equals(me.pk_i_id));
        else
            tests.add(car -> car.b_enabled);
        if (favourite)
            tests.add(car -> favorites.stream().anyMatch(f -> f.fk_i_user_id.equals(me.pk_i_id) && f.fk_i_car_id.equals(car.pk_i_id)));
        if ("1".equals(req.get("b_rented")))
            tests.add(this::rented);
        if ("1".equals(req.get("b_available")))
            tests.add(car -> car.b_enabled && !rented(car));
        if ("0".equals(req.get("b_enabled")))
            tests.add(car -> !car.b_enabled);
        List<JsonElement> rows = cars.stream().filter(car -> tests.stream().allMatch(t -> t.test(car)))
                .map(car -> carJson(car, me)).collect(Collectors.toList());
        return page(req, "Cars", rows);
    }

    /** Car fields sent by add and update car (update sends only some of them). */
    private void readCar(Request req, Car car) {
        if (req.has("fk_i_class_id")) car.fk_i_class_id = req.integer("fk_i_class_id");
        if (req.has("fk_i_sub_class_id")) car.fk_i_sub_class_id = req.integer("fk_i_sub_class_id");
        if (req.has("fk_i_type_id")) car.fk_i_type_id = req.integer("fk_i_type_id");
        if (req.has("fk_i_model_id")) car.fk_i_model_id = req.integer("fk_i_model_id");
        if (req.has("fk_i_year_id")) car.fk_i_year_id = req.integer("fk_i_year_id");
        if (req.has("fk_i_fuel_type_id")) car.fk_i_fuel_type_id = req.integer("fk_i_fuel_type_id");
        if (req.has("fk_i_gear_type_id")) car.fk_i_gear_type_id = req.integer("fk_i_gear_type_id");
        if (req.has("fk_i_city_id")) car.fk_i_city_id = req.integer("fk_i_city_id");
        if (req.has("i_seats_count")) car.i_seats_count = req.integer("i_seats_count");
        if (req.has("i_rent_with_driver")) car.i_rent_with_driver = req.integer("i_rent_with_driver");
        if (req.has("d_price_per_hour")) car.d_price_per_hour = req.integer("d_price_per_hour");
        if (req.has("d_price_per_day")) car.d_price_per_day = req.integer("d_price_per_day");
        if (req.has("d_price_per_month")) car.d_price_per_month = req.integer("d_price_per_month");
        if (req.has("s_notes")) car.s_notes = req.get("s_notes");
        if (req.has("s_rent_type")) car.s_rent_type = req.get("s_rent_type");
        if (req.has("b_enabled")) car.b_enabled = req.get("b_enabled").equals("1") || req.get("b_enabled").equals("true");
        if (req.decimal("d_latitude") != null) car.d_latitude = req.decimal("d_latitude");
        if (req.decimal("d_longitude") != null) car.d_longitude = req.decimal("d_longitude");
        // Prices are read as whole numbers by the app and unboxed when ordering.
        if (car.d_price_per_hour == null) car.d_price_per_hour = 0;
        if (car.d_price_per_day == null) car.d_price_per_day = 0;
        if (car.d_price_per_month == null) car.d_price_per_month = 0;
    }

    private JsonObject addCar(Request req, User me) {
        Car car = add(cars, new Car());
        readCar(req, car);
        car.fk_i_user_id = me.pk_i_id;
        car.dt_created_date = now();
        for (Request.FilePart part : req.files.getOrDefault("s_images[]", Collections.emptyList())) {
            Image image = add(car.files, new Image());
            image.fk_i_ref_id = car.pk_i_id;
            image.s_name = storeFile(part);
            image.dt_created_date = car.dt_created_date;
        }
        return success("Your car was added", carJson(car, me));
    }

    private JsonObject updateCar(Request req, User me) {
        Car car = find(cars, req.integer("i_car_id"));
        if (car == null || !car.fk_i_user_id.equals(me.pk_i_id))
            return error("This car is not yours");
        if (rented(car))
            return error("The car cannot be changed while it is rented");
        readCar(req, car);
        car.dt_modified_date = now();
        return success("Your car was updated", new JsonArray());
    }

    private JsonObject favorite(Request req, User me) {
        Car car = find(cars, req.integer("i_car_id"));
        if (car == null)
            return error("No such car");
        Favorite old = favorites.stream().filter(f -> f.fk_i_user_id.equals(me.pk_i_id) && f.fk_i_car_id.equals(car.pk_i_id)).findFirst().orElse(null);
        if (old != null) {
            favorites.remove(old);
            return success("Removed from favourites", new JsonArray());
        }
        Favorite f = add(favorites, new Favorite());
        f.fk_i_user_id = me.pk_i_id;
        f.fk_i_car_id = car.pk_i_id;
        f.dt_created_date = now();
        return success("Added to favourites", new JsonArray());
    }

    private JsonObject carComments(Request req) {
        Integer carId = req.integer("i_car_id");
        List<JsonElement> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.i_type != 1 || !c.fk_i_car_id.equals(carId))
                continue;
            JsonObject o = gson.toJsonTree(c).getAsJsonObject();
            User actor = find(users, c.fk_i_actor_id);
            o.addProperty("s_user_fullname", actor.s_fullname);
            o.addProperty("s_user_avatar", actor.s_avatar);
            o.addProperty("b_enabled", true);
            rows.add(o);
        }
        return page(req, "Comments", rows);
    }

    private JsonObject payment(Request req, User me) {
        Car car = find(cars, req.integer("i_car_id"));
        if (car == null || !car.fk_i_user_id.equals(me.pk_i_id))
            return error("This car is not yours");
        if (!paymentEnabled)
            return error("payment is not available");
        Constant sub = constant("SUB_CLASS", car.fk_i_sub_class_id);
        car.b_payment_confirmed = true;
        Invoice invoice = add(invoices, new Invoice());
        invoice.fk_i_user_id = me.pk_i_id;
        invoice.fk_i_car_id = car.pk_i_id;
        invoice.i_amount = sub == null || sub.d_subscription_price == null ? 0 : sub.d_subscription_price;
        invoice.i_status = 1;
        invoice.i_duration_type = 3;
        invoice.i_duration = 1;
        invoice.i_payment_type = req.integer("i_payment_type");
        invoice.dt_created_date = now();
        invoice.dt_start_date = LocalDate.now().toString();
        invoice.dt_expiry_date = LocalDate.now().plusMonths(1).toString();
        return success("The subscription was paid", new JsonArray());
    }

    private JsonObject invoices(Request req, User me) {
        Integer carId = req.integer("i_car_id");
        List<JsonElement> rows = new ArrayList<>();
        for (Invoice invoice : invoices) {
            if (!invoice.fk_i_user_id.equals(me.pk_i_id) || (carId != null && !carId.equals(invoice.fk_i_car_id)))
                continue;
            Car car = find(cars, invoice.fk_i_car_id);
            JsonObject o = gson.toJsonTree(invoice).getAsJsonObject();
            JsonObject c = carJson(car, me);
            for (String key : new String[]{"s_type_name", "s_type_image", "s_model_name", "s_year_name", "s_gear_name",
                    "s_fuel_name", "i_seats_count", "d_price_per_hour", "d_price_per_day", "d_price_per_month", "files"})
                if (c.has(key))
                    o.add(key, c.get(key));
            o.addProperty("d_minimum_price_for_rent", car.d_price_per_day);
            o.addProperty("i_car_number", car.pk_i_id);
            o.addProperty("s_owner_user_fullname", me.s_fullname);
            o.addProperty("s_payment_type", Integer.valueOf(2).equals(invoice.i_payment_type) ? "Visa" : "Sadad");
            o.addProperty("b_expired", String.valueOf(LocalDate.parse(invoice.dt_expiry_date).isBefore(LocalDate.now())));
            rows.add(o);
        }
        return page(req, "Invoices", rows);
    }

    // ---- orders ----

    private JsonObject orderJson(Order order) {
        JsonObject o = gson.toJsonTree(order).getAsJsonObject();
        o.remove("s_delivery_code");
        Car car = find(cars, order.fk_i_car_id);
        User owner = find(users, car.fk_i_user_id), tenant = find(users, order.fk_i_user_id);
        float[] ownerRate = userRate(owner.pk_i_id), tenantRate = userRate(tenant.pk_i_id);
        o.addProperty("i_car_owner_id", owner.pk_i_id);
        o.addProperty("fk_i_car_model_id", car.fk_i_model_id);
        o.addProperty("fk_i_car_year_id", car.fk_i_year_id);
        o.addProperty("fk_i_car_type_id", car.fk_i_type_id);
        o.addProperty("fk_i_car_sub_class_id", car.fk_i_sub_class_id);
        o.addProperty("fk_i_car_class_id", car.fk_i_class_id);
        o.addProperty("s_type", constantName("TYPE", car.fk_i_type_id));
        o.addProperty("s_model", constantName("MODEL", car.fk_i_model_id));
        o.addProperty("s_year", constantName("YEAR", car.fk_i_year_id));
        o.addProperty("s_rent_type", order.i_rent_type >= 1 && order.i_rent_type <= 3 ? RENT_TYPE[order.i_rent_type] : "");
        o.addProperty("s_status", STATUS[order.i_status]);
        o.addProperty("i_car_number", String.valueOf(car.pk_i_id));
        o.addProperty("b_enabled", true);
        o.addProperty("s_owner_name", owner.s_fullname);
        o.addProperty("s_owner_mobile_number", owner.s_mobile_number);
        o.addProperty("s_owner_avatar", owner.s_avatar);
        o.addProperty("d_owner_rate", ownerRate[0]);
        o.addProperty("d_owner_rate_count", (int) ownerRate[1]);
        o.addProperty("s_tenant_name", tenant.s_fullname);
        o.addProperty("s_tenant_mobile_number", tenant.s_mobile_number);
        o.addProperty("s_tenant_avatar", tenant.s_avatar);
        o.addProperty("i_tenant_identity", tenant.i_identity);
        o.addProperty("s_tenant_identity_image", tenant.s_identity_image);
        o.addProperty("s_tenant_licence_image", tenant.s_licence_image);
        o.addProperty("s_tenant_work_licence_image", tenant.s_work_licence_image);
        o.addProperty("d_tenant_rate", tenantRate[0]);
        o.addProperty("d_tenant_rate_count", (int) tenantRate[1]);
        return o;
    }

    private JsonObject orders(Request req, User me) {
        boolean onMyCars = "1".equals(req.get("i_my_cars_orders"));
        Integer status = req.integer("i_status"), id = req.integer("i_order_id");
        List<JsonElement> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            Integer party = onMyCars ? find(cars, o.fk_i_car_id).fk_i_user_id : o.fk_i_user_id;
            if (party.equals(me.pk_i_id) && (status == null || status.equals(o.i_status)) && (id == null || id.equals(o.pk_i_id)))
                rows.add(orderJson(o));
        }
        return page(req, "Orders", rows);
    }

    /** Sets rent type, count, start date, driver and delivery, and the price; null (nothing set) for a bad date. */
    private Order readOrder(Request req, Order order, Car car) {
        LocalDate from;
        try {
            from = LocalDate.parse(req.get("dt_from_date") == null ? "" : req.get("dt_from_date").trim());
        } catch (DateTimeParseException e) {
            return null;
        }
        order.i_rent_type = req.integer("i_rent_type");
        order.i_count = req.integer("i_count");
        order.b_rent_with_driver = "1".equals(req.get("b_rent_with_driver"));
        order.b_bring_to_tenant = "1".equals(req.get("b_bring_to_tenant"));
        order.dt_from_date = from.toString();
        int count = order.i_count == null ? 0 : order.i_count;
        Integer price = order.i_rent_type == null ? null
                : order.i_rent_type == 1 ? car.d_price_per_hour : order.i_rent_type == 2 ? car.d_price_per_day : car.d_price_per_month;
        order.d_rent_price = count * (price == null ? 0 : price);
        LocalDateTime start = from.atStartOfDay();
        order.dt_expiry_date = (order.i_rent_type == null ? start : order.i_rent_type == 1 ? start.plusHours(count)
                : order.i_rent_type == 2 ? start.plusDays(count) : start.plusMonths(count)).format(STAMP);
        order.dt_modified_date = now();
        return order;
    }

    private static JsonObject dateError() {
        JsonObject errors = new JsonObject();
        errors.addProperty("dt_from_date", "The start date is not valid");
        return error("The start date is not valid", errors);
    }

    private JsonObject addOrder(Request req, User me) {
        Car car = find(cars, req.integer("i_car_id"));
        if (car == null || !car.b_enabled)
            return error("This car is not available");
        if (car.fk_i_user_id.equals(me.pk_i_id))
            return error("You cannot rent your own car");
        Order order = readOrder(req, new Order(), car);
        if (order == null)
            return dateError();
        add(orders, order);
        order.fk_i_user_id = me.pk_i_id;
        order.fk_i_car_id = car.pk_i_id;
        order.s_note = req.get("s_note");
        order.i_status = 1;
        order.dt_created_date = order.dt_modified_date;
        notify(car.fk_i_user_id, order, "New rent order", me.s_fullname + " asked to rent your car, order " + order.pk_i_id);
        return success("Your order was sent to the car owner", new JsonArray());
    }

    private JsonObject updateOrder(Request req, User me) {
        Order order = find(orders, req.integer("i_order_id"));
        if (order == null || !order.fk_i_user_id.equals(me.pk_i_id))
            return error("This order is not yours");
        if (order.i_status != 1)
            return error("The order can no longer be changed");
        Car car = find(cars, order.fk_i_car_id);
        if (readOrder(req, order, car) == null)
            return dateError();
        notify(car.fk_i_user_id, order, "Order changed", "Order " + order.pk_i_id + " was changed by the tenant");
        return success("Your order was updated", new JsonArray());
    }

    private JsonObject changeStatus(Request req, User me) {
        Order order = find(orders, req.integer("i_order_id"));
        if (order == null)
            return error("No such order");
        Car car = find(cars, order.fk_i_car_id);
        boolean owner = car.fk_i_user_id.equals(me.pk_i_id), tenant = order.fk_i_user_id.equals(me.pk_i_id);
        Integer to = req.integer("i_status");
        int from = order.i_status;
        boolean allowed = to != null && (owner && ((from == 1 && (to == 2 || to == 8)) || (from == 2 && to == 3)
                || (from == 3 && to == 4) || (from == 4 && to == 5) || (from == 6 && to == 7)) || tenant && from == 5 && to == 6);
        if (!allowed)
            return error("This status change is not allowed");
        if (to == 7 && !String.valueOf(req.get("s_delivery_code")).equals(order.s_delivery_code))
            return error("The delivery code is wrong");
        if (to == 8 && (req.integer("fk_i_refuse_reason_id") == null))
            return error("Choose a reason");
        if (to == 8) {
            order.fk_i_refuse_reason_id = req.integer("fk_i_refuse_reason_id");
            order.s_refuse_note = req.get("s_note");
        }
        if (to == 6) {
            order.s_delivery_code = code();
            System.out.println("[backend] SMS to " + me.s_mobile_number + ": delivery code of order " + order.pk_i_id + " is " + order.s_delivery_code);
        }
        if (to == 7)
            order.b_code_confirmed = true;
        Integer other = owner ? order.fk_i_user_id : car.fk_i_user_id;
        setStatus(order, to, other);
        return success("The order is now: " + STATUS[order.i_status], new JsonArray());
    }

    private void setStatus(Order order, int status, Integer notifyUser) {
        order.i_status = status;
        order.dt_modified_date = now();
        notify(notifyUser, order, "Order " + order.pk_i_id + ": " + STATUS[status], "The status of order " + order.pk_i_id + " is now " + STATUS[status]);
    }

    private JsonObject resendDeliveryCode(Request req, User me) {
        Order order = find(orders, req.integer("i_order_id"));
        if (order == null || !order.fk_i_user_id.equals(me.pk_i_id) || order.s_delivery_code == null)
            return error("There is no delivery code for this order");
        System.out.println("[backend] SMS to " + me.s_mobile_number + ": delivery code of order " + order.pk_i_id + " is " + order.s_delivery_code);
        return success("The delivery code was sent: " + order.s_delivery_code, new JsonArray());
    }

    private JsonObject addComment(Request req, User me) {
        Order order = find(orders, req.integer("i_order_id"));
        if (order == null)
            return error("No such order");
        Car car = find(cars, order.fk_i_car_id);
        boolean owner = car.fk_i_user_id.equals(me.pk_i_id), tenant = order.fk_i_user_id.equals(me.pk_i_id);
        Integer type = req.integer("i_type"), rate = req.integer("d_rate");
        if (!(tenant && Integer.valueOf(1).equals(type) || (owner || tenant) && Integer.valueOf(2).equals(type)) || rate == null)
            return error("You cannot rate this order");
        Comment c = add(comments, new Comment());
        c.fk_i_actor_id = me.pk_i_id;
        c.fk_i_user_id = owner ? order.fk_i_user_id : car.fk_i_user_id;
        c.fk_i_car_id = car.pk_i_id;
        c.fk_i_order_id = order.pk_i_id;
        c.i_type = type;
        c.d_rate = rate;
        c.s_comment = req.get("s_comment");
        c.dt_created_date = now();
        return success("Thank you for your rating", new JsonArray());
    }
}
