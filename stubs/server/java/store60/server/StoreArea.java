/*
 * Stand-in for the store (stubs/server, design README section 4): the base of the store's areas.
 * Each area answers the paths under <base_url>store/<name>/ for a caller that sends an access
 * token this server made, and keeps its data in memory, loaded from server/<name>.json beside the
 * seed (strings starting with {base_url} come back with the server's base URL in their place).
 */
package store60.server;

import org.json.JSONObject;

import java.io.InputStream;

abstract class StoreArea implements Area {
    final StoreServer server;
    final String name;
    final JSONObject data;

    StoreArea(StoreServer server, String name) throws Exception {
        this.server = server;
        this.name = name;
        InputStream in = StoreServer.data(name + ".json");
        this.data = in == null ? new JSONObject() : new JSONObject(Call.read(in));
    }

    @Override
    public boolean handle(Call call) throws Exception {
        String api = call.api();
        String prefix = "store/" + name + "/";
        if (api == null || !api.startsWith(prefix)) {
            return false;
        }
        if (!server.builder.hasToken(call.header("Access-Token"))) {
            call.fail(401, "Unknown access token");
        } else {
            serve(call, api.substring(prefix.length()));
        }
        return true;
    }

    /** Answers a call for path below <base_url>store/<name>/ ; fails with 404 for a path it does not know. */
    abstract void serve(Call call, String path) throws Exception;
}
