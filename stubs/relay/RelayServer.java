package relay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud relay, the cameras behind it and the cloud's clip store, none of which can
 * be had here. It answers on 127.0.0.1:
 * GET /cameras: the account's cameras, a line each: JID, model, active profile.
 * GET /cgi?jid=J&command=C[&profile=P]: what the camera holds for that command, as Key=Value lines,
 * or Error=code (404 for a camera the account lacks, 39 for the current sound while audio detection
 * is off). POST to the same: Key=Value lines that change what the camera holds.
 * GET /clips/NAME: a clip file, 404 when missing.
 * A camera set offline gives no answer. The cameras and what they hold at start come from
 * cameras.txt beside this file, the clips from clips/.
 * Alone, from the project folder: java stubs/relay/RelayServer.java [port]
 */
public class RelayServer {
    private final HttpServer server;
    private final File folder;
    private final Map<String, String> cameras = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();
    private final Set<String> offline = ConcurrentHashMap.newKeySet();

    private RelayServer(int port, File folder) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(new File(folder, "cameras.txt").toPath())) {
            String[] fields = line.trim().split("\\s+");
            if (line.startsWith("#") || fields.length < 3) {
                continue;
            }
            if (fields[0].equals("camera")) {
                cameras.put(fields[1], fields[2] + " " + fields[3]);
            } else {
                for (int i = 2; i < fields.length; i++) {
                    String[] pair = fields[i].split("=", 2);
                    setting(fields[0], fields[1]).put(pair[0], pair[1]);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cameras", this::cameras);
        server.createContext("/cgi", this::cgi);
        server.createContext("/clips/", this::clip);
        server.start();
    }

    public static RelayServer start(int port, File folder) throws IOException {
        return new RelayServer(port, folder);
    }

    public void stop() {
        server.stop(0);
    }

    public void setOnline(String jid, boolean online) {
        if (online) {
            offline.remove(jid);
        } else {
            offline.add(jid);
        }
    }

    /** What the camera holds for a command ("COMMAND" or "COMMAND@PROFILE"); changes to it are the camera's. */
    public Map<String, String> setting(String jid, String command) {
        return settings.computeIfAbsent(jid + " " + command, key -> new ConcurrentHashMap<>());
    }

    private void cameras(HttpExchange exchange) throws IOException {
        StringBuilder answer = new StringBuilder();
        cameras.forEach((jid, camera) -> answer.append(jid).append(' ').append(camera).append('\n'));
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void cgi(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        String jid = query.get("jid");
        String command = query.get("command") + (query.containsKey("profile") ? "@" + query.get("profile") : "");
        if (offline.contains(jid)) {
            exchange.close();
            return;
        }
        String answer;
        if (!cameras.containsKey(jid)) {
            answer = "Error=404";
        } else if (exchange.getRequestMethod().equals("POST")) {
            for (String line : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] pair = line.split("=", 2);
                if (pair.length == 2) {
                    setting(jid, command).put(pair[0], pair[1]);
                }
            }
            answer = "";
        } else if (command.equals("CGI_CMD_AD_SAMPLE_LEVEL") && !"1".equals(setting(jid, "CGI_CMD_EVENT_SETTING").get("AudioEnable"))) {
            answer = "Error=39";
        } else {
            StringBuilder lines = new StringBuilder();
            setting(jid, command).forEach((key, value) -> lines.append(key).append('=').append(value).append('\n'));
            answer = lines.toString();
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private void clip(HttpExchange exchange) throws IOException {
        File file = new File(new File(folder, "clips"), new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8790;
        start(port, new File("stubs/relay"));
        System.out.println("Relay stand-in on http://127.0.0.1:" + port);
    }
}
