// Stand-in for certificatetransparency's OkHttp interceptor (library not served). No log list can be
// had here, so a call to an included host can't be verified: it fails when failOnError is set.
package com.appmattus.certificatetransparency;

import com.appmattus.certificatetransparency.cache.DiskCache;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Interceptor;

public class CTInterceptorBuilder {

    private final Set<String> hosts = new HashSet<>();
    private boolean failOnError = true;

    public CTInterceptorBuilder setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
        return this;
    }

    public CTInterceptorBuilder setDiskCache(DiskCache diskCache) {
        return this;
    }

    public CTInterceptorBuilder includeHost(String host) {
        hosts.add(host);
        return this;
    }

    public Interceptor build() {
        return chain -> {
            if (failOnError && hosts.contains(chain.request().url().host())) {
                throw new SSLPeerUnverifiedException("Certificate transparency could not be verified: no log list");
            }
            return chain.proceed(chain.request());
        };
    }
}
