/*
 * A single no-argument callback for an item click, carrying no item data.
 */
package com.braravio.utils.http.discover;

public interface ItemOnClickListener {
    public void onItemOnClickListener();
}
