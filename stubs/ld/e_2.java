// Stand-in for a minified Kotlin-internal type (not served here) that SamWithReceiverRegistry names
// as a key type only, so it is a plain type.
package ld;

public class e_2 {
}
