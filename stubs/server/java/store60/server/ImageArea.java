/*
 * Stand-in for the store's image host (stubs/server, design README section 4): serves the plain
 * placeholder images shipped beside the seed (server/images/<name>.png) at <base_url>images/<name>.png.
 */
package store60.server;

import java.io.InputStream;

final class ImageArea implements Area {
    @Override
    public boolean handle(Call call) throws Exception {
        String api = call.api();
        if (api == null || !api.startsWith("images/")) {
            return false;
        }
        String name = api.substring("images/".length());
        InputStream in = name.matches("[A-Za-z0-9_-]+\\.png") && call.method.equals("GET")
                ? StoreServer.data("images/" + name) : null;
        if (in == null) {
            call.fail(404, "No such image: " + name);
        } else {
            call.bytes(200, "image/png", Call.readBytes(in));
        }
        return true;
    }
}
