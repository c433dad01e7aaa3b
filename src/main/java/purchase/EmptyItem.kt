/*
 * A ListItem with no data, which PlanAdapter gives the non-plan view type and never binds.
 */
package purchase

class EmptyItem: ListItem()
