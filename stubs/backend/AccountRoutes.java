// Part of the backend stand-in (see BackendServer): the endpoints of issue 10 (accounts, SMS codes, sign-up, sign-in, passwords, logout).
package backend;

class AccountRoutes {
    static void install(BackendServer server) {
    }
}
