package com.kevin.core.delegates;

/**
 * Empty layer over BaseDelegate with no behaviour of its own.
 */
public abstract class CoreDelegate extends BaseDelegate {

}
