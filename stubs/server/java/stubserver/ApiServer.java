// Stand-in for the app's backend API (not the real server): a small local HTTP server on 127.0.0.1
// that signs/verifies requests like the app expects and keeps all state in a JSON object loaded from seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    public final JSONObject db;
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Api api;
    private volatile boolean log;

    static class Part { String name, filename; byte[] data; }

    private ApiServer(JSONObject db, int port) throws IOException {
        this.db = db;
        this.api = new Api(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public static ApiServer start(int port, Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        return new ApiServer(JSON.parseObject(text, Feature.OrderedField), port);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        Path seed = Paths.get(args.length > 1 ? args[1] : "seed.json");
        ApiServer s = start(port, seed);
        s.log = true;
        System.out.println("Stand-in API server on http://127.0.0.1:" + s.port());
        new CountDownLatch(1).await();
    }

    /** Request signature: hex HMAC-SHA256 of the sorted key=value pairs and then the timestamp, joined by "&" (timestamp null = left out). */
    public static String sign(String signKey, Map<String, ?> params, String timestamp) {
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet())
            pairs.add(e.getKey() + "=" + (e.getValue() == null ? "" : e.getValue()));
        if (timestamp != null) pairs.add(timestamp);
        return hmac(signKey, String.join("&", pairs));
    }

    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (log && method.equals("GET")) System.out.println(method + " " + path);
            if (method.equals("GET")) {
                media(ex, path);
                return;
            }
            JSONObject reply;
            try {
                Object result = dispatch(ex, method, path, readAll(ex.getRequestBody()));
                reply = Api.obj("Tag", 1, "Message", "成功");
                if (result != null) reply.put("Result", result);
            } catch (Api.Fail f) {
                reply = Api.obj("Tag", 0, "Message", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Api.obj("Tag", 0, "Message", "服务器内部错误");
            }
            if (log) System.out.println(method + " " + ex.getRequestURI() + " -> " + reply.get("Tag") + " " + reply.get("Message"));
            send(ex, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Object dispatch(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        if (!method.equals("POST") && !method.equals("PUT") && !method.equals("DELETE"))
            throw new Api.Fail("不支持的请求方式");
        if (!path.startsWith("/api/")) throw new Api.Fail("接口不存在");
        String route = path.substring(5).replaceAll("/+$", "");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        List<Part> parts = null;
        Map<String, String> params;
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            params = parseForm(ex.getRequestURI().getRawQuery());
            parts = multipart(body, type);
        } else {
            params = parseForm(new String(body, StandardCharsets.UTF_8));
        }
        Headers h = ex.getRequestHeaders();
        String ts = h.getFirst("JiRuiTimeStamp"), expected = sign(db.getJSONObject("Settings").getString("SignKey"), params, ts == null ? "" : ts);
        if (!expected.equalsIgnoreCase(h.getFirst("JiRuiSign"))) throw new Api.Fail("签名错误");
        synchronized (db) {
            return api.call(route, params, h.getFirst("AccessToken"), parts);
        }
    }

    static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new TreeMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    // Bytes are mapped 1:1 to chars (ISO-8859-1) so the parts can be cut with plain String searches.
    static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<Part>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return parts;
        String data = "\r\n" + new String(body, StandardCharsets.ISO_8859_1), delim = "\r\n--" + bm.group(1);
        int pos = data.indexOf(delim);
        while (pos >= 0 && !data.startsWith("--", pos + delim.length())) {
            int start = pos + delim.length(), next = data.indexOf(delim, start), hdrEnd = data.indexOf("\r\n\r\n", start);
            if (next < 0) break;
            if (hdrEnd >= 0 && hdrEnd < next) {
                String headers = new String(data.substring(start, hdrEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                Part p = new Part();
                p.name = attr(headers, "(?:^|[;\\s])name=\"([^\"]*)\"");
                p.filename = attr(headers, "filename=\"([^\"]*)\"");
                p.data = data.substring(hdrEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                parts.add(p);
            }
            pos = next;
        }
        return parts;
    }

    private static String attr(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private void media(HttpExchange ex, String path) throws IOException {
        String ext = Api.ext(path);
        send(ex, contentType(ext), files.containsKey(path) ? files.get(path) : placeholder(path, ext));
    }

    // Seed media has no real files: images get a generated 1x1 picture, everything else an empty body.
    private static byte[] placeholder(String path, String ext) throws IOException {
        String fmt = ext.matches("\\.(png|jpe?g|gif|bmp)") ? ext.substring(1).replace("jpeg", "jpg") : null;
        if (fmt == null) return new byte[0];
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, path.hashCode() & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, fmt, out);
        return out.toByteArray();
    }

    private static final String TYPES = " .png=image/png .jpg=image/jpeg .jpeg=image/jpeg .gif=image/gif .bmp=image/bmp"
            + " .webp=image/webp .mp4=video/mp4 .mov=video/quicktime .3gp=video/3gpp";

    private static String contentType(String ext) {
        int i = ext.isEmpty() ? -1 : TYPES.indexOf(" " + ext + "=");
        return i < 0 ? "application/octet-stream" : TYPES.substring(i + ext.length() + 2).split(" ")[0];
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
