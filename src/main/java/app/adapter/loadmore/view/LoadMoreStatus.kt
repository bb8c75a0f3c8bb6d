/*
 * States of the load-more item; each one shows one view in LoadMoreViewBinder.
 */
package app.adapter.loadmore.view

/**
 *  描述:加载状态
 */
enum class LoadMoreStatus {
    Complete,
    Loading,
    Fail,
    End
}
