/*
 * Base for row holders. ItemData pairs one data item with an extras Bundle. bind reads the item
 * and its extras for an index from the shared ItemList, then passes them to onBindView.
 */
package com.rallarix.uikit.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemHolder<T> {

    public static class ItemData<T> {
        public T data;
        public Bundle extras;

        public ItemData(T data) {
            this.data = data;
            this.extras = new Bundle();
        }

        public ItemData(T data, Bundle bundle) {
            this.data = data;

            if (bundle != null) {
                // Copies the mappings, so the new ItemData does not share a Bundle object with the
                // one it came from.
                this.extras = new Bundle(bundle);
            } else {
                this.extras = new Bundle();
            }
        }
    }

    ItemList<T> itemList;
    int position;
    /**
     * Stays -1 until a type is assigned; getView compares this to the current type before reusing
     * a recycled row.
     */
    int viewType = -1;

    public ItemHolder(ItemList<T> itemList) {
        this.itemList = itemList;
    }

    void bind(int index, int viewType, ViewGroup viewGroup) {
        this.position = index;
        this.viewType = viewType;
        // An out-of-range index yields null for both data and extras rather than throwing.
        onBindView(index, viewType, this.itemList.get(index),
                this.itemList.getItemData(index) != null ? this.itemList.getItemData(index).extras : null,
                viewGroup);
    }

    public abstract void onCreateView(int position, int viewType, View view, ViewGroup viewGroup);
    public abstract void onBindView(int position, int viewType, T data, Bundle extras, ViewGroup viewGroup);
}
