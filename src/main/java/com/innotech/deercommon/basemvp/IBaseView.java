package com.innotech.deercommon.basemvp;

/**
 * What a presenter talks to: an activity, fragment, dialog or view of the app.
 */
public interface IBaseView {
}
