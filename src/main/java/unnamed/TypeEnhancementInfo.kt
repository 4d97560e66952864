package unnamed

/**
 * Items keyed by Int; a Map holds at most one item per key.
 */
class KeyedItemMap(
  val items: Map<Int, ModelItem>
)
