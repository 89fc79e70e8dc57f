/*
 * Holds a fixed message string that getMessage returns; Logger prints it in place of null values.
 */
package app.log

object Banner {
    private val message = "gaali ah iruku"

    private val marker = ";!piri!;"

    private var text: String = ""

    fun getMessage(): String {
        return message
    }
}
