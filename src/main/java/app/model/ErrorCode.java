package app.model;

/**
 * Errors shown to the user: an unsupported link, or a failed API call.
 */
public enum ErrorCode {
    EC100_NOT_SUPPORT,
    EC101_API
}
