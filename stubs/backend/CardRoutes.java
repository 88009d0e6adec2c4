// Part of the backend stand-in (see BackendServer): the endpoints of issue 12 (cards: delete, mail fetch, bill update, statements).
package backend;

class CardRoutes {
    static void install(BackendServer server) {
    }
}
