/*
 * Runs a framed TCP server for devices and a small HTTP control server, both on loopback. start
 * binds both and then accepts sockets forever, giving each one a thread running serve, which reads
 * frames (an unsigned 2-byte length that counts the 4-byte header, a 2-byte command, then a JSON
 * body) and hands each to answer. answer and control are synchronized on the server, so they take
 * turns changing the shared State and the online map, while write locks the socket so that a reply
 * and a /push message never interleave on it. A device is reachable by /push only after it has
 * logged in with a token issued by 2000, and it leaves the online map when its connection ends or
 * on /drop. answer returns false for 3000 and for unknown commands, which ends that connection,
 * and /reset replaces State but keeps open connections.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the push server: the frame the app's push library writes and reads (2-byte length
 * counting the 4-byte header, 2-byte command, UTF-8 JSON body), on 127.0.0.1:9500. It issues
 * device tokens (2000 -> 2001), logs devices in (2002 -> 2003), binds and unbinds user pins
 * (2012 -> 2013, 2014 -> 2015), confirms opens and token registrations (2016 -> 2017,
 * 2020 -> 2021), and records heartbeats, 2019 acks and 3000 reports.
 *
 * Its control surface is http on 127.0.0.1:9501: /ping, /reset, /state (what it has recorded,
 * as JSON), /push?token=..&appid=..&msg=.. (sends a 2018 message to that logged-in device; msg is
 * the message body the app shows), /drop (closes the devices' long connections, as a network
 * loss would), /shutdown.
 *
 * Run: java -cp <test class path> stubserver.PushServer
 */
public class PushServer {
    static final int PORT = 9500;
    static final int CONTROL_PORT = 9501;
    private static final Gson GSON = new Gson();

    /** What the server has seen, returned by /state. */
    static class State {
        final List<String> tokens = new ArrayList<>();
        final Map<String, String> bindings = new LinkedHashMap<>();
        final List<String> logins = new ArrayList<>();
        final List<String> acks = new ArrayList<>();
        final List<String> reports = new ArrayList<>();
        final List<String> opens = new ArrayList<>();
        final List<String> registered = new ArrayList<>();
        int heartbeats;
    }

    private State state = new State();
    private final Map<String, Socket> online = new LinkedHashMap<>();
    private final AtomicInteger msgSeq = new AtomicInteger(1000);

    public static void main(String[] args) throws Exception {
        new PushServer().start();
    }

    void start() throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", PORT));
        HttpServer control = HttpServer.create(new InetSocketAddress("127.0.0.1", CONTROL_PORT), 20);
        control.setExecutor(Executors.newCachedThreadPool());
        control.createContext("/", exchange -> {
            Map<String, String> params = new LinkedHashMap<>();
            StubServer.parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String answer = control(exchange.getRequestURI().getPath(), params);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            if ("/shutdown".equals(exchange.getRequestURI().getPath())) {
                System.exit(0);
            }
        });
        control.start();
        System.out.println("push server up on 127.0.0.1:" + PORT + ", control on :" + CONTROL_PORT);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    private synchronized String control(String path, Map<String, String> params) throws IOException {
        switch (path) {
            case "/ping":
                return "push";
            case "/reset":
                state = new State();
                return "reset";
            case "/state":
                return GSON.toJson(state);
            case "/drop":
                for (Socket socket : new ArrayList<>(online.values())) {
                    socket.close();
                }
                online.clear();
                return "dropped";
            case "/push": {
                Socket socket = online.get(params.get("token"));
                if (socket == null) {
                    return "offline";
                }
                JsonObject message = new JsonObject();
                message.addProperty("APPID", Integer.parseInt(params.getOrDefault("appid", "0")));
                message.addProperty("SETID", 1);
                message.addProperty("DEVTOKEN", params.get("token"));
                String seq = String.valueOf(msgSeq.incrementAndGet());
                message.addProperty("MSGSEQ", seq);
                message.addProperty("ECHO", String.valueOf(System.currentTimeMillis()));
                message.addProperty("MSGTYPE", 1);
                message.addProperty("SERIAL_NO", 1);
                message.addProperty("MSG", params.get("msg"));
                write(socket, (short) 2018, message.toString());
                return seq;
            }
            default:
                return "unknown";
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int length = in.readUnsignedShort();
                short command = in.readShort();
                byte[] body = new byte[length - 4];
                in.readFully(body);
                JsonObject json = body.length == 0 ? new JsonObject()
                        : GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                if (!answer(s, command, json)) {
                    return;
                }
            }
        } catch (IOException e) {
            // the device went away
        } finally {
            synchronized (this) {
                online.values().remove(socket);
            }
        }
    }

    /**
     * Answers one frame; false closes the connection (a report needs no answer).
     */
    private synchronized boolean answer(Socket socket, short command, JsonObject body) throws IOException {
        String token = body.has("DEVTOKEN") ? body.get("DEVTOKEN").getAsString() : null;
        switch (command) {
            case 0:
                state.heartbeats++;
                return true;
            case 2000: {
                String issued = UUID.randomUUID().toString().replace("-", "");
                state.tokens.add(issued);
                write(socket, (short) 2001, status(0).put("DEVTOKEN", issued).json());
                return true;
            }
            case 2002: {
                boolean known = token != null && state.tokens.contains(token);
                if (known) {
                    online.put(token, socket);
                    state.logins.add(token);
                }
                write(socket, (short) 2003, status(known ? 0 : 3).json());
                return true;
            }
            case 2012:
            case 2014: {
                String pin = body.has("CLIENTID") ? body.get("CLIENTID").getAsString() : null;
                if (pin != null && command == 2012) {
                    state.bindings.put(pin, token);
                } else if (pin != null) {
                    state.bindings.remove(pin);
                }
                write(socket, (short) (command + 1), status(pin == null ? 3 : 0).json());
                return true;
            }
            case 2016:
                state.opens.add(body.toString());
                write(socket, (short) 2017, status(0).json());
                return true;
            case 2020:
                state.registered.add(token);
                write(socket, (short) 2021, status(token == null ? 3 : 0).json());
                return true;
            case 2019:
                state.acks.add(body.has("MSGSEQ") ? body.get("MSGSEQ").getAsString() : "");
                return true;
            case 3000:
                state.reports.add(body.toString());
                return false;
            default:
                return false;
        }
    }

    private static Body status(int status) {
        return new Body().put("STATUS", status);
    }

    /** A small JSON body builder. */
    static class Body {
        private final JsonObject json = new JsonObject();

        Body put(String key, Object value) {
            json.add(key, GSON.toJsonTree(value));
            return this;
        }

        String json() {
            return json.toString();
        }
    }

    private static void write(Socket socket, short command, String body) throws IOException {
        byte[] content = body.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[content.length + 4];
        frame[0] = (byte) ((content.length + 4) >> 8);
        frame[1] = (byte) (content.length + 4);
        frame[2] = (byte) (command >> 8);
        frame[3] = (byte) command;
        System.arraycopy(content, 0, frame, 4, content.length);
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        }
    }
}
