// Part of the backend stand-in (see StubServer): the paths of one group of jobs.
package stubserver;

final class MineRoutes {
    private MineRoutes() {
    }

    static void register(StubServer s) {
    }
}
