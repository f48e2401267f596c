/*
 * Wraps the platform's default X509 trust manager and forwards both server and client chain checks
 * to it. The manager is looked up once, when each instance is built. If no such manager can be
 * obtained, every check throws CertificateException and no accepted issuers are reported.
 */
package com.elrelia.sec.channel.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SystemTrustManager implements X509TrustManager {
	// Certificate checks are delegated to the platform's default trust store
	private final X509TrustManager systemManager = findSystemManager();

	private static X509TrustManager findSystemManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Passing a null KeyStore makes the factory initialise from the platform's default
			// trust store.
			factory.init((KeyStore) null);
			// Returns the first X509TrustManager in the factory's array and ignores any later
			// ones.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// without a system manager every chain is rejected below
		}
		return null;
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemManager == null) {
			throw new CertificateException("No system trust manager");
		}
		systemManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemManager == null) {
			throw new CertificateException("No system trust manager");
		}
		systemManager.checkClientTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// When there is no system manager, this returns an empty array rather than null, so
		// callers can loop over the result without a null check.
		return systemManager != null ? systemManager.getAcceptedIssuers() : new X509Certificate[0];
	}
}
