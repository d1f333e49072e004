/*
 * Wraps another SSLSocketFactory so that each SSL socket it creates has only TLSv1.1 and TLSv1.2
 * enabled. Cipher suite queries pass straight through to the delegate. HttpClient.enableTls builds
 * this wrapper around a fresh TLS context's factory and installs it as the HttpsURLConnection
 * default.
 */
package com.tt.hwsdk.net.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsProtocolSocketFactory extends SSLSocketFactory {
    /**
     * This list replaces the socket's enabled protocols rather than adding to them.
     * setEnabledProtocols throws IllegalArgumentException if the platform does not support a
     * listed name.
     */
    private static final String[] TLS_PROTOCOLS = new String[]{"TLSv1.1", "TLSv1.2"};
    final SSLSocketFactory delegate;

    public TlsProtocolSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    private Socket applyProtocols(Socket socket) {
        // Sockets that are not SSLSockets are returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            sslSocket.setEnabledProtocols(TLS_PROTOCOLS);
        }

        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket. autoClose is passed through, so when it is true,
        // closing the TLS socket also closes s.
        return this.applyProtocols(this.delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(host, port, localAddress, localPort));
    }
}
