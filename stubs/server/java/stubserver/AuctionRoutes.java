// Stand-in backend (stubs/server): auctions.
package stubserver;

class AuctionRoutes {

    static void register(BackendServer s) {
    }
}
