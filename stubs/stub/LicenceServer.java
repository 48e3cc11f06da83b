/*
 * Stand-in for the licence server that checks activation codes, which can't be had here: a small
 * HTTP server on this machine that answers every GET /ts/check_code.php?code=... with "RE0", so it
 * refuses every code. Start: java -cp target/classes stub.LicenceServer [port] (8123 by default,
 * the port of Check-Code-URL in the JAD). Not packed in the MIDlet's jar.
 */
package stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public final class LicenceServer {

    /** Starts the server on 127.0.0.1 at this port (0: any free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ts/check_code.php", exchange -> {
            byte[] body = "RE0".getBytes("US-ASCII");
            exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? 200 : 405, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("Licence server stand-in on " + server.getAddress());
    }
}
