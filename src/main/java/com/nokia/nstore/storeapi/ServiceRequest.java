/*
 * Shared status codes: zero and one for success outcomes and negatives for error kinds, with
 * RESPONSE_EXCEPTION_ERROR reported by FEStoreAPI.request when sending throws.
 */
package com.nokia.nstore.storeapi;

public interface ServiceRequest {
  public final static int RESPONSE_OK = 0;
  public final static int RESPONSE_CACHED_RETURNED = 1;
  public final static int RESPONSE_HTTP_ERROR = -1;
  public final static int RESPONSE_READ_ERROR = -2;
  public final static int RESPONSE_EXCEPTION_ERROR = -3;
  public final static int RESPONSE_JSON_EXCEPTION_ERROR = -4;
  public final static int RESPONSE_SERVICE_ERROR = -5;

  void cancel();
}
