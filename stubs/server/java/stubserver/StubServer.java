/*
 * Stand-in for the app's backend, which cannot be had (the code names no address for it; the
 * api_url and analytics_url string resources point at this machine). A small JDK-only HTTP server
 * that answers what the app's requests and readers expect, all of it derived from the catalogue
 * file beside it (stubs/server/catalog.txt) and the clock:
 *   /stations                      moods ("1") and activities ("2") with id, title, image, params.color, urls, type
 *   /playlists/<id>.m3u            the live channel's stream address and a backup address
 *   /streams/<id>[/backup]         endless audio (silent MP3 frames at 128 kbit/s); ICY metadata or a status page
 *   /station_parse?url=<stream>    {"artist","title"} now playing at that stream address
 *   /songs?title=<id>              {"songs":[{url,title,artist,image}]} of a song-list channel
 *   /files/<id>/<n>.mp3            a song file, <seconds> long
 *   /images?title=&artist=         {"images":[cover urls]} of the catalogue tracks matching artist or title
 *   /tiles/<id>.png, /covers/<id>/<n>.png   solid-colour placeholder PNGs
 *   /analytics                     the analytics POST (OAuth HMAC-SHA1 checked when signed); kept in `received`
 * No answer carries cache headers. Start: java -cp <classes> stubserver.StubServer [port] [catalog] [tokenSecret]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongSupplier;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

    /** A catalogue line "track artist title colour seconds". */
    static final class Track {
        final String artist, title, color;
        final int seconds;

        Track(String[] f) {
            artist = f[1];
            title = f[2];
            color = f[3];
            seconds = Integer.parseInt(f[4]);
        }
    }

    /** A catalogue line "channel id tab title colour feed" and the tracks below it. */
    static final class Channel {
        final String id, title, color, feed;
        final int tab;
        final List<Track> tracks = new ArrayList<>();

        Channel(String[] f) {
            id = f[1];
            tab = Integer.parseInt(f[2]);
            title = f[3];
            color = f[4];
            feed = f[5];
        }

        int type() {
            return feed.equals("songs") ? 2 : 1;
        }
    }

    /** One analytics request as it came: status is what the server answered. */
    public static final class Received {
        public final String body;
        public final Object json;
        public final Map<String, List<String>> headers;
        public final boolean signed, verified;
        public final int status;

        Received(String body, Object json, Map<String, List<String>> headers, boolean signed, boolean verified, int status) {
            this.body = body;
            this.json = json;
            this.headers = headers;
            this.signed = signed;
            this.verified = verified;
            this.status = status;
        }
    }

    public static final int DEFAULT_PORT = 8089;
    /** A silent MPEG-1 Layer III frame, 128 kbit/s, 44.1 kHz, mono; its last (ancillary) byte is a newline, as real audio has some. */
    static final byte[] FRAME = new byte[417];
    static final int BYTE_RATE = 417 * 44100 / 1152;
    static {
        FRAME[0] = (byte) 0xFF; FRAME[1] = (byte) 0xFB; FRAME[2] = (byte) 0x90; FRAME[3] = (byte) 0xC4;
        FRAME[416] = '\n';
    }

    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private volatile String tokenSecret;
    public volatile int metaInt = 8192;
    public volatile LongSupplier clock = System::currentTimeMillis;
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, byte[]> pngs = Collections.synchronizedMap(new TreeMap<String, byte[]>());
    private HttpServer server;
    private ExecutorService pool;
    private long epoch;

    /** Reads the catalogue named by -Dstubserver.catalog, by default stubs/server/catalog.txt. */
    public StubServer() throws IOException {
        this(Paths.get(System.getProperty("stubserver.catalog", "stubs/server/catalog.txt")));
    }

    public StubServer(Path catalog) throws IOException {
        Channel channel = null;
        for (String line : Files.readAllLines(catalog, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t+");
            if (f[0].equals("channel") && f.length == 6) {
                channel = new Channel(f);
                channels.put(channel.id, channel);
            } else if (f[0].equals("track") && f.length == 5 && channel != null) {
                channel.tracks.add(new Track(f));
            } else {
                throw new IOException("catalogue line not understood: " + line);
            }
        }
    }

    /** The TOKEN_SECRET the app signs with; signed analytics requests are checked against it (null: none verify). */
    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public StubServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    /** Listens on 127.0.0.1:port (0 picks a free port, see getPort); live channels start their first track now. */
    public StubServer start(int port) throws IOException {
        epoch = clock.getAsLong();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = args.length > 1 ? new StubServer(Paths.get(args[1])) : new StubServer();
        s.setTokenSecret(args.length > 2 ? args[2] : null);
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in backend listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> q = query(uri.getRawQuery());
            String[] p = uri.getPath().substring(1).split("/");
            String base = "http://" + host(ex);
            Channel c = p.length > 1 ? channels.get(p[1].replace(".m3u", "").replace(".png", "")) : null;
            Track t = c != null && p.length > 2 ? track(c, p[2]) : null;
            if (p[0].equals("stations")) {
                json(ex, 200, stations(base));
            } else if (p[0].equals("songs")) {
                json(ex, 200, songs(base, channels.get(q.getOrDefault("title", ""))));
            } else if (p[0].equals("images")) {
                json(ex, 200, images(base, q.getOrDefault("title", "").trim(), q.getOrDefault("artist", "").trim()));
            } else if (p[0].equals("station_parse")) {
                Channel live = liveAt(q.getOrDefault("url", ""));
                Track now = live != null ? nowPlaying(live) : null;
                json(ex, now != null ? 200 : 404, now != null ? "{\"artist\":" + quote(now.artist) + ",\"title\":" + quote(now.title) + "}"
                        : "{\"ecode\":404,\"msg\":\"no stream at that address\"}");
            } else if (p[0].equals("analytics")) {
                analytics(ex);
            } else if (p[0].equals("playlists") && c != null && c.type() == 1 && p[1].endsWith(".m3u")) {
                String stream = base + "/streams/" + c.id;
                send(ex, 200, "audio/x-mpegurl", ("#EXTM3U\n#EXTINF:-1," + c.title + "\n" + stream + "\n#EXTINF:-1," + c.title
                        + " (backup)\n" + stream + "/backup\n").getBytes(StandardCharsets.UTF_8));
            } else if (p[0].equals("streams") && c != null && c.type() == 1 && (p.length == 2 || p.length == 3 && p[2].equals("backup"))) {
                stream(ex, c);
            } else if (p[0].equals("files") && t != null && p[2].endsWith(".mp3")) {
                byte[] file = new byte[t.seconds * 44100 / 1152 * FRAME.length];
                for (int i = 0; i < file.length; i += FRAME.length) {
                    System.arraycopy(FRAME, 0, file, i, FRAME.length);
                }
                ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
                ex.sendResponseHeaders(200, file.length);
                // sent at the rate it plays, as a streaming server sends a song, so it lasts its length
                for (int off = 0; off < file.length; off += BYTE_RATE / 5) {
                    ex.getResponseBody().write(file, off, Math.min(BYTE_RATE / 5, file.length - off));
                    ex.getResponseBody().flush();
                    Thread.sleep(200);
                }
            } else if (p[0].equals("covers") && t != null && p[2].endsWith(".png")) {
                send(ex, 200, "image/png", png(t.color));
            } else if (p[0].equals("tiles") && c != null && p.length == 2 && p[1].endsWith(".png")) {
                send(ex, 200, "image/png", png(c.color));
            } else {
                json(ex, 404, "{\"ecode\":404,\"msg\":" + quote("not found: " + uri.getPath()) + "}");
            }
        } catch (IOException | InterruptedException gone) {
            // the client went away or the server is stopping
        } finally {
            ex.close();
        }
    }

    private String stations(String base) {
        StringBuilder b = new StringBuilder("{");
        for (int tab = 1; tab <= 2; tab++) {
            b.append(tab > 1 ? "," : "").append('"').append(tab).append("\":[");
            String sep = "";
            for (Channel c : channels.values()) {
                if (c.tab == tab) {
                    b.append(sep).append("{\"id\":").append(quote(c.id)).append(",\"title\":").append(quote(c.title))
                            .append(",\"image\":").append(quote(base + "/tiles/" + c.id + ".png"))
                            .append(",\"params\":{\"color\":").append(quote(c.color)).append("},\"urls\":[")
                            .append(c.type() == 1 ? quote(base + "/playlists/" + c.id + ".m3u") : "")
                            .append("],\"type\":").append(c.type()).append('}');
                    sep = ",";
                }
            }
            b.append(']');
        }
        return b.append('}').toString();
    }

    private String songs(String base, Channel c) {
        List<String> songs = new ArrayList<>();
        for (int i = 0; c != null && c.type() == 2 && i < c.tracks.size(); i++) {
            Track t = c.tracks.get(i);
            songs.add("{\"url\":" + quote(base + "/files/" + c.id + "/" + i + ".mp3") + ",\"title\":" + quote(t.title)
                    + ",\"artist\":" + quote(t.artist) + ",\"image\":" + quote(base + "/covers/" + c.id + "/" + i + ".png") + "}");
        }
        return "{\"songs\":[" + String.join(",", songs) + "]}";
    }

    private String images(String base, String title, String artist) {
        List<String> urls = new ArrayList<>();
        for (Channel c : channels.values()) {
            for (int i = 0; i < c.tracks.size(); i++) {
                Track t = c.tracks.get(i);
                if ((!artist.isEmpty() && t.artist.equalsIgnoreCase(artist)) || (!title.isEmpty() && t.title.equalsIgnoreCase(title))) {
                    urls.add(quote(base + "/covers/" + c.id + "/" + i + ".png"));
                }
            }
        }
        return "{\"images\":[" + String.join(",", urls) + "]}";
    }

    /** The live channel whose stream (or backup) is at that address, by its path. */
    private Channel liveAt(String url) {
        String[] p = URI.create(url.replace(" ", "%20")).getPath().substring(1).split("/");
        Channel c = p.length >= 2 && p[0].equals("streams") ? channels.get(p[1]) : null;
        return c != null && c.type() == 1 ? c : null;
    }

    private Track track(Channel c, String file) {
        try {
            int n = Integer.parseInt(file.substring(0, file.indexOf('.')));
            return n >= 0 && n < c.tracks.size() ? c.tracks.get(n) : null;
        } catch (RuntimeException notATrack) {
            return null;
        }
    }

    /** Live channels play their tracks in turn, each for its seconds, counted from start(). */
    Track nowPlaying(Channel c) {
        long total = 0;
        for (Track t : c.tracks) {
            total += t.seconds;
        }
        long at = Math.floorMod((clock.getAsLong() - epoch) / 1000, total);
        for (Track t : c.tracks) {
            if (at < t.seconds) {
                return t;
            }
            at -= t.seconds;
        }
        return null;
    }

    private void stream(HttpExchange ex, Channel c) throws IOException, InterruptedException {
        String agent = ex.getRequestHeaders().getFirst("User-Agent");
        if (c.feed.equals("status") && agent != null && agent.contains("Mozilla")) {
            Track t = nowPlaying(c);
            String page = "<html><head><title>Stream status</title></head><body><table>\n<tr><td>Stream Status: </td><td><b>Stream is up at 128 kbps</b></td></tr>\n"
                    + "<tr><td>Stream Title: </td><td><b>" + c.title + "</b></td></tr>\n"
                    + "<tr><td>Current Song: </td><td><b>" + t.artist + " - " + t.title + "</b></td></tr>\n</table></body></html>\n";
            send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean icy = c.feed.equals("icy") && "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        int interval = metaInt;
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("icy-name", c.title);
        if (icy) {
            ex.getResponseHeaders().set("icy-metaint", String.valueOf(interval));
        }
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        long start = System.nanoTime();
        long sent = 0;
        int untilMeta = interval;
        while (true) {
            // one second of audio ahead of real time, like a radio server's burst on connect
            long due = BYTE_RATE + (System.nanoTime() - start) / 1000000 * BYTE_RATE / 1000;
            for (; sent < due; sent++) {
                out.write(FRAME[(int) (sent % FRAME.length)]);
                if (icy && --untilMeta == 0) {
                    Track t = nowPlaying(c);
                    byte[] text = ("StreamTitle='" + t.artist + " - " + t.title + "';").getBytes(StandardCharsets.UTF_8);
                    byte[] block = new byte[1 + 16 * ((text.length + 15) / 16)];
                    block[0] = (byte) ((block.length - 1) / 16);
                    System.arraycopy(text, 0, block, 1, text.length);
                    out.write(block);
                    untilMeta = interval;
                }
            }
            out.flush();
            Thread.sleep(200);
        }
    }

    private void analytics(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        Object parsed;
        try {
            parsed = new Json(body).parse();
        } catch (RuntimeException malformed) {
            parsed = null;
        }
        boolean wellFormed = parsed instanceof Map && ((Map<?, ?>) parsed).containsKey("did") && ((Map<?, ?>) parsed).containsKey("sessions");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        boolean verified = auth != null && verify(ex, auth);
        int status = auth != null && !verified ? 401 : wellFormed ? 200 : 400;
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(ex.getRequestHeaders());
        received.add(new Received(body, parsed, headers, auth != null, verified, status));
        json(ex, status, status == 200 ? "{\"status\":\"ok\"}" : status == 401 ? "{\"ecode\":2,\"msg\":\"OAuth signature does not match\"}"
                : "{\"ecode\":1,\"msg\":\"body is not a JSON object with did and sessions\"}");
    }

    /** OAuth 1.0 HMAC-SHA1 as the app signs: key enc(secret)&, the JSON body unsigned. */
    private boolean verify(HttpExchange ex, String auth) {
        String secret = tokenSecret;
        if (secret == null || !auth.startsWith("OAuth ")) {
            return false;
        }
        // Every Authorization parameter except oauth_signature goes into the base string, realm
        // included. OAuth 1.0 leaves realm out.
        Map<String, String> oauth = new TreeMap<>();
        for (String part : auth.substring(6).split(",")) {
            int eq = part.indexOf('=');
            String value = eq < 0 ? "" : part.substring(eq + 1).trim();
            if (eq < 0 || value.length() < 2 || !value.startsWith("\"") || !value.endsWith("\"")) {
                return false;
            }
            oauth.put(decode(part.substring(0, eq).trim()), decode(value.substring(1, value.length() - 1)));
        }
        String signature = oauth.remove("oauth_signature");
        List<String> pairs = new ArrayList<>();
        oauth.forEach((k, v) -> pairs.add(enc(k) + " " + enc(v)));
        query(ex.getRequestURI().getRawQuery()).forEach((k, v) -> pairs.add(enc(k) + " " + enc(v)));
        Collections.sort(pairs);
        String host = host(ex).toLowerCase();
        String base = ex.getRequestMethod() + "&" + enc("http://" + (host.endsWith(":80") ? host.substring(0, host.length() - 3) : host)
                + ex.getRequestURI().getRawPath()) + "&" + enc(String.join("&", pairs).replace(' ', '='));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key is enc(secret) followed by "&" with nothing after it. OAuth 1.0 puts the
            // consumer secret before the "&" and the token secret after it, so the given secret
            // stands in the consumer-secret place.
            mac.init(new SecretKeySpec((enc(secret) + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] expected = Base64.getEncoder().encode(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
            return signature != null && MessageDigest.isEqual(expected, signature.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }

    /** A solid-colour 256x256 PNG of #RRGGBB, written with zlib (the IHDR below says 256x256, 8-bit RGB). */
    private byte[] png(String color) throws IOException {
        byte[] cached = pngs.get(color);
        if (cached != null) {
            return cached;
        }
        int rgb = Integer.parseInt(color.substring(1), 16), size = 256;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
        new DataOutputStream(header).write(new byte[] {0, 0, 1, 0, 0, 0, 1, 0, 8, 2, 0, 0, 0});
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        for (Object[] part : new Object[][] {{"IHDR", header.toByteArray()}, {"IDAT", pixels.toByteArray()}, {"IEND", new byte[0]}}) {
            byte[] type = ((String) part[0]).getBytes(StandardCharsets.US_ASCII), data = (byte[]) part[1];
            CRC32 crc = new CRC32();
            crc.update(type);
            crc.update(data);
            out.writeInt(data.length);
            out.write(type);
            out.write(data);
            out.writeInt((int) crc.getValue());
        }
        pngs.put(color, png.toByteArray());
        return png.toByteArray();
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    /** Percent-encoding as signpost's OAuth.percentEncode does it. */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                b.append('\\').append(ch);
            } else if (ch < 0x20) {
                b.append(String.format("\\u%04x", (int) ch));
            } else {
                b.append(ch);
            }
        }
        return b.append('"').toString();
    }

    private static void json(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** Just enough JSON reading to check the analytics body: objects become Maps, arrays Lists. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object parse() {
            Object v = value();
            if (next() != 0) {
                throw new IllegalArgumentException("text after the value at " + i);
            }
            return v;
        }

        /** Skips white space and returns the next character (0 at the end) without taking it. */
        private char next() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return i < s.length() ? s.charAt(i) : 0;
        }

        private boolean take(char c) {
            return next() == c && ++i > 0;
        }

        private void expect(char c) {
            if (!take(c)) {
                throw new IllegalArgumentException("expected " + c + " at " + i);
            }
        }

        private Object value() {
            char c = next();
            if (take('{') || take('[')) {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                char end = c == '{' ? '}' : ']';
                if (!take(end)) {
                    do {
                        if (c == '[') {
                            l.add(value());
                        } else {
                            String k = string();
                            expect(':');
                            m.put(k, value());
                        }
                    } while (take(','));
                    expect(end);
                }
                return c == '{' ? m : l;
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && "+-.eE0123456789truefalsn".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String word = s.substring(start, i);
            return word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : word.equals("null") ? null : Double.valueOf(word);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    int at = "nrtbfu".indexOf(c);
                    c = at < 0 ? c : at < 5 ? "\n\r\t\b\f".charAt(at) : (char) Integer.parseInt(s.substring(i, (i += 4)), 16);
                }
                b.append(c);
            }
            return b.toString();
        }
    }
}
