// Part of the backend stand-in (see BackendServer): the endpoints of issue 13 (the discovery card list).
package backend;

class DiscoveryRoutes {
    static void install(BackendServer server) {
    }
}
