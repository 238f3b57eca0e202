package drive.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for Google Drive's server, which cannot be reached here: HTTP on 127.0.0.1 answering
 * only the requests the app's DriveHelper sends (about/storageQuota, files list/get/create,
 * resumable uploads). File contents are kept in a folder, checksums are computed from the
 * bytes, requests need the bearer token it was given, and the storage limit is a setting.
 */
public class DriveServer {

    /**
     * A Drive file or folder.
     */
    public static class Item {
        public String id;
        public String name;
        public String mimeType;
        public List<String> parents = new ArrayList<>();
        public String md5Checksum;
        /**
         * Never written to JSON, so the size field that Drive returns when asked for is always
         * missing here.
         */
        public transient long size;
    }

    private static class Session {
        Item item;
        long length;
        File data;
    }

    private final File storage;
    private final String token;
    private final Gson gson = new Gson();
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private HttpServer server;
    public volatile long storageLimit = Long.MAX_VALUE;
    /**
     * Answers every write (folder creation, upload) with 403, as Drive does for a folder the
     * account may only read.
     */
    public volatile boolean denyWrites;

    public DriveServer(File storage, String token) {
        this.storage = storage;
        this.token = token;
    }

    /**
     * Starts the server and returns its root URL.
     */
    public String start() throws IOException {
        storage.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Item> items() {
        return new ArrayList<>(items.values());
    }

    public File content(Item item) {
        return new File(storage, item.id);
    }

    private synchronized long usage() {
        long used = 0;
        for (Item item : items.values())
            used += item.size;
        return used;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (!("Bearer " + token).equals(auth)) {
                error(exchange, 401, "Invalid Credentials");
            } else if (denyWrites && !exchange.getRequestMethod().equals("GET")) {
                error(exchange, 403, "The user does not have sufficient permissions");
            } else {
                route(exchange);
            }
        } catch (Exception e) {
            error(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/drive/v3/about")) {
            JsonObject quota = new JsonObject();
            if (storageLimit != Long.MAX_VALUE)
                quota.addProperty("limit", String.valueOf(storageLimit));
            quota.addProperty("usage", String.valueOf(usage()));
            JsonObject about = new JsonObject();
            about.add("storageQuota", quota);
            send(exchange, 200, about.toString());
        } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
            Map<String, Object> list = new LinkedHashMap<>();
            // All matches come back in one response with no nextPageToken, unlike Drive, which
            // pages list results.
            list.put("files", find(query.getOrDefault("q", "")));
            send(exchange, 200, gson.toJson(list));
        } else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) {
            Item item;
            synchronized (this) {
                item = items.get(path.substring("/drive/v3/files/".length()));
            }
            if (item == null)
                error(exchange, 404, "File not found: " + path);
            else
                send(exchange, 200, gson.toJson(item));
        } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
            Item item = gson.fromJson(body(exchange), Item.class);
            add(item);
            send(exchange, 200, gson.toJson(item));
        } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
            Session session = new Session();
            session.item = gson.fromJson(body(exchange), Item.class);
            session.length = Long.parseLong(exchange.getRequestHeaders().getFirst("X-Upload-Content-Length"));
            session.data = File.createTempFile("session", ".part", storage);
            String id = UUID.randomUUID().toString();
            synchronized (this) {
                sessions.put(id, session);
            }
            exchange.getResponseHeaders().add("Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
            send(exchange, 200, "");
        } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT")) {
            upload(exchange, query.get("upload_id"));
        } else {
            error(exchange, 404, "Not found");
        }
    }

    private void upload(HttpExchange exchange, String id) throws Exception {
        Session session;
        synchronized (this) {
            session = sessions.get(id);
        }
        if (session == null) {
            error(exchange, 404, "No such upload session");
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        Matcher part = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(range == null ? "" : range);
        if (part.matches()) {
            try (RandomAccessFile file = new RandomAccessFile(session.data, "rw")) {
                file.seek(Long.parseLong(part.group(1)));
                byte[] buffer = new byte[8192];
                for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; )
                    file.write(buffer, 0, n);
            } catch (IOException e) {
                // the connection was lost: the session keeps the bytes received
                return;
            }
        }
        long received = session.data.length();
        if (received < session.length) {
            if (received > 0)
                exchange.getResponseHeaders().add("Range", "bytes=0-" + (received - 1));
            exchange.sendResponseHeaders(308, -1);
            return;
        }
        if (session.item.id == null) {
            if (usage() + session.length > storageLimit) {
                error(exchange, 403, "The user's Drive storage quota has been exceeded.");
                return;
            }
            session.item.size = session.length;
            session.item.md5Checksum = md5(session.data);
            add(session.item);
            Files.move(session.data.toPath(), content(session.item).toPath());
            session.data = content(session.item);
        }
        send(exchange, 200, gson.toJson(session.item));
    }

    private synchronized void add(Item item) {
        item.id = UUID.randomUUID().toString();
        items.put(item.id, item);
    }

    /**
     * The items matching a query of the form the app sends: name, folder type and parent.
     */
    private synchronized List<Item> find(String q) {
        // Only the name, mimeType and parent terms are read and the rest of q is ignored, so the
        // or, not, contains and trashed filters that Drive honours have no effect here.
        Matcher name = Pattern.compile("name='((?:[^'\\\\]|\\\\.)*)'").matcher(q);
        Matcher mime = Pattern.compile("mimeType='([^']*)'").matcher(q);
        Matcher parent = Pattern.compile("'([^']*)' in parents").matcher(q);
        String wantedName = name.find() ? name.group(1).replace("\\'", "'") : null;
        String wantedMime = mime.find() ? mime.group(1) : null;
        String wantedParent = parent.find() ? parent.group(1) : null;
        List<Item> found = new ArrayList<>();
        for (Item item : items.values()) {
            if ((wantedName == null || wantedName.equals(item.name))
                    && (wantedMime == null || wantedMime.equals(item.mimeType))
                    && (wantedParent == null || item.parents.contains(wantedParent)))
                found.add(item);
        }
        return found;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")))
            in = new GZIPInputStream(in);
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(Files.readAllBytes(file.toPath()));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest())
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        send(exchange, code, body.toString());
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0)
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
    }
}
