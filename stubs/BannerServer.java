/*
 * A stand-in for the product's banner server, which can't be had here. It serves, from a data folder:
 *   GET  /config      config.json: the feature switches
 *   GET  /banner      banner.json, with {server} replaced by this server's address
 *   GET  /banner.zip  the banner's images folder (its bannerUnzipFileName), zipped on request
 *   POST /events      records each event: one line on the output, and one in the events file
 * Run from the project's root: java stubs/BannerServer.java [port [data folder [events file]]]
 * (defaults 8765, stubs/data, events.log in the data folder).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BannerServer {
    private static final Pattern UNZIP_FILE_NAME = Pattern.compile("\"bannerUnzipFileName\"\\s*:\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        Path events = args.length > 2 ? Paths.get(args[2]) : data.resolve("events.log");

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serve(server, "/config", exchange -> Files.readAllBytes(data.resolve("config.json")));
        serve(server, "/banner", exchange -> {
            String address = "http://" + exchange.getRequestHeaders().getFirst("Host");
            return banner(data).replace("{server}", address).getBytes(StandardCharsets.UTF_8);
        });
        serve(server, "/banner.zip", exchange -> zip(data));
        serve(server, "/events", exchange -> {
            String event = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace('\n', ' ');
            synchronized (BannerServer.class) {
                System.out.println("event " + event);
                Files.writeString(events, event + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            return new byte[0];
        });
        server.start();
        System.out.println("Banner server on http://localhost:" + port + ", data in " + data.toAbsolutePath());
    }

    private static String banner(Path data) throws IOException {
        return Files.readString(data.resolve("banner.json"));
    }

    private static byte[] zip(Path data) throws IOException {
        Matcher matcher = UNZIP_FILE_NAME.matcher(banner(data));
        if (!matcher.find()) {
            throw new IOException("banner.json has no bannerUnzipFileName");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> images = Files.list(data.resolve(matcher.group(1)))) {
            for (Path image : (Iterable<Path>) images::iterator) {
                zip.putNextEntry(new ZipEntry(matcher.group(1) + "/" + image.getFileName()));
                zip.write(Files.readAllBytes(image));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private interface Answer {
        byte[] body(HttpExchange exchange) throws IOException;
    }

    // A file that can't be read answers 404, as does a path with no answer.
    private static void serve(HttpServer server, String path, Answer answer) {
        server.createContext(path, exchange -> {
            int status = 200;
            byte[] body;
            try {
                body = answer.body(exchange);
            } catch (IOException e) {
                status = 404;
                body = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
