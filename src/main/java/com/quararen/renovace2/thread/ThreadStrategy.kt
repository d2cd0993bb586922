/*
 * The threads a RenovaceThread annotation can name for observing an answer.
 */
package com.quararen.renovace2.thread

enum class ThreadStrategy {
    MAIN, IO
}
