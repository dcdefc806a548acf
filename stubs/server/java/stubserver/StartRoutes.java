// Stand-in backend (stubs/server): what the app's start asks for (update stamps, home tabs, mall feed).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StartRoutes {

    static void register(BackendServer s) {
        Store store = s.store();

        // API.LAST_UPDATE_TIME: read as FlagsBean (app_info) and as LastUpdateDateBean (last_update).
        s.route("GET", "flags/last_update", req -> Json.obj(
                "app_info", store.app_info,
                "last_update", store.last_update));

        // API.Flag_Home_Title: FlagHomeTitleBean.
        s.route("GET", "flags/home_title", req -> store.withImageUrls(store.home_title));

        // API.Product_Mall: MallBean. With page= only the paging block comes back, with that page.
        s.route("GET", "mall", req -> {
            String version = req.param("mall_version", "v3");
            int perPage = req.intParam("per_page", 15);
            boolean paging = req.param("page") != null;
            int page = Math.max(1, req.intParam("page", 1));
            List<JsonObject> blocks = new ArrayList<>();
            for (JsonObject block : store.mall_blocks) {
                String blockVersion = block.has("mall_version") ? block.get("mall_version").getAsString() : "v3";
                if (!blockVersion.equals(version) || (paging && !block.has("products_source"))) {
                    continue;
                }
                blocks.add(blockView(store, block, page, perPage));
            }
            blocks.sort(Comparator.comparingInt(b -> b.has("position") ? b.get("position").getAsInt() : 0));
            return Json.obj("blocks", blocks);
        });

        // API.Product_Slide: a slide_products card swiped away, liked (right_slide) or not (left_slide).
        s.route("POST", "products/{id}/slide", req -> {
            Store.User user = req.requireUser();
            Store.Product p = store.product(Store.id(req.param("id")));
            if (p == null) {
                throw ApiError.notFound("商品");
            }
            store.product_slides.computeIfAbsent(String.valueOf(user.id), k -> new HashMap<>()).put(String.valueOf(p.id), req.param("direction", ""));
            return Json.obj("message", "ok");
        });
    }

    /**
     * The block as the app reads it: its display keys (images as URLs) and its products, either the
     * listed product_ids or, with products_source "all", one page of every product, newest first;
     * and the listed brand_ids as brands (BrandListBean), each with its count of products.
     */
    static JsonObject blockView(Store store, JsonObject block, int page, int perPage) {
        JsonObject view = store.withImageUrls(block).getAsJsonObject();
        view.remove("mall_version");
        view.remove("product_ids");
        view.remove("products_source");
        view.remove("brand_ids");
        if (block.has("brand_ids")) {
            List<Map<String, Object>> brands = new ArrayList<>();
            for (JsonElement id : block.getAsJsonArray("brand_ids")) {
                Store.Brand brand = store.brand(id.getAsInt());
                brands.add(Json.obj("brand_id", String.valueOf(brand.id), "brand_name", brand.name, "cover_image", store.imageUrl(brand.cover_image),
                        "auction_counts", store.products.stream().filter(p -> p.brand_id == brand.id).count()));
            }
            view.add("brands", Json.GSON.toJsonTree(brands));
        }
        List<Store.Product> chosen = new ArrayList<>();
        if (block.has("product_ids")) {
            for (JsonElement id : block.getAsJsonArray("product_ids")) {
                Store.Product p = store.product(id.getAsInt());
                if (p != null) {
                    chosen.add(p);
                }
            }
        } else if (block.has("products_source")) {
            List<Store.Product> all = new ArrayList<>(store.products);
            all.sort(Comparator.comparingLong((Store.Product p) -> p.created_at).thenComparingInt(p -> p.id).reversed());
            int from = Math.min(all.size(), (page - 1) * perPage);
            chosen = all.subList(from, Math.min(all.size(), from + perPage));
        } else {
            return view;
        }
        List<Map<String, Object>> products = new ArrayList<>();
        for (Store.Product p : chosen) {
            products.add(productCard(store, p));
        }
        view.add("products", Json.GSON.toJsonTree(products));
        return view;
    }

    /** A product as lists show it (MallBean.BlocksBean.ProductsBean). */
    static Map<String, Object> productCard(Store store, Store.Product p) {
        Store.Brand brand = store.brand(p.brand_id);
        return Json.obj(
                "id", String.valueOf(p.id),
                "name", p.name,
                "brand", brand == null ? "" : brand.name,
                "cover_image", store.imageUrl(p.cover_image),
                "price", p.price,
                "discount_price", p.discount_price,
                "product_tag", p.product_tag,
                "start_sale_time", p.start_sale_time,
                "is_preorder", p.is_preorder,
                "preorder_price", p.preorder_price);
    }
}
