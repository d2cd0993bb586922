package com.quararen.renovace2

/**
 * A refusal with the server's code and message.
 */
open class RenovaceException(val code: Int, message: String?) : RuntimeException(message)
