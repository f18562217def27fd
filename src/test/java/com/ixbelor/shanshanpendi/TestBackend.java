package com.ixbelor.shanshanpendi;

import com.ixbelor.shanshanpendi.core.BaseUrlManager;

import java.io.IOException;

import server.BackendStandIn;

/**
 * Starts the backend stand-in with a test's data, always on the same port within one run: the
 * app's URLs are made from BaseUrlManager.HOST once, when UrlManager is first read.
 */
public final class TestBackend {

    private static int port;

    private TestBackend() {
    }

    public static BackendStandIn start(String dataJson) throws IOException {
        BackendStandIn server = new BackendStandIn(dataJson);
        port = server.start(port);
        BaseUrlManager.HOST = server.host();
        return server;
    }
}
