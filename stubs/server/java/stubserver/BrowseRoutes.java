// Stand-in backend (stubs/server): browse, search, product detail, favourites.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

class BrowseRoutes {

    static void register(BackendServer s) {
        Store store = s.store();

        // API.Explore_Menu_List: ExploreMenuListBean.
        s.route("GET", "explore_menus", req -> Json.obj("list", store.withImageUrls(Json.GSON.toJsonTree(store.explore_menus))));

        // API.Hot_Words: HotWordsBean; ?category=auction_mall for the auction search.
        s.route("GET", "hot_words", req -> Json.obj("hot_words",
                store.hot_words.getOrDefault(req.param("category", "mall"), new ArrayList<>())));

        // API.product_Search_Mall: MallBean, the blocks of the search page (?category=auction_mall: the auction search's);
        // an auctions block lists its seed auction_ids as their cards, leaving out finished auctions (its cards show none).
        s.route("GET", "search_mall", req -> {
            String category = req.param("category", "mall");
            List<JsonObject> blocks = new ArrayList<>();
            for (JsonObject block : store.search_blocks) {
                if (block.has("mall_version") && block.get("mall_version").getAsString().equals(category)) {
                    JsonObject view = StartRoutes.blockView(store, block, 1, 10);
                    if (view.has("auction_ids")) {
                        List<Map<String, Object>> auctions = new ArrayList<>();
                        for (JsonElement id : view.remove("auction_ids").getAsJsonArray()) {
                            Map<String, Object> card = AuctionRoutes.card(s, id.getAsInt());
                            if (card != null && !"finish".equals(card.get("status"))) {
                                auctions.add(card);
                            }
                        }
                        view.add("auctions", Json.GSON.toJsonTree(auctions));
                    }
                    blocks.add(view);
                }
            }
            blocks.sort(Comparator.comparingInt(b -> b.has("position") ? b.get("position").getAsInt() : 0));
            return Json.obj("blocks", blocks);
        });

        // API.GOODS_GOODSCLASSIFICATION_INFORMATION and API.BRAND_CONTENT: BrandContentBean, filtered and paged.
        s.route("GET", "products", req -> {
            Store.User user = req.user();
            List<Store.Product> list = new ArrayList<>();
            for (Store.Product p : store.products) {
                if (matches(store, p, req)) {
                    list.add(p);
                }
            }
            list.sort(order(store, req.param("order", "")));
            return Json.obj("products", cards(store, page(list, req)));
        });

        // API.Fetch_Normalised_Size: FetchNormalisedSizeBean, every size the products come in, once each.
        s.route("GET", "products/normalised_sizes", req -> {
            TreeSet<String> sizes = new TreeSet<>();
            for (Store.Product p : store.products) {
                p.sizes.forEach(z -> sizes.add(z.name));
            }
            return Json.obj("normalised_sizes", sizes);
        });

        // API.NEWIN: NewInBean, the products grouped by the day they came in, newest first.
        s.route("GET", "products/new_in", req -> {
            List<Store.Product> all = new ArrayList<>(store.products);
            all.sort(order(store, "newin"));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Map<String, List<Store.Product>> byDay = new java.util.LinkedHashMap<>();
            for (Store.Product p : all) {
                byDay.computeIfAbsent(day.format(new Date(p.created_at * 1000)), k -> new ArrayList<>()).add(p);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, List<Store.Product>> e : byDay.entrySet()) {
                out.add(Json.obj("date", e.getKey(), "products", cards(store, e.getValue())));
            }
            return Json.obj("newin", out);
        });

        // API.PRODUCT_DISCOUNT: DiscountBean, the discounted products, newest first, paged.
        s.route("GET", "products/discount", req -> {
            List<Store.Product> list = new ArrayList<>();
            for (Store.Product p : store.products) {
                if (p.discount_price > 0) {
                    list.add(p);
                }
            }
            list.sort(order(store, ""));
            return Json.obj("products", cards(store, page(list, req)));
        });

        // API.GOODS_GOODSCLASSIFICATION: GoodsClassBean, the main categories with their sub categories.
        s.route("GET", "categories", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Category main : store.categories) {
                if (main.parent_id != 0) {
                    continue;
                }
                List<Map<String, Object>> subs = new ArrayList<>();
                for (Store.Category c : store.categories) {
                    if (c.parent_id == main.id) {
                        subs.add(Json.obj("id", String.valueOf(c.id), "name_cn", c.name, "icon", store.imageUrl(c.icon)));
                    }
                }
                out.add(Json.obj("main_category", Json.obj("id", String.valueOf(main.id), "name_cn", main.name), "categories", subs));
            }
            return Json.obj("category_list", out);
        });

        // API.PRODUCT_DETAILS: ProductDetailsBean; a logged-in view is added to the user's browsing history.
        s.route("GET", "products/{id}.json", req -> {
            Store.Product p = product(store, req.param("id"));
            Store.User user = req.user();
            if (user != null) {
                store.browse_records.removeIf(r -> r.user_id == user.id && r.product_id == p.id);
                Store.BrowseRecord record = new Store.BrowseRecord();
                record.user_id = user.id;
                record.product_id = p.id;
                record.browse_at = Store.now();
                store.browse_records.add(record);
            }
            return detail(store, p, user);
        });

        // API.Product_Clap: the user's new claps (clap_count) are added to the product's.
        s.route("POST", "products/{id}/clap", req -> {
            Store.User user = req.requireUser();
            Store.Product p = product(store, req.param("id"));
            int count = req.intParam("clap_count", 0);
            if (count <= 0) {
                throw ApiError.invalid("invalid_clap_count", "点赞数无效");
            }
            store.claps.computeIfAbsent(String.valueOf(p.id), k -> new HashMap<>())
                    .merge(String.valueOf(user.id), count, Integer::sum);
            return Json.obj("message", "点赞成功");
        });

        // API.Ai_Predict: the product and the ones like it (same category, then same brand), as pager entries.
        s.route("GET", "predict", req -> {
            Store.Product p = product(store, req.required("product_id"));
            List<Store.Product> like = new ArrayList<>();
            like.add(p);
            for (Store.Product o : store.products) {
                if (o.id != p.id && o.category_id == p.category_id) {
                    like.add(o);
                }
            }
            for (Store.Product o : store.products) {
                if (o.id != p.id && o.category_id != p.category_id && o.brand_id == p.brand_id) {
                    like.add(o);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Product o : like) {
                out.add(Json.obj("product_id", String.valueOf(o.id), "image_url", store.imageUrl(o.cover_image)));
            }
            return out;
        });

        // API.CX_Skip: the mini program the share card opens.
        s.route("GET", "flags/mini_program", req -> Json.obj("appid", store.mini_program_appid));

        // API.BRAND_LIST: BrandListBean, by name, with the user's follows.
        s.route("GET", "brands", req -> Json.obj("brands", brands(store, req.user())));

        // API.Brand_Follow / API.Brand_Unfollow.
        s.route("POST", "brands/{id}/follow", req -> {
            List<Integer> follows = follows(store, req.requireUser());
            int id = brand(store, req.param("id")).id;
            if (!follows.contains(id)) {
                follows.add(id);
            }
            return Json.obj("message", "关注成功");
        });
        s.route("POST", "brands/{id}/unfollow", req -> {
            follows(store, req.requireUser()).remove(Integer.valueOf(brand(store, req.param("id")).id));
            return Json.obj("message", "已取消关注");
        });

        // API.Subdivision_List: the brands or the main categories with their sub categories, for the pickers.
        s.route("GET", "subdivisions", req -> {
            if ("brands".equals(req.param("fetch_content"))) {
                return Json.obj("brands", brands(store, req.user()));
            }
            List<Map<String, Object>> mains = new ArrayList<>();
            for (Store.Category main : store.categories) {
                if (main.parent_id != 0) {
                    continue;
                }
                List<Map<String, Object>> subs = new ArrayList<>();
                for (Store.Category c : store.categories) {
                    if (c.parent_id == main.id) {
                        subs.add(Json.obj("id", String.valueOf(c.id), "main_category_id", String.valueOf(main.id), "name_cn", c.name));
                    }
                }
                mains.add(Json.obj("main_category", Json.obj("id", String.valueOf(main.id), "name_cn", main.name), "categories", subs));
            }
            return Json.obj("main_categories", mains);
        });

        // API.GOODS_Favourite / API.GOODS_REMOVEFAVORITE {favourite[product_id]}; a removed product leaves the user's albums too.
        s.route("POST", "favourites", req -> {
            Store.User user = req.requireUser();
            Store.Product p = product(store, req.required("favourite[product_id]"));
            List<Integer> favourites = store.favourites.computeIfAbsent(String.valueOf(user.id), k -> new ArrayList<>());
            if (!favourites.contains(p.id)) {
                favourites.add(p.id);
            }
            return Json.obj("message", "收藏成功");
        });
        s.route("POST", "favourites/remove", req -> {
            Store.User user = req.requireUser();
            Integer id = product(store, req.required("favourite[product_id]")).id;
            store.favourites.computeIfAbsent(String.valueOf(user.id), k -> new ArrayList<>()).remove(id);
            for (Store.Album album : store.albums) {
                if (album.user_id == user.id) {
                    album.product_ids.remove(id);
                }
            }
            return Json.obj("message", "已取消收藏");
        });

        // API.Albums_List: DetailFavouriteListBean, the user's albums newest first.
        s.route("GET", "albums", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Album album : albums(store, req.requireUser())) {
                out.add(Json.obj("id", String.valueOf(album.id), "title", album.title,
                        "product_count", String.valueOf(album.product_ids.size())));
            }
            return Json.obj("albums", out);
        });

        // API.My_Albums: MyAlbumsBean, paged.
        s.route("GET", "albums/mine", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Album album : page(albums(store, req.requireUser()), req)) {
                out.add(albumView(store, album));
            }
            return Json.obj("albums", out);
        });

        // API.Add_Create_Albums {title, subtitle, cover_image}: CreateAlbumsBean.
        s.route("POST", "albums", req -> {
            Store.User user = req.requireUser();
            Store.Album album = new Store.Album();
            album.id = store.albums.stream().mapToInt(a -> a.id).max().orElse(0) + 1;
            album.user_id = user.id;
            album.title = title(req);
            album.subtitle = req.param("subtitle", "");
            album.cover_image = req.param("cover_image", null);
            store.albums.add(album);
            return Json.obj("album", Json.obj("id", String.valueOf(album.id), "title", album.title));
        });

        // API.Add_Edit_Albums: GET is the album with its products (FavoriteActivity), PUT changes it.
        s.route("GET", "albums/{id}", req -> {
            Store.Album album = album(store, req.requireUser(), req.param("id"));
            album.reading_count++;
            return Json.obj("album", albumView(store, album));
        });
        s.route("PUT", "albums/{id}", req -> {
            Store.Album album = album(store, req.requireUser(), req.param("id"));
            album.title = title(req);
            album.subtitle = req.param("subtitle", "");
            if (req.param("cover_image") != null) {
                album.cover_image = req.param("cover_image");
            }
            return Json.obj("message", "修改成功");
        });

        // API.Add_Albums_List {album_id, product_id}: the product is saved and put in the album.
        s.route("POST", "album_items", req -> {
            Store.User user = req.requireUser();
            Store.Album album = album(store, user, req.required("album_id"));
            Store.Product p = product(store, req.required("product_id"));
            if (album.product_ids.contains(p.id)) {
                throw ApiError.invalid("already_in_album", "该商品已在专辑中");
            }
            album.product_ids.add(0, p.id);
            List<Integer> favourites = store.favourites.computeIfAbsent(String.valueOf(user.id), k -> new ArrayList<>());
            if (!favourites.contains(p.id)) {
                favourites.add(p.id);
            }
            return Json.obj("message", "已加入专辑");
        });

        // API.Product_Browse_Records: BrandContentBean with browse_at, newest first, paged.
        s.route("GET", "browse_records", req -> {
            Store.User user = req.requireUser();
            List<Store.BrowseRecord> mine = new ArrayList<>();
            for (int i = store.browse_records.size() - 1; i >= 0; i--) {
                if (store.browse_records.get(i).user_id == user.id) {
                    mine.add(store.browse_records.get(i));
                }
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.BrowseRecord r : page(mine, req)) {
                Store.Product p = store.product(r.product_id);
                if (p != null) {
                    Map<String, Object> card = StartRoutes.productCard(store, p);
                    card.put("browse_at", format.format(new Date(r.browse_at * 1000)));
                    out.add(card);
                }
            }
            return Json.obj("products", out);
        });

        // API.Clear_ALl_Browse_Records.
        s.route("POST", "browse_records/clear", req -> {
            Store.User user = req.requireUser();
            store.browse_records.removeIf(r -> r.user_id == user.id);
            return Json.obj("message", "清除成功");
        });
    }

    // ---- products

    private static Store.Product product(Store store, String id) {
        Store.Product p = store.product(Store.id(id));
        if (p == null) {
            throw ApiError.notFound("商品");
        }
        return p;
    }

    /** The price a buyer pays now: the discount price when there is one. */
    private static long effectivePrice(Store.Product p) {
        return p.discount_price > 0 ? p.discount_price : p.price;
    }

    private static boolean inCategory(Store store, Store.Product p, String ids) {
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.equals(String.valueOf(p.category_id))) {
                return true;
            }
            for (Store.Category c : store.categories) {
                if (c.id == p.category_id && id.equals(String.valueOf(c.parent_id))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list filters: the caller's filter_action/filter_data, the shortcut ids, and every ScreenActivity filter. */
    private static boolean matches(Store store, Store.Product p, Req req) {
        String data = req.param("filter_data", "");
        switch (req.param("filter_action", "")) {
            case "discount":
                if (p.discount_price <= 0) {
                    return false;
                }
                break;
            case "tag_product":
                if (!data.equals(p.product_tag)) {
                    return false;
                }
                break;
            case "category_product":
            case "main_category_product":
                if (!inCategory(store, p, data)) {
                    return false;
                }
                break;
            case "brand_product":
                if (!data.equals(String.valueOf(p.brand_id))) {
                    return false;
                }
                break;
            case "preorder_product":
                if (!p.is_preorder) {
                    return false;
                }
                break;
            default:
                break;
        }
        String brandId = req.param("brand_id", "");
        if (!brandId.isEmpty() && !brandId.equals(String.valueOf(p.brand_id))) {
            return false;
        }
        String brandIds = req.param("brand_ids", "");
        if (!brandIds.isEmpty() && !Arrays.asList(brandIds.split(",")).contains(String.valueOf(p.brand_id))) {
            return false;
        }
        for (String key : new String[]{"main_category_id", "category_id", "category_ids"}) {
            String ids = req.param(key, "");
            if (!ids.isEmpty() && !inCategory(store, p, ids)) {
                return false;
            }
        }
        String keyword = req.param("keyword", "").toLowerCase(Locale.ROOT);
        if (!keyword.isEmpty()) {
            Store.Brand brand = store.brand(p.brand_id);
            String text = (p.name + " " + (brand == null ? "" : brand.name) + " " + p.description).toLowerCase(Locale.ROOT);
            if (!text.contains(keyword)) {
                return false;
            }
        }
        long price = effectivePrice(p);
        if (req.param("lowest_price") != null && price < req.intParam("lowest_price", 0)) {
            return false;
        }
        if (req.param("highest_price") != null && price >= req.intParam("highest_price", Integer.MAX_VALUE)) {
            return false;
        }
        String size = req.param("size", "");
        if (!size.isEmpty() && p.sizes.stream().noneMatch(z -> z.name.equals(size) && z.stock > 0)) {
            return false;
        }
        Store.ProductFacets facets = store.product_facets.getOrDefault(String.valueOf(p.id), new Store.ProductFacets());
        String gender = req.param("gender", "");
        if (!gender.isEmpty() && !gender.equals(facets.gender) && !"UNISEX".equals(facets.gender)) {
            return false;
        }
        if ("true".equals(req.param("is_domestic")) && !facets.is_domestic) {
            return false;
        }
        if ("true".equals(req.param("is_activity")) && !facets.is_activity) {
            return false;
        }
        String tags = req.param("store_service_tags", "");
        return tags.isEmpty() || facets.store_service_tags.containsAll(Arrays.asList(tags.split(",")));
    }

    private static Comparator<Store.Product> order(Store store, String order) {
        Comparator<Store.Product> newest = Comparator.comparingLong((Store.Product p) -> p.created_at)
                .thenComparingInt(p -> p.id).reversed();
        switch (order) {
            case "price_from_high_to_low":
                return Comparator.comparingLong(BrowseRoutes::effectivePrice).reversed().thenComparing(newest);
            case "price_from_low_to_high":
                return Comparator.comparingLong(BrowseRoutes::effectivePrice).thenComparing(newest);
            case "discount_form_low_to_high":
                return Comparator.comparingDouble((Store.Product p) -> (double) effectivePrice(p) / p.price).thenComparing(newest);
            case "hot":
                return Comparator.comparingInt((Store.Product p) -> -claps(store, p)).thenComparing(newest);
            default:
                return newest;
        }
    }

    private static int claps(Store store, Store.Product p) {
        return store.claps.getOrDefault(String.valueOf(p.id), new HashMap<>()).values().stream().mapToInt(Integer::intValue).sum();
    }

    private static <T> List<T> page(List<T> list, Req req) {
        int perPage = Math.max(1, req.intParam("per_page", 10));
        int page = Math.max(1, req.intParam("page", 1));
        int from = Math.min(list.size(), (page - 1) * perPage);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + perPage)));
    }

    private static List<Map<String, Object>> cards(Store store, List<Store.Product> products) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Product p : products) {
            out.add(StartRoutes.productCard(store, p));
        }
        return out;
    }

    private static Map<String, Object> detail(Store store, Store.Product p, Store.User user) {
        Store.Brand brand = store.brand(p.brand_id);
        List<Map<String, Object>> images = new ArrayList<>();
        for (int i = 0; i < p.images.size(); i++) {
            images.add(Json.obj("id", String.valueOf(i + 1), "image_url", store.imageUrl(p.images.get(i))));
        }
        Store.ProductFacets facets = store.product_facets.getOrDefault(String.valueOf(p.id), new Store.ProductFacets());
        List<Integer> favourites = user == null ? new ArrayList<>() : store.favourites.getOrDefault(String.valueOf(user.id), new ArrayList<>());
        int userClap = user == null ? 0 : store.claps.getOrDefault(String.valueOf(p.id), new HashMap<>()).getOrDefault(String.valueOf(user.id), 0);
        List<Object> notices = new ArrayList<>();
        if (p.description != null && !p.description.isEmpty()) {
            notices.add(Json.obj("title", "商品描述", "notice", Arrays.asList(p.description),
                    "ad_images", new ArrayList<>(), "defect_images", new ArrayList<>()));
        }
        return Json.obj(
                "id", String.valueOf(p.id),
                "name", p.name,
                "brand", brand == null ? "" : brand.name,
                "brand_id", String.valueOf(p.brand_id),
                "price", p.price,
                "discount_price", p.discount_price,
                "start_sale_time", p.start_sale_time,
                "is_preorder", p.is_preorder,
                "preorder_price", p.preorder_price,
                "preorder_start_at", p.preorder_start_at,
                "preorder_end_at", p.preorder_end_at,
                "preorder_shipped_at", p.preorder_shipped_at,
                "preorder_shipping_notice", p.preorder_shipping_notice,
                "pod_notice", p.is_preorder ? Json.obj("title", "预售须知", "url", store.baseUrl + "toc/presell.html") : null,
                "product_images", images,
                "is_favourite", favourites.contains(p.id),
                "is_in_stock", p.sizes.stream().anyMatch(z -> z.stock > 0),
                "product_clap", claps(store, p),
                "user_clap", userClap,
                "store_tags", facets.store_service_tags,
                "detail_notice", notices,
                "logistic_notice", new ArrayList<>(),
                "community_post_list", CommunityRoutes.postTiles(store, CommunityRoutes.productPosts(store, p.id)),
                "is_trade_product", store.trade_product_ids.contains(p.id));
    }

    // ---- brands

    private static Store.Brand brand(Store store, String id) {
        Store.Brand b = store.brand(Store.id(id));
        if (b == null) {
            throw ApiError.notFound("品牌");
        }
        return b;
    }

    private static List<Integer> follows(Store store, Store.User user) {
        return store.brand_follows.computeIfAbsent(String.valueOf(user.id), k -> new ArrayList<>());
    }

    private static List<Map<String, Object>> brands(Store store, Store.User user) {
        List<Integer> follows = user == null ? new ArrayList<>() : follows(store, user);
        List<Store.Brand> sorted = new ArrayList<>(store.brands);
        sorted.sort(Comparator.comparing(b -> b.name.toUpperCase(Locale.ROOT)));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Brand b : sorted) {
            out.add(Json.obj("id", String.valueOf(b.id), "name", b.name, "is_favourite", follows.contains(b.id), "is_top", false));
        }
        return out;
    }

    // ---- albums

    private static List<Store.Album> albums(Store store, Store.User user) {
        List<Store.Album> mine = new ArrayList<>();
        for (int i = store.albums.size() - 1; i >= 0; i--) {
            if (store.albums.get(i).user_id == user.id) {
                mine.add(store.albums.get(i));
            }
        }
        return mine;
    }

    private static Store.Album album(Store store, Store.User user, String id) {
        for (Store.Album a : store.albums) {
            if (String.valueOf(a.id).equals(id) && a.user_id == user.id) {
                return a;
            }
        }
        throw ApiError.notFound("专辑");
    }

    private static String title(Req req) {
        String title = req.param("title", "").trim();
        if (title.isEmpty()) {
            throw ApiError.invalid("missing_title", "请输入专辑名称");
        }
        return title;
    }

    private static Map<String, Object> albumView(Store store, Store.Album album) {
        List<Store.Product> products = new ArrayList<>();
        for (Integer id : album.product_ids) {
            Store.Product p = store.product(id);
            if (p != null) {
                products.add(p);
            }
        }
        String cover = album.cover_image != null ? store.imageUrl(album.cover_image)
                : products.isEmpty() ? "" : store.imageUrl(products.get(0).cover_image);
        return Json.obj("id", String.valueOf(album.id), "title", album.title, "subtitle", album.subtitle,
                "cover_image", cover, "product_count", String.valueOf(products.size()),
                "products", cards(store, products), "reading_count", String.valueOf(album.reading_count),
                "is_feature", album.is_feature);
    }
}
