/*
 * A plain ViewPager subclass that only adds the constructor used when inflating from XML.
 */
package com.braravio.utils.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页的四个标签页
 */
public class MainActivityViewPager extends ViewPager {

    public MainActivityViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
