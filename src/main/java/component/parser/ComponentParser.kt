/*
 * Declares the contract for parsing raw page JSON into a PageResponse.
 */
package component.parser

import kotlinx.serialization.json.Json
import tv.accedo.one.core.model.components.complex.PageResponse

interface ComponentParser {

    val json: Json

    fun parse(input: String): PageResponse
}
