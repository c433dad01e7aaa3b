/*
 * Maps each SizeEnum key to an Int margin per side; every side defaults to its own empty map.
 */
package tv.accedo.one.core.model.components

data class Margins (
        val left:HashMap<SizeEnum, Int> = hashMapOf(),
        val top: HashMap<SizeEnum, Int> = hashMapOf(),
        val right:HashMap<SizeEnum, Int> = hashMapOf(),
        val bottom: HashMap<SizeEnum, Int> = hashMapOf()
)
