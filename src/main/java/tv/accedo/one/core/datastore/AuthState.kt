package tv.accedo.one.core.datastore

/**
 * Whether the user is signed in; signed out still holds an anonymous token.
 */
enum class AuthState {
    LOGGED_IN,
    LOGGED_OUT,
}
