// Stand-in for the program's own server (not to be had here), on 127.0.0.1 only:
//   GET  /values                         the server values, a JSON object read from a file at each request
//   POST /web_services/LogSession.aspx   JPBXAnalytics' session logs: each body is kept and printed, and the answer
//                                        is session_log_ok=true when the body carries a SessionLog field
// Alone: java stubs/standin/StandInServer.java [port, 8765] [values file, stubs/server-values.json]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInServer implements AutoCloseable {
    private final HttpServer server;
    /** The bodies of the session logs posted, in order. */
    public final List<String> sessionLogs = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(int port, Path valuesFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/values", exchange -> {
            try {
                answer(exchange, 200, new String(Files.readAllBytes(valuesFile), StandardCharsets.UTF_8));
            } catch (IOException e) {
                answer(exchange, 500, e.toString());
            }
        });
        server.createContext("/web_services/LogSession.aspx", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            sessionLogs.add(body);
            System.out.println("[server] session log: " + body);
            answer(exchange, 200, "session_log_ok=" + ("&" + body).contains("&SessionLog="));
        });
    }

    public static StandInServer start(int port, Path valuesFile) throws IOException {
        StandInServer standIn = new StandInServer(port, valuesFile);
        standIn.server.start();
        return standIn;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path values = Paths.get(args.length > 1 ? args[1] : "stubs/server-values.json");
        start(port, values);
        System.out.println("[server] listening on http://127.0.0.1:" + port + ", values from " + values);
    }
}
