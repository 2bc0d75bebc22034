package com.galtanor.slutilities;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.rules.ExternalResource;

import standin.MapFileServer;
import unnamed.MapFileStore;
import unnamed.SdkContext;

/**
 * Runs the stand-in map-file server on a free port for one test and points the library at it;
 * afterwards the library forgets the test's Context.
 */
public class MapServerRule extends ExternalResource {

    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        server = MapFileServer.start(0, new File("stubs/data/sl"));
        MapFileStore.serverAddress = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    protected void after() {
        stop();
        SdkContext.getInstance().setContext(null);
    }

    public void stop() {
        server.stop(0);
    }
}
