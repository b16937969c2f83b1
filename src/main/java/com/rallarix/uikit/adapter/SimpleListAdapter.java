/*
 * Raw-typed BaseListAdapter whose rows all get a ViewItemHolder, which forwards each bind to
 * onBindItem. Before that callback, the holder makes itself the adapter's current holder, so
 * getItemView(id) inside onBindItem finds views in the row being bound. Outside a bind,
 * getItemView refers to whichever row was bound last.
 */
package com.rallarix.uikit.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseListAdapter {
    public SimpleListAdapter(Context context, List<T> data) {
        this(context, 0, data);
    }

    public SimpleListAdapter(Context context, int layoutId, List data) {
        super(context, layoutId, data);
    }

    @Override
    public ItemHolder getHolder(int index) {
        return newHolder(index);
    }

    public final ViewItemHolder<T> newHolder(int index) {
        // The index is ignored; each call makes a new holder over the shared item list.
        return new ViewItemHolder<T>(this, items);
    }

    /**
     * One slot shared by all rows; it is overwritten on every bind.
     */
    private ViewItemHolder<T> currentHolder;
    @SuppressWarnings("unchecked")
    public <V extends View> V getItemView(int id) {
        if (currentHolder != null) {
            return (V) currentHolder.findView(id);
        }

        return null;
    }

    private void setCurrentHolder(ViewItemHolder<T> holder) {
        currentHolder = holder;
    }

    public void onBindItem(int position, int viewType, T data, Bundle extras) {}

    public static class ViewItemHolder<T> extends ItemHolder<T> {
        private SimpleListAdapter<T> owner;

        private View itemView;

        public ViewItemHolder(SimpleListAdapter<T> owner, ItemList<T> itemList) {
            super(itemList);
            this.owner = owner;
        }

        /**
         * Nothing is prepared at creation; the row view is captured on each bind instead.
         */
        @Override
        public void onCreateView(int position, int viewType, View view, ViewGroup viewGroup) {

        }

        @Override
        public void onBindView(int position, int viewType, T data, Bundle extras, ViewGroup viewGroup) {
            this.owner.setCurrentHolder(this);
            // This is the row view itself, which getView passes in cast to ViewGroup.
            this.itemView = viewGroup;
            this.owner.onBindItem(position, viewType, data, extras);
        }

        public View findView(int id) {
            if (itemView != null) {
                return itemView.findViewById(id);
            }

            return null;
        }
    }
}
