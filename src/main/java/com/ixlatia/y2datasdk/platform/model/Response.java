/*
 * The report server's answer, as RequestManager hands it to a callback.
 */
package com.ixlatia.y2datasdk.platform.model;

public final class Response {
    public final int code;
    public final String message;
    public final String data;

    public Response(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
