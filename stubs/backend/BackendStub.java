// Stand-in for the app's backend, which can't be had here: an HTTP server on loopback for DataRequest's
// form posts (model=customer: removeDeviceToken unbinds the token given at start, loginOut; else 404).
// Start: java stubs/backend/BackendStub.java PORT [TOKEN...]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {

    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BackendStub(int port, String... tokens) throws IOException {
        this.tokens.addAll(Arrays.asList(tokens));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], UTF_8), keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], UTF_8));
        }
        requests.add(params);
        System.out.println("backend: " + params);
        String method = "customer".equals(params.get("model")) ? params.get("method") : "";
        String reply = "removeDeviceToken".equals(method) ? "{\"bound\":" + tokens.remove(params.get("devicetoken")) + "}"
                : "loginOut".equals(method) ? "{\"loginOut\":true}" : null;
        byte[] body = (reply == null ? "not found" : reply).getBytes(UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("backend stand-in on port " + stub.port());
    }
}
