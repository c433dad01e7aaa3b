/*
 * Exception carrying a NetworkErrorCodes value, with the optional reason kept as its cause.
 */
package app.remote.api

import tv.accedo.one.core.network.NetworkErrorCodes

class NetworkException(val code: NetworkErrorCodes, reason: Throwable? = null) : Exception(reason)
