/*
 * Joins strings, or a string's single characters, with a separator between items and a prefix and
 * postfix around the whole result.
 */
package app.util

class WrapJoiner {
    companion object {
        fun wrapChars(separator: String,
                      prefix: String,
                      postfix: String,
                      input: String): String {
            // Example: ("-", "[", "]", "ab") gives "[a-b]", and an empty input gives "[]".
            return wrapJoin(separator, prefix, postfix, input.toList().map { it.toString() })
        }

        fun wrapJoin(separator: String,
                     prefix: String,
                     postfix: String,
                     input: List<String>): String {
            return input.joinToString(separator, prefix, postfix)
        }
    }
}
