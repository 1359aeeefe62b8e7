/*
 * Maps a two-letter code to the three-digit code paired with it in a fixed table, by a linear scan
 * from the top. The lookup never throws to its caller. A code of the wrong length, an unknown
 * code, and any exception (a null argument included) all give an empty string. Exceptions are
 * first reported through AnalyticsReporter, but callers cannot tell these outcomes apart from the
 * return value alone.
 */
package com.nokia.account.sdk.util;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;

/**
 * Declared final, and every member is static, so the table and the lookup are used without an
 * instance.
 */
public final class CountryCodeTable
{
    /**
     * Each row is {three-digit code, two-letter code}. Several two-letter codes appear more than
     * once, such as CN with 460 and 461, IN with 404 to 406 and US with 310 to 316. The lookup
     * returns the first such row, so row order decides the answer. The three-digit column also
     * repeats (340 for GP and MQ), but this lookup never uses that column as a key. Rows are not
     * sorted, so a new row can go anywhere, but placing one above an existing row for the same
     * two-letter code changes what that code returns.
     */
    private static final String COUNTRY_CODES[][] =
            {
                    { "412", "AF" }, { "276", "AL" }, { "603", "DZ" }, { "544", "AS" }, { "213", "AD" }, { "631", "AO" }, { "365", "AI" }, { "344", "AG" }, { "722", "AR" }, { "283", "AM" }, { "363", "AW" }, { "505", "AU" }, { "232", "AT" }, { "400", "AZ" }, { "364", "BS" }, { "426", "BH" }, { "470", "BD" }, { "342", "BB" }, { "257", "BY" }, { "206", "BE" }, { "702", "BZ" }, { "616", "BJ" }, { "350", "BM" }, { "402", "BT" }, { "736", "BO" }, { "218", "BA" }, { "652", "BW" }, { "724", "BR" }, { "348", "VG" }, { "528", "BN" }, { "284", "BG" }, { "613", "BF" }, { "642", "BI" }, { "456", "KH" }, { "624", "CM" }, { "302", "CA" }, { "625", "CV" }, { "346", "KY" }, { "623", "CF" }, { "622", "TD" }, { "730", "CL" }, { "460", "CN" }, { "461", "CN" }, { "732", "CO" }, { "654", "KM" }, { "629", "CG" }, { "548", "CK" }, { "712", "CR" }, { "612", "CI" }, { "219", "HR" }, { "368", "CU" }, { "280", "CY" }, { "230", "CZ" }, { "630", "CD" }, { "238", "DK" }, { "638", "DJ" }, { "366", "DM" }, { "370", "DO" }, { "514", "TL" }, { "740", "EC" }, { "602", "EG" }, { "706", "SV" }, { "627", "GQ" }, { "657", "ER" }, { "248", "EE" }, { "636", "ET" }, { "750", "FK" }, { "288", "FO" }, { "542", "FJ" }, { "244", "FI" }, { "208", "FR" }, { "742", "GF" }, { "547", "PF" }, { "628", "GA" }, { "607", "GM" }, { "282", "GE" }, { "262", "DE" }, { "620", "GH" }, { "266", "GI" }, { "202", "GR" }, { "290", "GL" }, { "352", "GD" }, { "340", "GP" }, { "535", "GU" }, { "704", "GT" }, { "611", "GN" }, { "632", "GW" }, { "738", "GY" }, { "372", "HT" }, { "708", "HN" }, { "454", "HK" }, { "216", "HU" }, { "274", "IS" }, { "404", "IN" }, { "405", "IN" }, { "406", "IN" }, { "510", "ID" }, { "432", "IR" }, { "418", "IQ" }, { "272", "IE" }, { "425", "IL" }, { "222", "IT" }, { "338", "JM" }, { "441", "JP" }, { "440", "JP" }, { "416", "JO" }, { "401", "KZ" }, { "639", "KE" }, { "545", "KI" }, { "467", "KP" }, { "450", "KR" }, { "419", "KW" }, { "437", "KG" }, { "457", "LA" }, { "247", "LV" }, { "415", "LB" }, { "651", "LS" }, { "618", "LR" }, { "606", "LY" }, { "295", "LI" }, { "246", "LT" }, { "270", "LU" }, { "455", "MO" }, { "294", "MK" }, { "646", "MG" }, { "650", "MW" }, { "502", "MY" }, { "472", "MV" }, { "610", "ML" }, { "278", "MT" }, { "551", "MH" }, { "340", "MQ" }, { "609", "MR" }, { "617", "MU" }, { "334", "MX" }, { "550", "FM" }, { "259", "MD" }, { "212", "MC" }, { "428", "MN" }, { "297", "ME" }, { "354", "MS" }, { "604", "MA" }, { "643", "MZ" }, { "414", "MM" }, { "649", "NA" }, { "536", "NR" }, { "429", "NP" }, { "204", "NL" }, { "362", "AN" }, { "546", "NC" }, { "530", "NZ" }, { "710", "NI" }, { "614", "NE" }, { "621", "NG" }, { "534", "MP" }, { "242", "NO" }, { "422", "OM" }, { "410", "PK" }, { "552", "PW" }, { "423", "PS" }, { "714", "PA" }, { "537", "PG" }, { "744", "PY" }, { "716", "PE" }, { "515", "PH" }, { "260", "PL" }, { "268", "PT" }, { "330", "PR" }, { "427", "QA" }, { "647", "RE" }, { "226", "RO" }, { "250", "RU" }, { "635", "RW" }, { "356", "KN" }, { "358", "LC" }, { "308", "PM" }, { "360", "VC" }, { "549", "WS" }, { "292", "SM" }, { "626", "ST" }, { "420", "SA" }, { "608", "SN" }, { "220", "RS" }, { "633", "SC" }, { "619", "SL" }, { "525", "SG" }, { "231", "SK" }, { "293", "SI" }, { "540", "SB" }, { "637", "SO" }, { "655", "ZA" }, { "214", "ES" }, { "413", "LK" }, { "634", "SD" }, { "746", "SR" }, { "653", "SZ" }, { "240", "SE" }, { "228", "CH" }, { "417", "SY" }, { "466", "TW" }, { "436", "TJ" }, { "640", "TZ" }, { "520", "TH" }, { "615", "TG" }, { "539", "TO" }, { "374", "TT" }, { "605", "TN" }, { "286", "TR" }, { "438", "TM" }, { "376", "TC" }, { "641", "UG" }, { "255", "UA" }, { "424", "AE" }, { "430", "AE" }, { "431", "AE" }, { "235", "GB" }, { "234", "GB" }, { "310", "US" }, { "311", "US" }, { "312", "US" }, { "313", "US" }, { "314", "US" }, { "315", "US" }, { "316", "US" }, { "332", "VI" }, { "748", "UY" }, { "434", "UZ" }, { "541", "VU" }, { "225", "VA" }, { "734", "VE" }, { "452", "VN" }, { "543", "WF" }, { "421", "YE" }, { "645", "ZM" }, { "648", "ZW" }
            };

    /**
     * Returns the first-column value of the first row whose second column equals country_code,
     * ignoring case, or an empty string. For example "gb" meets {"235", "GB"} before {"234", "GB"}
     * and returns "235", while "ZZ" scans every row and returns "".
     */
    public static String getMccByCountry(String country_code)
    {
        TraceLevel local_traceLvl;
        TraceOperation local_traceOper;
        TraceStage local_traceStage;

        local_traceLvl = TraceLevel.L3;
        local_traceOper = TraceOperation.UNKNOWN;
        local_traceStage = TraceStage.START;

        try
        {
            // Rejects anything not exactly two characters before scanning, so "GBR" or "" returns
            // at once; a null argument throws here instead and ends in the catch below.
            if (country_code.length() != 2){

                local_traceLvl = TraceLevel.L3;
                local_traceOper = TraceOperation.UNKNOWN;
                local_traceStage = TraceStage.FINISH;

                return "";
            }

            for(String[] row: COUNTRY_CODES)
            {
                // compareToIgnoreCase makes "de", "De" and "DE" equivalent, and the return inside
                // the loop stops at the first hit.
                if( row[1].compareToIgnoreCase(country_code) == 0 )
                {
                    local_traceLvl = TraceLevel.L3;
                    local_traceOper = TraceOperation.UNKNOWN;
                    local_traceStage = TraceStage.FINISH;

                    return row[0];
                }
            }

            local_traceLvl = TraceLevel.L3;
            local_traceOper = TraceOperation.UNKNOWN;
            local_traceStage = TraceStage.FINISH;

            return "";
        }
        catch (Exception e)
        {
            // The stack trace text goes to analytics under a generic error name; the method then
            // falls through to return an empty string rather than rethrowing.
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
        }


        local_traceLvl = TraceLevel.L3;
        local_traceOper = TraceOperation.UNKNOWN;
        local_traceStage = TraceStage.FINISH;

        return "";
    }
}
