/*
 * Serves every registered route over both http and https on loopback from one route table, with
 * each request first parsed into a Request. A route is looked up by exact path; if none matches,
 * the table is tried again with the last path segment replaced by "*". main adds each service
 * (register, then reset), the /__stub control routes, and an SSLContext whose key store is made on
 * first run by calling keytool, with a subject alternative name for each two-field line of the
 * hosts file. parse folds repeated slashes, reads a leading "//name" as part of the path, and
 * merges the query with a url-encoded or multipart body into params, where a later value replaces
 * an earlier one of the same name. A path with no route answers 404, and any exception answers 500
 * with its text.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the mall's servers: one process for every host name the app calls (stubs/hosts
 * points them here), on http port 80 and https port 443 with a self-signed certificate made at
 * start. Each service registers its paths; /__stub/... is the stand-in's own control surface
 * (ping, reset, shutdown, and what each service offers to read or drive it).
 *
 * Run: java -cp <test class path> stubserver.StubServer <dir for the key and trust stores>
 */
public class StubServer {
    public static final Gson GSON = new Gson();
    static final String STORE_PASSWORD = "changeit";

    /** A request as the services see it: path with repeated slashes folded, query and form merged. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public String cookie;
        public final Map<String, String> headers = new HashMap<>();

        public String param(String name) {
            return params.get(name);
        }
    }

    /** An answer: status, content type and body. */
    public static class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            return new Response(200, "application/json;charset=UTF-8",
                    GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Response code(String code, String msg, Object data) {
            Map<String, Object> body = map("code", code, "msg", msg);
            if (data != null) {
                body.put("data", data);
            }
            return json(body);
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    /** A group of endpoints with state of its own, cleared by reset. */
    public interface Service {
        void register(StubServer server);

        void reset();
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final List<Service> services = new ArrayList<>();
    private final String storeDir;

    StubServer(String storeDir) {
        this.storeDir = storeDir;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    void add(Service service) {
        services.add(service);
        service.register(this);
        service.reset();
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static void main(String[] args) throws Exception {
        String storeDir = new File(args.length > 0 ? args[0] : "target/stub-tls").getAbsolutePath();
        final StubServer server = new StubServer(storeDir);
        server.add(new AnalyticsService());
        PassportService passport = new PassportService();
        server.add(passport);
        server.add(new CompanyService(passport));
        server.route("/__stub/ping", r -> Response.text(200, server.storeDir));
        server.route("/__stub/reset", r -> {
            for (Service service : server.services) {
                service.reset();
            }
            return Response.text(200, "reset");
        });

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(server.sslContext()));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", server::serve);
            s.setExecutor(Executors.newCachedThreadPool());
        }
        server.route("/__stub/shutdown", r -> {
            new Thread(() -> {
                http.stop(0);
                https.stop(0);
                System.exit(0);
            }).start();
            return Response.text(200, "bye");
        });
        http.start();
        https.start();
        System.out.println("stub server up on 127.0.0.1:80 and :443, stores in " + storeDir);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = parse(exchange);
            Route route = routes.get(request.path);
            if (route == null) {
                // "/dir/*" serves every file below /dir/
                route = routes.get(request.path.substring(0, request.path.lastIndexOf('/') + 1) + "*");
            }
            response = route == null ? Response.text(404, "no stand-in for " + request.path) : route.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.host = exchange.getRequestHeaders().getFirst("Host");
        request.cookie = exchange.getRequestHeaders().getFirst("Cookie");
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        java.net.URI uri = exchange.getRequestURI();
        // the app writes paths such as "//passport/...", which URI reads as an authority
        String path = uri.getScheme() == null && uri.getRawAuthority() != null
                ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
        request.path = path.replaceAll("/{2,}", "/");
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = between(head, "name=\"", "\"");
            String fileName = between(head, "filename=\"", "\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                request.files.put(name, bytes);
                request.fileNames.put(name, fileName);
            } else if (name != null) {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * The key pair for https, made with keytool on first start, and a trust store holding its
     * certificate for the app's JVM (javax.net.ssl.trustStore in the pom).
     */
    private SSLContext sslContext() throws Exception {
        File dir = new File(storeDir);
        File keyStore = new File(dir, "stub-server.jks");
        File trustStore = new File(dir, "truststore.jks");
        if (!keyStore.exists() || !trustStore.exists()) {
            dir.mkdirs();
            keyStore.delete();
            trustStore.delete();
            File cert = new File(dir, "stub-server.crt");
            List<String> hosts = new ArrayList<>();
            for (String line : java.nio.file.Files.readAllLines(new File(hostsFile()).toPath())) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2 && !line.startsWith("#")) {
                    hosts.add("dns:" + parts[1]);
                }
            }
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stub-server", "-ext", "SAN=" + String.join(",", hosts) + ",ip:127.0.0.1",
                    "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
            keytool("-exportcert", "-alias", "stub", "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD,
                    "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(),
                    "-keystore", trustStore.getPath(), "-storepass", STORE_PASSWORD);
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static String hostsFile() {
        return System.getProperty("stub.hosts", "stubs/hosts");
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        Collections.addAll(command, args);
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + command);
        }
    }
}
