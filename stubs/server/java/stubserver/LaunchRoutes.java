// Stand-in backend (stubs/server): launch, routing and web pages.
package stubserver;

class LaunchRoutes {

    static void register(BackendServer s) {
    }
}
