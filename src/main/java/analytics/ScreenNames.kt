/*
 * Lists screen identifiers as string constants whose values equal their names, written in
 * camelCase. personalisation uses British spelling, so lookups must match that exact string.
 */
package analytics

object ScreenNames {
    const val browse = "browse"
    const val details = "details"
    const val search = "search"
    const val login = "login"
    const val secondScreenLogin = "secondScreenLogin"
    const val register = "register"
    const val buy = "buy"
    const val programList = "programList"
    const val watchHistory = "watchHistory"
    const val favorites = "favorites"
    const val more = "more"
    const val downloads = "downloads"
    const val personalisation = "personalisation"
    const val deleteUser = "deleteUser"
}
