// Stand-in for the push server and the TalkingData collector, which can't be had here:
// a small HTTP server on 127.0.0.1 that records every request it is sent and answers as the clients expect.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer implements HttpHandler {

    private final HttpServer server;
    // "path body" of each request, in the order they came
    private final List<String> received = new ArrayList<String>();
    // push keys of the registered devices
    private final Map<String, String> keys = new HashMap<String, String>();

    private StandInServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    // the requests received under the path prefix, each as "path body"
    public synchronized List<String> received(String prefix) {
        List<String> found = new ArrayList<String>();
        for (String r : received) {
            if (r.startsWith(prefix)) {
                found.add(r);
            }
        }
        return found;
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String text = body.toString("UTF-8");
        if (!"application/json".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
            text = URLDecoder.decode(text, "UTF-8");
        }
        String answer;
        int status = 200;
        synchronized (this) {
            received.add(path + " " + text);
            if (path.startsWith("/api/q/a/")) {
                // registration: a key for the device and the period between its checks, in seconds
                String device = path.substring("/api/q/a/".length());
                if (!keys.containsKey(device)) {
                    keys.put(device, UUID.randomUUID().toString().replace("-", ""));
                }
                answer = keys.get(device) + ":3600";
            } else if (path.startsWith("/api/") || path.equals("/g/d")) {
                answer = "ok";
            } else {
                status = 404;
                answer = "not found";
            }
        }
        byte[] out = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }
}
