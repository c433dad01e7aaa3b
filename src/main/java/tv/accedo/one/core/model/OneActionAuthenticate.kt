package tv.accedo.one.core.model

/**
 * Marks the actions that start an authentication flow (login, register, second screen login);
 * ActionNavigator routes them through authenticate().
 */
interface OneActionAuthenticate
