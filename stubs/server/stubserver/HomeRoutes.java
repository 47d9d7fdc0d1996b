// Part of the backend stand-in (see StubServer): the paths of one group of jobs.
package stubserver;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer s) {
    }
}
