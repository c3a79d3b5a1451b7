/*
 * Builds one shared TLS SSLContext from configuration when first needed, and records which cipher
 * suites to enable. getTlsContext calls init under a class lock while no context is held. init
 * reads the settings, logs them with masked passwords, loads the key and trust stores and
 * initializes the context. Any failure leaves the context null, so getTlsContext throws. term
 * drops the context unless reuse is configured, so the next getTlsContext builds it again.
 */
package com.ibm.ws.sip.stack.network;

import com.ibm.ws.sip.stack.config.Configuration;
import com.ibm.ws.sip.stack.logging.Logger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Controls SIP security features including TLS.
 */
public class SipSecurity
{
	/**
	 * Class Logger.
	 */
	private final static java.util.logging.Logger s_log = Logger.getLogger(SipSecurity.class);

	/**
	 * TLS context.
	 */
	private static SSLContext s_tlsContext = null;

	/**
	 * List of enabled cipher suites.
	 */
	private static String[] s_enabledCipherSuites = null;


	/**
	 * @param config configuration
	 */
	private static void init(Configuration config)
	{
		// All settings are read first so they can be logged together before any step that may
		// fail.
		final String protocol = config.getTlsProtocol();
		final String provider = config.getTlsProvider();
		final String keyManager = config.getTlsKeyManager();
		final String keyStoreType = config.getTlsKeyStoreType();
		final String keyStoreFile = config.getTlsKeyStoreFile();
		final String keyStorePassword = config.getTlsKeyStorePassword();
		final String trustManager = config.getTlsTrustManager();
		final String trustStoreType = config.getTlsTrustStoreType();
		final String trustStoreFile = config.getTlsTrustStoreFile();
		final String trustStorePassword = config.getTlsTrustStorePassword();
		final String enabledCipherSuites = config.getTlsEnabledCipherSuites();
		
		if (s_log.isLoggable(Level.INFO))
		{
			StringBuilder sb = new StringBuilder(256);
			sb.append("security configuration: ");
			sb.append("protocol [").append(protocol);
			sb.append("] provider [").append(provider);
			sb.append("] key manager [").append(keyManager);
			sb.append("] key store type [").append(keyStoreType);
			sb.append("] key store file [").append(keyStoreFile);
			sb.append("] key store password [");
			// Passwords go through maskPassword instead of being appended as they are.
			Configuration.maskPassword(keyStorePassword,sb);
			sb.append("] trust manager [").append(trustManager);
			sb.append("] trust store type [").append(trustStoreType);
			sb.append("] trust store file [").append(trustStoreFile);
			sb.append("] trust store password [");
			Configuration.maskPassword(trustStorePassword,sb);
			sb.append("] enabled cipher suites [").append(enabledCipherSuites);			
			sb.append(']');
			s_log.log(Level.INFO,sb.toString());
		}
		
		SSLContext sslContext = null;
		try
		{
			// The provider is looked up by name, and an unknown name throws. The catch below turns
			// that into a null context.
			final Provider provider2 = Security.getProvider(provider);
			if (provider2 == null)
			{
				throw new IllegalArgumentException("no such provider [" + provider + ']');
			}

			// A null key or trust manager algorithm falls back to the platform default.
			final String keyManagerToUse = (keyManager == null ? KeyManagerFactory.getDefaultAlgorithm() : keyManager);

			final String trustManagerToUse = (trustManager == null ? TrustManagerFactory.getDefaultAlgorithm() : trustManager);

			// The context, key manager factory and trust manager factory all come from the same
			// provider.
			sslContext = SSLContext.getInstance(protocol,provider2);

			final KeyStore ks = KeyStore.getInstance(keyStoreType);
			// The store path is first tried as a system classpath resource, then as a file path.
			InputStream is = ClassLoader.getSystemResourceAsStream(keyStoreFile);
			if (is == null)
			{
				is = new FileInputStream(keyStoreFile);
				if (is == null && s_log.isLoggable(Level.WARNING))
				{
					s_log.log(Level.WARNING,"could not find key file [" + keyStoreFile + ']');
				}
			}
			// The key store password both opens the store and, at kmf.init, unlocks the private
			// keys.
			ks.load(is,keyStorePassword.toCharArray());

			final KeyManagerFactory kmf = KeyManagerFactory.getInstance(keyManagerToUse,provider2);
			kmf.init(ks,keyStorePassword.toCharArray());

			final KeyStore ks2 = KeyStore.getInstance(trustStoreType);
			InputStream is2 = ClassLoader.getSystemResourceAsStream(trustStoreFile);
			if (is2 == null)
			{
				is2 = new FileInputStream(trustStoreFile);
				if (is2 == null && s_log.isLoggable(Level.WARNING))
				{
					s_log.log(Level.WARNING,"could not find trust file [" + trustStoreFile + ']');
				}
			}
			// The trust store password only opens the store, because TrustManagerFactory.init
			// takes no password.
			ks2.load(is2,trustStorePassword.toCharArray());

			final TrustManagerFactory tmf = TrustManagerFactory.getInstance(trustManagerToUse,provider2);
			tmf.init(ks2);

			// A null SecureRandom lets the context use its default randomness source.
			sslContext.init(kmf.getKeyManagers(),tmf.getTrustManagers(),null);
			
			String[] ecsToUse = null;
			// A null setting leaves ecsToUse null, which means the defaults are used. "*" enables
			// every suite the server factory supports. Otherwise the setting is a comma list;
			// StringTokenizer skips empty entries, so "A, ,B" sizes the array by token count and
			// each token is trimmed.
			if (enabledCipherSuites != null)
			{
				if (enabledCipherSuites.equals("*"))
				{
					ecsToUse = sslContext.getServerSocketFactory().getSupportedCipherSuites();
				}
				else
				{
					StringTokenizer tokenizer = new StringTokenizer(enabledCipherSuites,",");
					ecsToUse = new String[tokenizer.countTokens()];
					for (int i = 0; tokenizer.hasMoreElements(); i++)
					{
						ecsToUse[i] = tokenizer.nextToken().trim();
					}
				}
			}

			if (s_log.isLoggable(Level.FINER))
			{
				s_log.logp(Level.FINER,s_log.getName(),"enabled cipher suites: ",
						(ecsToUse == null ? "default" : Arrays.toString(ecsToUse)));
			}
			
			// Stored before the NIO step below, so getEnabledCipherSuites reflects this run's
			// setting even though the context is published only at the end.
			s_enabledCipherSuites = ecsToUse;
			
			// This is done only for the NIO socket factory.
			if (config.getSocketFactory() == Configuration.SocketFactoryType.NIO)
			{
				/*
				 * Create a dummy SSLEngine to trigger early cipher suite initialization.
				 */
				sslContext.createSSLEngine();
			}
		}
		catch (Exception exception)
		{
			if (s_log.isLoggable(Level.SEVERE))
			{
				s_log.log(Level.SEVERE,"Error initializing TLS",exception);
			}
			// Any failure, including a missing store file or a bad password, ends with no context.
			sslContext = null;
		}
		
		// Only a fully initialized context is published to the shared field.
		s_tlsContext = sslContext;
	}


	public static void term(Configuration config)
	{
		// With reuse on, the context survives term and the next getTlsContext skips init.
		if (!config.getTlsContextReuse())
		{
			s_tlsContext = null;
		}
	}


	/**
	 * @return TLS context.
	 */
	public static SSLContext getTlsContext(Configuration config)
	{
		// The lock is taken only when no context is held. The second check inside it means
		// concurrent callers run init at most once per cycle.
		if (s_tlsContext == null)
		{
			synchronized (SipSecurity.class)
			{
				if (s_tlsContext == null)
				{
					init(config);
				}
			}
			// Still null after the lock means init failed. Each later call retries init.
			if (s_tlsContext == null)
			{
				throw new RuntimeException("TLS failed to initialize");
			}
		}
		return s_tlsContext;
	}


	/**
	 * @return list of enabled cipher suites or null for default
	 */
	public static String[] getEnabledCipherSuites()
	{
		return s_enabledCipherSuites;
	}

}
