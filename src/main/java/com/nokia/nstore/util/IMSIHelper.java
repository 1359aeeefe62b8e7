/*
 * Maps three-digit mobile country code strings to two-letter country codes, and marks a subset of
 * those codes in a second table. The constructor fills both tables once per instance, and after
 * that the three public methods only read them. getCountry looks a code up in MCC_CODES.
 * isLongFormatMNC and threeNumberMNC both test membership in NA_FORMAT, so they give the same
 * answer for every input. Lookups are exact string matches, so callers must pass the
 * three-character text as it appears in the tables.
 */
package com.nokia.nstore.util;

import java.util.Hashtable;

public class IMSIHelper {

    /**
     * Code-to-country table. Keys are unique, but several keys share a value, so the mapping
     * cannot be reversed one-to-one. The capacity of 240 is only a starting size; Hashtable grows
     * on demand, so adding entries beyond it is still valid.
     */
    final Hashtable<String, String> MCC_CODES = new Hashtable<String, String>(240);
    /**
     * Only the keys of this table are ever read, through containsKey. The Boolean values are all
     * true and are never consulted, so adding a key with false would still count as a member.
     */
    final Hashtable<String, Boolean> NA_FORMAT = new Hashtable<String, Boolean>(30);

    /**
     * Each instance builds its own copy of both tables, with a couple of hundred puts per
     * construction. Reusing one instance avoids repeating that work, and no method changes the
     * tables after this constructor returns.
     */
    public IMSIHelper() {
        // Europe
        MCC_CODES.put("202", "GR");
        MCC_CODES.put("204", "NL");
        MCC_CODES.put("206", "BE");
        MCC_CODES.put("208", "FR");
        MCC_CODES.put("212", "MC");
        MCC_CODES.put("213", "AD");
        MCC_CODES.put("214", "ES");
        MCC_CODES.put("216", "HU");
        MCC_CODES.put("218", "BA");
        MCC_CODES.put("219", "HR");
        MCC_CODES.put("220", "RS");
        MCC_CODES.put("222", "IT");
        MCC_CODES.put("225", "VA");
        MCC_CODES.put("226", "RO");
        MCC_CODES.put("228", "CH");
        MCC_CODES.put("230", "CZ");
        MCC_CODES.put("231", "SK");
        MCC_CODES.put("232", "AT");
        // Both 234 and 235 map to GB, so getCountry returns the same value for either key.
        MCC_CODES.put("234", "GB");
        MCC_CODES.put("235", "GB");
        MCC_CODES.put("238", "DK");
        MCC_CODES.put("240", "SE");
        MCC_CODES.put("242", "NO");
        MCC_CODES.put("244", "FI");
        MCC_CODES.put("246", "LT");
        MCC_CODES.put("247", "LV");
        MCC_CODES.put("248", "EE");
        MCC_CODES.put("250", "RU");
        MCC_CODES.put("255", "UA");
        MCC_CODES.put("257", "BY");
        MCC_CODES.put("259", "MD");
        MCC_CODES.put("260", "PL");
        MCC_CODES.put("262", "DE");
        MCC_CODES.put("266", "GI");
        MCC_CODES.put("268", "PT");
        MCC_CODES.put("270", "LU");
        MCC_CODES.put("272", "IE");
        MCC_CODES.put("274", "IS");
        MCC_CODES.put("276", "AL");
        MCC_CODES.put("278", "MT");
        MCC_CODES.put("280", "CY");
        MCC_CODES.put("282", "GE");
        MCC_CODES.put("283", "AM");
        MCC_CODES.put("284", "BG");
        MCC_CODES.put("286", "TR");
        MCC_CODES.put("288", "FK");
        // Both 289 and 282 map to GE.
        MCC_CODES.put("289", "GE");
        MCC_CODES.put("290", "GL");
        MCC_CODES.put("292", "SM");
        MCC_CODES.put("293", "SI");
        MCC_CODES.put("294", "MK");
        MCC_CODES.put("295", "LI");
        MCC_CODES.put("297", "ME");

        // NA
        MCC_CODES.put("302", "CA");
        MCC_CODES.put("308", "PM");
        // Codes 310 through 316 all map to US. Only some of them are also keys in NA_FORMAT, so
        // getCountry("312") gives "US" while isLongFormatMNC("312") is false.
        MCC_CODES.put("310", "US");
        MCC_CODES.put("311", "US");
        MCC_CODES.put("312", "US");
        MCC_CODES.put("313", "US");
        MCC_CODES.put("314", "US");
        MCC_CODES.put("315", "US");
        MCC_CODES.put("316", "US");
        MCC_CODES.put("330", "PR");
        MCC_CODES.put("332", "UM");
        MCC_CODES.put("334", "MX");
        MCC_CODES.put("338", "JM");
        MCC_CODES.put("340", "GP");
        MCC_CODES.put("342", "BB");
        MCC_CODES.put("344", "AG");
        MCC_CODES.put("346", "KY");
        MCC_CODES.put("348", "IO");
        MCC_CODES.put("350", "BM");
        MCC_CODES.put("352", "GD");
        MCC_CODES.put("354", "MS");
        MCC_CODES.put("356", "KN");
        MCC_CODES.put("358", "LC");
        MCC_CODES.put("360", "VC");
        MCC_CODES.put("362", "AN");
        MCC_CODES.put("363", "AW");
        MCC_CODES.put("364", "BS");
        MCC_CODES.put("365", "AI");
        MCC_CODES.put("366", "DM");
        MCC_CODES.put("368", "CU");
        MCC_CODES.put("370", "DO");
        MCC_CODES.put("372", "HT");
        MCC_CODES.put("374", "TT");
        MCC_CODES.put("376", "TC");

        // Asia
        MCC_CODES.put("400", "AZ");
        MCC_CODES.put("401", "KZ");
        MCC_CODES.put("402", "BT");
        // Both 404 and 405 map to IN.
        MCC_CODES.put("404", "IN");
        MCC_CODES.put("405", "IN");
        MCC_CODES.put("410", "PK");
        MCC_CODES.put("412", "AF");
        MCC_CODES.put("413", "LK");
        MCC_CODES.put("414", "MM");
        MCC_CODES.put("415", "LB");
        MCC_CODES.put("416", "JO");
        MCC_CODES.put("417", "SY");
        MCC_CODES.put("418", "IQ");
        MCC_CODES.put("419", "KW");
        MCC_CODES.put("420", "SA");
        MCC_CODES.put("421", "YE");
        MCC_CODES.put("422", "OM");
        MCC_CODES.put("423", "PS");
        MCC_CODES.put("424", "AE");
        MCC_CODES.put("425", "IL");
        MCC_CODES.put("426", "BH");
        MCC_CODES.put("427", "QA");
        MCC_CODES.put("428", "MN");
        MCC_CODES.put("429", "NP");
        // Keys 424, 430 and 431 all give AE.
        MCC_CODES.put("430", "AE");
        MCC_CODES.put("431", "AE");
        MCC_CODES.put("432", "IR");
        MCC_CODES.put("434", "UZ");
        MCC_CODES.put("436", "TJ");
        MCC_CODES.put("437", "KG");
        MCC_CODES.put("438", "TM");
        // Both 440 and 441 map to JP.
        MCC_CODES.put("440", "JP");
        MCC_CODES.put("441", "JP");
        MCC_CODES.put("450", "KR");
        MCC_CODES.put("452", "VN");
        MCC_CODES.put("454", "HK");
        MCC_CODES.put("455", "MO");
        MCC_CODES.put("456", "KH");
        MCC_CODES.put("457", "LA");
        MCC_CODES.put("460", "CN");
        MCC_CODES.put("466", "TW");
        MCC_CODES.put("467", "KP");
        MCC_CODES.put("470", "BD");
        MCC_CODES.put("472", "MV");

        // SEA and Oceania
        MCC_CODES.put("502", "MY");
        MCC_CODES.put("505", "AU");
        MCC_CODES.put("510", "ID");
        MCC_CODES.put("514", "TL");
        MCC_CODES.put("515", "PH");
        MCC_CODES.put("520", "TH");
        MCC_CODES.put("525", "SG");
        MCC_CODES.put("528", "BN");
        MCC_CODES.put("530", "NZ");
        MCC_CODES.put("534", "MP");
        MCC_CODES.put("535", "GU");
        MCC_CODES.put("536", "NR");
        MCC_CODES.put("537", "PG");
        MCC_CODES.put("539", "TO");
        MCC_CODES.put("540", "SB");
        MCC_CODES.put("541", "VU");
        MCC_CODES.put("542", "FJ");
        MCC_CODES.put("543", "WF");
        MCC_CODES.put("544", "AS");
        MCC_CODES.put("545", "KI");
        MCC_CODES.put("546", "NC");
        MCC_CODES.put("547", "PF");
        MCC_CODES.put("548", "CK");
        MCC_CODES.put("549", "WS");
        MCC_CODES.put("550", "FM");
        MCC_CODES.put("551", "MH");
        MCC_CODES.put("552", "PW");

        // Africa
        MCC_CODES.put("602", "EG");
        MCC_CODES.put("603", "DZ");
        MCC_CODES.put("604", "MA");
        MCC_CODES.put("605", "TN");
        MCC_CODES.put("606", "LY");
        MCC_CODES.put("607", "GM");
        MCC_CODES.put("608", "SN");
        MCC_CODES.put("609", "MR");
        MCC_CODES.put("610", "ML");
        MCC_CODES.put("611", "GN");
        MCC_CODES.put("612", "CI");
        MCC_CODES.put("613", "BF");
        MCC_CODES.put("614", "NE");
        MCC_CODES.put("615", "TG");
        MCC_CODES.put("616", "BJ");
        MCC_CODES.put("617", "MU");
        MCC_CODES.put("618", "LR");
        MCC_CODES.put("619", "SL");
        MCC_CODES.put("620", "GH");
        MCC_CODES.put("621", "NG");
        MCC_CODES.put("622", "TD");
        MCC_CODES.put("623", "CF");
        MCC_CODES.put("624", "CM");
        MCC_CODES.put("625", "CV");
        MCC_CODES.put("626", "ST");
        MCC_CODES.put("627", "GQ");
        MCC_CODES.put("628", "GA");
        MCC_CODES.put("629", "CG");
        MCC_CODES.put("630", "CD");
        MCC_CODES.put("631", "AO");
        MCC_CODES.put("632", "GW");
        MCC_CODES.put("633", "SC");
        MCC_CODES.put("634", "SD");
        MCC_CODES.put("635", "RW");
        MCC_CODES.put("636", "ET");
        MCC_CODES.put("637", "SO");
        MCC_CODES.put("638", "DJ");
        MCC_CODES.put("639", "KE");
        MCC_CODES.put("640", "TZ");
        MCC_CODES.put("641", "UG");
        MCC_CODES.put("642", "BI");
        MCC_CODES.put("643", "MZ");
        MCC_CODES.put("645", "ZM");
        MCC_CODES.put("646", "MG");
        MCC_CODES.put("647", "RE");
        MCC_CODES.put("648", "ZW");
        // The string "NA" here is an ordinary country value returned by getCountry("649"). It has
        // no link to the NA_FORMAT table.
        MCC_CODES.put("649", "NA");
        MCC_CODES.put("650", "MW");
        MCC_CODES.put("651", "LS");
        MCC_CODES.put("652", "BW");
        MCC_CODES.put("653", "SZ");
        MCC_CODES.put("654", "KM");
        MCC_CODES.put("655", "ZA");
        MCC_CODES.put("657", "ER");

        // LTA
        MCC_CODES.put("702", "BZ");
        MCC_CODES.put("704", "GT");
        MCC_CODES.put("706", "SV");
        MCC_CODES.put("708", "HN");
        MCC_CODES.put("710", "NI");
        MCC_CODES.put("712", "CR");
        MCC_CODES.put("714", "PA");
        MCC_CODES.put("716", "PE");
        MCC_CODES.put("722", "AR");
        MCC_CODES.put("724", "BR");
        MCC_CODES.put("730", "CL");
        MCC_CODES.put("732", "CO");
        MCC_CODES.put("734", "VE");
        MCC_CODES.put("736", "BO");
        MCC_CODES.put("738", "GY");
        MCC_CODES.put("740", "EC");
        MCC_CODES.put("742", "GF");
        MCC_CODES.put("744", "PY");
        MCC_CODES.put("746", "SR");
        MCC_CODES.put("748", "UY");

        // Every key added below also appears in MCC_CODES, so any code that passes isLongFormatMNC
        // also has a country from getCountry. Adding a key here alone does not give it a country.
        NA_FORMAT.put("302", true);
        NA_FORMAT.put("310", true);
        NA_FORMAT.put("311", true);
        NA_FORMAT.put("316", true);
        NA_FORMAT.put("338", true);
        NA_FORMAT.put("342", true);
        NA_FORMAT.put("344", true);
        NA_FORMAT.put("346", true);
        NA_FORMAT.put("348", true);
        NA_FORMAT.put("352", true);
        NA_FORMAT.put("356", true);
        NA_FORMAT.put("358", true);
        NA_FORMAT.put("360", true);
        NA_FORMAT.put("364", true);
        NA_FORMAT.put("365", true);
        NA_FORMAT.put("366", true);
        NA_FORMAT.put("372", true);
        NA_FORMAT.put("376", true);
        // Membership is not limited to codes from the block headed NA: 722 maps to AR and 732 maps
        // to CO in MCC_CODES.
        NA_FORMAT.put("722", true);
        NA_FORMAT.put("732", true);
        // 467 also sits outside the NA block and maps to KP in MCC_CODES.
        NA_FORMAT.put("467", true);
    }

    /**
     * The null guard is needed because Hashtable.get throws NullPointerException on a null key. A
     * code with no entry also yields null, for example "234" gives "GB" while "999" gives null.
     * Callers therefore cannot tell a null argument from an unknown code by the result alone.
     */
    public String getCountry(String mcc) {
        return (mcc != null) ? MCC_CODES.get(mcc) : null;
    }

    /**
     * The result comes from key membership alone, for example "310" gives true and "312" gives
     * false. There is no null guard here, and Hashtable.containsKey throws NullPointerException
     * when the key is null.
     */
    public boolean isLongFormatMNC(String homeMCC) {
        return NA_FORMAT.containsKey(homeMCC);
    }

    /**
     * Performs the same check on the same table as isLongFormatMNC, so the two return equal
     * results for every argument, and both throw on null.
     */
    public boolean threeNumberMNC(String mcc) {
        return NA_FORMAT.containsKey(mcc);
    }
}
