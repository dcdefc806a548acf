// Stand-in backend (stubs/server): orders, after-sales, pre-sale.
package stubserver;

class OrderRoutes {

    static void register(BackendServer s) {
    }
}
