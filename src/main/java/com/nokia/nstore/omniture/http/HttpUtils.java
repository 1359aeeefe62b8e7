package com.nokia.nstore.omniture.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Helpers for HTTP responses.
 */
public class HttpUtils {

    /**
     * Reads the entity's content to its end and closes it, so the connection can be reused.
     */
    public static void consume(HttpEntity entity) throws IOException {
        EntityUtils.consume(entity);
    }
}
