// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): convert is declared
// in Java, as the library declares it, so an adapter may take its item as nullable or not.
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

/** The part of BaseQuickAdapter that a subclass fills: binding an item to its holder. */
public abstract class QuickAdapterConvert<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    protected abstract void convert(K helper, T item);
}
