package com.nokia.account.sdk.request;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

import com.nokia.account.sdk.util.CryptoUtils;
import com.nokia.account.sdk.util.NoaConfig;

/**
 * Request to the account REST API. The subclass sets body, and token and secret if the call needs
 * them, and then finishes the request with send(), buildRequest() or applyBody(), which are the
 * same.
 */
public class ApiRequest extends BaseRequest {
    /**
     * Sent as an XML entity when not empty.
     */
    protected String body = "";
    private String token = "";
    private String tokenSecret = "";
    /**
     * Taken once, so every call of getCreatedTimestamp returns the same value.
     */
    private final String createdTimestamp;

    public ApiRequest(final HttpMethod methodVal, final String uriVal) throws URISyntaxException {
        super(methodVal, uriVal);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        createdTimestamp = format.format(new Date());
    }

    public final void setToken(String value) {
        token = value;
    }

    public final void setTokenSecret(String value) {
        tokenSecret = value;
    }

    /**
     * The creation time in UTC, for example "2013-05-01T10:00:00Z".
     */
    public final String getCreatedTimestamp() {
        return createdTimestamp;
    }

    protected final void send() {
        buildRequest();
    }

    protected final void applyBody() {
        buildRequest();
    }

    /**
     * Adds the headers and the body. A token without a secret is sent as a Bearer token; a token
     * with a secret signs the request with OAuth 1.0 HMAC-SHA1, the client id and secret being the
     * consumer key and secret.
     */
    protected void buildRequest() {
        addHeader("Accept-Language", "en");
        addHeader("rest-verb", method.name());
        if (body != null && body.length() > 0) {
            ByteArrayEntity entity;
            try {
                entity = new ByteArrayEntity(body.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw sneakyThrow(e);
            }
            entity.setContentType("application/xml; charset=UTF-8");
            setEntity(entity);
        }
        if (token != null && token.length() > 0) {
            if (tokenSecret == null || tokenSecret.length() == 0) {
                addHeader("Authorization", "Bearer " + token);
            } else {
                addHeader("Authorization", oauthHeader());
            }
        }
    }

    private String oauthHeader() {
        List<NameValuePair> oauth = new ArrayList<NameValuePair>();
        oauth.add(new BasicNameValuePair("oauth_consumer_key", NoaConfig.getAppKey()));
        oauth.add(new BasicNameValuePair("oauth_nonce", CryptoUtils.randomId()));
        oauth.add(new BasicNameValuePair("oauth_signature_method", "HMAC-SHA1"));
        oauth.add(new BasicNameValuePair("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000)));
        oauth.add(new BasicNameValuePair("oauth_token", token));
        oauth.add(new BasicNameValuePair("oauth_version", "1.0"));

        // The signed parameters are the OAuth ones, the query's and a form's fields, encoded, then
        // sorted by name and value.
        List<NameValuePair> signed = new ArrayList<NameValuePair>();
        List<NameValuePair> all = new ArrayList<NameValuePair>(oauth);
        all.addAll(URLEncodedUtils.parse(uri, "UTF-8"));
        if (this instanceof FormRequest) {
            all.addAll(((FormRequest) this).formParams);
        }
        for (NameValuePair pair : all) {
            signed.add(new BasicNameValuePair(CryptoUtils.urlEncode(pair.getName()),
                    CryptoUtils.urlEncode(pair.getValue() == null ? "" : pair.getValue())));
        }
        Collections.sort(signed, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                int byName = a.getName().compareTo(b.getName());
                return byName != 0 ? byName : a.getValue().compareTo(b.getValue());
            }
        });
        StringBuilder params = new StringBuilder();
        for (NameValuePair pair : signed) {
            params.append(params.length() > 0 ? "&" : "").append(pair.getName()).append('=').append(pair.getValue());
        }
        String baseUri = uri.getScheme().toLowerCase(Locale.US) + "://" + uri.getRawAuthority().toLowerCase(Locale.US)
                + uri.getRawPath();
        String baseString = method.name() + "&" + CryptoUtils.urlEncode(baseUri) + "&"
                + CryptoUtils.urlEncode(params.toString());
        String key = CryptoUtils.urlEncode(NoaConfig.getRedirectUri()) + "&" + CryptoUtils.urlEncode(tokenSecret);
        oauth.add(new BasicNameValuePair("oauth_signature", CryptoUtils.hmacSha1(baseString, key)));

        StringBuilder header = new StringBuilder("OAuth ");
        for (int i = 0; i < oauth.size(); i++) {
            header.append(i > 0 ? ", " : "").append(oauth.get(i).getName()).append("=\"")
                    .append(CryptoUtils.urlEncode(oauth.get(i).getValue())).append('"');
        }
        return header.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
