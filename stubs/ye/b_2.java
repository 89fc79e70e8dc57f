// Stand-in for a minified Kotlin-internal cache type (not served here) that SamWithReceiverRegistry
// holds but never reads, so it is a plain type.
package ye;

public class b_2<K, V> {
}
