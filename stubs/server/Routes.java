/*
 * Part of the stand-in backend (see StubServer): registers every group of paths.
 */
package server;

final class Routes {
    private Routes() { }

    static void registerAll(StubServer s) {
        AccountRoutes.register(s);
        AppRoutes.register(s);
        FoodRoutes.register(s);
        PlanRoutes.register(s);
        CommunityRoutes.register(s);
    }
}
