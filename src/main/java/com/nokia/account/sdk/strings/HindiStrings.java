/*
 * Holds the Hindi display text for the account screens in a static map from short ids to strings.
 * populate fills the map once, and lookup reads one entry from it. lookup returns null for every
 * id until populate has run, so populate must be called first. The map and its flag are shared by
 * every caller in the process.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * Has only static members, so it is never instantiated for its data. Its whole state is the two
 * static fields below.
 */
public final class HindiStrings {
    /**
     * Guard read by populate so the map is filled only once. It starts false and becomes true
     * after the first populate call, which makes later calls do nothing.
     */
    private static boolean initialized = false;
    /**
     * Raw HashMap whose keys and values are all String literals put by populate. It is created
     * empty when the class loads and is only written inside populate.
     */
    private static HashMap                                 strings = new HashMap();

    /**
     * Returns the text stored under id, cast back to String because the raw map hands back Object.
     * An id that populate never put, such as L1 or Q2, comes back as null, and so does every id
     * before populate runs. Text holding {0} or {1} is returned exactly as stored, placeholders
     * included.
     */
    public static String lookup (String id) {
        return (String)strings.get(id);
    }

    /**
     * Fills the map from the fixed table below on the first call only. A second call finds
     * initialized true and skips every put, so the map keeps the entries from the first call.
     */
    public static void populate() {
        // Skipping the puts on later calls avoids redoing about a hundred map writes. The map
        // would end up the same even without the skip, because each put replaces the value under
        // its key.
        if (!HindiStrings.initialized) {
            // Keys are a letter plus one digit, grouped by letter. Some numbers are skipped within
            // a group, and lookup gives null for those ids.
            strings.put( "J1", "समाचार और ऑफ़र" );
            strings.put( "J2", "बनाएँ" );
            strings.put( "J3", "खाता बना रहा है…" );
            strings.put( "J4", "क्षमा करें, आपके द्वारा दर्ज किए गए वर्ण छवि से मेल नहीं करते।" );
            strings.put( "J5", "क्षमा करें" );
            strings.put( "J6", "आप इस समय Nokia खाता के लिए योग्य नहीं हैं।" );
            strings.put( "J7", "जन्मतिथि सेट करें" );
            strings.put( "K1", "." );
            // {0} is a positional placeholder that stays in the stored text. Whoever uses this
            // entry has to put the value in. For example, K3 and M9 expect the name that goes
            // before "ID".
            strings.put( "K2", "जारी रखकर आप {0} की सहमति देते हैं" );
            strings.put( "K3", "आप Nokia सेवाएँ में साइन इन करने के लिए अपनी {0} ID का उपयोग कर सकते हैं" );
            strings.put( "K4", "कमज़ोर पासवर्ड" );
            strings.put( "K5", "आपके द्वारा चुने गए पासवर्ड का आसानी से अनुमान लगाया जा सकता है। पुनः प्रयास करें।" );
            strings.put( "K6", "सुरक्षा जाँच" );
            strings.put( "K7", "रीफ़्रेश करने के लिए छवि टैप करें" );
            strings.put( "K8", "वर्ण दर्ज करें (केस-संवेदी नहीं)" );
            strings.put( "K9", "मुझे ईमेल और पाठ संदेश द्वारा {0} भेजें।" );
            strings.put( "L2", "मैं सामान्य रूप से इससे साइन इन करता/करती हूँ:" );
            strings.put( "L3", "गलत खाता विवरण" );
            strings.put( "L4", "या आप उस ID का उपयोग करके साइन इन कर सकते हैं, जो आपके पास पहले से है।" );
            strings.put( "L5", "Nokia सेवाओं तक पूर्ण पहुँच के लिए अपने Nokia खाते में साइन इन करें।" );
            strings.put( "L6", "Nokia आपकी सहमति के बिना {0} के साथ अपना जानकारी साझा नहीं करेगा।" );
            strings.put( "L7", "गलत पासवर्ड" );
            strings.put( "L8", "कृपया प्रतीक्षा करें..." );
            strings.put( "L9", "Nokia की उपयोग की शर्तें" );
            strings.put( "M1", "Nokia पासवर्ड" );
            strings.put( "M2", "पासवर्ड दिखाएँ" );
            strings.put( "M3", "समाचार और प्रस्ताव" );
            strings.put( "M4", "नेटवर्क समस्या" );
            strings.put( "M5", "गोपनीयता नीति" );
            strings.put( "M7", "साइन इन कर रहा है…" );
            strings.put( "M9", "अब आप अपनी {0} ID से Nokia सेवाएँ में साइन इन कर सकते हैं। Nokia आपके ईमेल पते को आपके Nokia खाते के विवरण में जोड़ देगा।" );
            strings.put( "N1", "साझा करने की अनुमति" );
            strings.put( "N2", "{0} से कनेक्ट नहीं कर सकते" );
            strings.put( "N3", "Nokia इसकी अनुमति का अनुरोध कर कर रहा है:" );
            strings.put( "N4", "अपनी वह मूलभूत {0} प्रोफ़ाइल जानकारी तक पहुँचें जिसे आप सभी के साथ साझा करते हैं।" );
            strings.put( "N5", "आपको सीधे ईमेल भेजता है।" );
            strings.put( "N6", "ठीक" );
            strings.put( "N7", "अधिक जानें" );
            strings.put( "N8", "ऐसा लगता है कि आपका एक Nokia खाता पहले से {0} से संबद्ध है" );
            strings.put( "N9", "क्या आप सुनिश्चित हैं?" );
            // {0} appears twice in this entry, so the same value is placed in both spots when the
            // text is filled.
            strings.put( "O1", "{0} ने दी गई खाता जानकारी नहीं पहचानी। कृपया पुनः प्रयास करें।अगर आपको सहायता चाहिए, तो {0} से संपर्क करें" );
            strings.put( "O2", "{0} ID" );
            strings.put( "O3", "अपने Nokia खाते में साइन इन करें।" );
            strings.put( "O4", "अपने खातों को लिंक करने और किसी भी ID से Nokia सेवाओं में साइन इन करने में समर्थ होने के लिए अपने Nokia खाते में साइन इन करें।" );
            strings.put( "O5", "स्वीकार करें" );
            strings.put( "O6", "हम उस कार्रवाई को पूरा नहीं कर सके। कृपया बाद में पुनः प्रयास करें।" );
            strings.put( "O7", "क्या आप वाकई रद्द करना चाहते हैं? आप अपनी {0} ID का उपयोग करके Nokia सेवाएँ में साइन इन नहीं कर पाएँगे।" );
            strings.put( "O8", "क्षमा करें, इस समय यहाँ कोई डेटा कनेक्शन नहीं है। कृपया बाद में पुनः प्रयास करें।" );
            strings.put( "O9", "कृपया पुनः प्रयास करें।" );
            strings.put( "P2", "{0} पासवर्ड" );
            strings.put( "P4", "आपके खाता विवरण हमारे रिकॉर्ड से मेल नहीं खाते हैं। कृपया पुनः प्रयास करें।" );
            strings.put( "P5", "मुझे अपना पासवर्ड नहीं पता" );
            strings.put( "P6", "मेरा Nokia खाता नहीं है।" );
            strings.put( "P7", "ईमेल, पाठ संदेश या दोनों द्वारा (आप तय करें) नवीनतम समाचार, अनन्य प्रस्ताव, उत्कृष्ट अनुशंसाएँ प्राप्त करें। और आप अपनी Nokia खाता प्रोफ़ाइल के माध्यम से कभी भी सदस्यता त्याग सकते हैं।" );
            strings.put( "Q1", "{0} में साइन इन नहीं कर सकते" );
            strings.put( "Q3", "हम परवाह करते हैं" );
            strings.put( "Q4", "गलत दिनांक" );
            strings.put( "Q5", "नया बनाएँ" );
            strings.put( "Q6", "मौजूदा ID का उपयोग करना " );
            // Q7 and S6 are the yes and no answers, separate from N6, which is the OK button text.
            strings.put( "Q7", "हाँ" );
            strings.put( "Q8", "Nokia की उपयोग की शर्तें और गोपनीयता नीति।" );
            strings.put( "Q9", "ईमेल या उपयोगकर्ता नाम" );
            strings.put( "R1", "Nokia आपकी गोपनीयता का सम्मान करता है। हम आपके फ़ोन और इस बारे में जानकारी एकत्रित करते हैं कि आप हमारे उत्पादों को बेहतर बनाने के लिए Nokia सेवाओं का किस प्रकार उपयोग करते हैं और आपको अधिक प्रासंगिक सामग्री देते हैं।" );
            strings.put( "R2", "हम आपके डेटा को पहले आपसे पूछे बिना किन्हीं भी तृतीय पक्षों के साथ साझा नहीं करेंगे।" );
            strings.put( "R3", "अपने पास पहले से मौजूद ID से Nokia खाते में साइन इन करना आपको कोई अन्य उपयोगकर्ता नाम और पासवर्ड बनाने और याद रखने की आवश्यकता के बिना Nokia सेवाओं तक पहुँचने देता है।  अन्य ID प्रदाता आपके खाता विवरण की जाँच करता है।" );
            // This entry has two placeholders, {0} and {1}. T2 stores the same text under a
            // different key, so both ids give equal strings.
            strings.put( "R4", "आप www.nokia.com/privacy पर जाकर कभी भी नवीनतम {0} और {1} पढ़ सकते हैं। डेटा शुल्क लागू हो सकते हैं। " );
            strings.put( "R5", "Nokia आपकी अनुमति के बिना आपके पासवर्ड को संग्रहीत नहीं करता है या कुछ भी साझा नहीं करता है।" );
            strings.put( "R6", "हमें {0} से कनेक्ट करने में समस्या हो रही है। सुनिश्चित करें कि आपका रिसेप्शन अच्छा है। अगर ऐसा है, तो समस्या अन्य सिरे पर हो सकती है। कुछ देर प्रतीक्षा करें और पुनः प्रयास करें।" );
            strings.put( "R8", "जारी रखकर, आप {0} को आपकी जानकारी को Nokia के साथ साझा करने की अनुमति देते हैं।" );
            strings.put( "R9", "किसी अन्य Nokia खाते का उपयोग करें" );
            strings.put( "S1", "शर्तें और नीति अपडेट" );
            strings.put( "S2", "नमस्कार {0}" );
            strings.put( "S3", "साइन इन करें" );
            strings.put( "S4", "Nokia खाता" );
            strings.put( "S5", "बंद करें" );
            strings.put( "S6", "नहीं" );
            strings.put( "S8", "अपना Nokia पासवर्ड या वह ID,जिसका आप आमतौर पर उपयोग करते हैं, का उपयोग करके साइन इन करें।" );
            strings.put( "S9", "Nokia की उपयोग की शर्तों और गोपनीयता नीति को अपडेट कर दिया गया है। जारी रखकर, आप इन अपडेट को स्वीकार करते हैं।" );
            strings.put( "T1", "" );
            strings.put( "T2", "आप www.nokia.com/privacy पर जाकर कभी भी नवीनतम {0} और {1} पढ़ सकते हैं। डेटा शुल्क लागू हो सकते हैं। " );
            strings.put( "T3", "कुछ प्रक्रियाएँ नहीं चल सकतीं क्योंकि फ़ोन की तिथि आज की तिथि से बहुत दूर है। कृपया तिथि सही करें।" );
            strings.put( "T4", "या तो आपका Nokia पासवर्ड गलत था या आप आमतौर पर एक भिन्न ID से साइन इन करते हैं।" );
            strings.put( "T5", "संपन्न" );
            strings.put( "U1", "अपना Nokia खाता बनाएँ।" );
            strings.put( "U2", "ईमेल" );
            strings.put( "U3", "पासवर्ड बनाएं" );
            strings.put( "U4", "6 - 18 वर्ण" );
            strings.put( "U5", "जारी रखें" );
            strings.put( "U6", "अमान्य ईमेल" );
            strings.put( "U7", "कृपया ईमेल पते के स्वरूप की जाँच करें।" );
            strings.put( "U8", "अमान्य वर्ण" );
            // The doubled backslash in the Java literal stands for one backslash character. That
            // keeps the character list shown to the user the same as the characters it names.
            strings.put( "U9", "आपके पासवर्ड में रिक्तियाँ या */ < > \\ ‘ | वर्ण या दो लगातार बिंदु नहीं हो सकते।" );
            strings.put( "V1", "साइन इन करने के लिए अपना Nokia खाता पासवर्ड दर्ज करें।" );
            strings.put( "V2", "जन्मतिथि" );
            strings.put( "V7", "क्यों?" );
            // V8 holds the same text as Q4. The keys differ, so both entries stay in the map and
            // neither replaces the other.
            strings.put( "V8", "गलत दिनांक" );
            strings.put( "V9", "कृपया अपनी सही जन्मतिथि दर्ज करें।" );
            strings.put( "W1", "क्या अपना पासवर्ड नहीं जानते?" );
            strings.put( "W2", "कृपया चयन करें कि आप किस प्रकार सहायता प्राप्त करना चाहते हैं:" );
            strings.put( "W5", "सहायता के लिए, अपने Nokia खाते से संबद्ध ईमेल पता दर्ज करें।" );
            strings.put( "W6", "सहायता के लिए, अपने Nokia खाते से संबद्ध मोबाइल नंबर दर्ज करें।" );
            strings.put( "W7", "आपकी जन्मतिथि Nokia की आपको आयु-उपयुक्त सामग्री प्रदान करने में सहायता करती है। इसे कहीं भी आपकी अनुमति के बिना दिखाया नहीं जाएगा।" );
            strings.put( "W8", "अन्य पासवर्ड चुनें" );
            strings.put( "W9", "आपका पासवर्ड आपके ईमेल पते के समान नहीं हो सकता।" );
            strings.put( "X1", "लॉगिन स्वीकृति आवश्यक" );
            strings.put( "X2", "ऐसा लगता है कि आपने Facebook पर लॉगिन स्वीकृतियां सक्षम की हैं। कृपया अपने स्वीकृत \u095eोन पर Facebook से एक प्रमाणीकरण कोड वाले SMS की अपेक्षा करें। आप प्राप्त किए गए कोड को Facebook पासवर्ड \u095eील्ड में दर्ज कर सकते हैं और साइन इन करना जारी रख सकते हैं।" );
            strings.put( "Y1", "इसका उपयोग करके Nokia में साइन इन करें:" );
            strings.put( "Y2", "या अपने ईमेल पते का उपयोग करके साइन इन करें." );
            strings.put( "Y3", "अपने ईमेल का उपयोग करके नया खाता बनाएँ" );
        }
        // This assignment sits outside the if, so it runs on every call. After the first call it
        // stores the true value the field already holds.
        HindiStrings.initialized = true;
    }

}
