// Backend stand-in (stubs/server): a small HTTP server on loopback that replaces the app's backend.
// It parses the app's requests (query, form and multipart), hands API paths to Api, and serves
// uploaded files and the catalogue's placeholder images, videos and study files (with HTTP Range).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

/**
 * Each request is parsed into a Req, which merges the query string and the form or multipart body.
 * Paths under files, img, video, download and study are answered with bytes made from the name, or
 * with stored uploads, and honour a single Range header. All other paths go to Api.call while the
 * server holds the Store's lock, and any "{host}" in the JSON reply becomes the request's own base
 * URL. The static test hooks and the transfer mode act on whichever server was started last. The
 * mode is global, so HOLD stalls every video and study reply halfway, for up to 30 seconds, and
 * FAIL answers them with 503.
 */
public class Server {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static volatile Server current;

    final Store store;
    private final Api api;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private Server(int port) throws IOException {
        store = new Store(catalogFile());
        api = new Api(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1:port with a fresh state; it becomes the one the static hooks use. */
    public static synchronized Server start(int port) {
        try {
            Server s = new Server(port);
            s.http.start();
            current = s;
            log("listening on http://127.0.0.1:" + s.port());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (Server.class) {
            if (current == this) current = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Test hook: the billing stand-in never pays, so only this call marks an order paid. */
    public static boolean markPaid(String orderId) {
        Store s = running();
        synchronized (s) {
            return s.markPaid(orderId);
        }
    }

    /** Test hook: the last SMS code sent to this mobile (what the phone would have received). */
    public static String lastSmsCode(String mobile) {
        Store s = running();
        synchronized (s) {
            return s.sms.get(mobile);
        }
    }

    /** Test hook: the id of the order created last, or null. */
    public static String lastOrderId() {
        Store s = running();
        synchronized (s) {
            return s.orders.isEmpty() ? null : s.orders.get(s.orders.size() - 1).orderId;
        }
    }

    private static Store running() {
        Server s = current;
        if (s == null) throw new IllegalStateException("backend stand-in is not running");
        return s.store;
    }

    public static void main(String[] args) {
        start(18080);
    }

    static void log(String msg) {
        System.out.println("[server] " + msg);
    }

    private static File catalogFile() {
        String path = System.getProperty("server.catalog");
        if (path != null) return new File(path);
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/catalog.json");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("stubs/server/catalog.json not found; set -Dserver.catalog");
    }

    /** One parsed request: its path without the leading slash, all fields, and an uploaded file. */
    static final class Req {
        String path, base, fileName;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] file;

        String s(String k) {
            return p.get(k);
        }

        String s(String k, String def) {
            String v = p.get(k);
            return v == null ? def : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p.get(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    /** A reply that is not JSON (text, HTML, file bytes). */
    static final class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Raw text(int code, String type, String s) {
            return new Raw(code, type, s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            String range = ex.getRequestHeaders().getFirst("Range");
            Raw out;
            byte[] data = fileBytes(r.path);
            if (data != null) {
                out = ranged(ex, data, range);
            } else {
                Object reply;
                synchronized (store) {
                    reply = api.call(r);
                }
                out = reply instanceof Raw ? (Raw) reply
                        : Raw.text(200, "application/json;charset=utf-8", GSON.toJson(reply).replace("{host}", r.base));
            }
            boolean transfer = data != null && (r.path.startsWith("video/") || r.path.startsWith("study/"));
            if (transfer && transfers == Transfers.FAIL) out = Raw.text(503, "text/plain;charset=utf-8", "unavailable");
            send(ex, out, transfer);
        } catch (RuntimeException e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            send(ex, Raw.text(500, "text/plain;charset=utf-8", String.valueOf(e)), false);
        }
    }

    /** A held transfer sends its first half, then the rest once released. */
    private static void send(HttpExchange ex, Raw out, boolean holdable) throws IOException {
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            int half = holdable && transfers == Transfers.HOLD ? out.body.length / 2 : out.body.length;
            os.write(out.body, 0, half);
            if (half < out.body.length) {
                os.flush();
                awaitRelease();
            }
            os.write(out.body, half, out.body.length - half);
        }
    }

    /** How video and study file transfers go: at full speed, held halfway, or refused (503). */
    public enum Transfers { NORMAL, HOLD, FAIL }

    private static final Object HOLD = new Object();
    private static volatile Transfers transfers = Transfers.NORMAL;

    /** Test hook for a slow or failing network; NORMAL releases held transfers. */
    public static void transfers(Transfers mode) {
        synchronized (HOLD) {
            transfers = mode;
            HOLD.notifyAll();
        }
    }

    private static void awaitRelease() {
        long end = System.currentTimeMillis() + 30000;
        synchronized (HOLD) {
            while (transfers == Transfers.HOLD && System.currentTimeMillis() < end) {
                try {
                    HOLD.wait(end - System.currentTimeMillis());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet())
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) multipart(r, body, type);
        else if (body.length > 0 && new String(body, StandardCharsets.UTF_8).contains("="))
            form(r, new String(body, StandardCharsets.UTF_8));
        return r;
    }

    private static void form(Req r, String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            // a field the caller names again (after the app's common fields) takes the later value
            r.p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(Req r, byte[] body, String type) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        int at = all.indexOf(sep);
        while (at >= 0) {
            int start = at + sep.length();
            int next = all.indexOf(sep, start);
            if (next < 0) break;
            String part = all.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String head = part.substring(0, split);
                int from = start + split + 4, to = next - 2; // drop the CRLF before the boundary
                String name = attr(head, "name"), fileName = attr(head, "filename");
                byte[] content = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
                if (fileName != null) {
                    r.file = content;
                    r.fileName = fileName;
                } else if (name != null) {
                    r.p.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Stored uploads, and placeholder bytes for the catalogue's files; null when path is no file. */
    private byte[] fileBytes(String path) {
        int slash = path.indexOf('/');
        if (slash < 0) return null;
        String dir = path.substring(0, slash), name = path.substring(slash + 1);
        switch (dir) {
            case "files":
                synchronized (store) {
                    return store.uploads.get(name);
                }
            case "img":
                return png(name);
            case "video":
            case "download":
                return ("placeholder " + dir + " " + name + "\n").getBytes(StandardCharsets.UTF_8);
            case "study":
                return pdf(name);
            default:
                return null;
        }
    }

    private static Raw ranged(HttpExchange ex, byte[] data, String range) {
        String type = ex.getRequestURI().getPath().endsWith(".png") ? "image/png"
                : ex.getRequestURI().getPath().endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) return new Raw(200, type, data);
        String[] se = range.substring(6).split("-", -1);
        int from = se[0].isEmpty() ? Math.max(0, data.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
        int to = se[0].isEmpty() || se[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(se[1]), data.length - 1);
        if (from >= data.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            return new Raw(416, type, new byte[0]);
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        return new Raw(206, type, java.util.Arrays.copyOfRange(data, from, to + 1));
    }

    /** A 48x48 PNG of one solid colour taken from the name, so different images look different. */
    static byte[] png(String name) {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        int w = 48;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0, k = 0; y < w; y++) {
            raw[k++] = 0;
            for (int x = 0; x < w; x++) {
                raw[k++] = (byte) (rgb >> 16);
                raw[k++] = (byte) (rgb >> 8);
                raw[k++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] z = java.util.Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A PNG of the QR code (ZXing) that encodes the ticket, as WeChat's showqrcode serves it. */
    static byte[] qr(String ticket) {
        try {
            BitMatrix m = new QRCodeWriter().encode(ticket, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    /** A one-page PDF naming the file. */
    static byte[] pdf(String name) {
        String text = "Study file " + name.replaceAll("[()\\\\]", "");
        String stream = "BT /F1 18 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
