/*
 * Constant string keys for five screens, each value being the upper-case form of its name.
 */
package flow

object Screens {
    const val welcome = "WELCOME"
    const val login = "LOGIN"
    const val secondScreenLogin = "SECOND_SCREEN_LOGIN"
    const val register = "REGISTER"
    const val purchase = "PURCHASE"
}
