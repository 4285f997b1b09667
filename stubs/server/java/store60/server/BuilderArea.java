/*
 * Stand-in for the app builder's server (stubs/server, design README section 4): the app's
 * config and access token, the licence check "init" (which always refuses: this server is the
 * app's licence server), analytics, device registration, error reports and analytics events.
 * Seed part: "builder" (see seed.json).
 */
package store60.server;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class BuilderArea implements Area {
    private final StoreServer server;
    private final JSONObject builder;
    /** Access tokens by app id, made on the first config request. */
    private final Map<String, String> accessTokens = new LinkedHashMap<>();
    /** Mac ids by device token, made on the first init request of that token. */
    private final Map<String, String> macIds = new LinkedHashMap<>();
    private int analyticsPings;

    /** Whether the token is one this server made for an app. */
    boolean hasToken(String token) {
        synchronized (accessTokens) {
            return accessTokens.containsValue(token);
        }
    }

    BuilderArea(StoreServer server) {
        this.server = server;
        this.builder = server.seed.optJSONObject("builder");
    }

    @Override
    public boolean handle(Call call) throws Exception {
        String api = call.api();
        if (call.path.startsWith("/apps/") && call.path.endsWith("/config")) {
            if (expect(call, "GET")) {
                config(call, call.path.substring("/apps/".length(), call.path.length() - "/config".length()));
            }
        } else if ("init".equals(api)) {
            if (expect(call, "GET")) {
                init(call);
            }
        } else if ("analytics".equals(api)) {
            if (expect(call, "GET")) {
                analytics(call);
            }
        } else if ("register-device".equals(api)) {
            if (expect(call, "PUT")) {
                registerDevice(call);
            }
        } else if ("error-report".equals(api) || "/error-report".equals(call.path)) {
            if (expect(call, "POST")) {
                server.errorReports.add(new LinkedHashMap<>(call.form));
                call.json(200, Call.envelope(200, "Error report stored"));
            }
        } else if ("analytics-event".equals(api) || "/analytics-event".equals(call.path)) {
            if (expect(call, "POST")) {
                server.analyticsEvents.add(new LinkedHashMap<>(call.form));
                call.json(200, Call.envelope(200, "Analytics event stored"));
            }
        } else {
            return false;
        }
        return true;
    }

    private static boolean expect(Call call, String method) throws Exception {
        if (!call.method.equals(method)) {
            call.fail(405, call.method + " is not allowed on " + call.path + "; use " + method);
            return false;
        }
        return true;
    }

    private void config(Call call, String appId) throws Exception {
        JSONObject entry = builder.getJSONObject("apps").optJSONObject(appId);
        if (entry == null) {
            call.fail(404, "App not found: " + appId);
            return;
        }
        String token;
        synchronized (accessTokens) {
            token = accessTokens.get(appId);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                accessTokens.put(appId, token);
            }
        }
        JSONObject reply = Call.envelope(200, "App config for " + appId)
                .put("base_url", server.baseUrl())
                .put("access_token", token)
                .put("api_version", call.param("api_version"))
                .put("app", server.expand(entry.getJSONObject("app")));
        call.json(200, reply);
    }

    /** Always a refusal, answered (HTTP 200) with the body's status 426 below the seed's minimum code version, else 404 (expired). */
    private void init(Call call) throws Exception {
        String deviceToken = call.param("device_token");
        String macId;
        synchronized (macIds) {
            macId = macIds.get(deviceToken);
            if (macId == null) {
                macId = "mac-" + (macIds.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8);
                macIds.put(deviceToken, macId);
            }
        }
        boolean old = compareVersions(call.header("Code-Version"), builder.getString("min_code_version")) < 0;
        int status = old ? 426 : 404;
        JSONObject reply = Call.envelope(status, builder.getString(old ? "update_message" : "expiry_message"));
        call.json(200, reply.put("mac_id", macId));
    }

    private void analytics(Call call) throws Exception {
        int pings;
        synchronized (this) {
            pings = ++analyticsPings;
        }
        JSONObject reply = Call.envelope(200, "Analytics")
                .put("app_id", call.header("App-Id"))
                .put("pings", pings)
                .put("events", server.analyticsEvents().size())
                .put("devices", server.devices().size());
        call.json(200, reply);
    }

    private void registerDevice(Call call) throws Exception {
        for (String field : new String[]{"device_token", "mac_id"}) {
            if (call.form.get(field) == null || call.form.get(field).isEmpty()) {
                call.fail(400, field + " is missing");
                return;
            }
        }
        Map<String, String> device = new LinkedHashMap<>();
        device.put("device_token", call.form.get("device_token"));
        device.put("mac_id", call.form.get("mac_id"));
        device.put("app_id", call.header("App-Id"));
        device.put("platform", call.header("Platform"));
        device.put("source", call.header("Source"));
        device.put("code_version", call.header("Code-Version"));
        boolean known = server.devices.put(device.get("device_token"), device) != null;
        call.json(200, Call.envelope(200, known ? "Device updated" : "Device registered"));
    }

    /** Compares dotted versions numerically ("1.10" > "1.9"); missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("^\\s*(\\d*).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }
}
