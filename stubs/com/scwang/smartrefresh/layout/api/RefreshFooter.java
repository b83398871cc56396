/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh; not served here): the footer shown while more rows load.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
