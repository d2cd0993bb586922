package com.quararen.renovace2

/** A server answer whose code is not OK: the code and the server's message. */
open class RenovaceException(val code: Int, message: String?) : RuntimeException(message)
