package com.velterio.design.testing;

import com.velterio.stubserver.DesignServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;

/**
 * Runs the server stand-in (stubs/server, {@link DesignServer}) for a test and points the app at it.
 * <pre>
 *   &#64;get:Rule val server = ServerRule()          // Kotlin
 *   &#64;Rule public ServerRule server = new ServerRule(); // Java
 * </pre>
 * Before each test the stand-in runs on a free port of 127.0.0.1 (one per test JVM, so that the app's static
 * clients such as AliOssUtil's keep a live address), with the state of stubs/server/data/data.json (no accounts,
 * designs or orders), and the setting {@code design.server} is set to it, so every request of ApiFactory's client
 * (DesignApi, the order host, files) goes there; after the test the setting is cleared.
 * <p>
 * {@code server.server()} gives the stand-in: {@code createAccount(phone, password)} (user id),
 * {@code openSession(userid)} (the SessionBean JSON to save with DesignCache.saveSession), {@code smsCode(phone)}
 * (the last SMS code), {@code markMember(userid)} (the only way to a member: tests alone), {@code url()}.
 */
public class ServerRule extends ExternalResource {
    private static DesignServer server;

    public DesignServer server() {
        return server;
    }

    public String url() {
        return server.url();
    }

    @Override
    protected void before() throws IOException {
        if (server == null) {
            server = DesignServer.start(0, new File(System.getProperty("basedir", "."), "stubs/server/data"));
        } else {
            server.reset();
        }
        System.setProperty("design.server", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("design.server");
    }
}
