package purchase

/**
 * A row of the IAP plan list: a plan ([SkuItem]) or a spacer ([EmptyItem]).
 */
abstract class ListItem
