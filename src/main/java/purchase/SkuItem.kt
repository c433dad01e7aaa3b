/*
 * Wraps one store SKU's details, which PlanAdapter shows as a plan card.
 */
package purchase

import tv.accedo.one.core.plugins.interfaces.IapPlugin

internal class SkuItem(val oneSkuDetails: IapPlugin.SkuDetails) : ListItem()
