// Stand-in for the web services that the app names (apps.example, content.example,
// greetings.example, reports.example), which can't be had here. A small HTTP server on this
// machine serves the files of a data folder at the same paths and keeps each POST it receives;
// install() sends https requests for those hosts to it. Built with the tests, not into the app.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class StandInServer {
    public static final List<String> HOSTS =
            Arrays.asList("apps.example", "content.example", "greetings.example", "reports.example");
    private static final String PORT_PROPERTY = "standin.port";

    /** One POST as it arrived: its path (with the query) and its body. */
    public static final class Post {
        public final String path;
        public final byte[] body;

        Post(String path, byte[] body) {
            this.path = path;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer server;
    private final List<Post> posts = Collections.synchronizedList(new ArrayList<>());
    private volatile CountDownLatch replies = new CountDownLatch(0);

    /** Serves dataDir on a free port of 127.0.0.1 and points the app's hosts at it. */
    public StandInServer(File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                replies.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] request = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod())) {
                posts.add(new Post(exchange.getRequestURI().toString(), request));
            }
            File file = new File(dataDir, path);
            boolean inside = file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator);
            byte[] response = inside && file.isFile() ? Files.readAllBytes(file.toPath())
                    : "POST".equals(exchange.getRequestMethod()) ? "ok".getBytes(StandardCharsets.UTF_8) : null;
            if (response == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, response.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response);
                }
            }
            exchange.close();
        });
        server.start();
        install();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
    }

    /** The POSTs received so far whose path starts with the given one. */
    public List<Post> posts(String pathPrefix) {
        List<Post> found = new ArrayList<>();
        synchronized (posts) {
            for (Post post : posts) {
                if (post.path.startsWith(pathPrefix)) {
                    found.add(post);
                }
            }
        }
        return found;
    }

    /** Holds every reply until release(), as a slow network would. */
    public void hold() {
        replies = new CountDownLatch(1);
    }

    public void release() {
        replies.countDown();
    }

    public void stop() {
        release();
        server.stop(0);
        System.clearProperty(PORT_PROPERTY);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The one setting: https URLs of the app's hosts go to this machine's server, on the port
     * that the running server put in a system property. The factory can be set once per JVM, so
     * it is shared by every server of the run.
     */
    private static synchronized void install() {
        if (Boolean.getBoolean("standin.installed")) {
            return;
        }
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String port = System.getProperty(PORT_PROPERTY);
                if (!HOSTS.contains(url.getHost()) || port == null) {
                    throw new IOException("no network here for " + url.getHost());
                }
                return new URL("http", "127.0.0.1", Integer.parseInt(port), url.getFile()).openConnection();
            }
        });
        System.setProperty("standin.installed", "true");
    }
}
