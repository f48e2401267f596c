/*
 * Apache HttpClient socket factory that makes TLS sockets from an SSLContext whose only trust
 * manager is CertPinningTrustManager. The context is built on first use and reused for every later
 * socket. connectSocket optionally binds the socket locally, connects it with the connection
 * timeout from HttpParams and then sets the read timeout.
 */
package com.unionpay.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * "TLS" Layered Socket Factory
 */
public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory
{

    private SSLContext sslContext = null;

    public TlsSocketFactory()
    {
    }

    public static SSLContext createSslContext() throws IOException
    {
        try
        {
            SSLContext embSslContext = SSLContext.getInstance("TLS");
            // With null key managers no client certificate is offered, and a null SecureRandom
            // lets the context use its default.
            embSslContext.init(null,
                    new TrustManager[] { new CertPinningTrustManager() }, null);
            return embSslContext;
        }
        catch (Exception e)
        {
            // Any setup failure, including the trust manager constructor's KeyStoreException, is
            // rethrown as an IOException carrying only the message.
            throw new IOException(e.getMessage());
        }
    }

    private SSLContext getSslContext() throws IOException
    {
        // Once created, the same context serves every socket made by this factory.
        if (sslContext == null) {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port,
            InetAddress localAddress, int localPort, HttpParams params)
            throws IOException
    {
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket passed in by the caller must be an SSLSocket, or the cast throws
        // ClassCastException.
        SSLSocket sslsock = (SSLSocket)((sock != null) ? sock : createSocket());

        if ((localAddress != null) || (localPort > 0))
        {
            // we need to bind explicitly
            if (localPort < 0)
            {
                // With a local address and localPort -1, the socket binds to that address on port
                // 0, so the system picks the port.
                localPort = 0; // indicates "any"
            }

            InetSocketAddress isa = new InetSocketAddress(localAddress,
                    localPort);
            sslsock.bind(isa);
        }

        // A connection timeout of 0 means connect waits with no limit.
        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);

        return sslsock;
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException
    {
        return getSslContext().getSocketFactory().createSocket(socket, host,
                port, autoClose);
    }

    @Override
    public boolean equals(Object obj)
    {
        // All instances compare equal, and hashCode returns the class hash so that it stays
        // consistent with this.
        return ((obj != null) && obj.getClass().equals(
                TlsSocketFactory.class));
    }

    @Override
    public int hashCode()
    {
        return TlsSocketFactory.class.hashCode();
    }

    @Override
    public boolean isSecure(Socket sock)
    {
        return true;
    }
}
