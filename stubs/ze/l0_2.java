// Stand-in for a minified Kotlin-internal type (not served here) that SamWithReceiverRegistry names
// as a value type only, so it is a plain type.
package ze;

public class l0_2 {
}
