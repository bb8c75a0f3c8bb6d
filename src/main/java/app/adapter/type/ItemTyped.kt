package app.adapter.type

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Implemented by Quote, whose itemType returns its type field.
 */
interface ItemTyped : MultiItemEntity {
    override val itemType: Int
}
