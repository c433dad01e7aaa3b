// Stand-in for the video platform backend (test/dev only): the HTML pages a user opens on a second
// device (activating a TV code) and the stand-in TV providers' login pages.
package stub.backend;

import com.google.gson.*;

/** Plain HTML forms; every inserted value is escaped. Links and form actions are relative to the page. */
final class WebPages {
  private WebPages() {}

  /** GET/POST activate: enter the code shown on the TV and sign in. */
  static String activate(String code, String error) {
    return page("Activate your TV", error, "<form method=\"post\" action=\"activate\">"
        + input("Code shown on your TV", "text", "code", code) + credentials() + "<button type=\"submit\">Activate</button></form>");
  }

  static String activated() {
    return page("Your TV is signed in", null, "<p>You can close this page; the TV continues by itself.</p>");
  }

  /** The delegated TVE flow's portal: pick a provider. */
  static String tvePortal(String code, JsonArray mvpds) {
    StringBuilder links = new StringBuilder("<ul>");
    for (JsonElement e : mvpds) {
      String id = Json.str(e.getAsJsonObject(), "id");
      links.append("<li><a href=\"").append(esc(enc(id))).append("/login?code=").append(esc(enc(code))).append("\">")
          .append(esc(Json.str(e.getAsJsonObject(), "name"))).append("</a></li>");
    }
    return page("Sign in with your TV provider", null, links + "</ul>");
  }

  /** A provider's own login page; posts to itself. */
  static String tveLogin(JsonObject mvpd, String code, String error) {
    return page(Json.str(mvpd, "name") + ": sign in", error, "<form method=\"post\" action=\"login\">"
        + "<input type=\"hidden\" name=\"code\" value=\"" + esc(code) + "\">" + credentials() + "<button type=\"submit\">Sign in</button></form>");
  }

  /** Where a provider login returns; its address carries one_status=success, which the app's web view watches for. */
  static String tveDone(JsonObject mvpd) {
    return page(Json.str(mvpd, "name") + ": signed in", null, "<p>Return to the app.</p>");
  }

  private static String credentials() {
    return input("Email", "email", "email", null) + input("Password", "password", "password", null);
  }

  private static String input(String label, String type, String name, String value) {
    return "<p><label>" + esc(label) + " <input type=\"" + type + "\" name=\"" + name + "\"" + (value != null ? " value=\"" + esc(value) + "\"" : "")
        + " required></label></p>";
  }

  private static String page(String title, String error, String body) {
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
        + "</title></head><body><h1>" + esc(title) + "</h1>" + (error != null ? "<p role=\"alert\">" + esc(error) + "</p>" : "") + body + "</body></html>";
  }

  static String esc(String s) {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }

  private static String enc(String s) {
    return java.net.URLEncoder.encode(s == null ? "" : s, java.nio.charset.StandardCharsets.UTF_8);
  }
}
