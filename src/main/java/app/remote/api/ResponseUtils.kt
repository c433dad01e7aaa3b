/*
 * Helpers over ServiceResult. unwrapOrThrow returns the Success data, or throws a NetworkException
 * with the Error's code and reason.
 */
package app.remote.api

import tv.accedo.one.core.model.content.ContentItem

fun <T> ServiceResult.Error<T>.asContentItem(): ContentItem? {
  return subject as? ContentItem
}

fun <T> ServiceResult<T>.unwrapOrThrow(): T {
  return when (this) {
    is ServiceResult.Success -> data
    is ServiceResult.Error -> throw NetworkException(code, reason)
  }
}
