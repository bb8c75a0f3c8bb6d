package app.category.viewmodel

import app.room.entity.Quote
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The block DetailsActivity launches to store a changed quote; the continuation is unused.
 */
class UpdateQuoteCoroutine(
    private val viewModel: MainViewModel,
    private val quote: Quote,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.updateQuote(quote)
    }
}
