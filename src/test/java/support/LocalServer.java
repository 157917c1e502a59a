/*
 * JUnit rule that gives each test a fresh SdkServer, started before the test, which also points
 * the JVM's proxy settings at itself, and stopped after it.
 */
package support;

import org.junit.rules.ExternalResource;

import server.SdkServer;

/**
 * The stand-in server for one test: every request of the test reaches it through the JVM's proxy settings.
 */
public class LocalServer extends ExternalResource {
    public SdkServer server;

    @Override
    protected void before() throws Throwable {
        server = SdkServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
