// Stand-in for the challan web service, which can't be reached from here. It reads its vehicles and challans
// from a data file (stubs/challans.txt), takes the form POST "authcode=..&regno=.." at its base path and answers
// HTML in the shape that ChallanActivity parses: a "table-bordered" table with a width whose first four cells are
// "Label:Value" (vehicle number, type, model, colour), and one "tr.danger" row a challan. An unknown number gets
// a page with no rows. Alone: java -cp target/test-classes standin.ChallanService [port] [data file]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChallanService {

    public static final String BASE_PATH = "/dapis/index.php";

    /** Serves the data file's vehicles on this machine's loopback at the port given (0: any free one). */
    public static HttpServer start(int port, String dataFile) throws IOException {
        List<String[]> records = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#"))
                records.add(line.split("\\|", -1));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH, exchange -> answer(exchange, records));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String[]> records) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String regNo = form.getOrDefault("regno", "").trim();

        StringBuilder html = new StringBuilder("<html><body><h3>Challans of ").append(escape(regNo)).append("</h3>");
        int no = 0;
        for (String[] r : records) {
            if (!r[1].equals(regNo))
                continue;
            if (r[0].equals("V")) {
                html.append("<table class=\"table table-bordered\" width=\"100%\"><tr><td>Vehicle Number:").append(escape(r[1]))
                        .append("</td><td>Vehicle Type:").append(escape(r[2])).append("</td></tr><tr><td>Vehicle:").append(escape(r[3]))
                        .append("</td><td>Color:").append(escape(r[4])).append("</td></tr></table><table class=\"table\">")
                        .append("<tr><th>No</th><th>Date</th><th>Challan Number</th><th>Offense</th><th>Place</th><th>Fine</th><th>Status</th></tr>");
            } else {
                html.append("<tr class=\"danger\"><td>").append(++no).append("</td>");
                for (int i = 2; i < r.length; i++)
                    html.append("<td>").append(escape(r[i])).append("</td>");
                html.append("</tr>");
            }
        }
        byte[] body = html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, args.length > 1 ? args[1] : "stubs/challans.txt");
        System.out.println("Challan service stand-in at http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH);
    }
}
