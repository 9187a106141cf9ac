/*
 * Stand-in for the Y2Data report server, which can't be had: JDK's HTTP server on this machine.
 * It takes each POST to /<name>, checks that the body is a JSON object carrying the app id "ai",
 * prints the name and the fields, keeps them in received and answers {"code":0,...}; otherwise it
 * answers a non-zero code and the reason.
 */
package com.ixlatia.y2datasdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportServer {
    /** Each accepted report as {name, body}, oldest first. */
    public final List<String[]> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Listens on localhost at port, or at a free port when port is 0. */
    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 0;
        String message = "ok";
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 1;
            message = "only POST is taken";
        } else if (name.isEmpty()) {
            code = 2;
            message = "no request name";
        } else {
            try {
                JSONObject fields = new JSONObject(body);
                if (fields.optString("ai").isEmpty()) {
                    code = 3;
                    message = "no app id (ai)";
                } else {
                    System.out.println("report " + name + " " + fields);
                    received.add(new String[] {name, body});
                }
            } catch (JSONException e) {
                code = 4;
                message = "body is not a JSON object";
            }
        }
        String answer = "{\"code\":" + code + ",\"message\":" + JSONObject.quote(message)
                + ",\"data\":" + JSONObject.quote(name) + "}";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
