/*
 * Describes one HTTP request as it moves through HttpCallHandler: the request, the response or
 * exception it produced, and a STATE that the handler advances at each step. Each instance takes a
 * process-wide sequence number as its id when it is constructed. The nested CACHE,
 * ProgressListener and BackgroundWorker types are the hooks the handler calls for each call: the
 * worker decides whether a cache is used and reads a 200 response, and the listener hears of every
 * state change. Setters return the call itself, so the handler can change state and attach a
 * result in one expression.
 */
package com.nokia.nstore.omniture.http;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpCall {

    
    /**
     * Answer from BackgroundWorker.checkCache; the handler reports HIT as FINISHED and CANCEL as
     * CANCEL without any network request.
     */
    public enum CACHE {
        
        /**
         * Cache miss:
         * Fetch the call from the server. 
         */
        MISS, 
        
        /**
         * Cache hit:
         * The response was found in the cache, no need to hit the server.
         */
        HIT, 
        
        /**
         * Cancel:
         * Abort without hitting the server.
         */
        CANCEL        
    }
    
    /**
     * For a 200 response the handler moves a call through RESPONSE_RECEIVED, READ_CONTENT_START,
     * READ_CONTENT_END and then FINISHED; other status codes skip the two read states.
     */
    public enum STATE {
        DRAFT, 
        
        REQUEST_SENT, 
        
        RESPONSE_RECEIVED, 
        
        /**
         * Reading the response content has started
         */
        READ_CONTENT_START, 
        
        /**
         * Reading the response content has ended
         */
        READ_CONTENT_END, 
        
        RESPONSE_TIMEOUT, 
        
        EXCEPTION, 
        
        FINISHED,
        
        CANCEL,
        
        CLOSED
    }
    
    public enum SETTING {
        PUBLISH_PROGRESS_ON_UI_THREAD,
        
        READ_CONTENT_TO_FILE,
        
        READ_CONTENT_TO_BYTES,
    }
    
    public interface ProgressListener {
        public void onProgress(HttpCallHandler async, HttpCall call);
    }
    
    public interface BackgroundWorker {
        
        public CACHE checkCache(HttpCall call);
        
        public void onStart(HttpCall call);
    
        public void onResponse(HttpCall call, HttpResponse resp) throws IOException;
    }
    
    
    /**
     * Shared by all instances; incrementAndGet keeps ids unique across threads, and the first call
     * gets 1.
     */
    static AtomicLong callSeq = new AtomicLong(0);
    
    Set<SETTING> settings = EnumSet.noneOf(SETTING.class);
    
    STATE state = STATE.DRAFT;
    
    long callId = callSeq.incrementAndGet();
    
    HttpRequestBase req; 
    
    HttpResponse resp;
    
    Throwable exception;
    
    public HttpCall(HttpRequestBase req, boolean publishProgressOnUiThread) {
        this.req = req;
        if (publishProgressOnUiThread) { 
            settings.add(SETTING.PUBLISH_PROGRESS_ON_UI_THREAD);
        }
    }
    
    public long getCallId() {
        return callId;
    }
    
    /**
     * Drops the request, response and exception; state and callId stay as they were.
     */
    public void clearCall() {
        this.req = null;
        this.resp = null;
        this.exception = null;
    }
    
    public HttpCall setRequest(HttpRequestBase req) {
        this.req = req;
        return this;
    }
    
    public HttpCall setResponse(HttpResponse resp) {
        this.resp = resp;
        return this;
    }
    
    public HttpCall setException(Throwable ex) {
        this.exception = ex;
        return this;
    }
    
    public HttpCall setState(STATE state) {
        this.state = state;
        return this;
    }
    
    boolean hasSetting(SETTING param) {
        return settings.contains(param);
    }
    
    public STATE getState() {
        return state;
    }
    
    public HttpRequestBase getRequest() {
        return req;
    }
    
    public HttpResponse getResponse() {
        return resp;
    }
    
    public Throwable getException() {
        return exception;
    }
}
