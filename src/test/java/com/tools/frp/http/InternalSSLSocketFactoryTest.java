/*
 * Checks that the wrapping factory, built on the JVM's default one, limits its sockets to TLS 1.2
 * and 1.3.
 */
package com.tools.frp.http;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class InternalSSLSocketFactoryTest {
    @Test
    public void socketsAllowOnlyTls12And13() throws Exception {
        InternalSSLSocketFactory factory = new InternalSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        // Even an unconnected socket already carries the restriction. The comparison is
        // order-sensitive.
        try (Socket socket = factory.createSocket()) {
            assertArrayEquals(new String[]{"TLSv1.2", "TLSv1.3"}, ((SSLSocket) socket).getEnabledProtocols());
        }
    }
}
