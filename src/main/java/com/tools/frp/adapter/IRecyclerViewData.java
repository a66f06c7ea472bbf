package com.tools.frp.adapter;

/**
 * Marks a model that a RecyclerView row shows.
 */
public interface IRecyclerViewData {
}
