/*
 * Wraps another SSLSocketFactory so that every socket it creates goes through enableTls, which
 * limits the enabled protocols to TLSv1.2 and TLSv1.3 where the platform has them. Each
 * createSocket overload calls the matching delegate overload first and then adjusts the returned
 * socket. Cipher-suite queries go straight to the delegate. The delegate is used on every call, so
 * it must not be null.
 */
package com.tools.frp.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class InternalSSLSocketFactory extends SSLSocketFactory {
    /**
     * The factory that actually creates sockets; this class only changes the protocol settings on
     * what it returns.
     */
    private SSLSocketFactory delegate;

    public InternalSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Only SSLSocket instances get the protocol list; any other socket passes through unchanged.
     * A name the platform does not support is left out, so a stack without TLSv1.3 keeps TLSv1.2.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            // The supported list is read first because setEnabledProtocols throws
            // IllegalArgumentException for a protocol name the socket does not support.
            final List<String> supported = Arrays.asList(((SSLSocket) socket).getSupportedProtocols());
            ((SSLSocket) socket).setEnabledProtocols(Stream.of("TLSv1.2", "TLSv1.3")
                    .filter(supported::contains).toArray(String[]::new));
        }
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // This socket is not yet connected, but its protocols are set now, before any handshake
        // can start.
        return enableTls(delegate.createSocket());
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected plain socket; autoClose decides whether closing the
        // TLS socket also closes the one underneath.
        return enableTls(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
