// Stand-in backend (stubs/server): launch, routing and web pages.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class LaunchRoutes {

    static void register(BackendServer s) {
        Store store = s.store();

        // API.Web_Page(path): the site's pages the app links to (terms, notices, the home page),
        // each in its plainest form from the store's web_pages (path -> {title, body}).
        BackendServer.Handler page = req -> {
            JsonObject p = store.web_pages.getAsJsonObject(req.path);
            if (p == null) {
                throw ApiError.notFound("页面");
            }
            String title = escape(p.get("title").getAsString());
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1><p>" + escape(p.get("body").getAsString()) + "</p></body></html>";
            return new BackendServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        };
        for (String pattern : new String[]{"", "toc/", "toc/{page}", "terms_1", "terms_2", "trade-seller-toc/", "trade-buyer-toc/",
                "digital-toc/", "digital-series-{id}", "share/order"}) {
            s.route("GET", pattern, page);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
