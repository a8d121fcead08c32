package com.telrovan.custom;

import android.support.v4.view.ViewPager;

/**
 * 页面指示器
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
