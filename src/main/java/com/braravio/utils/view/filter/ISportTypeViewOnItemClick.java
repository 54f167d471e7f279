/*
 * Callback that receives the list position of a tapped sport-type row.
 */
package com.braravio.utils.view.filter;

public interface ISportTypeViewOnItemClick {
    public abstract void onSportTypeItemClick(int position);
}
