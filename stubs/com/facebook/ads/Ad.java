package com.facebook.ads;

/**
 * Stand-in for Audience Network's Ad (the SDK's ad service can't run here): the type every ad of
 * the stand-in SDK is, handed to the listeners.
 */
public interface Ad {

    boolean isAdInvalidated();

    void destroy();
}
