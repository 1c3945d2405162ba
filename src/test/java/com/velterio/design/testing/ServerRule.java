package com.velterio.design.testing;

import com.google.gson.Gson;
import com.velterio.dataservicelibrary.bean.SessionBean;
import com.velterio.dataservicelibrary.util.DesignCache;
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
 * (DesignApi, the order host, files) and AliOssUtil's uploads go there; after the test the setting and the cached
 * session are cleared.
 * <p>
 * {@code server.signIn(phone, password)} registers an account, logs it in and caches the session as a login does
 * (DesignCache.saveSession); it returns the user id. {@code server.server()} gives the stand-in: {@code createAccount(phone, password)} (user id),
 * {@code openSession(userid)} (the SessionBean JSON to save with DesignCache.saveSession), {@code smsCode(phone)}
 * (the last SMS code), {@code publishVersion(version, isUpdate)}, {@code markMember(userid)} (the only way to a member: tests alone), {@code url()}.
 */
public class ServerRule extends ExternalResource {
    private static DesignServer server;

    public DesignServer server() {
        return server;
    }

    public String url() {
        return server.url();
    }

    public int signIn(String phone, String password) {
        int userid = server.createAccount(phone, password);
        DesignCache.Companion.saveSession(new Gson().fromJson(server.openSession(userid), SessionBean.class));
        return userid;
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
        DesignCache.Companion.removeSession();
        System.clearProperty("design.server");
    }
}
