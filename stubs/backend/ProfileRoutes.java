// Part of the backend stand-in (see BackendServer): the endpoints of issue 11 (nickname, gender, avatar, feedback, consume report).
package backend;

class ProfileRoutes {
    static void install(BackendServer server) {
    }
}
