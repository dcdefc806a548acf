// Stand-in backend (stubs/server): browse, search, product detail, favourites.
package stubserver;

class BrowseRoutes {

    static void register(BackendServer s) {
    }
}
