/*
 * One no-argument callback; implementers decide what loading more means.
 */
package app.listener;

public interface LoadMoreListener {
    void onLoadMore();
}
