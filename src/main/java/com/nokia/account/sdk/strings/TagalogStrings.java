/*
 * Holds Tagalog message texts in a static map keyed by the same short codes as the French class,
 * such as "K2" or "Y3", and returns them through lookup. The map is empty until load runs, so
 * earlier lookups return null. load fills the map the first time it is called, and the loaded flag
 * makes later calls skip the puts. Stored values keep their {0} and {1} placeholders unchanged,
 * leaving any substitution to the caller.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * 
 * Contains the localized messages strings in Tagalog language
 * 
 */
public final class TagalogStrings {

	/**
	 * Tells if the strings have been loaded
	 */
	private static boolean loaded = false;
	/**
	 * Map of string keys with String translations
	 */
	private static HashMap strings = new HashMap();

	/** Returns the localized string 
	 * \internal 
	 */
	public static String lookup(String key) {
		// HashMap.get returns null for any code that load has not stored, for example "L1", "P1"
		// or "V3", which are absent from the sequence below, and for every code before load has
		// run. The cast to String holds because only String values are ever put.
		return (String) strings.get(key);
	}

	/** Loads the Tagalog strings
	 * \internal 
	 */
	public static void load() {
		// Once a first call has filled the map, this test is false and the method changes nothing
		// but the flag. The map therefore keeps the entries from that first call.
		if (!loaded) {
			// Each put adds one code-to-text entry. The key set matches the French class, so a
			// code looked up in either language finds its own translation. A code repeated here
			// would silently replace the earlier text.
			strings.put("J1", "mga balita at alok");
			strings.put("J2", "Lumikha");
			strings.put("J3", "Nililikha ang account\u2026");
			strings.put("J4", "Paumanhin, hindi tumutugma sa larawan ang mga character na iyong inilagay.");
			strings.put("J5", "Paumanhin");
			strings.put("J6", "Hindi ka karapat-dapat para sa Nokia account sa oras na ito.");
			strings.put("J7", "Itakda ang petsa ng kapanganakan");
			strings.put("K1", ".");
			// The {0} placeholder stays in the returned text. A caller inserting a value must
			// replace the braces itself, for example turning "{0}" into the name it wants to show.
			strings.put("K2", "Sa pamamagitan ng pagpapatuloy, sumasang-ayon ka sa {0}.");
			strings.put("K3", "Magagamit mo ang iyong {0} ID upang mag-sign in sa mga serbisyo ng Nokia.");
			strings.put("K4", "Mahinang password");
			strings.put("K5", "Napakadaling hulaan ng password na iyong pinili. Subukan ulit mamaya.");
			strings.put("K6", "Pagsuri sa seguridad");
			strings.put("K7", "Tapikin ang larawan para i-refresh");
			strings.put("K8", "Maglagay ng mga character (hindi case-sensitive)");
			strings.put("K9", "Padalhan ako ng {0} sa email at text.");
			strings.put("L2", "Karaniwan akong nagsa-sign in gamit ang:");
			strings.put("L3", "Mga maling detalye ng account");
			strings.put("L4", "O kaya, makakapag-sign in ka gamit ang isang ID na mayroon ka na.");
			strings.put("L5", "Mag-sign in sa iyong Nokia account para sa ganap na access sa mga serbisyo ng Nokia.");
			strings.put("L6", "Hindi ibabahagi ng Nokia ang iyong impormasyon sa {0} nang wala ang iyong pahintulot.");
			strings.put("L7", "Maling password");
			strings.put("L8", "Pakihintay\u2026");
			strings.put("L9", "Mga Tuntunin ng Paggamit ng Nokia");
			strings.put("M1", "Password sa Nokia");
			strings.put("M2", "Ipakita ang password");
			strings.put("M3", "Mga balita at alok");
			strings.put("M4", "Problema sa network");
			strings.put("M5", "Patakaran sa Privacy");
			strings.put("M7", "Nagsa-sign in\u2026");
			// This value ends with an ordinary space, and lookup returns that trailing space as
			// part of the string.
			strings.put("M9", "Makakapag-sign in ka na ngayon sa mga serbisyo ng Nokia gamit ang iyong {0} ID. Idaragdag ng Nokia sa mga detalye ng iyong Nokia account ang iyong email address. ");
			strings.put("N1", "Pahintulot na ibahagi");
			strings.put("N2", "Hindi makakonekta sa {0}");
			strings.put("N3", "Humihiling ng pahintulot ang Nokia na:");
			strings.put("N4", "I-access ang iyong pangunahing impormasyon sa profile sa {0} na iyong ibinabahagi sa lahat.");
			strings.put("N5", "Ipadala sa iyo ang email nang direkta.");
			strings.put("N6", "OK");
			strings.put("N7", "Matuto nang higit pa");
			strings.put("N8", "Mukhang mayroon ka nang Nokia account na nauugnay sa {0}");
			strings.put("N9", "Sigurado ka ba?");
			// {0} occurs twice, so whatever fills it must apply the same argument to both places
			// in the sentence.
			strings.put("O1", "Hindi nakilala ng {0} ang impormasyon ng account na ibinigay. Pakisubukang muli. Kung kailangan mo ng tulong, makipag-ugnay sa {0}.");
			strings.put("O2", "{0} ID");
			strings.put("O3", "Mag-sign in sa iyong Nokia account.");
			strings.put("O4", "Mag-sign in sa iyong Nokia account upang i-link ang iyong mga account at magawang mag-sign in sa mga serbisyo ng Nokia gamit ang alinmang ID.");
			strings.put("O5", "Tanggapin");
			strings.put("O6", "Hindi namin makumpleto ang pagpapatakbong iyon. Pakisubukang muli sa ibang pagkakataon.");
			strings.put("O7", "Sigurado ka bang nais mong magkansela? Hindi mo magagawang mag-sign in sa mga serbisyo ng Nokia gamit ang iyong {0} ID.");
			strings.put("O8", "Paumanhin, walang koneksyon sa data sa ngayon. Pakisubukang muli sa ibang pagkakataon.");
			strings.put("O9", "Pakisubukang muli.");
			strings.put("P2", "Password sa {0}");
			strings.put("P4", "Hindi tumutugma sa aming mga tala ang mga detalye ng iyong account. Pakisubukang muli.");
			strings.put("P5", "Hindi ko alam ang aking password");
			strings.put("P6", "Wala akong Nokia account");
			strings.put("P7", "Kunin ang mga pinakahuling balita, eksklusibong alok at magagandang rekomendasyon sa email, text o pareho \u2013 ikaw ang bahala. At maaari kang mag-unsubscribe anumang oras sa pamamagitan ng iyong Nokia account profile.");
			// Unlike the French class, where Q1 and N2 share one text, Tagalog gives Q1 wording
			// different from N2. The two keys are independent entries.
			strings.put("Q1", "Hindi makapag-sign in sa {0}");
			strings.put("Q3", "Nagpapahalaga kami");
			strings.put("Q4", "Maling petsa");
			strings.put("Q5", "Lumikha ng bago");
			// The trailing space after "ID" is part of the stored value and is returned as is.
			strings.put("Q6", "Paggamit ng umiiral nang ID ");
			strings.put("Q7", "Oo");
			strings.put("Q8", "Mga Tuntunin ng Paggamit at Patakaran sa Privacy ng Nokia");
			strings.put("Q9", "Email o username");
			strings.put("R1", "Iginagalang ng Nokia ang iyong privacy. Nangongolekta kami ng impormasyon tungkol sa iyong telepono at kung paano mo ginagamit ang mga serbisyo ng Nokia upang mapabuti ang aming mga produkto, at mabigyan ka ng nilalamang mas may-katuturan.");
			strings.put("R2", "Hindi namin ibabahagi ang iyong data sa sinumang mga pangatlong partido nang hindi muna nagpapaalam sa iyo.");
			strings.put("R3", "Ang pag-sign in sa mga serbisyo ng Nokia gamit ang isang ID na mayroon ka na ay hinahayaan kang i-access ang mga serbisyo ng Nokia nang hindi na kinakailangang lumikha at umalala ng isa pang username at password.  Sinusuri ng iba pang provider ng ID ang mga detalye ng iyong account.");
			// R4 and T2 have identical text with two placeholders, {0} and {1}, and both values
			// end with a trailing space. Filling them requires two arguments in that order.
			strings.put("R4", "Mababasa mo anumang oras ang pinakabagong {0} at {1} sa pamamagitan ng pagbisita sa www.privacy-info.example/privacy. Maaaring malapat ang mga singil sa data. ");
			strings.put("R5", "Hindi iniimbak ng Nokia ang iyong password o nagbabahagi ng anumang bagay nang wala ang iyong pahintulot.");
			strings.put("R6", "Nagkakaroon kami ng problema sa pagkonekta sa {0}. Tiyaking mayroon kang maayos na reception. Kung mayroon, maaaring nasa kabilang panig ang problema. Maghintay nang ilang sandali at subukang muli.");
			strings.put("R8", "Sa pamamagitan ng pagpapatuloy, binibigyan mo ng pahintulot ang {0} na ibahagi ang iyong impormasyon sa Nokia.");
			strings.put("R9", "Gumamit ng isa pang Nokia account");
			strings.put("S1", "Update sa mga tuntunin at patakaran");
			strings.put("S2", "Kamusta {0}");
			strings.put("S3", "Mag-sign in");
			strings.put("S4", "Nokia account");
			strings.put("S5", "Isara");
			strings.put("S6", "Hindi");
			strings.put("S8", "Mag-sign in gamit ang iyong password sa Nokia o ang ID na karaniwan mong ginagamit.");
			strings.put("S9", "Na-update ang Mga Tuntunin ng Paggamit at Patakaran sa Privacy ng Nokia. Sa pamamagitan ng pagpapatuloy, tinatanggap mo ang mga update na ito.");
			strings.put("T1", "");
			strings.put("T2", "Mababasa mo anumang oras ang pinakabagong {0} at {1} sa pamamagitan ng pagbisita sa www.privacy-info.example/privacy. Maaaring malapat ang mga singil sa data. ");
			strings.put("T3", "Hindi makakatakbo ang ilang proseso dahil masyadong malayo ang petsa ng telepono mula sa petsa ngayon. Pakitama ang petsa.");
			strings.put("T4", "Maaaring mali ang iyong password sa Nokia o karaniwan kang nagsa-sign in gamit ang ibang ID.");
			strings.put("T5", "Tapos na");
			strings.put("U1", "Likhain ang iyong Nokia account.");
			strings.put("U2", "Email");
			strings.put("U3", "Lumikha ng password");
			// The range is literal text, not a rule the code checks. Changing the numbers here
			// does not alter any validation.
			strings.put("U4", "6 - 18 (na) character");
			strings.put("U5", "Magpatuloy");
			strings.put("U6", "Di-wastong email");
			strings.put("U7", "Pakisuri ang format ng email address.");
			strings.put("U8", "Mga di-wastong character");
			strings.put("U9", "Hindi maaaring maglaman ang iyong password ng mga espasyo o character na */ < > \\ \u2018 | o dalawang magkasunod na tuldok.");
			strings.put("V1", "Ilagay ang password ng iyong Nokia account upang mag-sign in.");
			strings.put("V2", "Petsa ng kapanganakan");
			strings.put("V7", "Bakit?");
			strings.put("V8", "Maling petsa");
			strings.put("V9", "Pakipasok ang tamang petsa ng iyong kapanganakan.");
			strings.put("W1", "Hindi mo alam ang iyong password?");
			strings.put("W2", "Pakipili kung paano mo gustong tulungan ka:");
			strings.put("W5", "Para sa tulong, ipasok ang email address na kaugnay ng iyong Nokia account.");
			strings.put("W6", "Para sa tulong, ipasok ang mobile number na kaugnay ng iyong Nokia account.");
			strings.put("W7", "Nakatutulong sa Nokia ang petsa ng iyong kapanganakan upang mabigyan ka ng nilalaman na wasto sa iyong edad. Hindi ito ipapakita kahit saan nang wala kang pahintulot.");
			strings.put("W8", "Pumili ng ibang password");
			strings.put("W9", "Hindi maaaring kapareho ng password mo ang email address mo.");
			strings.put("X1", "Kailangan ng pag-apruba sa Pag-login");
			strings.put("X2", "Mukhang may mga naka-enable na pag-apruba ka sa pag-login sa Facebook. Pakiasahan ang isang SMS sa iyong aprubadong telepono mula sa Facebook na may code na pagpapatunay. Maaari mong ipasok ang natanggap na code sa field ng password sa Facebook at magpatuloy sa pag-sign in.");
			strings.put("Y1", "Mag-sign in sa Nokia gamit ang:");
			strings.put("Y2", "O mag-sign gamit ang email address mo.");
			// This is the final entry. A code added here should also be put in FrenchStrings if
			// French lookups must return it, since the two classes share no map.
			strings.put("Y3", "Gumawa ng bagong account gamit ang email mo");
		}
		// The flag is assigned outside the guarded block, so every call sets it, including the
		// later ones that skip all the puts. It never returns to false, so the map is filled only
		// once.
		loaded = true;
	}

}
