package com.nokia.account.sdk.storage;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.AccountInfo;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.util.XmlUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The SessionManager manages OAuthToken, AccountInfo, DeviceInfoUpdateRequestSetting information and loginId.
 */
public final class SessionManager{

	/// Singleton pattern 
	private static SessionManager instance = null;
	/**
	 * Used unchanged by getInstance, save and clear, so all three act on the same file.
	 */
	private String fileName = "noastorage.xml";

	/// All private
	private OAuthToken tokenInfo;
	private AccountInfo userInfo;
	private String deviceInfoSetting;
	private String loginId;
	
	/**
	 * Private constructor
	 */
	private SessionManager()
	{
		tokenInfo = new OAuthToken();
		userInfo = new AccountInfo();
		deviceInfoSetting = "";
		loginId = "";
	}
	
	/**
	 * parse token information
	 * @param root - Root element.
	 * @return the OAuthToken parsed from xml.
	 */
	private static OAuthToken parseTokenInfo(Element root) {
		OAuthToken token = new OAuthToken();
		
		// parse tokenInfo
		token.setAccessToken(XmlUtil.findChildNode(root, "TokenInfo/access_token").getTextContent());
		token.setRefreshToken(XmlUtil.findChildNode(root, "TokenInfo/refresh_token").getTextContent());
		token.setTokenType(XmlUtil.findChildNode(root, "TokenInfo/token_type").getTextContent());
		
		SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			// parse(String) stops at the end of the pattern, so the " GMT" that save appends is
			// ignored.
			token.setExpiresAt(df.parse(XmlUtil.findChildNode(root, "TokenInfo/expires_in").getTextContent()));
		} catch (ParseException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
			// An unparsable expiry falls back to the current time.
			token.setExpiresAt(new Date());
		}
		
		return token;
	}
	
	/**
	 * get_instance static method to the SessionManager instance with initial values.
	 * This method contains singleton pattern code, which makes sure only one SessionManager instance exists.
	 * This method will read the information from disk under file name noastorage.xml,
	 * and set the object property values.
	 * @return returns the SessionManager instance
	 */
	public synchronized static SessionManager getInstance() {
		if (instance == null) {

			// Assigned before loading, so a failed or partial load still leaves an instance
			// holding defaults or the fields parsed so far.
			instance = new SessionManager();
			try {

				// Read previous login session from local storage

				String contents = new DiskStorage(instance.fileName).readText();
				// An empty or undecryptable file gives an empty string, so the defaults stay.
				if (contents.length() > 0) {
					// parse xml
					Element root = XmlUtil.parseXml(contents);
					
					// parse token information
					instance.tokenInfo = parseTokenInfo(root);
					
					// parse user information
					AccountInfo userInfo = new AccountInfo();
					userInfo.setAccountId(XmlUtil.findChildNode(root, "UserInfo/accountId").getTextContent());
					userInfo.setEmail(XmlUtil.findChildNode(root, "UserInfo/email").getTextContent());
					userInfo.setUserName(XmlUtil.findChildNode(root, "UserInfo/userName").getTextContent());
					instance.setLoginId(XmlUtil.findChildNode(root, "UserInfo/loginId").getTextContent());
					
					instance.userInfo = userInfo;
										
					// parse DeviceInfoUpdateRequestSetting string
					Node deviceInfoNode = XmlUtil.findChildNode(root, "GeneralInfo/DeviceInfoUpdateRequestSetting");
					// This is the only optional element. The other looked-up nodes must exist.
					if (deviceInfoNode != null) {
						instance.deviceInfoSetting = deviceInfoNode.getTextContent();
					}
					
				}
			} catch (Exception e) {
				AnalyticsReporter.logError("int_errdisk", AnalyticsReporter.buildParameter("int_errdisk_diskerror", Log.getStackTraceString(e)));
				e.getStackTrace();
			}
		}
		return instance;
	}
	
	/**
	 * set_token_info sets the OAuthToken object in the SessionManager.
	 * @param token - The token to store.
	 */
	public final void setTokenInfo(OAuthToken token) {
		this.tokenInfo = token;
	}
	
	/**
	 * set_user_info sets the AccountInfo object in the SessionManager.
	 * @param accountInfo - The info to set
	 */
	public final void setUserInfo(AccountInfo accountInfo) {
		this.userInfo = accountInfo;
	}
	
	/**
	 * set_DeviceInfoUpdateRequestSetting
	 * @param settingInfo - The setting info.
	 */
	public final void setDeviceInfoSetting(String settingInfo) {
		this.deviceInfoSetting = settingInfo;
	}
	
	/**
	 * Escapes XML markup characters so stored values cannot break the document.
	 */
	private static String escapeXml(Object value) {
		// & is replaced first so the entities added after it are not escaped again. For example,
		// "a<b&c" becomes "a&lt;b&amp;c". A null value is written as the text "null".
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * save - save method to write OAuthToken, AccountInfo and DeviceInfoUpdateRequestSetting information to disk
	 * under file name noastorage.xml using the DiskStorage model
	 * @throws IOException - If fails
	 */
	public final void save() throws IOException {
		DiskStorage ds = new DiskStorage(fileName);

		String xml = "";

		xml += "<NokiaAccountInfo>";
		xml += "<TokenInfo>";
		xml += "<access_token>" + escapeXml(this.tokenInfo.getAccessToken()) + "</access_token>";
		xml += "<token_type>" + escapeXml(this.tokenInfo.getTokenType()) + "</token_type>";
		xml += "<refresh_token>" + escapeXml(this.tokenInfo.getRefreshToken()) + "</refresh_token>";
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The date format produces no markup characters, so this value is not escaped.
		xml += "<expires_in>" + sdf.format(this.tokenInfo.getExpiresAt()) + " GMT" + "</expires_in>";
		xml += "</TokenInfo>";

		xml += "<UserInfo>";
		xml += "<accountId>" + escapeXml(this.userInfo.accountId) + "</accountId>";
		xml += "<userName>" + escapeXml(this.userInfo.userName) + "</userName>";
		xml += "<email>" + escapeXml(this.userInfo.email) + "</email>";
		// getLoginId may fill in loginId from the user name or email as a side effect.
		xml += "<loginId>" + escapeXml(this.getLoginId()) + "</loginId>";
		xml += "</UserInfo>";

		xml += "<GeneralInfo>";
		xml += "<DeviceInfoUpdateRequestSetting>" + escapeXml(this.deviceInfoSetting) + "</DeviceInfoUpdateRequestSetting>";
		xml += "</GeneralInfo>";
		xml += "</NokiaAccountInfo>";

		ds.writeText(xml);
	}
	
	/**
	 * Whether the session file can be opened and written
	 * @return True if it can be written
	 * @throws FileNotFoundException - If it can't be opened or created
	 */
	public final boolean isDiskAvailable() throws FileNotFoundException {
		return new DiskStorage(fileName).file.canWrite();
	}
	
	/**
	 * Set the loginId attribute
	 * @param loginId - The loginId to set
	 */
	public final void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	
	/**
     * clear method to set all OAuthToken, AccountInfo and fresh state noastorage.xml
     * @return True if xml file is deleted.
     * @throws FileNotFoundException - If not found
     */
    public final boolean clear() throws FileNotFoundException {
		boolean result = false;
        // Constructing DiskStorage recreates the file if it is missing, so the delete below always
        // has a file to act on.
        DiskStorage ds = new DiskStorage(this.fileName);
        this.tokenInfo = new OAuthToken();
		this.userInfo = new AccountInfo();
		this.deviceInfoSetting = "";
		this.loginId = "";

		result = ds.file.delete();
        
		return result;
    }
    
    /**
     * get_tokens returns token information
     * @return token information
     */
    public final OAuthToken getTokenInfo() {
        return tokenInfo;
    }

    /**
     * get_user_info returns user information
     * @return user information
     */
    public final AccountInfo getUserInfo() {
        return userInfo;
    }

    /**
     * get_deviceinfo_request_setting returns deviceinfo request setting
     * @return deviceinfo request setting
     */
	public final String getDeviceInfoSetting() {
		return deviceInfoSetting;
	}

	/**
	 * Get the loginId, falling back to the user name or else the email
	 * @return the loginId
	 */
	public final String getLoginId() {
		String ret = this.loginId;
		if(ret.length() <= 0) {
			if (this.userInfo.userName.length() > 0) {
				ret = this.userInfo.userName;
			} else {
				ret = this.userInfo.email;
			}
			
			// Caches the fallback value. If the user name and email are both empty, the result
			// stays empty and is worked out again on the next call.
			setLoginId(ret);
		}
		return ret;
	}
}
