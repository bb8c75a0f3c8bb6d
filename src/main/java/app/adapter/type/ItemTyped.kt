package app.adapter.type

/**
 * Implemented by Quotes, whose itemType returns its type field.
 */
interface ItemTyped {
    val itemType: Int
}
