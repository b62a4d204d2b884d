/*
 * Replacement of the app's API server, which can't be had: plain Java,
 * bound to 127.0.0.1 only, port 8089 by default. It reads the catalogue data file (catalogue.json
 * beside it) and computes every answer from it:
 *   /config                  the splash's "kalbe": yhemi, beatpop, mygorie, seksek, jong1 (All Movies' page 0), nmtithme
 *   /list/<tab>?page=&srt=   a page (6 movies) of one of the ten tab lists, sorted by rating, viewed or years
 *   /search?q=&p=&srt=       movies whose name contains q, or whose id or genre is q, paged and sorted alike
 *   /about                   the privacy page ("mayaprive"); /index.html and /term.html, the pages it links
 *   /detail?id=              a movie's servers, subtitles, related movies (same genre) and prior
 *   /linkmap?id=&fmt=map     "22|url,18|url" for a link id, with a cookie that its media asks back
 *   /confirm?id=[&confirm=]  a page carrying the link's confirm token; with the right token, its media
 *   /proxy?url=&fmt=media    the media of a link the catalogue knows
 *   /media/<name>            a generated WAV tone; /hls/<id>.m3u8, an HLS playlist and its AAC segment
 *   /subs/<id>/<lang>.srt    subtitles made from the movie; /poster.png, the placeholder poster
 * Servers marked "broken" in the catalogue answer 404 everywhere, so the player's fallback shows. A pkg
 * parameter other than the app's package answers 403. Run alone:
 *   java -cp <classes> apiserver.ApiServer [port] [catalogue path]
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    static final String PACKAGE = "com.sysazo.fullmovie.online";
    static final int PAGE_SIZE = 6;
    static final double MEDIA_SECONDS = 2;
    /** A ph link ends in its top quality code; the lower ones are built by swapping it. */
    private static final List<String> QUALITY_CODES = Arrays.asList("37", "22", "18");
    private static final Pattern LINKMAP_MEDIA = Pattern.compile("(.+)-(22|18)\\.wav");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Object> catalogue;
    private final List<Map<String, Object>> movies;
    private final List<String> workingLinks = new ArrayList<>();
    private final String base;
    private final byte[] poster = Media.png(120, 180, 0x3a4a5c);
    /** Every request's path and query, in arrival order, for tests to read. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private ApiServer(HttpServer http, Map<String, Object> catalogue) {
        this.http = http;
        this.catalogue = catalogue;
        this.movies = maps(catalogue.get("movies"));
        this.base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (Map<String, Object> movie : movies) {
            for (Map<String, Object> server : maps(movie.get("servers"))) {
                if (Boolean.TRUE.equals(server.get("broken"))) {
                    continue;
                }
                String link = String.valueOf(server.get("link"));
                workingLinks.add(link);
                // a ph link stands for its lower qualities too: "..22" also serves "..18"
                int top = QUALITY_CODES.indexOf(link.substring(Math.max(0, link.length() - 2)));
                for (int i = top; "ph".equals(server.get("src")) && i >= 0 && i < QUALITY_CODES.size(); i++) {
                    workingLinks.add(link.substring(0, link.length() - 2) + QUALITY_CODES.get(i));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static ApiServer start(int port, File catalogueFile) throws IOException {
        String text = new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer server = new ApiServer(http, (Map<String, Object>) Json.parse(text));
        http.createContext("/", server::handle);
        http.setExecutor(server.pool);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String baseUrl() {
        return base;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File file = new File(args.length > 1 ? args[1] : "stubs/apiserver/catalogue.json");
        System.out.println("API server replacement listening at " + start(port, file).baseUrl());
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply text(int code, String type, String body) {
        return new Reply(code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(Object payload) {
        return text(200, "application/json", Json.write(Collections.singletonMap("kalbe", payload)));
    }

    private static Reply html(Object body) {
        return text(200, "text/html", "<html><body>" + body + "</body></html>");
    }

    private static Reply wav(String name) {
        return new Reply(200, "audio/wav", Media.wav(name));
    }

    private static Reply error(int code, String message) {
        return text(code, "text/plain", message + "\n");
    }

    private void handle(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().toString());
        Reply reply;
        try {
            reply = route(ex);
        } catch (RuntimeException e) {
            reply = error(500, e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            q.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        if (!"GET".equals(ex.getRequestMethod())) {
            return error(405, "only GET");
        } else if (q.containsKey("pkg") && !PACKAGE.equals(q.get("pkg"))) {
            return error(403, "unknown package");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> info = (Map<String, Object>) catalogue.get("beatpop");
        String id = q.get("id"), url = q.get("url");
        switch (path) {
            case "/config": return config();
            case "/search": return page(filter(q.get("q"), false), q.get("srt"), q.get("p"));
            case "/about": return json(Collections.singletonList(Collections.singletonMap("mayaprive", info.get("priv"))));
            case "/index.html": return html(info.get("priv"));
            case "/term.html": return html(info.get("termc"));
            case "/detail": return detail(id);
            case "/linkmap":
                if (!"map".equals(q.get("fmt")) || !isLinkId(id)) {
                    return error(404, "unknown link");
                }
                ex.getResponseHeaders().add("Set-Cookie", "lm_" + id + "=" + token("cookie", id) + "; Path=/");
                return text(200, "text/plain",
                        "22|" + base + "/media/" + id + "-22.wav,18|" + base + "/media/" + id + "-18.wav");
            case "/confirm":
                if (!isLinkId(id)) {
                    return error(404, "unknown link");
                } else if (q.get("confirm") != null) {
                    return token("confirm", id).equals(q.get("confirm")) ? wav("confirm-" + id)
                            : error(403, "wrong confirm token");
                }
                return html("<p>This file is too large to be scanned.</p><p><a href=\"" + base + "/confirm?id=" + id
                        + "&amp;confirm=" + token("confirm", id) + "\">Download anyway</a></p>");
            case "/proxy":
                return "media".equals(q.get("fmt")) && known(url) ? wav("proxy-" + url) : error(404, "unknown link");
            case "/poster.png": return new Reply(200, "image/png", poster);
            default: break;
        }
        String[] p = path.split("/");
        Matcher linkMapMedia = LINKMAP_MEDIA.matcher(p.length == 3 ? p[2] : "");
        if (p.length == 3 && p[1].equals("list")) {
            for (Map<String, Object> tag : maps(catalogue.get("tags"))) {
                if (p[2].equals(tag.get("list"))) {
                    return page(filter(String.valueOf(tag.get("genre")), true), q.get("srt"), q.get("page"));
                }
            }
        } else if (p.length == 3 && p[1].equals("media") && linkMapMedia.matches() && isLinkId(linkMapMedia.group(1))) {
            // the link map's media play only with the cookie that the link map set
            String linkId = linkMapMedia.group(1), cookie = "lm_" + linkId + "=" + token("cookie", linkId);
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
                if (Arrays.asList(header.replace("\"", "").replace(" ", "").split("[;,]")).contains(cookie)) {
                    return wav(p[2]);
                }
            }
            return error(403, "link map cookie missing");
        } else if (p.length == 3 && p[1].equals("media") && (p[2].equals("default.wav") || known(path))) {
            return wav(p[2]);
        } else if (p.length == 4 && p[1].equals("subs") && movie(p[2]) != null) {
            for (Map<String, Object> sub : maps(movie(p[2]).get("subs"))) {
                if (path.equals(sub.get("url"))) {
                    return text(200, "application/x-subrip", "1\n00:00:00,200 --> 00:00:01,000\n"
                            + movie(p[2]).get("name") + "\n\n2\n00:00:01,000 --> 00:00:02,000\n"
                            + movie(p[2]).get("year") + " - " + sub.get("name") + "\n");
                }
            }
        } else if (p.length == 3 && p[1].equals("hls") && known(path)) {
            return text(200, "application/vnd.apple.mpegurl",
                    Media.playlist(base + path.replace(".m3u8", "/0.aac"), MEDIA_SECONDS));
        } else if (p.length == 4 && p[1].equals("hls") && p[3].equals("0.aac") && known("/hls/" + p[2] + ".m3u8")) {
            return new Reply(200, "audio/aac", Media.aacSegment(MEDIA_SECONDS));
        }
        return error(404, "not found");
    }

    private Reply config() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("yhemi", Collections.singletonList(catalogue.get("yhemi")));
        config.put("beatpop", Collections.singletonList(catalogue.get("beatpop")));
        List<Object> categories = new ArrayList<>();
        for (Map<String, Object> category : maps(catalogue.get("categories"))) {
            Map<String, Object> c = new LinkedHashMap<>();
            category.forEach((k, v) -> c.put(k, absolute(v)));
            categories.add(c);
        }
        config.put("mygorie", categories);
        config.put("seksek", movieJson(maps(catalogue.get("series"))));
        config.put("jong1", movieJson(movies.subList(0, Math.min(PAGE_SIZE, movies.size()))));
        List<Object> tags = new ArrayList<>();
        for (Map<String, Object> tag : maps(catalogue.get("tags"))) {
            tags.add(Collections.singletonMap("nmes", tag.get("name")));
        }
        config.put("nmtithme", tags);
        return json(config);
    }

    /** A tab's genre ("" is every movie), or a search text: the name contains it, or the id or genre is it. */
    private List<Map<String, Object>> filter(String text, boolean genreOnly) {
        String t = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : movies) {
            String genre = String.valueOf(m.get("genre")).toLowerCase(Locale.ROOT);
            if (genreOnly ? t.isEmpty() || genre.equals(t) : genre.equals(t) || String.valueOf(m.get("id")).equalsIgnoreCase(t)
                    || String.valueOf(m.get("name")).toLowerCase(Locale.ROOT).contains(t)) {
                out.add(m);
            }
        }
        return out;
    }

    /** One page of PAGE_SIZE, sorted by srt (highest first; ties and no srt keep catalogue order). */
    private Reply page(List<Map<String, Object>> list, String srt, String page) {
        String key = "rating".equals(srt) ? "rating" : "viewed".equals(srt) ? "views" : "years".equals(srt) ? "year" : null;
        List<Map<String, Object>> sorted = new ArrayList<>(list);
        if (key != null) {
            sorted.sort(Comparator.comparing((Map<String, Object> m) -> new BigDecimal(String.valueOf(m.get(key)))).reversed());
        }
        int n;
        try {
            n = page == null || page.trim().isEmpty() ? 0 : Integer.parseInt(page.trim());
        } catch (NumberFormatException e) {
            return error(400, "bad page");
        }
        boolean inRange = n >= 0 && n <= sorted.size() / PAGE_SIZE;
        return json(movieJson(inRange ? sorted.subList(n * PAGE_SIZE, Math.min(sorted.size(), (n + 1) * PAGE_SIZE))
                : Collections.<Map<String, Object>>emptyList()));
    }

    private List<Object> movieJson(List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : list) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("unid", String.valueOf(m.get("id")));
            o.put("unmee", String.valueOf(m.get("name")));
            o.put("ratun", String.valueOf(m.get("rating")));
            o.put("contun", String.valueOf(m.get("id")));
            o.put("unthum", absolute(m.get("poster")));
            o.put("descun", String.valueOf(m.get("description")));
            o.put("detum", m.get("genre") + " \u00b7 " + m.get("duration") + " min");
            o.put("yago", String.valueOf(m.get("year")));
            out.add(o);
        }
        return out;
    }

    private Reply detail(String id) {
        Map<String, Object> movie = movie(id);
        if (movie == null) {
            return error(404, "unknown movie");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        // which the player tries first for a link id: 0 the confirm page, else the link map
        answer.put("prior", movie.containsKey("prior") ? movie.get("prior") : 0);
        for (String[] part : new String[][] {{"servers", "src", "link"}, {"subs", "name", "url"}}) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> s : maps(movie.get(part[0]))) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put(part[1], s.get(part[1]));
                o.put(part[2], absolute(s.get(part[2])));
                out.add(o);
            }
            answer.put(part[0], out);
        }
        List<Map<String, Object>> related = filter(String.valueOf(movie.get("genre")), true);
        related.remove(movie);
        answer.put("related", movieJson(related));
        return json(answer);
    }

    /** Whether a working (not broken) server has this link, as the catalogue writes it or absolute. */
    private boolean known(String link) {
        return link != null && (workingLinks.contains(link)
                || link.startsWith(base + "/") && workingLinks.contains(link.substring(base.length())));
    }

    /** Link ids, the links that are no path of this server, have a link map and a confirm page. */
    private boolean isLinkId(String link) {
        return known(link) && !link.startsWith("/") && !link.startsWith(base + "/");
    }

    private static String token(String kind, String id) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((kind + ":" + id).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, d)).substring(0, 16);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> movie(String id) {
        for (Map<String, Object> m : movies) {
            if (String.valueOf(m.get("id")).equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** Catalogue paths ("/media/..") become URLs of this server; other values stay as they are. */
    private String absolute(Object value) {
        String s = String.valueOf(value);
        return s.startsWith("/") ? base + s : s;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object list) {
        return list == null ? new ArrayList<>() : (List<Map<String, Object>>) list;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }
}
