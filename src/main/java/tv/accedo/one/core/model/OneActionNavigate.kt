package tv.accedo.one.core.model

/**
 * Marks the actions that navigate somewhere (a page, an internal view, an external link);
 * ActionNavigator routes them through navigate().
 */
interface OneActionNavigate
