/*
 * Holds the settings of an HTTP client: dispatcher, proxy, protocols, TLS specs, interceptors,
 * cache, socket factories, authenticators, connection pool, DNS, redirect and retry flags, and
 * timeouts. A mutable Builder collects the values, starting from defaults or from an existing
 * config via newBuilder. build hands the Builder to the constructor, which copies its values. When
 * a spec uses TLS and no SSL socket factory was given, the constructor also builds one from the
 * platform trust manager. A static initializer installs the ConnectionBridge that forwards calls
 * to the pool, headers, specs, addresses and response builders.
 */
package com.galronor.sports.core;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClientConfig implements Cloneable {

    /**
     * Protocols a new Builder starts with, listed HTTP/2 first.
     */
    public static final List<Protocol> DEFAULT_PROTOCOLS = HttpUtil.immutableListOf(
            Protocol.HTTP_2, Protocol.HTTP_1_1);

    /**
     * Specs a new Builder starts with; the constructor checks them for TLS to decide whether to
     * create its own SSL socket factory.
     */
    public static final List<ConnectionSpec> CONNECTION_SPECS = HttpUtil.immutableListOf(
            ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS);

    public final Dispatcher dispatcher;
    public final Proxy proxy;
    public final List<Protocol> protocols;
    public final List<ConnectionSpec> connectionSpecs;
    public final List<Interceptor> interceptors;
    public final List<Interceptor> networkInterceptors;
    public final EventListener.Factory eventListenerFactory;
    public final ProxySelector proxySelector;
    public final CookieJar cookieJar;
    /**
     * The only non-final field: getInternalCache prefers it over internalCache, so setting it
     * later changes what that getter returns.
     */
    public CacheReference cache;
    public final Cache internalCache;
    public final SocketFactory socketFactory;
    public final SSLSocketFactory sslSocketFactory;
    public final CertificateChainCleaner certificateChainCleaner;
    public final HostnameVerifier hostnameVerifier;
    public final CertificatePinner certificatePinner;
    public final Authenticator proxyAuthenticator;
    public final Authenticator authenticator;
    public final ConnectionPool connectionPool;
    public final Dns dns;
    public final boolean followSslRedirects;
    public final boolean followRedirects;
    public final boolean retryOnConnectionFailure;
    public final int connectTimeout;
    public final int readTimeout;
    public final int writeTimeout;
    public final int pingInterval;

    public HttpClientConfig() {
        this(new Builder());
    }

    public HttpClientConfig(Builder builder) {
        this.dispatcher = builder.dispatcher;
        this.proxy = builder.proxy;
        this.protocols = builder.protocols;
        this.connectionSpecs = builder.connectionSpecs;
        // The interceptor lists go through HttpUtil.toImmutableList, while protocols and
        // connectionSpecs are stored exactly as the builder holds them.
        this.interceptors = HttpUtil.toImmutableList(builder.interceptors);
        this.networkInterceptors = HttpUtil.toImmutableList(builder.networkInterceptors);
        this.eventListenerFactory = builder.eventListenerFactory;
        this.proxySelector = builder.proxySelector;
        this.cookieJar = builder.cookieJar;
        this.cache = builder.cache;
        this.internalCache = builder.internalCache;
        this.socketFactory = builder.socketFactory;
        // isTLS ends true if any spec reports isTls; the loop always runs to the end, but the
        // result is the same as stopping at the first match.
        boolean isTLS = false;
        Iterator iterator = this.connectionSpecs.iterator();

        while (iterator.hasNext()) {
            ConnectionSpec spec = (ConnectionSpec) iterator.next();
            isTLS = isTLS || spec.isTls();
        }

        // A default TLS setup is built only when TLS is needed and none was supplied. Otherwise
        // the builder's factory and chain cleaner are used as given, so sslSocketFactory stays
        // null when no spec uses TLS and none was set.
        if (builder.sslSocketFactory == null && isTLS) {
            X509TrustManager trustManager = this.systemTrustManager();
            this.sslSocketFactory = this.newSslSocketFactory(trustManager);
            this.certificateChainCleaner = CertificateChainCleaner.get(trustManager);
        } else {
            this.sslSocketFactory = builder.sslSocketFactory;
            this.certificateChainCleaner = builder.certificateChainCleaner;
        }

        this.hostnameVerifier = builder.hostnameVerifier;
        // The pinner is rebuilt around whichever chain cleaner the branch above chose, so a custom
        // factory must come with its own matching cleaner.
        this.certificatePinner = builder.certificatePinner.withCertificateChainCleaner(this.certificateChainCleaner);
        this.proxyAuthenticator = builder.proxyAuthenticator;
        this.authenticator = builder.authenticator;
        this.connectionPool = builder.connectionPool;
        this.dns = builder.dns;
        this.followSslRedirects = builder.followSslRedirects;
        this.followRedirects = builder.followRedirects;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.pingInterval = builder.pingInterval;
        // The checks run after every field is set and look at the converted lists, so a null added
        // to a Builder's list fails only at build time.
        if (this.interceptors.contains((Object) null)) {
            throw new IllegalStateException("Null interceptor: " + this.interceptors);
        } else if (this.networkInterceptors.contains((Object) null)) {
            throw new IllegalStateException("Null network interceptor: " + this.networkInterceptors);
        }
    }

    public List<Interceptor> getInterceptors() {
        return this.interceptors;
    }

    public Cache getInternalCache() {
        // A set cache reference wins even if its value is null; only when cache itself is null
        // does internalCache, possibly also null, come back.
        return this.cache != null ? this.cache.value : this.internalCache;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return this.networkInterceptors;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public List<Protocol> getProtocols() {
        return this.protocols;
    }

    public List<ConnectionSpec> getConnectionSpecs() {
        return this.connectionSpecs;
    }

    public HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }

    public EventListener.Factory getEventListenerFactory() {
        return this.eventListenerFactory;
    }

    public boolean getFollowRedirects() {
        return this.followRedirects;
    }

    public CookieJar getCookieJar() {
        return this.cookieJar;
    }

    public ProxySelector getProxySelector() {
        return this.proxySelector;
    }

    public int getReadTimeoutMillis() {
        return this.readTimeout;
    }

    public Authenticator getProxyAuthenticator() {
        return this.proxyAuthenticator;
    }

    public boolean getRetryOnConnectionFailure() {
        return this.retryOnConnectionFailure;
    }

    public SocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    public Proxy getProxy() {
        return this.proxy;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    public int getWriteTimeoutMillis() {
        return this.writeTimeout;
    }

    /**
     * Exactly one X509TrustManager is accepted; any other result raises IllegalStateException, and
     * a missing algorithm or keystore failure becomes HttpUtil.assertionError.
     */
    public final X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager) {
                return (X509TrustManager) trustManagers[0];
            } else {
                throw new IllegalStateException(
                        "Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
        } catch (GeneralSecurityException e) {
            throw HttpUtil.assertionError("No System TLS", e);
        }
    }

    public Dispatcher getDispatcher() {
        return this.dispatcher;
    }

    public Call newCall(Request request) {
        return RealCall.newRealCall(this, request, false);
    }

    public int getCallTimeoutMillis() {
        return this.connectTimeout;
    }

    public boolean getFollowSslRedirects() {
        return this.followSslRedirects;
    }

    public Authenticator getAuthenticator() {
        return this.authenticator;
    }

    /**
     * The nulls mean no client key managers and the default SecureRandom, so the context only
     * verifies servers through the given trust manager.
     */
    public final SSLSocketFactory newSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw HttpUtil.assertionError("No System TLS", e);
        }
    }

    public ConnectionPool getConnectionPool() {
        return this.connectionPool;
    }

    public Dns getDns() {
        return this.dns;
    }

    public CertificatePinner getCertificatePinner() {
        return this.certificatePinner;
    }

    static {
        // Runs once when this class is initialised, so ConnectionBridge.instance is set before any
        // config can be built. Each method only forwards to the matching method or field of its
        // first argument.
        ConnectionBridge.instance = new ConnectionBridge() {
            @Override
            public void addLenient(HttpHeaders.Builder builder, String line) {
                builder.addLenient(line);
            }

            @Override
            public void addLenient(HttpHeaders.Builder builder, String name, String value) {
                builder.addLenient(name, value);
            }

            @Override
            public boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection) {
                return pool.connectionBecameIdle(connection);
            }

            @Override
            public RealConnection get(ConnectionPool pool, Address address, StreamAllocation streamAllocation, RequestContext callContext) {
                return pool.get(address, streamAllocation, callContext);
            }

            @Override
            public void applySpec(ConnectionSpec connectionSpec, SSLSocket sslSocket, boolean tlsCandidate) {
                connectionSpec.apply(sslSocket, tlsCandidate);
            }

            @Override
            public Socket deduplicate(ConnectionPool connectionPool, Address address, StreamAllocation streamAllocation) {
                return connectionPool.deduplicate(address, streamAllocation);
            }

            @Override
            public void put(ConnectionPool pool, RealConnection connection) {
                pool.put(connection);
            }

            @Override
            public boolean equalsNonHost(Address a, Address b) {
                return a.equalsNonHost(b);
            }

            @Override
            public int code(Response.Builder responseBuilder) {
                return responseBuilder.code;
            }

            @Override
            public Cleaner getCleaner(ConnectionPool connectionPool) {
                return connectionPool.cleaner;
            }
        };
    }

    /**
     * Mutable collector for the settings. Its fields are public and can be assigned directly,
     * while the fluent setters return this for chaining. Apart from the timeout conversions,
     * values are checked only when build runs the HttpClientConfig constructor.
     */
    public static final class Builder {
        public Dispatcher dispatcher;
        public Proxy proxy;
        public List<Protocol> protocols;
        public List<ConnectionSpec> connectionSpecs;
        
        public final List<Interceptor> interceptors;
        
        public final List<Interceptor> networkInterceptors;
        public EventListener.Factory eventListenerFactory;
        public ProxySelector proxySelector;
        public CookieJar cookieJar;
        public Cache internalCache;
        public CacheReference cache;
        public SocketFactory socketFactory;
        public SSLSocketFactory sslSocketFactory;
        public CertificateChainCleaner certificateChainCleaner;
        public HostnameVerifier hostnameVerifier;
        public CertificatePinner certificatePinner;
        public Authenticator proxyAuthenticator;
        public Authenticator authenticator;
        public ConnectionPool connectionPool;
        public Dns dns;
        public boolean followSslRedirects;
        public boolean followRedirects;
        public boolean retryOnConnectionFailure;
        public int connectTimeout;
        public int readTimeout;
        public int writeTimeout;
        public int pingInterval;

        /**
         * Defaults are 10000 for connect, read and write timeouts, ping interval 0, redirects and
         * retries on, and no cookies or authentication. The platform socket factory and proxy
         * selector are used. proxy and sslSocketFactory stay null, so build creates an SSL factory
         * when a TLS spec is present.
         */
        public Builder() {
            this.interceptors = new ArrayList();
            this.networkInterceptors = new ArrayList();
            this.dispatcher = new Dispatcher();
            this.protocols = HttpClientConfig.DEFAULT_PROTOCOLS;
            this.connectionSpecs = HttpClientConfig.CONNECTION_SPECS;
            this.eventListenerFactory = EventListener.asFactory(EventListener.NONE);
            this.proxySelector = ProxySelector.getDefault();
            this.cookieJar = CookieJar.NO_COOKIES;
            this.socketFactory = SocketFactory.getDefault();
            this.hostnameVerifier = OkHostnameVerifier.INSTANCE;
            this.certificatePinner = CertificatePinner.DEFAULT;
            this.proxyAuthenticator = Authenticator.NONE;
            this.authenticator = Authenticator.NONE;
            this.connectionPool = new ConnectionPool();
            this.dns = Dns.SYSTEM;
            this.followSslRedirects = true;
            this.followRedirects = true;
            this.retryOnConnectionFailure = true;
            this.connectTimeout = 10000;
            this.readTimeout = 10000;
            this.writeTimeout = 10000;
            this.pingInterval = 0;
        }

        /**
         * The interceptor lists are fresh ArrayLists filled from the config, so adding to them
         * leaves the source untouched. Dispatcher, connection pool, socket factories and the
         * pinner already bound to a chain cleaner are the same objects as in the config. Because
         * sslSocketFactory is copied, a rebuilt config reuses it instead of creating a new one.
         */
        public Builder(HttpClientConfig okHttpClient) {
            this.interceptors = new ArrayList();
            this.networkInterceptors = new ArrayList();
            this.dispatcher = okHttpClient.dispatcher;
            this.proxy = okHttpClient.proxy;
            this.protocols = okHttpClient.protocols;
            this.connectionSpecs = okHttpClient.connectionSpecs;
            this.interceptors.addAll(okHttpClient.interceptors);
            this.networkInterceptors.addAll(okHttpClient.networkInterceptors);
            this.eventListenerFactory = okHttpClient.eventListenerFactory;
            this.proxySelector = okHttpClient.proxySelector;
            this.cookieJar = okHttpClient.cookieJar;
            this.internalCache = okHttpClient.internalCache;
            this.cache = okHttpClient.cache;
            this.socketFactory = okHttpClient.socketFactory;
            this.sslSocketFactory = okHttpClient.sslSocketFactory;
            this.certificateChainCleaner = okHttpClient.certificateChainCleaner;
            this.hostnameVerifier = okHttpClient.hostnameVerifier;
            this.certificatePinner = okHttpClient.certificatePinner;
            this.proxyAuthenticator = okHttpClient.proxyAuthenticator;
            this.authenticator = okHttpClient.authenticator;
            this.connectionPool = okHttpClient.connectionPool;
            this.dns = okHttpClient.dns;
            this.followSslRedirects = okHttpClient.followSslRedirects;
            this.followRedirects = okHttpClient.followRedirects;
            this.retryOnConnectionFailure = okHttpClient.retryOnConnectionFailure;
            this.connectTimeout = okHttpClient.connectTimeout;
            this.readTimeout = okHttpClient.readTimeout;
            this.writeTimeout = okHttpClient.writeTimeout;
            this.pingInterval = okHttpClient.pingInterval;
        }

        /**
         * Stores whatever HttpUtil.checkDuration returns for the value and unit; the getters read
         * these fields as milliseconds.
         */
        public Builder connectTimeout(long timeout, TimeUnit unit) {
            this.connectTimeout = HttpUtil.checkDuration("timeout", timeout, unit);
            return this;
        }

        public Builder followRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            this.retryOnConnectionFailure = retryOnConnectionFailure;
            return this;
        }

        public HttpClientConfig build() {
            return new HttpClientConfig(this);
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            this.readTimeout = HttpUtil.checkDuration("timeout", timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            this.writeTimeout = HttpUtil.checkDuration("timeout", timeout, unit);
            return this;
        }
    }

}
