package tv.accedo.one.app.cast

import ko.n
import ko.x_2

/**
 * Puts an organization's hash and API hash into a JSON object builder.
 */
class HashJsonBuilder(private val orgHash: String, private val apiHash: String) :
    (x_2) -> Unit {

    /**
     * This lets an instance be passed wherever an (x_2) -> Unit block is expected.
     */
    override fun invoke(jsonBuilder: x_2) = putHashes(jsonBuilder)

    private fun putHashes(jsonBuilder: x_2) {
        jsonBuilder.apply {
            // Both keys are always written, with the values fixed at construction.
            n("orgHash", orgHash)
            n("apiHash", apiHash)
        }
    }
}
