/*
 * Callback that receives the list position of a tapped sort-order row.
 */
package com.braravio.utils.view.filter;

public interface IOrderTypeViewOnItemClick {
    public abstract void onOrderTypeItemClick(int position);
}
