package vchat.common.web.route;

/**
 * Argument keys of a web fragment, used by their names.
 */
public enum RouteKeys {
    URL,
    DEFAULT_TITLE,
    USERAGENT,
    COOKIES
}
