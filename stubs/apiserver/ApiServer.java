// Stand-in for the app's API server: the real one can't be reached from here, so this one does
// the same jobs on 127.0.0.1 from what it is sent (page metadata, tutorials, ads configuration).

package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves download, guidelines, ads/getads, nowatermark and the tutorial images img/<name>.
 */
public final class ApiServer {
    private static final Pattern META = Pattern.compile("<meta\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The app appends the URL-encoded TikTok link to this. */
    public String noWatermarkUrl() {
        return baseUrl() + "nowatermark?url=";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("img/")) {
            send(exchange, "image/png", image(path));
            return;
        }
        String answer;
        switch (path) {
            case "download":
                answer = download(body(exchange).get("url").getAsString()).toString();
                break;
            case "guidelines":
                answer = guidelines(body(exchange).get("type").getAsString()).toString();
                break;
            case "ads/getads":
                answer = resource("ads.json");
                break;
            case "nowatermark":
                String query = exchange.getRequestURI().getRawQuery();
                String link = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf("url=") + 4), "UTF-8");
                answer = noWatermark(link).toString();
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        send(exchange, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    /** Title, thumbnail and one link per og:video tag, or an error for a page it can't read. */
    private JsonObject download(String url) {
        JsonObject answer = new JsonObject();
        List<String[]> tags;
        try {
            tags = openGraph(url);
        } catch (IOException e) {
            answer.addProperty("error", true);
            return answer;
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", first(tags, "og:title"));
        data.addProperty("thumb", first(tags, "og:image"));
        JsonArray links = new JsonArray();
        for (String[] tag : tags) {
            if (!tag[0].equals("og:video"))
                continue;
            int n = links.size();
            JsonObject link = new JsonObject();
            link.addProperty("title", n == 0 ? "HD" : n == 1 ? "SD" : "Video " + (n + 1));
            link.addProperty("link", tag[1]);
            links.add(link);
        }
        data.add("links", links);
        answer.addProperty("error", false);
        answer.add("data", data);
        return answer;
    }

    /** The platform's tutorials from guidelines.json, their image links joined to the base URL. */
    private JsonObject guidelines(String type) throws IOException {
        JsonElement all = JsonParser.parseString(resource("guidelines.json")).getAsJsonObject().get(type);
        JsonArray tutorials = all == null ? new JsonArray() : all.getAsJsonArray();
        for (JsonElement tutorial : tutorials)
            for (JsonElement step : tutorial.getAsJsonObject().getAsJsonArray("links"))
                step.getAsJsonObject().addProperty("link", baseUrl() + step.getAsJsonObject().get("link").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("error", false);
        answer.add("data", tutorials);
        return answer;
    }

    /** The video id (the link's last path segment) and the page's og:video, or both empty. */
    private JsonObject noWatermark(String link) {
        JsonObject answer = new JsonObject();
        try {
            String video = first(openGraph(link), "og:video");
            String path = link.split("[?#]")[0];
            answer.addProperty("video_id", path.substring(path.lastIndexOf('/') + 1));
            answer.addProperty("video_link", video);
        } catch (IOException e) {
            answer.addProperty("video_id", "");
            answer.addProperty("video_link", "");
        }
        return answer;
    }

    /** The page's OpenGraph tags in page order, each as {property, content}. */
    private static List<String[]> openGraph(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(true);
        if (connection.getResponseCode() / 100 != 2)
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        String page;
        try (InputStream in = connection.getInputStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String[]> tags = new ArrayList<>();
        Matcher meta = META.matcher(page);
        while (meta.find()) {
            String property = null, content = null;
            Matcher attr = ATTR.matcher(meta.group());
            while (attr.find()) {
                String value = attr.group(2) != null ? attr.group(2) : attr.group(3);
                if (attr.group(1).equalsIgnoreCase("property"))
                    property = value;
                else if (attr.group(1).equalsIgnoreCase("content"))
                    content = value.replace("&amp;", "&");
            }
            if (property != null && property.startsWith("og:") && content != null)
                tags.add(new String[]{property, content});
        }
        return tags;
    }

    private static String first(List<String[]> tags, String property) {
        for (String[] tag : tags)
            if (tag[0].equals(property))
                return tag[1];
        return "";
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A small PNG in one colour taken from the image's name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
