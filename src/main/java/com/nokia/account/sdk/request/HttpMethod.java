/*
 * Request verbs; BaseRequest sends each one's name() as the HTTP method.
 */
package com.nokia.account.sdk.request;

public enum HttpMethod {
    POST, GET, PUT
}
