/*
 * An immutable error value made of a code, a type and a description, filled in by callers such as
 * IwlDownloader.
 */
package com.priveria.argos.common;

public class ApiError {
    public final int code;
    public final String type;
    public final String description;

    public ApiError(int code, String type, String description) {
        this.code = code;
        this.type = type;
        this.description = description;
    }
}
