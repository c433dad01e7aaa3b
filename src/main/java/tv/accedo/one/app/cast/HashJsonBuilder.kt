package tv.accedo.one.app.cast

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/**
 * Puts an organization's hash and API hash into a JSON object builder.
 */
class HashJsonBuilder(private val orgHash: String, private val apiHash: String) :
    (JsonObjectBuilder) -> Unit {

    /**
     * This lets an instance be passed wherever an (JsonObjectBuilder) -> Unit block is expected.
     */
    override fun invoke(jsonBuilder: JsonObjectBuilder) = putHashes(jsonBuilder)

    private fun putHashes(jsonBuilder: JsonObjectBuilder) {
        jsonBuilder.apply {
            // Both keys are always written, with the values fixed at construction.
            put("orgHash", orgHash)
            put("apiHash", apiHash)
        }
    }
}
