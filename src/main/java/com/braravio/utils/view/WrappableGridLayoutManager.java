/*
 * GridLayoutManager subclass that only exposes the constructor taking a context and a span count.
 */
package com.braravio.utils.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 行内的网格列表，高度随内容（GridLayoutManager 自动测量 wrap_content）
 */
public class WrappableGridLayoutManager extends GridLayoutManager {

    public WrappableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
