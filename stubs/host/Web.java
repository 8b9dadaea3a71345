// Stand-in for Spiget's resource API, answered from the arguments (the latest version and the jar it
// serves; without one the resource is external), and for bStats, whose submissions are printed.
package host;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.Scanner;

public class Web {
    public static HttpServer start(int port, String version, Path jar) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.endsWith("/versions/latest") ? "{\"name\":\"" + version + "\"}"
                    : "{\"external\":" + (jar == null) + ",\"file\":{\"type\":\"" + (jar == null ? "external" : ".jar") + "\"}}").getBytes("UTF-8");
            if (exchange.getRequestMethod().equals("POST")) {
                System.out.println("bStats: " + new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            } else if (path.endsWith("/download")) {
                body = Files.readAllBytes(jar);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args.length > 2 ? Paths.get(args[2]) : null);
    }
}
