// Stand-in backend (stubs/server): cart, checkout, payment, addresses, coupons.
package stubserver;

class CartRoutes {

    static void register(BackendServer s) {
    }
}
