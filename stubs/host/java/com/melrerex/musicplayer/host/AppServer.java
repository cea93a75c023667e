package com.melrerex.musicplayer.host;

import com.melrerex.musicplayer.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own server (the host of the links in Constants), serving a folder of
 * media files on a free localhost port:
 * "/" answers 200; "/convert" answers a POST id=name&amp;t=1 with {"link": link to name.mp3} and t=2 with
 * {"360p", "720p": link to name.mp4}, or {} when the folder has no such file; "/feedback" stores the
 * posted fields and answers with a reply; "/suggest?q=text" answers ["text", [names of the folder's
 * files starting with text]]; "/name.ext" serves that file with its length. Replies other than files
 * are sent chunked (unknown length).
 */
public class AppServer {
    /** Fields of each feedback post, in order. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    private final File folder;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private AppServer(File folder) throws Exception {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on the folder and points the links in Constants at it. */
    public static AppServer start(File folder) throws Exception {
        AppServer s = new AppServer(folder);
        s.server.start();
        Constants.str_link_to_google_compute_host = s.url();
        Constants.str_link_for_autocomplete_search = s.url() + "/suggest?q=";
        return s;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/")) {
                reply(ex, 200, "server of " + folder.getName());
            } else if (path.equals(Constants.str_link_to_google_compute_page_convert)) {
                Map<String, String> form = form(ex);
                String id = form.get(Constants.strId);
                JSONObject json = new JSONObject();
                if ("1".equals(form.get(Constants.strT)) && new File(folder, id + ".mp3").isFile()) {
                    json.put(Constants.strLink, link(id + ".mp3"));
                } else if ("2".equals(form.get(Constants.strT)) && new File(folder, id + ".mp4").isFile()) {
                    json.put(Constants.str360p, link(id + ".mp4"));
                    json.put(Constants.str720p, link(id + ".mp4"));
                }
                reply(ex, 200, json.toString());
            } else if (path.equals(Constants.str_link_to_google_compute_page_feedback)) {
                Map<String, String> form = form(ex);
                synchronized (feedback) {
                    feedback.add(form);
                    reply(ex, 200, "feedback " + feedback.size() + " stored: " + form.get(Constants.strText));
                }
            } else if (path.equals("/suggest")) {
                String q = query(ex.getRequestURI().getRawQuery()).get("q");
                TreeSet<String> names = new TreeSet<>();
                File[] files = folder.listFiles();
                for (File f : files == null ? new File[0] : files) {
                    String name = f.getName().contains(".") ? f.getName().substring(0, f.getName().lastIndexOf('.')) : f.getName();
                    if (f.isFile() && name.toLowerCase().startsWith(q.toLowerCase())) names.add(name);
                }
                reply(ex, 200, new JSONArray().put(q).put(new JSONArray(names)).toString());
            } else if (new File(folder, path.substring(1)).isFile()) {
                File f = new File(folder, path.substring(1));
                ex.sendResponseHeaders(200, f.length());
                try (OutputStream out = ex.getResponseBody()) {
                    Files.copy(f.toPath(), out);
                }
            } else {
                reply(ex, 404, "not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private String link(String fileName) throws Exception {
        return url() + "/" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
    }

    private static void reply(HttpExchange ex, int code, String body) throws Exception {
        ex.sendResponseHeaders(code, 0);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws Exception {
        try (InputStream in = ex.getRequestBody()) {
            return query(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
