// Stand-in for a minified Kotlin-internal storage manager (not served here): it makes the caches
// that SamWithReceiverRegistry keeps.
package ye;

public class n_2 {
    /** A new, empty cache. */
    public <K, V> b_2<K, V> h() {
        return new b_2<>();
    }
}
