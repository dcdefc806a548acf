// Stand-in backend (stubs/server): trade market and wallet.
package stubserver;

class TradeRoutes {

    static void register(BackendServer s) {
    }
}
