/*
 * Serves the app's form-POST endpoints from in-memory maps that seed() fills, on a single daemon
 * executor thread. handle() parses the body and records the endpoint name and its fields for
 * calls() and lastParams(). It then runs the mapped function under the object's own lock and
 * writes the returned map as JSON; a thrown Fail becomes a FAILED Response carrying its message.
 * Because every answer is built under that lock, code that synchronizes on the backend holds all
 * answers back until it lets go. State lasts only as long as the object, and each start() begins
 * again from the seed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Stands in for the consignor backend and for the SMS gateway, in memory, seeded at start. Every
 * endpoint is POST /name with a form body; each OTP is printed as "SMS to <mob>: <otp> is your OTP".
 * Run from the project root: java stubs/ConsignorBackend.java 8080 (default 8080), or in-process
 * with ConsignorBackend.start(0).
 *
 * Seed: C1001 verified, mobile 9876543210, Ravi Kumar, Sri Balaji Constructions; C1002 unverified,
 * mobile 9123456780, nothing else. States 1-3 (1 Andhra Pradesh), vehicles 1-3, loading, unloading
 * points and materials 1-3, hours 4/8/12/24. C1001 projects 101 Amaravati Towers, 102 Guntur
 * Bypass; orders (order_uniq ORD<id>, short_code SBC-<id>): 501 stage 1, quotes 9001 18500,
 * 9002 16200, 9003 17750; 502 stage 1, quotes 9004 42000, 9005 39500; 503 stage 3; 504 and 505
 * stage 4 (trucks AP16TX1234, AP07TY5678). New ids: consignors C1003.., projects 103.., orders 506..
 */
public class ConsignorBackend {
    private static final String[] STAGES = {"", "Estimated Vehicle", "Quote Approved", "Vehicle Loading", "In Transit", "Delivered"};
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A FAILED answer with this message. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message, null, false, false);
        }
    }

    private record Consignor(String cuniq, String mob, String name, String org, String email, String address,
                             boolean verified) {
    }

    private record Project(String id, String cuniq, String name, String state, String district, String mandal,
                           String village, String cp1, String ph1, String cp2, String ph2, String pincode, String lat,
                           String lng, String gst) {
    }

    private record Truck(String vehicleNo, String location, String lat, String lng, String date, String time,
                         String dispatchDate, String dispatchTime) {
    }

    private record Quote(String id, long amount, String date, String time) {
    }

    private static class Order {
        String id, uniq, shortCode, cuniq, prjid, vehid, hours, loaddt, ton, approvedQuote, reason, flag;
        List<String> load, unload, material;
        int stage, kms;
        String[] reached = new String[6];
        List<Quote> quotes = new ArrayList<>();
        Truck truck;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Map<String, String>, Map<String, Object>>> endpoints = new HashMap<>();
    private final Map<String, Consignor> consignors = new LinkedHashMap<>();
    private final Map<String, String> states = new LinkedHashMap<>();
    private final Map<String, String> vehicles = new LinkedHashMap<>();
    private final Map<String, String> loads = new LinkedHashMap<>();
    private final Map<String, String> unloads = new LinkedHashMap<>();
    private final Map<String, String> materials = new LinkedHashMap<>();
    private final List<String> hours = List.of("4", "8", "12", "24");
    private final Map<String, Project> projects = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, String> pendingOtps = new HashMap<>();
    private final Map<String, String> lastOtps = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private int nextCuniq = 1003, nextProject = 103, nextOrder = 506;

    public static void main(String[] args) throws IOException {
        ConsignorBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Consignor backend stand-in on http://127.0.0.1:" + backend.port() + "/");
        // The server's dispatcher thread is not a daemon, so the JVM keeps running.
    }

    /** Starts a freshly seeded backend on 127.0.0.1 (port 0 picks a free port). */
    public static ConsignorBackend start(int port) throws IOException {
        return new ConsignorBackend(port);
    }

    private ConsignorBackend(int port) throws IOException {
        seed();
        endpoints.put("otpgenerate", this::otpGenerate);
        endpoints.put("otpverify", this::otpVerify);
        endpoints.put("verify", this::verify);
        endpoints.put("registration", this::registration);
        endpoints.put("company_profile", this::companyProfile);
        endpoints.put("project_api", this::projectApi);
        endpoints.put("create_project_list", this::projectDetails);
        endpoints.put("state_list", this::stateList);
        endpoints.put("create_project", this::createProject);
        endpoints.put("create_order_list", this::createOrderList);
        endpoints.put("create_order", this::createOrder);
        endpoints.put("est_veh_list", f -> orderList(f, 1, 2, "No Estimated Vehicles"));
        endpoints.put("veh_loading", f -> orderList(f, 3, 3, "No Vehicles Loading"));
        endpoints.put("order_stages", this::orderStages);
        endpoints.put("approve_order_list", this::approveOrderList);
        endpoints.put("approve_order_details", this::approveOrderDetails);
        endpoints.put("approve_quote", this::approveQuote);
        endpoints.put("locate_trucks", this::locateTrucks);
        endpoints.put("feedback", this::feedback);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "consignor-backend");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last OTP made for that mobile, or null. */
    public synchronized String otp(String mob) {
        return lastOtps.get(mob);
    }

    /** The endpoint names received so far, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The form fields of the last request to that endpoint, or null. */
    public synchronized Map<String, String> lastParams(String endpoint) {
        Map<String, String> p = lastParams.get(endpoint);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            int code = 200;
            String body;
            synchronized (this) {
                calls.add(name);
                lastParams.put(name, form);
                Function<Map<String, String>, Map<String, Object>> endpoint = endpoints.get(name);
                if (endpoint == null) {
                    code = 404;
                    body = json(answer("FAILED", "Unknown endpoint " + name, List.of()));
                } else if (!ex.getRequestMethod().equals("POST")) {
                    code = 405;
                    body = json(answer("FAILED", "Use POST", List.of()));
                } else {
                    Map<String, Object> out;
                    try {
                        out = endpoint.apply(form);
                    } catch (Fail f) {
                        out = answer("FAILED", f.getMessage(), List.of());
                    }
                    body = json(out);
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static Map<String, Object> answer(String status, String message, List<?> array) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("status", status);
        response.put("message", message);
        response.put("Array", array);
        Map<String, Object> top = new LinkedHashMap<>();
        top.put("Response", response);
        return top;
    }

    private static Map<String, Object> ok(String message, List<?> array) {
        return answer("SUCCESS", message, array);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> inner(Map<String, Object> top) {
        return (Map<String, Object>) top.get("Response");
    }

    /** A JSON object from key, value, key, value, ... */
    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        json(o, sb);
        return sb.toString();
    }

    private static void json(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                quote(String.valueOf(e.getKey()), sb);
                sb.append(':');
                json(e.getValue(), sb);
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                sb.append(i > 0 ? "," : "");
                json(l.get(i), sb);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            quote(o.toString(), sb);
        }
    }

    private static void quote(String s, StringBuilder sb) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            int i = "\"\\\n\r\t\b\f".indexOf(c);
            if (i >= 0) {
                sb.append('\\').append("\"\\nrtbf".charAt(i));
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    // ---- checks ----

    private static String req(Map<String, String> f, String key) {
        String v = opt(f, key);
        if (v.isEmpty()) {
            throw new Fail("Missing " + key);
        }
        return v;
    }

    private static String opt(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private Consignor consignor(Map<String, String> f) {
        Consignor c = consignors.get(opt(f, "cuniq"));
        if (c == null) {
            throw new Fail("Unknown consignor");
        }
        return c;
    }

    private Consignor byMobile(String mob) {
        return consignors.values().stream().filter(c -> c.mob.equals(mob)).findFirst().orElse(null);
    }

    private Order order(Map<String, String> f, Consignor c) {
        Order o = orders.get(req(f, "ordid"));
        if (o == null || !o.cuniq.equals(c.cuniq)) {
            throw new Fail("Unknown order");
        }
        return o;
    }

    /** Comma-joined ids, each of which must be a key of known. */
    private static List<String> ids(String joined, Map<String, String> known, String what) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        for (String id : joined.split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            if (!known.containsKey(id)) {
                throw new Fail("Unknown " + what + " " + id);
            }
            out.add(id);
        }
        if (out.isEmpty()) {
            throw new Fail("Please select a " + what);
        }
        return new ArrayList<>(out);
    }

    private static BigDecimal number(String s, String what) {
        try {
            BigDecimal n = new BigDecimal(s.trim());
            if (n.signum() > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // falls through
        }
        throw new Fail("Invalid " + what);
    }

    // ---- login and registration ----

    private Map<String, Object> otpGenerate(Map<String, String> f) {
        String mob = opt(f, "mob");
        if (!mob.matches("\\d{10}")) {
            throw new Fail("Invalid Mobile Number");
        }
        String otp = String.format("%06d", random.nextInt(1_000_000));
        pendingOtps.put(mob, otp);
        lastOtps.put(mob, otp);
        System.out.println("SMS to " + mob + ": " + otp + " is your OTP");
        return ok("OTP sent", List.of());
    }

    private Map<String, Object> otpVerify(Map<String, String> f) {
        String mob = opt(f, "mob");
        String otp = pendingOtps.get(mob);
        if (otp == null || !otp.equals(opt(f, "otp"))) {
            throw new Fail("Invalid OTP");
        }
        pendingOtps.remove(mob);
        Consignor c = byMobile(mob);
        Map<String, Object> out = ok("OTP Verified", c == null ? List.of() : List.of(summary(c)));
        inner(out).put("is_reg", c == null ? "0" : "1");
        return out;
    }

    private static Map<String, Object> summary(Consignor c) {
        return row("cuniqid", c.cuniq, "name", c.name, "org_name", c.org, "email", c.email);
    }

    private Map<String, Object> verify(Map<String, String> f) {
        if (!consignor(f).verified) {
            throw new Fail("Your account is awaiting verification");
        }
        return ok("Verified", List.of());
    }

    private Map<String, Object> registration(Map<String, String> f) {
        String mob = req(f, "mob"), name = req(f, "name"), org = req(f, "org_name");
        String email = req(f, "email"), address = req(f, "address");
        if (!mob.matches("\\d{10}")) {
            throw new Fail("Invalid Mobile Number");
        }
        if (byMobile(mob) != null) {
            throw new Fail("Mobile Number already registered");
        }
        Consignor c = addConsignor("C" + nextCuniq++, mob, name, org, email, address, false);
        return ok("Registered Successfully", List.of(summary(c)));
    }

    private Map<String, Object> companyProfile(Map<String, String> f) {
        Consignor c = consignor(f);
        return ok("Company Profile", List.of(row("address", c.address, "oewner_name", c.name, "org_name", c.org)));
    }

    // ---- projects ----

    private Map<String, Object> projectApi(Map<String, String> f) {
        List<Object> rows = projectRows(consignor(f));
        return ok(rows.isEmpty() ? "No Projects" : "Projects", rows);
    }

    private List<Object> projectRows(Consignor c) {
        List<Object> rows = new ArrayList<>();
        for (Project p : projects.values()) {
            if (p.cuniq.equals(c.cuniq)) {
                rows.add(row("project_id", p.id, "project_name", p.name));
            }
        }
        return rows;
    }

    private Map<String, Object> projectDetails(Map<String, String> f) {
        Consignor c = consignor(f);
        Project p = projects.get(req(f, "prjid"));
        if (p == null || !p.cuniq.equals(c.cuniq)) {
            throw new Fail("Unknown project");
        }
        return ok("Project Details", List.of(row("state_name", states.get(p.state), "disrict_name", p.district,
                "mandal_name", p.mandal, "village_name", p.village, "contact_person1", p.cp1, "phone1", p.ph1,
                "contact_person2", p.cp2, "phone2", p.ph2, "pincode", p.pincode, "latitude", p.lat,
                "longitude", p.lng, "gst_consignor", p.gst)));
    }

    private Map<String, Object> stateList(Map<String, String> f) {
        List<Object> rows = new ArrayList<>();
        states.forEach((id, name) -> rows.add(row("state_id", id, "state_name", name)));
        return ok("States", rows);
    }

    private Map<String, Object> createProject(Map<String, String> f) {
        Consignor c = consignor(f);
        String name = req(f, "project_name"), state = req(f, "state");
        if (!states.containsKey(state)) {
            throw new Fail("Unknown state");
        }
        String district = req(f, "district"), cp1 = req(f, "contact_person1"), ph1 = req(f, "phone1");
        for (Project p : projects.values()) {
            if (p.cuniq.equals(c.cuniq) && p.name.equalsIgnoreCase(name)) {
                throw new Fail("Project already exists");
            }
        }
        Project p = addProject(String.valueOf(nextProject++), c.cuniq, name, state, district, opt(f, "mandal"),
                opt(f, "village"), cp1, ph1, opt(f, "contact_person2"), opt(f, "phone2"), opt(f, "pincode"),
                opt(f, "latitude"), opt(f, "longitude"), opt(f, "gst"));
        return ok("Project Created Successfully", List.of(row("project_id", p.id, "project_name", p.name)));
    }

    // ---- orders ----

    private Map<String, Object> createOrderList(Map<String, String> f) {
        Consignor c = consignor(f);
        Map<String, Object> out = ok("Order Details", List.of());
        inner(out).put("Project", projectRows(c));
        inner(out).put("Vehicle", pairs(vehicles, "vehicle_id", "vehicle_name"));
        inner(out).put("Loading", pairs(loads, "load_id", "load_name"));
        inner(out).put("Unloading", pairs(unloads, "unload_id", "unload_name"));
        inner(out).put("Material", pairs(materials, "material_id", "material_name"));
        List<Object> hrs = new ArrayList<>();
        hours.forEach(h -> hrs.add(row("hours", h)));
        inner(out).put("Hours", hrs);
        return out;
    }

    private static List<Object> pairs(Map<String, String> m, String idKey, String nameKey) {
        List<Object> rows = new ArrayList<>();
        m.forEach((id, name) -> rows.add(row(idKey, id, nameKey, name)));
        return rows;
    }

    private Map<String, Object> createOrder(Map<String, String> f) {
        Consignor c = consignor(f);
        Project p = projects.get(req(f, "prjid"));
        if (p == null || !p.cuniq.equals(c.cuniq)) {
            throw new Fail("Unknown project");
        }
        String vehid = req(f, "vehid");
        if (!vehicles.containsKey(vehid)) {
            throw new Fail("Unknown vehicle");
        }
        List<String> load = ids(req(f, "loading"), loads, "loading point");
        List<String> unload = ids(req(f, "unloading"), unloads, "unloading point");
        List<String> mats = ids(req(f, "material"), materials, "material");
        String hrs = req(f, "apprxhrs");
        if (!hours.contains(hrs)) {
            throw new Fail("Unknown approximate hours");
        }
        String loaddt = req(f, "loaddt"), ton = req(f, "ton");
        number(ton, "tons");
        Order o = addOrder(String.valueOf(nextOrder++), c, p.id, vehid, load, unload, mats, hrs, loaddt, ton, 1,
                LocalDateTime.now().format(DT));
        return ok("Order Created Successfully", List.of(row("order_id", o.id, "order_uniq", o.uniq, "short_code", o.shortCode)));
    }

    private static String firstTwo(List<String> ids, Map<String, String> names, int i) {
        return ids.size() > i ? names.get(ids.get(i)) : "";
    }

    private Map<String, Object> orderList(Map<String, String> f, int from, int to, String none) {
        Consignor c = consignor(f);
        List<Object> rows = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.cuniq.equals(c.cuniq) && o.stage >= from && o.stage <= to) {
                rows.add(row("loading_date", o.loaddt, "vehicle_name", vehicles.get(o.vehid),
                        "source1", firstTwo(o.load, loads, 0), "source2", firstTwo(o.load, loads, 1),
                        "destination1", firstTwo(o.unload, unloads, 0), "destination2", firstTwo(o.unload, unloads, 1),
                        "stage", String.valueOf(o.stage), "stage_name", STAGES[o.stage], "order_id", o.id));
            }
        }
        Map<String, Object> out = rows.isEmpty() ? answer("FAILED", none, rows) : ok("Orders", rows);
        out.put("count", String.valueOf(rows.size()));
        return out;
    }

    private Map<String, Object> orderStages(Map<String, String> f) {
        Order o = order(f, consignor(f));
        List<Object> rows = new ArrayList<>();
        for (int s = 1; s <= 5; s++) {
            rows.add(row("stage", String.valueOf(s), "stage_name", STAGES[s], "dt", o.reached[s] == null ? "" : o.reached[s]));
        }
        return ok("Order Stages", rows);
    }

    private Map<String, Object> approveOrderList(Map<String, String> f) {
        Consignor c = consignor(f);
        List<Object> rows = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.cuniq.equals(c.cuniq) && o.stage == 1 && !o.quotes.isEmpty()) {
                rows.add(row("order_id", o.id, "short_code", o.shortCode));
            }
        }
        if (rows.isEmpty()) {
            throw new Fail("No Orders for Approval");
        }
        return ok("Orders for Approval", rows);
    }

    private Map<String, Object> approveOrderDetails(Map<String, String> f) {
        Order o = order(f, consignor(f));
        List<String> matNames = new ArrayList<>();
        o.material.forEach(id -> matNames.add(materials.get(id)));
        Map<String, Object> out = ok("Order Details", List.of(row("order_id", o.id, "order_uniq", o.uniq,
                "reach_date", o.loaddt, "deliver_date", deliverDate(o), "kms", String.valueOf(o.kms), "ton", o.ton,
                "vehicle_name", vehicles.get(o.vehid), "material_name", String.join(",", matNames),
                "source1", firstTwo(o.load, loads, 0), "source2", firstTwo(o.load, loads, 1),
                "destination1", firstTwo(o.unload, unloads, 0), "destination2", firstTwo(o.unload, unloads, 1),
                "status", STAGES[o.stage], "short_code", o.shortCode)));
        List<Quote> sorted = new ArrayList<>(o.quotes);
        sorted.sort(Comparator.comparingLong((Quote q) -> q.amount).thenComparing(q -> q.id));
        List<Object> quotes = new ArrayList<>();
        BigDecimal tons = new BigDecimal(o.ton);
        for (int i = 0; i < sorted.size(); i++) {
            Quote q = sorted.get(i);
            BigDecimal amount = BigDecimal.valueOf(q.amount);
            quotes.add(row("quote_id", q.id, "amount", String.valueOf(q.amount), "quote_date", q.date, "quote_time", q.time,
                    "per_km", amount.divide(BigDecimal.valueOf(o.kms), 2, RoundingMode.HALF_UP).toPlainString(),
                    "per_ton", amount.divide(tons, 2, RoundingMode.HALF_UP).toPlainString(), "sno", String.valueOf(i + 1)));
        }
        inner(out).put("Quotes", quotes);
        return out;
    }

    /** The loading date plus the approximate hours, when the date reads as yyyy-MM-dd. */
    private static String deliverDate(Order o) {
        try {
            return LocalDate.parse(o.loaddt).atStartOfDay().plusHours(Long.parseLong(o.hours)).toLocalDate().toString();
        } catch (DateTimeParseException e) {
            return o.loaddt;
        }
    }

    private Map<String, Object> approveQuote(Map<String, String> f) {
        Consignor c = consignor(f);
        String qtid = req(f, "qtid"), orduniq = req(f, "orduniq"), amount = req(f, "amount");
        if (opt(f, "high_reas").isEmpty()) {
            throw new Fail("Please Enter Reason for Approval of Quote");
        }
        String flag = opt(f, "flag");
        if (!flag.equals("0") && !flag.equals("1")) {
            throw new Fail("Invalid flag");
        }
        Order o = orders.values().stream().filter(x -> x.uniq.equals(orduniq) && x.cuniq.equals(c.cuniq))
                .findFirst().orElseThrow(() -> new Fail("Unknown order"));
        Quote q = o.quotes.stream().filter(x -> x.id.equals(qtid)).findFirst()
                .orElseThrow(() -> new Fail("Unknown quote for this order"));
        if (o.stage != 1) {
            throw new Fail("Order is not awaiting approval");
        }
        if (number(amount, "amount").compareTo(BigDecimal.valueOf(q.amount)) != 0) {
            throw new Fail("Amount does not match the quote");
        }
        o.approvedQuote = q.id;
        o.reason = opt(f, "high_reas");
        o.flag = flag;
        o.stage = 2;
        o.reached[2] = LocalDateTime.now().format(DT);
        return ok("Quote Approved", List.of(row("order_id", o.id, "quote_id", q.id)));
    }

    private Map<String, Object> locateTrucks(Map<String, String> f) {
        Consignor c = consignor(f);
        List<Object> rows = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.cuniq.equals(c.cuniq) && o.stage == 4 && o.truck != null) {
                Truck t = o.truck;
                rows.add(row("order_uniq", o.uniq, "project_name", projects.get(o.prjid).name, "vehicle_no", t.vehicleNo,
                        "location", t.location, "latitude", t.lat, "longitude", t.lng, "date", t.date, "time", t.time,
                        "dispatch_date", t.dispatchDate, "dispatch_time", t.dispatchTime));
            }
        }
        if (rows.isEmpty()) {
            throw new Fail("No Trucks in Transit");
        }
        return ok("Trucks in Transit", rows);
    }

    private Map<String, Object> feedback(Map<String, String> f) {
        String subject = req(f, "subject"), description = req(f, "description");
        String cuniq = opt(f, "cuniq");
        if (!cuniq.isEmpty()) {
            consignor(f);
        }
        feedback.add(Map.of("cuniq", cuniq, "subject", subject, "description", description));
        return ok("Feedback Submitted Successfully", List.of());
    }

    // ---- seed ----

    private Consignor addConsignor(String cuniq, String mob, String name, String org, String email, String address, boolean verified) {
        Consignor c = new Consignor(cuniq, mob, name, org, email, address, verified);
        consignors.put(cuniq, c);
        return c;
    }

    private Project addProject(String id, String cuniq, String... v) {
        Project p = new Project(id, cuniq, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12]);
        projects.put(id, p);
        return p;
    }

    /** A new order at the given stage; reached holds the times of stages 1..stage. */
    private Order addOrder(String id, Consignor c, String prjid, String vehid, List<String> load, List<String> unload,
                           List<String> mats, String hrs, String loaddt, String ton, int stage, String... reached) {
        Order o = new Order();
        o.id = id;
        o.uniq = "ORD" + id;
        StringBuilder initials = new StringBuilder();
        for (String word : c.org.split("\\s+")) {
            initials.append(word.isEmpty() ? "" : Character.toUpperCase(word.charAt(0)));
        }
        o.shortCode = initials + "-" + id;
        o.cuniq = c.cuniq;
        o.prjid = prjid;
        o.vehid = vehid;
        o.load = load;
        o.unload = unload;
        o.material = mats;
        o.hours = hrs;
        o.loaddt = loaddt;
        o.ton = ton;
        o.stage = stage;
        System.arraycopy(reached, 0, o.reached, 1, reached.length);
        // Road distance by first loading point (row) and first unloading point (column).
        int[][] kms = {{38, 32, 145}, {395, 360, 290}, {265, 235, 120}};
        o.kms = kms[Integer.parseInt(load.get(0)) - 1][Integer.parseInt(unload.get(0)) - 1];
        orders.put(id, o);
        return o;
    }

    /** Puts the names under the ids "1", "2", ... */
    private static void fill(Map<String, String> m, String... names) {
        for (int i = 0; i < names.length; i++) {
            m.put(String.valueOf(i + 1), names[i]);
        }
    }

    private void seed() {
        Consignor ravi = addConsignor("C1001", "9876543210", "Ravi Kumar", "Sri Balaji Constructions",
                "ravi@balaji.example", "12 MG Road, Vijayawada", true);
        addConsignor("C1002", "9123456780", "Lakshmi Devi", "Sai Krishna Infra", "lakshmi@saikrishna.example",
                "4-5 Brodipet, Guntur", false);
        fill(states, "Andhra Pradesh", "Telangana", "Karnataka");
        fill(vehicles, "Tipper 10T", "Trailer 20T", "Container 32ft");
        fill(loads, "Vijayawada Cement Depot", "Visakhapatnam Steel Yard", "Nellore Sand Reach");
        fill(unloads, "Amaravati Site Gate 1", "Guntur Bypass Camp", "Ongole Warehouse");
        fill(materials, "Cement", "Steel", "Sand");
        addProject("101", "C1001", "Amaravati Towers", "1", "Guntur", "Thullur", "Rayapudi", "Suresh Reddy",
                "9848012345", "Anil Varma", "9848067890", "522237", "16.5131", "80.5165", "37AABCS1234K1Z5");
        addProject("102", "C1001", "Guntur Bypass", "1", "Guntur", "Pedakakani", "Nambur", "Prakash Rao",
                "9849011223", "Kiran Babu", "9849044556", "522508", "16.3612", "80.4920", "37AABCS1234K2Z4");
        Order o = addOrder("501", ravi, "101", "1", List.of("1"), List.of("1"), List.of("1"), "8", "2024-06-12", "10", 1,
                "2024-06-08 09:30:00");
        o.quotes.add(new Quote("9001", 18500, "2024-06-08", "11:15"));
        o.quotes.add(new Quote("9002", 16200, "2024-06-08", "12:40"));
        o.quotes.add(new Quote("9003", 17750, "2024-06-09", "10:05"));
        o = addOrder("502", ravi, "102", "2", List.of("2", "3"), List.of("2", "3"), List.of("2", "3"), "24",
                "2024-06-14", "20", 1, "2024-06-09 15:00:00");
        o.quotes.add(new Quote("9004", 42000, "2024-06-10", "09:20"));
        o.quotes.add(new Quote("9005", 39500, "2024-06-10", "16:45"));
        o = addOrder("503", ravi, "101", "3", List.of("1"), List.of("1", "2"), List.of("1", "2"), "12", "2024-06-06",
                "25", 3, "2024-06-02 10:00:00", "2024-06-03 14:30:00", "2024-06-06 08:15:00");
        o.quotes.add(new Quote("9006", 21000, "2024-06-02", "17:10"));
        o.approvedQuote = "9006";
        o = addOrder("504", ravi, "101", "1", List.of("1"), List.of("1"), List.of("1"), "8", "2024-06-05", "10", 4,
                "2024-06-01 09:00:00", "2024-06-02 11:20:00", "2024-06-05 07:30:00", "2024-06-05 09:45:00");
        o.quotes.add(new Quote("9007", 15800, "2024-06-01", "13:00"));
        o.approvedQuote = "9007";
        o.truck = new Truck("AP16TX1234", "Near Mangalagiri", "16.4307", "80.5525", "2024-06-05", "11:20", "2024-06-05", "09:45");
        o = addOrder("505", ravi, "102", "2", List.of("2"), List.of("2"), List.of("2"), "24", "2024-06-04", "20", 4,
                "2024-05-30 16:00:00", "2024-05-31 10:10:00", "2024-06-04 06:40:00", "2024-06-04 08:30:00");
        o.quotes.add(new Quote("9008", 88000, "2024-05-30", "18:25"));
        o.approvedQuote = "9008";
        o.truck = new Truck("AP07TY5678", "Chilakaluripet Toll Plaza", "16.0892", "80.1672", "2024-06-05", "10:55", "2024-06-04", "08:30");
    }
}
