package com.quararen.frame.mvvm.architecture

/**
 * One instance of each repository class.
 */
class ReposityManager private constructor() {
    private val reposities = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> getReposity(cls: Class<T>): T =
        reposities.getOrPut(cls) { cls.newInstance() as Any } as T

    /** Forgets the repositories, so that the next ones use the current server address. */
    @Synchronized
    fun clear() = reposities.clear()

    companion object {
        private val instance = ReposityManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
