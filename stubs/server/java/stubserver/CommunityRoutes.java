// Stand-in backend (stubs/server): community, messages, digital collectibles.
package stubserver;

class CommunityRoutes {

    static void register(BackendServer s) {
    }
}
