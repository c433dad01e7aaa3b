package com.npaw.core.data

data class RequestData(
    val params: Map<String, String>,
    val body: String?,
    val event: String,
    val unixTime: Long = System.currentTimeMillis(),
    val retryCount: Int = 0,
    val onSuccessCallback: () -> Unit = {},
    val onFailCallback: () -> Unit = {},
    // A code of "42_x" gives 42; a missing code or a non-numeric first segment gives null. Rows
    // read back from the offline store pass the view id that they were stored under.
    val viewId: Long? = params["code"]?.split("_")?.firstOrNull()?.toLongOrNull()
)
