// Stand-in for RxHttp (not served by any registry): the cache mode the app selects.
package rxhttp.wrapper.cahce;

/**
 * RxHttp also has ONLY_NETWORK, ONLY_CACHE and other modes.
 */
public enum CacheMode {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
