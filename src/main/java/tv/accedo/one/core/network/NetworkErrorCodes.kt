package tv.accedo.one.core.network

/**
 * What a failed backend call amounts to for the app (NetworkResponseHandler maps HTTP and I/O
 * failures onto these; error dialogs choose their text and buttons by them).
 */
enum class NetworkErrorCodes {
    NO_CODE,
    NO_CONNECTION,
    TIMEOUT,
    SERVER_ERROR,
    NOT_FOUND,
    PRECONDITION_FAILED,
    AUTHENTICATION_REQUIRED,
    ENTITLEMENT_REQUIRED,
    DEVICE_CONCURRENCY,
    GEO_BLOCKED,
    OTHER,
}
