// Stand-in for certificatetransparency's log-list disk cache (library not served).
package com.appmattus.certificatetransparency.cache;

public interface DiskCache {
}
