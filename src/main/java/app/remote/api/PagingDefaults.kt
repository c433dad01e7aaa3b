/*
 * Module-wide paging constants. CatalogService uses the first two as its defaults.
 */
package app.remote.api

internal const val defaultPage = 1
internal const val defaultPageSize = 20
internal const val maxPageSize = 50
