// Stand-in for the ad-settings server that MainActivity.loadAdSettings asks, which can't be had
// here. Not part of the app: run it with `java stubs/AdSettingsServer.java PORT ODDS`. It answers
// every request with {"interstitial":{"odds":ODDS}} and prints the request. The app reaches it as
// its HTTP proxy (-Dhttp.proxyHost / -Dhttp.proxyPort), so the request line holds the whole URL.

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AdSettingsServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        byte[] body = ("{\"interstitial\":{\"odds\":" + Integer.parseInt(args[1]) + "}}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            System.out.println("ad settings asked: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ad settings server on 127.0.0.1:" + port + ", odds " + args[1]);
    }
}
