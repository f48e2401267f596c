/*
 * Checks a server certificate chain in two stages: first with the platform's default X509 trust
 * manager, then by matching the leaf certificate's issuer and subject names against regular
 * expressions returned by IJniInterface. The constructor picks the default manager once, and every
 * later call reuses it. Client checks and the accepted issuer list go to that default manager
 * unchanged.
 */
package com.unionpay.network;

import com.unionpay.utils.IJniInterface;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public final class CertPinningTrustManager implements X509TrustManager
{

    private X509TrustManager defaultTrustManager = null;

    /**
     * 构造
     */
    public CertPinningTrustManager() throws KeyStoreException,
            NoSuchAlgorithmException
    {

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());

        // A null KeyStore makes the factory use the platform's default trust store.
        tmf.init((KeyStore)null);

        TrustManager tms[] = tmf.getTrustManagers();

        if (tms.length == 0)
        {
            throw new NoSuchAlgorithmException("no trust manager found");
        }

        // Only the first trust manager returned is kept, and the cast assumes it is an
        // X509TrustManager.
        defaultTrustManager = (X509TrustManager)tms[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return defaultTrustManager.getAcceptedIssuers();
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        defaultTrustManager.checkServerTrusted(chain, authType);

        try
        {
            // Index 0 is the peer's own certificate, and an empty chain would throw here and be
            // turned into a CertificateException below.
            X500Principal issuer = chain[0].getIssuerX500Principal();
            X500Principal subject = chain[0].getSubjectX500Principal();

            // 颁发者和使用者须与预置的规则匹配
            if (!(issuer.getName().matches(IJniInterface.getIssuer()) && subject.getName()
                    .matches(IJniInterface.getSubject())))
            {
                throw new CertificateException();
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a pattern that is not a valid regex, ends as a
            // CertificateException with no message, which aborts the handshake.
            throw new CertificateException();
        }
    }
}
