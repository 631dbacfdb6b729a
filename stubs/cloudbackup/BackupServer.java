package cloudbackup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's cloud backup server (the one util.CloudSync reaches through
 * api.ApiService): keeps in memory, per user, the settings, periods and daily records (merged by
 * day) that uploads send, and hands them back. An unknown user gets a non-zero count.
 * Start: mvn -q exec:java -Dexec.mainClass=cloudbackup.BackupServer [-Dexec.args=PORT] (default 8765,
 * on 127.0.0.1).
 */
public final class BackupServer {
    /** Daily records per batch. */
    static final int BATCH = 50;

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();

    private static final class User {
        String settings;
        String periods;
        final TreeMap<Long, JsonElement> dailyRecords = new TreeMap<>();
    }

    public BackupServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/backup/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // POST /backup/{user}: upload; GET /backup/{user}/periods; GET /backup/{user}/daily?from=marker
    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        JsonObject answer = new JsonObject();
        synchronized (users) {
            if (path.length == 3 && "POST".equals(exchange.getRequestMethod())) {
                answer.addProperty("code", upload(path[2], new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) ? 0 : 1);
            } else if (path.length == 4 && !users.containsKey(path[2])) {
                answer.addProperty("count", 1);
            } else if (path.length == 4 && path[3].equals("periods")) {
                User user = users.get(path[2]);
                answer.addProperty("count", 0);
                answer.add("entry", entry(user.settings, user.periods));
            } else if (path.length == 4 && path[3].equals("daily")) {
                answer.addProperty("count", 0);
                answer.add("entry", dailyBatch(users.get(path[2]), exchange.getRequestURI().getQuery()));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean upload(String name, InputStreamReader body) {
        try {
            JsonObject payload = new JsonParser().parse(body).getAsJsonObject();
            String settings = payload.get("settings").getAsString();
            String periods = payload.get("periods").getAsString();
            JsonArray records = new JsonParser().parse(payload.get("dailyRecords").getAsString()).getAsJsonArray();
            User user = users.containsKey(name) ? users.get(name) : new User();
            for (JsonElement record : records) {
                user.dailyRecords.put(record.getAsJsonObject().get("date").getAsLong(), record);
            }
            user.settings = settings;
            user.periods = periods;
            users.put(name, user);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The records of the marker's day and before, newest first; value is the day the next batch starts from. */
    private static JsonObject dailyBatch(User user, String query) {
        long from = Long.MAX_VALUE;
        if (query != null && query.startsWith("from=") && query.length() > 5) {
            from = Long.parseLong(query.substring(5));
        }
        JsonArray batch = new JsonArray();
        String next = "";
        for (Map.Entry<Long, JsonElement> record : user.dailyRecords.headMap(from, true).descendingMap().entrySet()) {
            if (batch.size() == BATCH) {
                next = String.valueOf(record.getKey());
                break;
            }
            batch.add(record.getValue());
        }
        return entry(batch.toString(), next);
    }

    private static JsonObject entry(String name, String value) {
        JsonObject entry = new JsonObject();
        entry.addProperty("name", name);
        entry.addProperty("value", value);
        return entry;
    }

    public static void main(String[] args) throws IOException {
        BackupServer server = new BackupServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Cloud backup server on http://127.0.0.1:" + server.getPort() + "/");
    }
}
