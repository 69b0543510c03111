/*
 * Each call fetches its java.util.Random from implStorage.get() at call time.
 */
package app.evlator

class ThreadLocalRandomSource: BaseRandom() {

    private val implStorage = ImplStorage()

    override fun getRandom(): java.util.Random {
        return implStorage.get()
    }
}
