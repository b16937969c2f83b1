/*
 * Mirrors a caller-owned data list as ItemData entries and rebuilds them when the observer's
 * onChanged fires. Items are matched by reference (==), not equals, so a surviving object keeps a
 * copy of its extras. For example, with data [a, b] and extras {k:1} on a, replacing b by c and
 * notifying gives [a {k:1}, c {}]. If the same reference appears twice, both entries copy the
 * first match's extras. A null data list leaves the items unchanged.
 */
package com.rallarix.uikit.adapter;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public class ItemList<T> {
    private List<ItemHolder.ItemData<T>> items;
    private List<T> data;

    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // A failed rebuild is printed and swallowed, leaving the previous items in place.
            try {
                rebuildItems(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public ItemList(List<T> data) {
        this.data = data;
        rebuildItems(data);
    }

    public DataSetObserver getObserver() {
        return this.observer;
    }

    private void rebuildItems(List<T> data) {
        // Built apart from this.items because findItem searches the old entries while the new ones
        // are collected.
        List<ItemHolder.ItemData<T>> items = new ArrayList<ItemHolder.ItemData<T>>();

        if (this.items == null) {
            this.items = new ArrayList<ItemHolder.ItemData<T>>();
        }

        if (data != null) {
            // On the first build there is nothing to carry over, so no lookups are done.
            if (this.items.isEmpty()) {
                for (T t : data) {
                    items.add(new ItemHolder.ItemData<T>(t));
                }
            } else {
                // Items that are still present keep a copy of their extras
                for (T t : data) {
                    ItemHolder.ItemData<T> item = findItem(t);
                    if (item != null) {
                        items.add(new ItemHolder.ItemData<T>(t, item.extras));
                    } else {
                        items.add(new ItemHolder.ItemData<T>(t));
                    }
                }
            }

            // Clearing and refilling keeps the same list instance.
            this.items.clear();
            this.items.addAll(items);
        }
    }

    private ItemHolder.ItemData<T> findItem(T data) {
        for (ItemHolder.ItemData<T> item : this.items) {
            if (item.data == data) {
                return item;
            }
        }

        return null;
    }

    public ItemHolder.ItemData<T> getItemData(int index) {
        if (this.items != null && (index >= 0 && index < this.items.size())) {
            return this.items.get(index);
        }

        return null;
    }

    public int size() {
        return this.items != null ? this.items.size() : 0;
    }

    public T get(int index) {
        if (this.items != null && (index >= 0 && index < this.items.size())) {
            return this.items.get(index).data;
        }

        return null;
    }

}
