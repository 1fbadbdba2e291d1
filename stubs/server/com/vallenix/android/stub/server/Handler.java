// Stand-in for the app's API server, which can't be had here: one route's handler.
package com.vallenix.android.stub.server;

public interface Handler {
    Response handle(Request req) throws Exception;
}
