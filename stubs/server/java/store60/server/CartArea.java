/*
 * Stand-in for the store (stubs/server, design README section 4): the cart area, under
 * <base_url>store/cart/, with its data loaded from server/cart.json.
 */
package store60.server;

final class CartArea extends StoreArea {

    CartArea(StoreServer server) throws Exception {
        super(server, "cart");
    }

    @Override
    void serve(Call call, String path) throws Exception {
        call.fail(404, "No such endpoint: " + call.method + " " + call.path);
    }
}
