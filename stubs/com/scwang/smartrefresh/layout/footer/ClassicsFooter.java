/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh; not served here): the classic "load more"
 * footer; load-more is off in every caller, so it is never shown.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter implements RefreshFooter {
    public ClassicsFooter(Context context) {
    }
}
