package com.kevin.core;

import com.kevin.core.http.net.exception.RestException;

/**
 * Set with RestClientConfigurator.setRestProxy: requests wait while it is enabled, and every
 * failed request is reported to it.
 */
public interface IRestProxy {

    boolean isEnabled();

    void onRestError(RestException exception);
}
