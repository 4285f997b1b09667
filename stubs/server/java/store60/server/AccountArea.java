/*
 * Stand-in for the store (stubs/server, design README section 4): the account area, under
 * <base_url>store/account/, with its data loaded from server/account.json.
 */
package store60.server;

final class AccountArea extends StoreArea {

    AccountArea(StoreServer server) throws Exception {
        super(server, "account");
    }

    @Override
    void serve(Call call, String path) throws Exception {
        call.fail(404, "No such endpoint: " + call.method + " " + call.path);
    }
}
