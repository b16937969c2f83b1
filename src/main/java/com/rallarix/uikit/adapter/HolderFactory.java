/*
 * Creates a holder for a list index; BaseListAdapter calls it once per created row.
 */
package com.rallarix.uikit.adapter;

public interface HolderFactory<T, V extends ItemHolder> {
    V getHolder(int index);
}
