/*
 * Builds query strings for the store front-end endpoints and sends them as HTTP requests through
 * RequestHandler. Each public method gathers its parameters into a StringBuffer with addParam and
 * addQueryStringParameters, then calls request. request appends the device and session parameters
 * from getCommonParam and joins base URL, path, endpoint and query into one URL. Multicall methods
 * batch several named sub-calls into one request, as "name=method" plus "name.param" entries that
 * often carry a priority. The returned value is the request id from the handler, or 0 when nothing
 * was sent or sending threw.
 */
package com.nokia.nstore.storeapi;

import android.util.Log;

import com.nokia.nstore.http.Request;
import com.nokia.nstore.http.RequestHandler;
import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.util.Environment;
import com.nokia.nstore.util.EnvironmentManager;
import com.nokia.nstore.util.SystemDeviceInfo;
import com.nokia.nstore.util.URLEncoder;

import opssemnik.fix.nstore.Static;

import org.json.JSONObject;

public class FEStoreAPI implements StoreAPI {
  /**
   * Static, so every instance and any outside reader share one value; each constructor call whose
   * environment defines both FE values overwrites it for all instances.
   */
  public static String feBaseUrl = "http://store.example/";
  private String fePath = "jsonfe/stateless/50";
  /**
   * Same value as FE_MULTICALL_API, so init data is fetched through the multicall endpoint.
   */
  private final String FE_INIT_API = "/multiCall";
  private final String FE_CATEGORIES_API = "/getCategories";
  private final String FE_CONTENT_API = "/getContent";
  private final String FE_SEARCH_API = "/search";
  private final String FE_CONTENT_ENTRYAPI = "/getContentEntry";
  private final String FE_MYSTUFF_API = "/getDownloadHistory";
  private final String FE_MULTICALL_API = "/multiCall";
  private final String FE_DOWNLOADURL_API = "/getDownloadUrl";
  private final String FE_POSTCOMMENT_API = "/postComment";
  private final String FE_GETCOMMENT_API = "/getComments";
  private final String FE_CONTACTSUPPORT_API = "/contactSupport";
  private final String FE_CONTACTTOPICS_API = "/getContactTopics";
  private final String FE_ABUSEREASONS_API = "/getAbuseReasons";
  private final String FE_REPORTABUSE_API = "/reportAbuse";
  private final String FE_UPDATE_API = "/updateAoL";
  private final String FE_NIAP_UPDATE = "/update";

  /**
   * Constructor for the Fe StoreApi. Uses the FrontEnd base URL and path of the current
   * environment, if it defines both, instead of the default ones.
   */
  FEStoreAPI() {
    Environment env = EnvironmentManager.getCurrentEnvironment();
    if (env != null) {
      // If only one of the two values is set, neither is taken, so base and path never come from
      // different sources.
      if (env.FE.baseUrl != null && env.FE.path != null) {
        feBaseUrl = env.FE.baseUrl;
        fePath = env.FE.path;
        Log.i("FEStoreAPI", "Using FE URL base: " + feBaseUrl + ", FE URL path: " + fePath);
      }
    }
  }

  /**
   * reset, clear and removeFromCache do nothing here; the class holds no cache or IMSI fields of
   * its own.
   */
  public void reset(String imsi) {}

  public void clear() {}

  public void removeFromCache(ProductDetailsParameters prodParams) {}

  /**
   * Core send path for every endpoint method. If sendRequest throws, id stays 0, the listener (if
   * any) is told synchronously with RESPONSE_EXCEPTION_ERROR and code 0, and 0 is returned instead
   * of the exception propagating. The verb does not change where the parameters go: they always
   * travel in the URL query string, also for POST.
   */
  long request(int requestId, String verb, String request, String feBaseUrl, String fePath,
      String content, RequestHandler handler, RequestListener listener) {

    long id = 0;

    String feUrl = "";

    // Caller parameters come first, then the common ones; null content (contactTopics,
    // getAbuseReasons) yields only the common set with no leading '&'.
    content = (content != null ? content + "&" : "") + getCommonParam();

    feUrl = feBaseUrl + fePath + request + "?" + content;

    try {
      // A null handler falls back to the shared RequestHandler.instance(); only callers that pass
      // their own handler (details, download URL, search, update) route elsewhere.
      if (handler != null)
        id = handler.sendRequest(new Request(verb, feUrl), listener);
      else
        id = RequestHandler.instance().sendRequest(new Request(verb, feUrl), listener);
    } catch (Exception e) {
      if (listener != null)
        listener.requestFailure(id, ServiceRequest.RESPONSE_EXCEPTION_ERROR, 0,
            "Exception " + e.getMessage());
    }

    return id;
  }

  /**
   * Uses this instance's base URL and path and always the shared RequestHandler.
   */
  long request(int requestId, String verb, String request, String content, RequestListener listener) {
    return request(requestId, verb, request, feBaseUrl, fePath, content, null, listener);
  }

  /**
   * Same as above, but lets the caller choose the handler, with null meaning the shared one.
   */
  long request(int requestId, String verb, String request, String content, RequestHandler handler, RequestListener listener) {
    return request(requestId, verb, request, feBaseUrl, fePath, content, handler, listener);
  }

  /**
   * Returns the query string parameters sent with every Fe request: iconformatversion, imsi,
   * variantid, useragent, mcc, mnc, locale, platformversion and token.
   * 
   * @return the parameters joined with '&'
   */
  String getCommonParam() {
    // Each value is URL-encoded, and any value that comes back null is left out entirely rather
    // than sent empty.
    StringBuffer content = new StringBuffer();
    String param = "";

    addParam(content, "iconformatversion", "3");

    // The IMSI is masked by getModImsi before it is sent.
    param = getModImsi();
    addParam(content, "imsi", param);

    // Matches the init.variantid value used by the init sub-calls.
    param = "Store_aol";
    addParam(content, "variantid", param);

    param = Static.getUserAgentString();
    addParam(content, "useragent", param);

    param = SystemDeviceInfo.getHomeMCC();
    addParam(content, "mcc", param);

    param = SystemDeviceInfo.getHomeMNC();
    addParam(content, "mnc", param);

    param = SystemDeviceInfo.getLocale();
    addParam(content, "locale", param);

    param = SystemDeviceInfo.getPlatformVersion();
    addParam(content, "platformversion", param);

    // If this returns null, no token parameter is sent at all.
    param = SSO.getToken();
    addParam(content, "token", param);

    return (content != null ? content.toString() : "");
  }

  /**
   * Default overload: always URL-encodes the value.
   */
  StringBuffer addParam(StringBuffer content, String key, String value) {
    return addParam(content, key, value, true);
  }

  /**
   * Appends key=value, preceded by '&' only when the buffer already holds something, so the first
   * parameter never gets a leading separator. A null key or value adds nothing. Returns the same
   * buffer, which allows chaining as in loadDownloadUrl. Example: an empty buffer given (a,1),
   * (b,null), (c,2) ends as a=1&c=2.
   */
  StringBuffer addParam(StringBuffer content, String key, String value, boolean encode) {

    if (key != null && value != null) {
      if (content.length() > 0)
        content.append("&");

      content.append(key).append("=").append(encode ? URLEncoder.encodeURL(value) : value);
    }

    return content;
  }

  /**
   * Returns null when the device gives no IMSI, and returns an IMSI shorter than 12 characters
   * unchanged. Example: the 15-digit value 123456789012345 keeps its first 9 characters and
   * becomes 123456789000001.
   */
  String getModImsi() {
    String imsi = SystemDeviceInfo.getIMSI();
    String modImsi = imsi;
    // modImsi is imsi with its last 6 digits replaced by "000001".
    if (imsi != null && imsi.length() >= 12) {
      modImsi = imsi.substring(0, imsi.length() - 6);
      modImsi = modImsi + "000001";
    }

    return modImsi;
  }

  /**
   * The only method that wraps its listener in FERequestListener, which forwards each callback and
   * exposes a cache key. The fixed init.* entries come first and initParams is appended after them
   * with the same prefix, so a repeated name such as init.count is sent twice, not replaced.
   */
  public long loadInitData(InitParameters initParams, RequestListener listener) {
    StringBuffer content = new StringBuffer();
    addParam(content, "init", "initAol");
    addParam(content, "init.priority", "0");
    addParam(content, "init.version", SystemDeviceInfo.getClientVersion());
    addParam(content, "init.category", "default");
    addParam(content, "init.count", "10");
    addParam(content, "init.variantid", "Store_aol");
    addQueryStringParameters(content, "init", initParams);
    return request(1, "GET", FE_INIT_API, content.toString(), new FERequestListener(
        listener));
  }

  /**
   * A single getContent call; each key of trendingParams that has a non-null value becomes a
   * plain, unprefixed query parameter.
   */
  public long loadTrendingData(TrendingInitParameters trendingParams, RequestListener listener) {
    return request(1, "GET", FE_CONTENT_API, addQueryStringParameters(
        trendingParams).toString(), listener);
  }

  /**
   * Refresh trending data and get download history.
   * 
   * @param myStuffParameters
   * @param trendingParams
   * @param listener
   */
  public long loadTrendingAndDownloadHistory(MyStuffParameters myStuffParameters,
      TrendingInitParameters trendingParams, RequestListener listener) {
    // With both arguments null, nothing is sent and 0 is returned. Otherwise an updateAoL sub-call
    // with the current client version is always batched with whichever of mystuff and trending is
    // present.
    if (myStuffParameters != null || trendingParams != null) {
      StringBuffer content = new StringBuffer();

      if (myStuffParameters != null) {
        addParam(content, "mystuff", "getDownloadHistory");
        addQueryStringParameters(content, "mystuff", myStuffParameters);
      }

      if (trendingParams != null) {
        addParam(content, "trending", "getContent");
        addQueryStringParameters(content, "trending", trendingParams);
      }

      UpdateParameters updateParameters = new UpdateParameters(SystemDeviceInfo.getClientVersion());

      addParam(content, "update", "updateAoL");
      addQueryStringParameters(content, "update", updateParameters);

      return request(1, "GET", FE_MULTICALL_API, content.toString(), listener);
    }
    return 0;
  }

  /**
   * categoryParams must be non-null; a null withsubcategories value leaves the content empty, so
   * only the common parameters are sent.
   */
  public long loadCategories(CategoriesParameters categoryParams, RequestListener listener) {
    StringBuffer content = new StringBuffer();
    addParam(content, "withsubcategories",
        categoryParams.getValue("withsubcategories"));
    return request(1, "GET", FE_CATEGORIES_API, content.toString(), listener);

  }

  /**
   * Batches four sub-calls for one category: its subcategories, the top 2 by downloads in
   * descending order, 5 trending items and the 3 newest, with priorities 1 to 3 on the last three.
   * categoryParams must be non-null; a null category drops each *.category entry but keeps the
   * sub-calls.
   */
  public long loadCategory(CategoryParameters categoryParams, RequestListener listener) {

    StringBuffer content = new StringBuffer();
    addParam(content, "subcats", "browseCategory");
    addParam(content, "subcats.category", categoryParams
        .getValue("category"));
    addParam(content, "top", "getContent");
    addParam(content, "top.priority", "1");
    addParam(content, "top.category",
        categoryParams.getValue("category"));
    addParam(content, "top.count", "2");
    addParam(content, "top.sort", "mostdownloaded");
    addParam(content, "top.sortorder", "desc");
    addParam(content, "trending", "getContent");
    addParam(content, "trending.priority", "2");
    addParam(content, "trending.count", "5");
    addParam(content, "trending.page", "1");
    addParam(content, "trending.category",
        categoryParams.getValue("category"));
    addParam(content, "trending.sort", "trendlong");
    addParam(content, "new", "getContent");
    addParam(content, "new.priority", "3");
    addParam(content, "new.count", "3");
    addParam(content, "new.page", "1");
    addParam(content, "new.category",
        categoryParams.getValue("category"));
    addParam(content, "new.sort", "created");
    return request(1, "GET", FE_MULTICALL_API, content.toString(), listener);

  }

  public long loadCollections(CollectionsParameters collectionsParams, RequestListener listener) {

    StringBuffer content = new StringBuffer();
    addParam(content, "categories", "getCategories");
    addParam(content, "categories.priority", "1");
    // Optional category flags are added only when present; the channel list is always requested as
    // page 1 with 15 entries.
    if (collectionsParams.getValue("withsubcategories") != null) {
      addParam(content, "categories.withsubcategories",
          collectionsParams
              .getValue("withsubcategories"));
    }
    if (collectionsParams.getValue("merchandised") != null) {
      addParam(content,
          "categories.merchandised",
          collectionsParams.getValue("merchandised"));
    }
    addParam(content, "collections", "getChannels");
    addParam(content, "collections.priority", "3");
    addParam(content, "collections.page", "1");
    addParam(content, "collections.count",
        String.valueOf(15));
    return request(1, "GET", FE_MULTICALL_API, content.toString(), listener);
  }

  public long loadOperatorCollection(ProductListParameters productListParams,
      RequestListener listener) {
    return request(1, "GET", FE_CONTENT_API, addQueryStringParameters(
        productListParams).toString(), listener);
  }

  public long loadGamesHubCollections(CollectionsParameters collectionsParams,
      RequestListener listener) {

    // A fixed request: page 1 of channels of subtype GamesHubNG, count 25.
    StringBuffer content = new StringBuffer();
    addParam(content, "collections", "getChannels");
    addParam(content, "collections.priority", "3");
    addParam(content, "collections.page", "1");
    addParam(content, "collections.count", "25");
    addParam(content, "collections.subtype", "GamesHubNG");
    return request(1, "GET", FE_MULTICALL_API, content.toString(),
        listener);
  }

  /**
   * Same init entries as loadInitData, plus an update sub-call at priority 2 filled from
   * launcherUpdate, which must be non-null. Unlike loadInitData, the listener is passed unwrapped.
   */
  public long loadLauncherInitData(InitParameters initParams, UpdateParameters launcherUpdate,
      RequestListener listener) {
    StringBuffer content = new StringBuffer();
    addParam(content, "init", "initAol");
    addParam(content, "init.priority", "0");
    addParam(content, "init.version", SystemDeviceInfo.getClientVersion());
    addParam(content, "init.category", "default");
    addParam(content, "init.count", "10");
    addParam(content, "init.variantid", "Store_aol");
    addQueryStringParameters(content, "init", initParams);

    addParam(content, "update", "updateAol");
    addParam(content, "update.priority", "2");
    addQueryStringParameters(content, "update", launcherUpdate);

    return request(1, "GET", FE_MULTICALL_API, content.toString(), listener);
  }

  public long loadVariantDetails(ProductDetailsParameters productDetailsParams,
      RequestHandler handler, RequestListener listener) {
    return request(1, "GET", FE_CONTENT_ENTRYAPI, addQueryStringParameters(
        productDetailsParams).toString(), handler, listener);
  }

  public long loadProducts(ProductListParameters productListParams, RequestListener listener) {
    return request(1, "GET", FE_CONTENT_API, addQueryStringParameters(productListParams)
        .toString(), listener);
  }

  public long loadDownloadHistory(MyStuffParameters myStuffParams, RequestListener listener) {
    // A null myStuffParams sends nothing and returns 0, the same value request returns when
    // sending throws.
    if (myStuffParams == null) {
      return 0;
    } else {
      return request(1, "GET", FE_MYSTUFF_API, addQueryStringParameters(myStuffParams)
          .toString(), listener);
    }
  }

  public long loadAppsGamesDownloadHistory(MyStuffParameters myAppsParams,
      MyStuffParameters myGamesParams, RequestListener listener) {
    StringBuffer content = new StringBuffer();
    // Batches up to two download-history sub-calls under the prefixes myapps and mygames; with
    // both arguments null, no request is made and 0 is returned.
    if (myAppsParams != null || myGamesParams != null) {
      if (myAppsParams != null) {
        addParam(content, "myapps", "getDownloadHistory");
        addQueryStringParameters(content, "myapps", myAppsParams);
      }

      if (myGamesParams != null) {
        addParam(content, "mygames", "getDownloadHistory");
        addQueryStringParameters(content, "mygames", myGamesParams);
      }
      return request(1, "GET", FE_MULTICALL_API, content
          .toString(), listener);
    }
    return 0;
  }

  public long loadDownloadUrl(String contentSrc, RequestListener listener) {
    // Sends contentsrc alone; a null contentSrc leaves only the common parameters.
    return request(1, "GET", FE_DOWNLOADURL_API, addParam(
        new StringBuffer(), "contentsrc", contentSrc).toString(), listener);
  }

  public long loadDownloadUrl(String contentSrc, RequestHandler handler, RequestListener listener) {
    return request(1, "GET", FE_DOWNLOADURL_API, addParam(
        new StringBuffer(), "contentsrc", contentSrc).toString(), handler, listener);

  }

  public long postRatingAndComment(RatingsReviewsParameters ratingparms, RequestListener listener) {
    // Sent as POST, but the rating fields travel in the query string like every other call.
    return request(1, "POST", FE_POSTCOMMENT_API,
        addQueryStringParameters(ratingparms).toString(), listener);

  }

  public long getRatingAndComment(RatingsReviewsParameters ratingparmas, RequestListener listener) {
    return request(1, "GET", FE_GETCOMMENT_API,
        addQueryStringParameters(ratingparmas).toString(), listener);
  }

  public long contactSupport(SupportParameters supportparams, RequestListener listener) {
    return request(1, "POST", FE_CONTACTSUPPORT_API,
        addQueryStringParameters(supportparams).toString(), listener);
  }

  public long contactTopics(RequestListener listener) {
    // No parameters of its own; content stays null, so request sends the common set only.
    return request(1, "GET", FE_CONTACTTOPICS_API, null, listener);

  }

  public long reportAbuse(ReportAbuseParameters reportAbuseparams, RequestListener listener) {
    return request(1, "POST", FE_REPORTABUSE_API,
        addQueryStringParameters(reportAbuseparams).toString(), listener);
  }

  public long getAbuseReasons(RequestListener listener) {
    return request(1, "GET", FE_ABUSEREASONS_API, null, listener);
  }

  public long search(ProductListParameters searchProductsParams, RequestHandler handler,
      RequestListener listener) {
    return request(1, "GET", FE_SEARCH_API, addQueryStringParameters(
        searchProductsParams).toString(), handler, listener);
  }

  public long checkUpdate(UpdateParameters updateParams, RequestListener listener) {
    return request(1, "GET", FE_UPDATE_API, addQueryStringParameters(
        updateParams).toString(), listener);
  }

  @Override
  public long checkUpdate(UpdateParameters updateParams, RequestHandler handler,
      RequestListener listener) {
    // Same endpoint and flat parameters as the overload above, but the caller picks the
    // RequestHandler.
    return request(1, "GET", FE_UPDATE_API, addQueryStringParameters(
        updateParams).toString(), handler, listener);
  }

  private StringBuffer addQueryStringParameters(StoreApiParameters parameters) {
    // Flat form: an empty prefix and a fresh buffer.
    return addQueryStringParameters(new StringBuffer(), "", parameters);
  }

  private StringBuffer addQueryStringParameters(StringBuffer stringBufferContent, String key,
      StoreApiParameters apiParam) {
    // A non-empty key prefixes each parameter name as "key.name" (multicall form).
    String[] fieldNames = apiParam.keys();
    // Walks apiParam.keys() in the order returned and fetches each value with getValue. Null
    // values are skipped by addParam and all values are URL-encoded; apiParam must be non-null.
    // Example: prefix "mystuff" and a field "page" with value 2 add mystuff.page=2.
    for (int i = 0; i < fieldNames.length; i++) {
      String value = apiParam.getValue(fieldNames[i]);
      addParam(stringBufferContent, key.length() > 0 ? key + "." + fieldNames[i] : fieldNames[i],
          value);

    }
    return stringBufferContent;
  }

  /**
   * Method to check the for NIAP updates.
   */
  public long checkNiapUpdate(RequestListener listener) {

    StringBuffer content = new StringBuffer();
    // Two sub-calls: a niap update for client type npayaol at priority 1, then init at priority 2,
    // both carrying the current client version.
    addParam(content, "niap", "update");

    addParam(content, "niap.clienttype", "npayaol");
    addParam(content, "niap.priority", "1");
    addParam(content, "niap.version", SystemDeviceInfo.getClientVersion());
    addParam(content, "init", "init");
    addParam(content, "init.priority", "2");
    addParam(content, "init.version", SystemDeviceInfo.getClientVersion());
    return request(1, "GET", FE_MULTICALL_API, content.toString(),
        listener);
  }

  /**
   * Wraps a listener and forwards all callbacks to it.
   */
  class FERequestListener implements RequestListener {
    /**
     * Must be non-null, since every callback forwards to it without a check.
     */
    private RequestListener listener;

    public FERequestListener(RequestListener listener) {
      this.listener = listener;
    }

    public String getKey() {
      String key = null;
      // Returns the wrapped CacheListener's key, or null for any other listener type.
      if (listener instanceof CachedStoreAPI.CacheListener) {
        key = ((CachedStoreAPI.CacheListener) listener).getKey();
      }

      return key;
    }

    public void requestSuccess(long id, JSONObject jo) {
      listener.requestSuccess(id, jo);
    }

    public void requestFailure(long transactionId, int status, int code, String msg) {
      listener.requestFailure(transactionId, status, code, msg);
    }

    public void onProgressUpdate(long transactionId, long totalSize) {
      listener.onProgressUpdate(transactionId, totalSize);
    }

    public boolean requestListenerRequiresUiHandler() {
      return listener.requestListenerRequiresUiHandler();
    }
  }
}
