// Stand-in for the CMS server: serves GET /cms/menu/<school id> from stubs/cms/<school id>.json
// (404 when there is none) on the port of the app's cms_base_url setting.
// Start it from the project root with: java stubs/cms/CmsServer.java
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmsServer {

  public static void main(String[] args) throws Exception {
    String strings = Files.readString(Path.of("src/main/res/values/strings.xml"));
    Matcher setting = Pattern.compile("name=\"cms_base_url\">([^<]+)<").matcher(strings);
    if (!setting.find()) {
      throw new IllegalStateException("No cms_base_url in strings.xml");
    }
    URI baseUrl = URI.create(setting.group(1));
    HttpServer server = HttpServer.create(new InetSocketAddress(baseUrl.getHost(), baseUrl.getPort()), 0);
    server.createContext(baseUrl.getPath() + "menu/", exchange -> {
      String schoolId = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
      Path data = Path.of("stubs/cms", schoolId + ".json");
      boolean found = schoolId.matches("[0-9]+") && Files.isRegularFile(data);
      byte[] body = found ? Files.readAllBytes(data) : "{}".getBytes();
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(found ? 200 : 404, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
      System.out.println(exchange.getRequestURI() + " -> " + (found ? 200 : 404));
    });
    server.start();
    System.out.println("CMS stand-in serving " + baseUrl + "menu/<school id>");
  }
}
