/*
 * Stand-in for the radio services that can't be reached here (provisioning, now playing,
 * links config, audio streams and static config/feed/ad files). A small local HTTP server:
 * every answer is built from the data files in its data folder.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServicesServer {

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService pool;
    private volatile boolean running = true;

    private ServicesServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on an ephemeral port, starts serving dataDir and returns the server. */
    public static ServicesServer start(File dataDir) throws IOException {
        ServicesServer s = new ServicesServer(dataDir);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        running = false;
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() == null ? "127.0.0.1" : uri.getHost().toLowerCase();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Map<String, String> q = query(uri.getRawQuery());
            if (host.equals("127.0.0.1") || host.equals("localhost")) {
                stream(ex, path);
            } else if (host.equals("provisioning.radio-service.example") && path.equals("/player/livestream")) {
                sendXml(ex, livestream(q.get("callsign")));
            } else if (host.equals("publicapi.radio-service.example") && path.equals("/public/nowplaying")) {
                sendXml(ex, nowPlaying(q.get("mountName"), q.get("numberToFetch")));
            } else if (host.equals("playerwebadmin.audiocast.example") && path.equals("/xmlconfig.php")) {
                sendXml(ex, links(q.get("callsign")));
            } else {
                staticFile(ex, host, path);
            }
        } catch (IOException e) {
            // client went away; nothing more to do
        } finally {
            ex.close();
        }
    }

    // --- services ---

    /** Returns {status, bitrate} for a known call sign, or null. */
    private String[] provisioning(String callSign) throws IOException {
        for (String line : lines("provisioning.properties")) {
            int eq = line.indexOf('=');
            if (eq > 0 && line.substring(0, eq).trim().equals(callSign)) {
                return line.substring(eq + 1).trim().split("\\s*,\\s*");
            }
        }
        return null;
    }

    private String livestream(String callSign) throws IOException {
        String[] p = callSign == null ? null : provisioning(callSign);
        String status = p == null ? "404" : p[0];
        StringBuilder sb = new StringBuilder("<livestream><statusCode>").append(esc(status)).append("</statusCode>");
        if (status.equals("200")) {
            // Every station with status 200 gets a single server at this process's own address and
            // port, unlike a real provisioning service, which names the station's own stream
            // servers.
            sb.append("<server><serverIpAddress>127.0.0.1</serverIpAddress><serverPort>").append(getPort())
              .append("</serverPort><streamBitRate>").append(esc(p.length > 1 ? p[1] : ""))
              .append("</streamBitRate></server>");
        }
        return sb.append("</livestream>").toString();
    }

    private String nowPlaying(String mount, String count) throws IOException {
        int n;
        try {
            n = Integer.parseInt(count == null ? "" : count.trim());
        } catch (NumberFormatException e) {
            n = 1;
        }
        StringBuilder sb = new StringBuilder();
        String[] names = {"timeStamp", "songTitle", "artisteName", "albumName", "coverUrl"};
        for (String line : lines("tracks.tsv")) {
            String[] f = line.split("\t", -1);
            if (n <= 0) break;
            if (f.length < 4 || !f[0].equals(mount)) continue;
            sb.append("<track>");
            for (int i = 0; i < names.length; i++) {
                String v = i + 1 < f.length ? f[i + 1] : "";
                if (i < 3 || !v.isEmpty()) sb.append(elem(names[i], v)); // album, cover optional
            }
            sb.append("</track>");
            n--;
        }
        return sb.length() == 0 ? "<nowplaying/>" : "<nowplaying>" + sb + "</nowplaying>";
    }

    private String links(String callSign) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line : lines("links.tsv")) {
            String[] f = line.split("\t", -1);
            if (f.length >= 3 && f[0].equals(callSign)) {
                sb.append("<link>").append(elem("text", f[1])).append(elem("url", f[2])).append("</link>");
            }
        }
        return sb.length() == 0 ? "<links/>" : "<links>" + sb + "</links>";
    }

    /** Endless audio body for /<CALLSIGN>CMP3 when the call sign is provisioned with status 200. */
    private void stream(HttpExchange ex, String path) throws IOException {
        String callSign = path.startsWith("/") && path.endsWith("CMP3") ? path.substring(1, path.length() - 4) : "";
        String[] p = callSign.isEmpty() ? null : provisioning(callSign);
        if (p == null || !p[0].equals("200")) {
            send(ex, 404, null, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "audio/aac");
        ex.sendResponseHeaders(200, 0); // chunked
        // The body is one fixed byte pattern repeated every 100 ms rather than encoded audio, so a
        // reader only sees data arrive; nothing in it decodes.
        byte[] block = new byte[4096];
        for (int i = 0; i < block.length; i++) block[i] = (byte) (i * 31);
        OutputStream out = ex.getResponseBody();
        while (running) {
            out.write(block);
            out.flush();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void staticFile(HttpExchange ex, String host, String path) throws IOException {
        File root = new File(dataDir, "www").getCanonicalFile();
        File f = new File(root, host + path).getCanonicalFile();
        if (!f.toPath().startsWith(root.toPath()) || !f.isFile()) {
            send(ex, 404, null, new byte[0]);
            return;
        }
        String name = f.getName().toLowerCase();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = switch (ext) {
            case "xml", "php" -> "text/xml; charset=UTF-8";
            case "png" -> "image/png";
            case "json" -> "application/json; charset=UTF-8";
            case "html", "htm" -> "text/html; charset=UTF-8";
            default -> "application/octet-stream";
        };
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    // --- helpers ---

    /** Non-blank, non-comment lines of a data file (missing file -> none). */
    private List<String> lines(String name) throws IOException {
        File f = new File(dataDir, name);
        if (!f.isFile()) return List.of();
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8).stream()
                .filter(l -> !l.isBlank() && !l.startsWith("#")).toList();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String elem(String name, String text) {
        return "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static void sendXml(HttpExchange ex, String xml) throws IOException {
        send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a whole response; a null type and empty body means a bare status (e.g. 404). */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
