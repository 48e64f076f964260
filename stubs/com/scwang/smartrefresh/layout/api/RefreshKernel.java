// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): RefreshKernel.
package com.scwang.smartrefresh.layout.api;

/** The layout's side handed to a header or footer when it is set up. */
public interface RefreshKernel {
}
