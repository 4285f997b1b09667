/*
 * Subclasses claim a Message in handle and issue store calls through call or callFirst; each call
 * becomes a Runnable in a deque, and next starts the head only while no call is running. send
 * builds the headers from AppConfig, encodes the form and runs ApiHelper on a new Thread, then
 * posts the outcome to the main-looper Handler. That Handler invokes the Answer and then calls
 * next, so the following call starts only after the previous Answer has returned. reply sends a
 * result back to the Messenger that came with the request.
 */
package com.normevo.store60.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.normevo.store60.config.AppConfig;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.Map;

import plobalapps.android.baselib.model.ApiResponse;
import plobalapps.android.baselib.utils.ApiHelper;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Base of the service's request handlers (one per part of the store): a request to the store's API
 * under the stored base URL, with the access token, runs off the main thread and its JSON answer
 * comes back on the main thread, one request at a time; replies go to the screen's Messenger.
 */
public abstract class StoreRequests {

    /** The store's answer to one request. */
    public interface Answer {
        /** A JSON reply with "error" 0. */
        void onSuccess(JSONObject reply) throws Exception;

        /** No answer, or one with an "error": the message to show. */
        void onFailure(String message) throws Exception;
    }

    /**
     * Used for string resources, for ApiHelper and for error reports, and kept for the object's
     * whole life.
     */
    protected final Context context;
    protected final AppConfig config;
    /**
     * Bound to the main looper by name, so Answers run on the main thread whichever thread built
     * this object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Calls still waiting; the running call has already been polled off.
     */
    private final ArrayDeque<Runnable> queue = new ArrayDeque<Runnable>();
    /**
     * True from the moment next polls a task until that call's posted Answer runs next again;
     * while true, enqueue only queues.
     */
    private boolean busy;

    protected StoreRequests(Context context, AppConfig config) {
        this.context = context;
        this.config = config;
    }

    /** The string resource <id>, the key or text of a request's or reply's field. */
    protected String key(int id) {
        return context.getString(id);
    }

    /** Handles the request and returns true when it belongs to this part of the store. */
    public abstract boolean handle(Message msg);

    /**
     * GET (form == null) or POST of a form to path under the store's base URL. A part's calls run
     * one at a time, in order, so a screen gets its replies in the order of its requests.
     */
    protected void call(String path, Map<String, String> form, Answer answer) {
        enqueue(false, path, form, answer);
    }

    /** The same, ahead of the calls that wait. */
    protected void callFirst(String path, Map<String, String> form, Answer answer) {
        // Example: with A running and B waiting, callFirst(C) runs C after A and before B; with
        // nothing running it starts at once, like call.
        enqueue(true, path, form, answer);
    }

    private void enqueue(boolean first, final String path, final Map<String, String> form, final Answer answer) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                send(path, form, answer);
            }
        };
        if (first) {
            queue.addFirst(task);
        } else {
            queue.add(task);
        }
        // With a call running, the new task is picked up by the finally block of that call's
        // Answer.
        if (!busy) {
            next();
        }
    }

    private void next() {
        // poll gives null on an empty deque, which clears busy, so the next enqueue starts
        // straight away.
        Runnable task = queue.poll();
        busy = task != null;
        if (task != null) {
            // run only starts the request thread, so next returns before the request completes.
            task.run();
        }
    }

    private void send(final String path, final Map<String, String> form, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                // Kept when the request or parse throws, or when the reply has no "message".
                String failure = "Failed to contact the store";
                try {
                    // Header values are read from config at send time, not when the call was
                    // queued.
                    android.content.ContentValues headers = new android.content.ContentValues();
                    headers.put("Access-Token", config.getAccessToken());
                    headers.put("App-Id", config.getAppId());
                    headers.put("Api-Key", config.getApiKey());
                    // A null form selects GET and gives a null body; any form, even an empty one,
                    // selects POST.
                    ApiResponse response = ApiHelper.getInstance(context).makeRequest(config.getBaseUrl() + path,
                            "application/x-www-form-urlencoded", form == null ? "GET" : "POST", "", encode(form), headers);
                    // A body that is not a JSON object throws here and leaves the default failure
                    // message.
                    JSONObject json = new JSONObject(response.getBody());
                    // A missing "error" counts as 1, a failure: {"error":0,...} goes to onSuccess,
                    // while {"error":2,"message":"Sold out"} goes to onFailure("Sold out").
                    if (json.optInt("error", 1) == 0) {
                        reply = json;
                    } else {
                        failure = json.optString("message", failure);
                    }
                } catch (Exception e) {
                    // no answer: the failure message stays
                }
                // Copied into finals so the posted Runnable can read them.
                final JSONObject result = reply;
                final String message = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (result != null) {
                                answer.onSuccess(result);
                            } else {
                                answer.onFailure(message);
                            }
                        } catch (Exception e) {
                            // An exception from the Answer is reported under the subclass's simple
                            // name and not rethrown.
                            new ErrorReportTask(context, e, config.getAppId(), config.getApiKey(),
                                    StoreRequests.this.getClass().getSimpleName()).execute();
                        } finally {
                            // Runs even when the Answer throws; without it busy would stay true
                            // and every queued call would wait for good.
                            next();
                        }
                    }
                });
            }
        }).start();
    }

    private static String encode(Map<String, String> form) throws Exception {
        if (form == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        // Fields follow the map's iteration order; with a LinkedHashMap {"email":"a
        // b","code":null} encodes to "email=a+b&code=".
        for (Map.Entry<String, String> field : form.entrySet()) {
            // '&' goes only between fields, so an empty map yields an empty body.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(TextUtils.isEmpty(field.getValue()) ? "" : field.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    /** Sends what = request's code, with REQUEST_STATUS, to the request's reply Messenger. */
    protected static void reply(Message request, boolean status, Bundle data) {
        // Without a reply Messenger nothing is sent and the status is dropped.
        Messenger replyTo = request.replyTo;
        if (replyTo == null) {
            return;
        }
        // The reply keeps the request's what, so the screen can match it to its request code.
        Message message = Message.obtain(null, request.what);
        // A given Bundle is changed in place and gains REQUEST_STATUS.
        Bundle bundle = data == null ? new Bundle() : data;
        bundle.putBoolean("REQUEST_STATUS", status);
        message.setData(bundle);
        try {
            replyTo.send(message);
        } catch (Exception e) {
            // A failed send is only printed; the caller is not told.
            e.printStackTrace();
        }
    }
}
