/*
 * Callback for the sex filter panel, reporting a chosen index or a background tap.
 */
package com.braravio.utils.view.filter;

public interface ISexFilterViewCallback{
    public abstract void onSexFilterChanged(int index);

    public abstract void onBackgroundDismiss();
}
