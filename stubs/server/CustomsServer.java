/*
 * Stand-in for the customs payment server, which can't be reached from here. It answers the app's
 * three requests (login, balance sum, full statement) from a small ledger file, computing every
 * answer from the request and the ledger.
 *
 * Run: mvn -q test-compile exec:java@server [-Dexec.args="PORT LEDGER"]
 * (defaults: 8080 and stubs/server/ledger.json); it listens on this machine's loopback only.
 * The paths /login/, /sum/ and /sverka/ are the screens' base addresses.
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.Function;

/**
 * Every handler reads the one static ledger that main loads before the server starts, and no
 * handler writes to it, so the three contexts share that state read-only.
 */
public class CustomsServer {

    /**
     * The same pattern parses both the request's data1 and data2 and each ledger entry's date, so
     * a date written in any other form makes LocalDate.parse throw.
     */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final Gson GSON = new Gson();
    static JsonObject ledger;

    public static void main(String[] args) throws IOException {
        // Arguments are positional: a ledger path can only be given after a port, and a port that
        // is not a number throws before anything is read.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/server/ledger.json";
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            ledger = GSON.fromJson(reader, JsonObject.class);
        }
        // Binding to the loopback address keeps the server off other interfaces; the backlog of 0
        // lets the JDK pick its default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // createContext matches by path prefix, so any path under /login/ reaches the login
        // handler; all three contexts go through answer, which does the JSON reading and writing.
        server.createContext("/login/", exchange -> answer(exchange, CustomsServer::login));
        server.createContext("/sum/", exchange -> answer(exchange, CustomsServer::sum));
        server.createContext("/sverka/", exchange -> answer(exchange, CustomsServer::sverka));
        server.start();
        System.out.println("Customs server stand-in on http://127.0.0.1:" + port + "/ with " + file);
    }

    /**
     * Parses the whole request body as one JSON object, hands it to the handler and sends back the
     * handler's object, always with status 200, so a refusal is told only by resultcode 1 in the
     * body.
     */
    static void answer(HttpExchange exchange, Function<JsonObject, JsonObject> handler) throws IOException {
        JsonObject request;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = GSON.fromJson(reader, JsonObject.class);
        }
        // The body is encoded before the headers are sent because sendResponseHeaders needs its
        // exact byte length.
        byte[] body = GSON.toJson(handler.apply(request)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A missing key or a JSON null gives the empty string, so callers can compare with equals
     * without null checks; a numeric value comes back in its string form.
     */
    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The account whose login and password match, or null. */
    static JsonObject account(String login, String password) {
        // The first matching account wins, so a later account with the same login and password is
        // never returned.
        for (JsonElement element : ledger.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (text(account, "login").equals(login) && text(account, "password").equals(password)) {
                return account;
            }
        }
        return null;
    }

    static JsonObject result(int code, String note) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultcode", code);
        reply.addProperty("resultnote", note);
        return reply;
    }

    static JsonObject login(JsonObject request) {
        // The login request carries its password under passwd, while sum and statement requests
        // carry it under passw, as refused reads it.
        JsonObject account = account(text(request, "login"), text(request, "passwd"));
        if (account == null) {
            return result(1, "Wrong login or password");
        }
        JsonObject reply = result(0, "OK");
        reply.addProperty("login", text(account, "login"));
        reply.addProperty("inn", text(account, "inn"));
        reply.addProperty("name", text(account, "name"));
        return reply;
    }

    /** Checks the credentials and the inn of a sum or statement request: null when they hold. */
    static JsonObject refused(JsonObject request) {
        JsonObject account = account(text(request, "login"), text(request, "passw"));
        // Besides the credentials, the inn sent must be the account's own, so one login cannot
        // read another inn's entries.
        if (account == null || !text(account, "inn").equals(text(request, "inn"))) {
            return result(1, "Wrong login, password or TIN");
        }
        return null;
    }

    /** The ledger entries of the request's inn and region, up to and including the given date. */
    static JsonArray entries(JsonObject request, LocalDate to) {
        JsonArray found = new JsonArray();
        for (JsonElement element : ledger.getAsJsonArray("entries")) {
            JsonObject entry = element.getAsJsonObject();
            // Entries are kept only when inn and ugtk_id match the request as strings and the
            // entry's date is on or before to, so an entry dated exactly on to is included.
            if (text(entry, "inn").equals(text(request, "inn"))
                    && text(entry, "ugtk_id").equals(text(request, "ugtk_id"))
                    && !LocalDate.parse(text(entry, "date"), DATE).isAfter(to)) {
                found.add(entry);
            }
        }
        return found;
    }

    static BigDecimal amount(JsonObject entry, String key) {
        // A missing amount counts as zero; getAsBigDecimal keeps the decimal digits exact, with no
        // floating-point rounding.
        return entry.has(key) ? entry.get(key).getAsBigDecimal() : BigDecimal.ZERO;
    }

    static String plain(BigDecimal value) {
        // Rounds half up to two places and writes no exponent: 1234.565 becomes "1234.57" and 1E+3
        // becomes "1000.00".
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The balance up to data2: credits less debits. */
    static JsonObject sum(JsonObject request) {
        JsonObject refused = refused(request);
        if (refused != null) {
            return refused;
        }
        BigDecimal balance = BigDecimal.ZERO;
        // Only data2 bounds this total and data1 is not read, so the sum covers all history up to
        // data2; for example kre 100 and deb 30.5 give "69.50".
        for (JsonElement element : entries(request, LocalDate.parse(text(request, "data2"), DATE))) {
            JsonObject entry = element.getAsJsonObject();
            balance = balance.add(amount(entry, "kre")).subtract(amount(entry, "deb"));
        }
        JsonObject reply = result(0, "OK");
        reply.addProperty("sum", plain(balance));
        return reply;
    }

    /** A balance goes to the credit side when it is positive, to the debit side when negative. */
    static void balance(JsonObject reply, String suffix, BigDecimal balance) {
        // The two sides are never both non-zero: -25 gives deb 25 and kre 0, 40 gives deb 0 and
        // kre 40, and zero gives 0 on both; unlike sum, these numbers are not rounded.
        reply.addProperty("deb_" + suffix, balance.signum() < 0 ? balance.negate() : BigDecimal.ZERO);
        reply.addProperty("kre_" + suffix, balance.signum() > 0 ? balance : BigDecimal.ZERO);
    }

    /** Opening balance before data1, turnover and rows within data1..data2, closing balance at data2. */
    static JsonObject sverka(JsonObject request) {
        JsonObject refused = refused(request);
        if (refused != null) {
            return refused;
        }
        LocalDate from = LocalDate.parse(text(request, "data1"), DATE);
        BigDecimal opening = BigDecimal.ZERO, debits = BigDecimal.ZERO, credits = BigDecimal.ZERO;
        JsonArray rows = new JsonArray();
        for (JsonElement element : entries(request, LocalDate.parse(text(request, "data2"), DATE))) {
            JsonObject entry = element.getAsJsonObject();
            BigDecimal deb = amount(entry, "deb"), kre = amount(entry, "kre");
            // An entry dated before data1 only moves the opening balance and yields no row;
            // entries from data1 through data2 become rows and add to the turnover.
            if (LocalDate.parse(text(entry, "date"), DATE).isBefore(from)) {
                opening = opening.add(kre).subtract(deb);
                continue;
            }
            debits = debits.add(deb);
            credits = credits.add(kre);
            JsonObject row = new JsonObject();
            row.addProperty("data", text(entry, "date"));
            row.addProperty("tip_doc", text(entry, "tip_doc"));
            row.addProperty("n_doc", text(entry, "n_doc"));
            // Amounts go into rows as JSON numbers with the scale they had in the ledger.
            row.addProperty("deb", deb);
            row.addProperty("kre", kre);
            row.addProperty("tip", text(entry, "tip"));
            rows.add(row);
        }
        JsonObject reply = result(0, "OK");
        balance(reply, "nach", opening);
        reply.addProperty("deb_itog", debits);
        reply.addProperty("kre_itog", credits);
        // Closing is opening plus credits less debits, which equals what sum returns for the same
        // inn, region and data2, since both cover the same entries up to data2.
        balance(reply, "kon", opening.add(credits).subtract(debits));
        reply.add("rows", rows);
        return reply;
    }
}
