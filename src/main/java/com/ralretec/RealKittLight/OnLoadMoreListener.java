/*
 * Declares a package-private callback interface with one no-argument method, onLoadMore.
 */
package com.ralretec.RealKittLight;

interface OnLoadMoreListener {
    void onLoadMore();
}
