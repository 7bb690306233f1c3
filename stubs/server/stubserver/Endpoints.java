package stubserver;

/**
 * Registers every group of endpoints of the stand-in server.
 */
final class Endpoints {
    private Endpoints() {
    }

    static void register(StubServer server) throws Exception {
        LoginApi.register(server);
        AccountApi.register(server);
        ProviderApi.register(server);
        PolicyApi.register(server);
        ClaimsApi.register(server);
        ContentApi.register(server);
        HomeApi.register(server);
        SelfDoctorApi.register(server);
    }
}
