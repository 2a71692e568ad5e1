package vn.quarerio.ads.config;

/**
 * Flags that switch the library's code paths; 0 is the path the library runs.
 */
public class ConfigFlags {
    /**
     * Unset, it is 0, the path the library runs.
     */
    static int mode;
}
