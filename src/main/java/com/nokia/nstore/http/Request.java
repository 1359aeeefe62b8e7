package com.nokia.nstore.http;

import java.net.URI;
import java.net.URISyntaxException;

public class Request {
	public static final String POST = "POST";
	public static final String GET = "GET";
	public static final String APPLICATION_PACKAGE_TYPE = "application/vnd.android.package-archive";
	private String mimeType = "";
	private URI uri;
	private String method = GET;
	private boolean allowGzip = true;


	/**
	 * Class Constructor.
	 * @param uri - the URI of the request
	 * @throws URISyntaxException
	 */
	public Request(String uri) throws URISyntaxException
	{
		this.uri = new URI(uri);
	}
	
	/**
	 * Class Constructor.
	 * @param method - the method of the request like POST or GET.
	 * @param uri - the URI of the request
	 * @throws URISyntaxException
	 */
	public Request(String method, String uri) throws URISyntaxException
	{
		this.method = method;
		this.uri = new URI(uri);
	}
	
	/**
	 * Set the URI for this request.
	 * @param uri the uri for this request.
	 */
	public void setUri(URI uri)
	{
		this.uri = uri;
	}
	
	/**
	 * Returns the URI which is set for this request.
	 * @return URI object
	 */
	public URI getUri()
	{
		return this.uri;
	}
	
	/**
	 * Sets the method for this request.
	 * @param method string for the method of this request
	 */
	public void setMethod(String method)
	{
		this.method = method;
	}
	/**
	 * Returns the method for this request.
	 * @return string for the method of this request
	 */
	public String getMethod()
	{
		return this.method;
	}
	
	/**
	 * Sets the expected mime-type of this request.
	 * @param mimeType for this request
	 */
	public void setMimeType(String mimeType)
	{
		this.mimeType = mimeType;
		//Dont allow gzip encoding for .apk  downloads
		if(mimeType.equals(APPLICATION_PACKAGE_TYPE))
			allowGzip = false;
	}
	/**
	 * Returns the mime-type of this request
	 * @return string for the mime-type of this request
	 */
	public String getMimeType()
	{
		return mimeType;
	}
	
	/**
	 * Presents whether to allow gzip encoding for this request
	 * @param allowGzipEncoding true/false
	 */
	public void setAllowGzipEncoding(boolean allowGzipEncoding) 
	{
		allowGzip = allowGzipEncoding;
		
	}
	/**
	 * Returns whether to allow gzip encoding for this request
	 * @return true still allow, false not allow
	 */
	public boolean getAllowGzipEncoding() 
	{
		return allowGzip;
		
	}
	
}
