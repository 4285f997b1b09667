/*
 * Stand-in for the store (stubs/server, design README section 4): the catalogue area, under
 * <base_url>store/catalogue/, with its data loaded from server/catalogue.json.
 */
package store60.server;

final class CatalogueArea extends StoreArea {

    CatalogueArea(StoreServer server) throws Exception {
        super(server, "catalogue");
    }

    @Override
    void serve(Call call, String path) throws Exception {
        call.fail(404, "No such endpoint: " + call.method + " " + call.path);
    }
}
