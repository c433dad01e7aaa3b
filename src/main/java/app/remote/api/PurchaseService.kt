/*
 * Declares Retrofit calls for in-app purchases under a purchase provider path segment: listing
 * products, restoring purchases and validating a purchase. Each call sends the Authorization token
 * as given. Restore and validate post a prebuilt OkHttp RequestBody and return nothing.
 */
package app.remote.api

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import tv.accedo.one.core.model.ProductCatalog

interface PurchaseService {

  /**
   * A null entitlements list omits granting. Otherwise Retrofit adds one granting query for each
   * element.
   */
  @GET("purchase/in-app/{purchaseProvider}/products")
  suspend fun getProducts(
    @Path("purchaseProvider") purchaseProvider: String,
    @Header("Authorization") token: String,
    @Query("packageName") packageName: String,
    @Query("granting") entitlements: List<String>?
  ): ProductCatalog

  @POST("purchase/in-app/{purchaseProvider}/restore")
  suspend fun restorePurchases(
    @Path("purchaseProvider") purchaseProvider: String,
    @Header("Authorization") token: String,
    @Body receipts: RequestBody
  )

  @POST("purchase/in-app/{purchaseProvider}/validate")
  suspend fun validatePurchase(
    @Path("purchaseProvider") purchaseProvider: String,
    @Header("Authorization") token: String,
    @Body body: RequestBody
  )
}
