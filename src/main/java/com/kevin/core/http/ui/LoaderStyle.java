package com.kevin.core.http.ui;

/**
 * Styles of the loading animation.
 */
public enum LoaderStyle {
    BallClipRotatePulseIndicator
}
