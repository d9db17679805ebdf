/*
 * Takes over the JVM's https handling. The factory is set in the static initializer, once per JVM,
 * since URL accepts only one factory. Each https URL gets a connection that never touches the
 * network. install resets the shared recording and the reply. Background threads read and write
 * these, hence the synchronized list and the volatile fields.
 */
package com.cylaza.sdk;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers https requests in-process (the events server, ad images), so that none leaves the
 * machine: records each URL and answers with code and body.
 */
public class FakeHttps extends URLStreamHandler implements URLStreamHandlerFactory {
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public static volatile int code = 200;
    public static volatile byte[] body = "ok".getBytes();

    static {
        URL.setURLStreamHandlerFactory(new FakeHttps());
    }

    /** Installs the handler once per JVM and clears what it recorded. */
    public static void install() {
        requests.clear();
        code = 200;
        body = "ok".getBytes();
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        // null for any other protocol leaves that protocol to the JDK's built-in handler.
        return "https".equals(protocol) ? this : null;
    }

    @Override
    protected java.net.URLConnection openConnection(URL url) {
        return new HttpURLConnection(url) {
            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public int getResponseCode() {
                // Each call records the URL again, so a client that calls this twice is counted
                // twice.
                requests.add(url.toString());
                return code;
            }

            @Override
            public InputStream getInputStream() {
                // Returns a fresh stream over whichever body is set when the body is read.
                return new ByteArrayInputStream(body);
            }
        };
    }
}
