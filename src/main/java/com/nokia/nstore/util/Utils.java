/*
 * Static helpers for the store app, most of them independent of each other. They cover date and
 * byte-size formatting, string splitting and dotted-version comparison, review eligibility,
 * reading init JSON into SystemDeviceInfo, a merge sort over Queue, age-rating drawables, RTL
 * layout choice and URL normalisation. compareVersion builds on splitString,
 * isProductOsVersionCompatible builds on compareVersion, and sort hands a copy of the queue to
 * mergeSort as scratch space. termsAccepted and acceptTerms share a marker file in the app's files
 * directory, and isLayoutRtl writes the static layoutDirection field on every call.
 */
package com.nokia.nstore.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.Log;
import android.widget.TextView;

import com.nokia.nstore.InfoScreenActivity;
import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.R;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.Product;
import com.nokia.nstore.services.InstallManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static final String TAG="NStore:Utils";

    final public static String URL = "URL";

    /**
     * Byte thresholds that toSizeString uses to pick a unit; 1024*1024*1024 is 2^30 and still fits
     * in an int.
     */
    private static final int kiloBytes = 1024;
    private static final int megaBytes = 1024*1024;
    private static final int gigaBytes = 1024*1024*1024;

    /**
     * Appended to the files directory path string, which has no trailing separator, so the leading
     * slash is needed.
     */
    public final static String  TERMS_ACCEPTED = "/termsaccepted";

    /**
     * Uses the device's locale-dependent date and time formats through the application context and
     * joins them with one space.
     */
    public static String formattedReviewDate(Date date) {
        DateFormat df = android.text.format.DateFormat.getDateFormat(NStoreApplication.getContext());
        DateFormat tf = android.text.format.DateFormat.getTimeFormat(NStoreApplication.getContext());
        return df.format(date.getTime()) + " " + tf.format(date.getTime());
    }

    /**
     * Returns the pieces between occurrences of delim, or null for a null msg; "1.2.3" with "."
     * gives ["1","2","3"], while an empty msg gives an empty array.
     */
    public static String[] splitString(String msg, String delim) {
        // locate the delimeters
        if (msg != null) {
            Vector<String> delimLocations = new Vector<String>();

            int currentPosition = 0;
            while (true) {
                int foundPosition = msg.indexOf(delim, currentPosition);
                if (foundPosition == -1) {
                    break;
                }
                delimLocations.addElement(msg.substring(currentPosition, foundPosition));
                // Advances past the whole delimiter, so multi-character delimiters are consumed
                // completely.
                currentPosition = foundPosition + delim.length();
            }

            // The tail is added only when non-empty, so "1.2." yields ["1","2"] with no empty last
            // piece; leading or inner empty pieces such as in ".1" are kept.
            if (currentPosition < msg.length()) {
                delimLocations.addElement(msg.substring(currentPosition, msg.length()));
            }

            String[] result = new String[delimLocations.size()];
            for (int i = 0; i < delimLocations.size(); i++) {
                result[i] = delimLocations.elementAt(i);
            }

            return result;
        }
        return null;
    }

    //method for convertion file size in readable format
    public static String toSizeString(long sizeBytes, boolean units) {
        // Zero or negative sizes return "0" with no unit. For example, 1536 bytes gives 1.5 and
        // "1.5 Kb", and 3145728 gives "3.00 Mb". String.format uses the default locale, so the
        // decimal separator can be a comma.
        String sizeStr="0";
        String unitStr=null;
        if(sizeBytes>0){

            // pick Kb, Mb or Gb depending on the size
            if(sizeBytes<megaBytes){
                double rounded = (double)sizeBytes/1024;
                sizeStr = String.format("%.1f", rounded);
                if(units) unitStr = " Kb";
            }
            else if(sizeBytes>=megaBytes && sizeBytes<gigaBytes){
                double rounded = (double)sizeBytes/1048576;
                sizeStr = String.format("%.2f", rounded);
                if(units) unitStr = " Mb";

            } else{
                double rounded = (double)sizeBytes/1073741824;
                sizeStr = String.format("%.2f", rounded);
                unitStr = " Gb";
            }
                // The unit is appended only when units is true, even though the Gb branch always
                // sets unitStr.
                if(units) sizeStr = sizeStr + unitStr;
    }
        return sizeStr;
    }

    public static String getRmCode() {
        return "";
    }

    public static String getLegalUrl() {
        String legalUrl, ssoUrl, proto="";
        int sp;

        Environment environment = EnvironmentManager.getCurrentEnvironment();
        ssoUrl = environment.SSO.baseUrl+"rest/1.0";
        if (ssoUrl.startsWith("https://") || ssoUrl.startsWith("http://")){
            proto = ssoUrl.substring(0, ssoUrl.indexOf("://", 0)+3);
            ssoUrl = ssoUrl.substring(ssoUrl.indexOf("://", 0)+3, ssoUrl.length()-1);
        }
        sp = ssoUrl.indexOf("/", 0);
        legalUrl = proto+ssoUrl.substring(0, sp)+"/acct/public/";
        return legalUrl;
    }

    /**
     * Returns false when either product is null. It also returns false when the metadata carries a
     * positive user rating whose rating version equals the installed version, or when the app is
     * not installed. The same holds when the app's rating version matches the metadata package
     * version with a positive rating. Any other case allows a review.
     */
    public static boolean reviewAllowed(CompactProduct app, CompactProduct app_meta){

        boolean reviewEnabled = false;

        if(app != null && app_meta != null){
            String appversion = InstallManager.instance().getInstalledVersion(app_meta.package_name);
            String userrating_version = app.statistics_userratingversion;
            if((app_meta.statistics_userratingversion != null &&
                app_meta.statistics_userratingversion.equals(appversion) &&
                app_meta.statistics_userrating > 0) ||
                (appversion == null && app_meta.statistics_userrating > 0)){
                reviewEnabled = false;
            } else if(userrating_version != null &&
                userrating_version.equals(app_meta.getPackageVersion())
                && app_meta.statistics_userrating > 0) {
                Log.d(TAG, "localRatingVersion = " + userrating_version + "  user rating = " + app_meta.statistics_userrating);
                reviewEnabled = false;
            } else{
            reviewEnabled = true;
            }
        }
        return reviewEnabled;
    }

    public static boolean isValidEmail(String email) {
        boolean isValid = false;
        if(email != null && email.length() > 0) { 
            int start = email.indexOf('@');
            // With no '@' (-1) or '@' first, the dot search starts at 0, but the start > 0 check
            // below still rejects the address.
            if(start <= 0) {
                start = 0;
            }
            int strEnd = email.indexOf('.', start);
            if (start > 0) {
                if (strEnd > start + 1) {
                    if (strEnd < email.length() - 1) {
                        isValid = true;
                    }
                }
            }
        }
        
        return isValid;
    }

    /**
     * Returns the text after the first "param=" up to the next delim or the end of url, or "" when
     * absent. For example, "a?x=1&y=2" with "y" and "&" gives "2". The match is found anywhere in
     * url with no check of what precedes it.
     */
    public static String findParam(String url, String param, String delim) {
        String paramVal = "";
        int delimBegin;

        String paramPattern = param + "=";
        delimBegin = url.indexOf(paramPattern, 0);
        if (delimBegin != -1) {
            delimBegin += paramPattern.length();
            int delimEnd = url.indexOf(delim, delimBegin);
            if (delimEnd == -1) {
                delimEnd = url.length();
            }
            paramVal = url.substring(delimBegin, delimEnd);
        }
        return paramVal;
    }

    /**
     * Each value is read in its own try block, so a missing key only skips that value. org.json
     * getters throw rather than return null when a key is absent.
     */
    public static void parseInitData(JSONObject object) {

        try {
            // Both codes are read before either is stored, so if one is missing neither home MCC
            // nor home MNC changes.
            String mcc = object.getJSONObject("init").getJSONObject("imsimap").getString("mcc");
            String mnc = object.getJSONObject("init").getJSONObject("imsimap").getString("mnc");
            if (mcc != null && mnc != null) {
                SystemDeviceInfo.setHomeMCC(mcc);
                SystemDeviceInfo.setHomeMNC(mnc);
            }
        } catch (JSONException e) {
        }

        try {
            String dc = object.getJSONObject("init").getString("detectedcountry");
            if (dc != null) {
                SystemDeviceInfo.setCountry(dc);
            }
        } catch (JSONException e) {
        }

        try {
            String deviceatlasid_ = object.getJSONObject("init").getJSONObject("configurations").getString("deviceAtlasId");
            SystemDeviceInfo.setDeviceAtlasId(deviceatlasid_);
        } catch (JSONException e) {
            Log.e(TAG, "JSON Exception for configurations");
        }

        try {
            String dcsid_ = object.getJSONObject("init").getJSONObject("configurations").getString("deviceId");
            SystemDeviceInfo.setDcsId(dcsid_);
        } catch (JSONException e) {
            Log.e(TAG, "JSON Exception for configurations");
        }
    }

    /**
     * Unlike parseInitData, the two IDs are stored only together: a missing deviceId throws before
     * either setter runs.
     */
    public static void parseInit(JSONObject object) {
        try {
            JSONObject result = object.getJSONObject("init").getJSONObject("configurations");
            if (result != null) {
                String deviceatlasid_ = result.getString("deviceAtlasId");
                String dcsid_ = result.getString("deviceId");
                SystemDeviceInfo.setDeviceAtlasId(deviceatlasid_);
                SystemDeviceInfo.setDcsId(dcsid_);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSON Exception for configurations");
        }
    }

    /**
     * Sorts the queue in place with c; mergeSort reads from the copy as its source, so the copy
     * must hold the same elements in the same positions.
     */
    public static void sort(Comparator c, Queue ql) {
        mergeSort(c, ql.copy(), ql, 0, ql.size());
    }

    /**
     * Sorts dest[low, high) using src as scratch, and src must start with the same contents in
     * that range. Ranges shorter than 7 are sorted in place by insertion sort. Longer ranges are
     * split at mid, for example 10 elements into 5 and 5. The recursive calls swap the roles, so
     * each half is sorted into src and then merged back into dest.
     */
    public static void mergeSort(Comparator c, Queue src, Queue dest, int low, int high) {
        int length = high - low;
        // Insertion sort on smallest arrays
        if (length < 7) {
            for (int i=low; i<high; i++)
                for (int j=i; j>low && c.compare(dest.get(j-1), dest.get(j)) > 0; j--) {
                    Object t = dest.get(j);
                    dest.set(j, dest.get(j-1));
                    dest.set(j-1, t);
                }
        } else {
            // Recursively sort halves of dest into src
            int mid = (low + high) >> 1;
            mergeSort(c, dest, src, low, mid);
            mergeSort(c, dest, src, mid, high);

            // If list is already sorted, just copy from src to dest. This is an
            // optimization that results in faster sorts for nearly ordered lists.
            if (c.compare(src.get(mid-1), src.get(mid)) <= 0) {
               for (int i=0; i<length; i++) 
                   dest.set(low + i, src.get(low+i));
               return;
            }

            // Merge sorted halves (now in src) into dest
            for(int i = low, p = low, q = mid; i<high; i++) {
                // Takes from the left half when the right half is exhausted or on ties, which
                // keeps equal elements in their original order.
                if (q>=high || p<mid && c.compare(src.get(p), src.get(q))<=0)
                    dest.set(i, src.get(p++));
                else
                    dest.set(i, src.get(q++));
            }
        }
    }

    /**
     * Null or empty text maps to the not-rated drawable and "all" maps to age 0. A number picks
     * the highest tier not above it, so 15 maps to 14, 11 to 10 and 5 to 0. Negative numbers stay
     * not-rated, and non-numeric text throws NumberFormatException.
     */
    static public int ageRatingResource(String ageRatingTxt){
        int drawableId;
        drawableId = R.drawable.agerating_nr;;
        if(ageRatingTxt == null || ageRatingTxt.isEmpty())
            return drawableId;
        if(ageRatingTxt.equals("all"))
            return R.drawable.agerating_0;

        int ageRating = Integer.parseInt(ageRatingTxt);
        if(ageRating>=0)
            drawableId = R.drawable.agerating_0;
        if(ageRating>=9)
            drawableId = R.drawable.agerating_9;
        if(ageRating>=10)
            drawableId = R.drawable.agerating_10;
        if(ageRating>=12)
            drawableId = R.drawable.agerating_12;
        if(ageRating>=13)
            drawableId = R.drawable.agerating_13;
        if(ageRating>=14)
            drawableId = R.drawable.agerating_14;
        if(ageRating>=16)
            drawableId = R.drawable.agerating_16;
        if(ageRating>=17)
            drawableId = R.drawable.agerating_17;
        if(ageRating>=18)
            drawableId = R.drawable.agerating_18;
        return drawableId;
    }

    /**
     * Same tier ladder as ageRatingResource but with header drawables; the two must be changed
     * together.
     */
    static public int ageRatingResourceForHeader(String ageRatingTxt){
        int drawableId;
        drawableId = R.drawable.header_agerating_nr;;
        if(ageRatingTxt == null || ageRatingTxt.isEmpty())
            return drawableId;
        if(ageRatingTxt.equals("all"))
            return R.drawable.header_agerating_0;

        int ageRating = Integer.parseInt(ageRatingTxt);
        if(ageRating>=0)
            drawableId = R.drawable.header_agerating_0;
        if(ageRating>=9)
            drawableId = R.drawable.header_agerating_9;
        if(ageRating>=10)
            drawableId = R.drawable.header_agerating_10;
        if(ageRating>=12)
            drawableId = R.drawable.header_agerating_12;
        if(ageRating>=13)
            drawableId = R.drawable.header_agerating_13;
        if(ageRating>=14)
            drawableId = R.drawable.header_agerating_14;
        if(ageRating>=16)
            drawableId = R.drawable.header_agerating_16;
        if(ageRating>=17)
            drawableId = R.drawable.header_agerating_17;
        if(ageRating>=18)
            drawableId = R.drawable.header_agerating_18;
        return drawableId;
    }
    
    /**
     * Returns 0 for the same reference, including two nulls, and -1 when either one is null.
     * Otherwise numeric components are compared left to right, so "1.10" is greater than "1.9".
     * Any non-numeric component falls back to String.compareTo on the whole strings.
     */
    static public int compareVersion(String version1, String version2){
        if(version1 == version2)
            return 0;
        if(version1 == null)
            return -1;
        if(version2 == null)
            return -1;

        try{
            String[] verArray1 = splitString(version1, ".");
            String[] verArray2 = splitString(version2, ".");
            int i;
            for(i=0; i<verArray1.length && i<verArray2.length; i++){
                int ver1 = Integer.parseInt(verArray1[i]);
                int ver2 = Integer.parseInt(verArray2[i]);
                if(ver1 > ver2)
                    return 1;
                if(ver1 < ver2)
                    return -1;
            }
            // Only the first extra component of version1 is checked, so "1.2.0" equals "1.2" and
            // "1.2.5" is greater. A longer version2 always gives -1, so "1.2" is less than
            // "1.2.0".
            if(verArray1.length > verArray2.length && Integer.parseInt(verArray1[i]) != 0)
                return 1;
            if(verArray1.length < verArray2.length)
                return -1;
        }catch(NumberFormatException e){
            Log.w(TAG, "compareVersion: " + e.getMessage());
            return version1.compareTo(version2);
        }
        return 0;
    }

    /**
     * Acceptance is recorded only by the existence of the marker file, so deleting app data resets
     * it.
     */
    public static boolean termsAccepted() {
        File file = new File(NStoreApplication.getContext().getFilesDir() + TERMS_ACCEPTED);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Creates an empty marker file; if creation fails the error is only printed and termsAccepted
     * keeps returning false.
     */
    public static void acceptTerms() {
        File file = new File(NStoreApplication.getContext().getFilesDir() + TERMS_ACCEPTED);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the PermissionInfo of every requested permission the system can resolve and skips
     * unknown names. An unknown package yields an empty list, never null.
     */
    public static List<PermissionInfo> getPermissionsForPackage(PackageManager pm,
        String packageName) {

        List<PermissionInfo> permissions = new ArrayList<PermissionInfo>();

        try {
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (pkgInfo.requestedPermissions != null) {
                for (String perm : pkgInfo.requestedPermissions) {
                        try {
                            PermissionInfo permInfo = pm.getPermissionInfo(perm, PackageManager.GET_META_DATA);
                            permissions.add(permInfo);
                        } catch (PackageManager.NameNotFoundException e) {
                            // permissions without info are skipped
                        }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Permissions not found for package: " + packageName);
        }

        return permissions;
    }

    /**
     * Fills the info screen with fixed "not available" string resources.
     */
    public static void showNotAvailableRightNow(Activity activity) {
        String title = activity.getString(R.string.infoScreenNATitle);
        String description = activity.getString(R.string.infoScreenNADesc);
        String buttonTitle = activity.getString(R.string.infoScreenNAButton);
        showInfoScreen(activity, title, description, buttonTitle);
    }

    /**
     * InfoScreenActivity receives the three texts as extras under the keys "title", "description"
     * and "buttonTitle".
     */
    public static void showInfoScreen(Activity activity, String title, String description, String buttontitle) {
        Intent myIntent = new Intent(activity, InfoScreenActivity.class);
        myIntent.putExtra("title", title);
        myIntent.putExtra("description", description);
        myIntent.putExtra("buttonTitle", buttontitle);
        activity.startActivity(myIntent);
    }

    /**
     * Overloads for framework and support-library fragments; both report whether the fragment is
     * currently added to an activity.
     */
    static public boolean isAttached(Fragment f){
        return f.isAdded();
    }

    static public boolean isAttached(android.support.v4.app.Fragment f){
        return f.isAdded();
    }

    /**
     * Direction codes; layoutDirection caches the last result of isLayoutRtl, but every call
     * recomputes it.
     */
    private static int LD_RTL = -1;
    private static int LD_LTR = 1;
    private static int LD_UNK = 0;
    private static int layoutDirection = LD_UNK;

    /**
     * Treats the layout as right-to-left when the first character of the default locale's display
     * name has RTL or Arabic directionality, for example a Hebrew or Arabic letter.
     */
    public static boolean isLayoutRtl(){
        final Locale systemLocale = Locale.getDefault();
        boolean isRTL = false;
        isRTL |= (Character.getDirectionality(systemLocale.getDisplayName().charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT);
        isRTL |= (Character.getDirectionality(systemLocale.getDisplayName().charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC);
        layoutDirection = isRTL?LD_RTL:LD_LTR;
        return layoutDirection==LD_RTL;
    }

    /**
     * In RTL, swaps three known layouts for their _rtl variants; any other id, and every id in
     * LTR, is returned unchanged.
     */
    static public int localizedResource(int baseResId){
        int layoutResId = baseResId;
        if(isLayoutRtl())
        switch(baseResId){
            case R.layout.updateall_list_item:
                layoutResId = R.layout.updateall_list_item_rtl;
                break;
            case R.layout.load_more:
                layoutResId = R.layout.load_more_rtl;
                break;
            case R.layout.product_detail_progressbar:
                layoutResId = R.layout.product_detail_progressbar_rtl;
                break;
        }
        return layoutResId;
    }

    /**
     * @purpose: check whether a product is compatible with the platform API version
     * @param product
     * @return true if OS is compatible, otherwise false.
     */
    public static boolean isProductOsVersionCompatible(Product product){

        // Products with no minsdk count as compatible. Otherwise minsdk is compared with SDK_INT
        // through compareVersion, so minsdk "21" on SDK 19 gives 1 and the method returns false.
        boolean res = true;

        String pdtVersion = product.minsdk;
        if (null != pdtVersion && pdtVersion.length() > 0) {
            String platformApiVersion = Integer.toString(Build.VERSION.SDK_INT);
            if (null != platformApiVersion && platformApiVersion.length() > 0) {
    
                Log.d( TAG, "pdtOsVersion: "+pdtVersion+" platformApiVersion: "+platformApiVersion );
                if (compareVersion(pdtVersion, platformApiVersion) > 0) {
                    res = false;
                }
            }
        }

        return res;
    }
    
    /**
     * force underline text style to be removed from a given TextView, if it have any
     * @param textView
     */
    public static void stripUnderlinesFromURL(TextView textView) {
        // The cast requires the TextView's text to be Spannable, otherwise it throws
        // ClassCastException.
        Spannable s = (Spannable) textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            // Replaces each URLSpan with a URLSpanNoUnderline over the same range and URL; the old
            // span is removed first so that the range is not covered twice.
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    public static URL ConvertToUrl(String url) {
        URL u = null;
        try {
            URL asUrl = new URL(url);
            URI asUri = new URI(asUrl.getProtocol(), asUrl.getUserInfo(), asUrl.getHost(), asUrl.getPort(), asUrl.getPath(), asUrl.getQuery(), asUrl.getRef());
            u = asUri.toURL(); // this will canonicalize the URL as well
        } catch (Exception e) {
            e.printStackTrace();
        }
        return u;
    }
}
