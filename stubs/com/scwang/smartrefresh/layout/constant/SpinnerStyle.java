// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): SpinnerStyle.
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while pulled; Translate moves it along with the content. */
public enum SpinnerStyle {
    Translate
}
