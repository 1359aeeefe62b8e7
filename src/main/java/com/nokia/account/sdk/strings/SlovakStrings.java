/*
 * Holds the Slovak text for the account screens in a static in-memory table keyed by short codes
 * such as "J1" or "S4". loadStrings fills the table and getString reads from it, so loadStrings
 * must run before any lookup or every key yields null. Values may contain numbered placeholders
 * like {0} and {1}. They are stored and returned unchanged, and getString performs no
 * substitution.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * All members are static, so the table is shared process-wide and is used without creating an
 * instance.
 */
public final class SlovakStrings {
	/**
	 * Guards loadStrings so the puts run only on the first call; it starts false, and this code
	 * never sets it back.
	 */
	private static boolean loaded = false;
	/**
	 * Raw HashMap from code string to Slovak text, filled only by loadStrings. getString casts
	 * each value back to String, which holds because only String values are put here.
	 */
	private static HashMap messages = new HashMap();

	/**
     * Get String
     * 
     * @param key message key
     * @return String message
     */
	public static String getString(String key) {
		// HashMap.get returns null for a key that was never put, including every key before
		// loadStrings has run, so callers must handle null; for example getString("J8") is null
		// even after loading because no J8 entry exists.
		return (String) messages.get(key);
	}

	/**
     * Load String into memory
     */
	public static void loadStrings() {
		// On a second call this branch is skipped and the table is not rebuilt; re-putting would
		// only overwrite the same values, but the check avoids that repeated work.
		if (!loaded) {
			// Keys are a letter plus a digit with gaps (for example there is no L1, M6 or M8), so
			// the valid keys are exactly the puts below, not a continuous range.
			messages.put("J1", "novinky a ponuky");
			messages.put("J2", "Vytvori\u0165");
			messages.put("J3", "Vytvára sa \u00FA\u010Det...");
			messages.put("J4", "Ľutujeme, ale zadané znaky nezodpovedajú znakom na obrázku.");
			messages.put("J5", "Ľutujeme");
			messages.put("J6", "Momentálne nie ste spôsobilí na vytvorenie konta Velia.");
			messages.put("J7", "Nastaviť dátum narodenia");
			messages.put("K1", ".");
			messages.put("K2", "Pokračovaním vyjadríte s\u00FAhlas s\u00A0dokumentmi {0}.");
			messages.put("K3", "Na prihlásenie do služieb Velia môžete použiť svoju identifikáciu {0}.");
			messages.put("K4", "Slabé heslo");
			messages.put("K5", "Heslo, ktoré ste zvolili, je príliš jednoduché na uhádnutie. Skúste to znova.");
			messages.put("K6", "Bezpečnostná kontrola");
			messages.put("K7", "Obnovte kliknutím na obrázok");
			messages.put("K8", "Zadajte znaky (nerozlišujú sa malé a\u00A0veľké písmená)");
			messages.put("K9", "Odošlite mi {0} e-mailom a textovou správou.");
			messages.put("L2", "Zvyčajne sa prihlasujem pomocou tejto identifikácie:");
			messages.put("L3", "Nesprávne údaje účtu");
			messages.put("L4", "Môžete sa tiež prihlásiť s použitím identifikácie, ktorú už máte.");
			messages.put("L5", "Prihlásením do účtu Velia získate úplný prístup k službám Velia.");
			messages.put("L6", "Spoločnosť Velia neposkytne vaše údaje poskytovateľovi identity {0} bez vášho súhlasu.");
			messages.put("L7", "Nesprávne heslo");
			messages.put("L8", "Počkajte prosím...");
			messages.put("L9", "Podmienky používania služieb Velia");
			messages.put("M1", "Heslo účtu Velia");
			messages.put("M2", "Zobraziť heslo");
			messages.put("M3", "Novinky a ponuky");
			messages.put("M4", "Problém so sieťou");
			messages.put("M5", "Zásady ochrany osobných údajov");
			messages.put("M7", "Prihlasuje sa...");
			messages.put("M9", "Teraz sa môžete prihlásiť do služieb Velia pomocou svojej identifikácie {0}. Spoločnosť Velia pridá vašu e-mailovú adresu do podrobností v účte Velia.");
			messages.put("N1", "Povolenie zdieľania");
			messages.put("N2", "Nedá sa pripojiť k poskytovateľovi identity {0}");
			messages.put("N3", "Spoločnosť Velia žiada o povolenie pre nasledujúce činnosti:");
			messages.put("N4", "Prístup k základným informáciám profilu služby {0}, ktoré zdieľam so všetkými.");
			messages.put("N5", "Priame odosielanie e-mailov.");
			messages.put("N6", "OK");
			messages.put("N7", "Ďalšie informácie");
			messages.put("N8", "Pravdepodobne už máte účet Velia spojený s e-mailovou adresou {0}.");
			messages.put("N9", "Skutočne chcete vykonať túto operáciu?");
			messages.put("O1", "Poskytovateľ identity {0} nerozpoznal zadané informácie o účte. Skúste to znova.Ak potrebujete pomoc, obráťte sa na poskytovateľa identity {0}.");
			messages.put("O2", "Identifikácia {0}");
			messages.put("O3", "Prihláste sa do účtu Velia.");
			messages.put("O4", "Prihláste sa do svojho účtu Velia, ak chcete prepojiť svoje účty a prihlasovať sa do služieb spoločnosti Velia pomocou ktoréhokoľvek z oboch ID.");
			messages.put("O5", "Prijať");
			messages.put("O6", "Operácia sa nedá dokončiť. Skúste to znova neskôr.");
			messages.put("O7", "Naozaj chcete zrušiť akciu? Stratíte možnosť prihlásiť sa k službám Velia pomocou svojej identifikácie {0}.");
			messages.put("O8", "Ľutujeme, ale momentálne nie je k dispozícii žiadne dátové pripojenie. Skúste to znova neskôr.");
			messages.put("O9", "Skúste to znova.");
			messages.put("P2", "Heslo {0}");
			messages.put("P4", "Zadané údaje na prihlásenie do účtu sa nezhodujú s našimi záznamami. Skúste to znova.");
			messages.put("P5", "Nepoznám svoje heslo");
			messages.put("P6", "Nemám účet Velia");
			messages.put("P7", "Získajte najnovšie správy, exkluzívne ponuky a úžasné tipy prostredníctvom e-mailu, textovej správy alebo oboma spôsobmi – stačí sa len rozhodnúť. Kedykoľvek môžete svoje odoberanie zrušiť prostredníctvom vášho profilu Velia konta.");
			messages.put("Q1", "Nedá sa prihlásiť k poskytov. identity {0}");
			messages.put("Q3", "Na vašom názore nám záleží");
			// Q4 and V8 hold the same text under separate keys, so editing one leaves the other
			// unchanged.
			messages.put("Q4", "Nesprávny dátum");
			messages.put("Q5", "Vytvoriť nový");
			messages.put("Q6", "Použitie existujúcej identifikácie ");
			messages.put("Q7", "Áno");
			messages.put("Q8", "Podmienky používania a zásady ochrany osobných údajov spoločnosti Velia");
			messages.put("Q9", "E-mailová adresa alebo meno používateľa");
			messages.put("R1", "Spoločnosti Velia záleží na ochrane vašich osobných údajov. Zhromažďujeme informácie o vašom telefóne a spôsobe, akým využívate služby Velia. Tieto informácie použijeme na vylepšenie našich produktov a aby sme vám poskytli relevantnejší obsah.");
			messages.put("R2", "Vaše osobné údaje bez vášho súhlasu neposkytneme žiadnym tretím stranám.");
			messages.put("R3", "Prihlásením do účtu Velia pomocou identifikácie, ktorú už máte, získate prístup k službám Velia bez toho, aby ste museli vytvárať a pamätať si ďalšie meno používateľa a heslo.  Podrobnosti o účte skontroluje druhý poskytovateľ identity.");
			// R4 and T2 are identical, each taking two placeholders {0} and {1}, and the trailing
			// space is part of the value getString returns.
			messages.put("R4", "Najnovšie {0} a {1} sú vždy k dispozícii na adrese www.velia.example/privacy. Môžu byť účtované poplatky za prenos údajov. ");
			messages.put("R5", "Spoločnosť Velia vaše heslo neuchováva ani nezdieľa žiadne údaje bez vášho súhlasu.");
			messages.put("R6", "Vyskytli sa problémy s pripojením k poskytovateľovi identity {0}. Skontrolujte, či máte dobrý príjem. Ak áno, problém môže byť na druhej strane. Chvíľu počkajte a potom to skúste znova.");
			messages.put("R8", "Pokračovaním dávate spoločnosti {0} súhlas s poskytnutím vašich údajov spoločnosti Velia.");
			messages.put("R9", "Použiť iný účet Velia");
			messages.put("S1", "Aktualizácia zmluvných podmienok a zásad ochrany osobných údajov");
			messages.put("S2", "Dobrý deň {0}!");
			messages.put("S3", "Prihlásiť");
			messages.put("S4", "Účet Velia");
			messages.put("S5", "Zavrieť");
			messages.put("S6", "Nie");
			messages.put("S8", "Prihláste sa pomocou svojho hesla Velia alebo identifikácie, ktorú zvyčajne používate.");
			messages.put("S9", "Podmienky používania a zásady ochrany osobných údajov spoločnosti Velia boli aktualizované. Pokračovaním tieto aktualizácie prijmete.");
			// T1 is present with an empty value rather than absent, so getString("T1") returns a
			// non-null empty string instead of null.
			messages.put("T1", "");
			messages.put("T2", "Najnovšie {0} a {1} sú vždy k dispozícii na adrese www.velia.example/privacy. Môžu byť účtované poplatky za prenos údajov. ");
			messages.put("T3", "Niektoré procesy nie je možné spustiť, pretože dátum v telefóne sa líši od dnešného dátumu. Opravte dátum.");
			messages.put("T4", "Zadané heslo účtu Velia je nesprávne alebo sa zvyčajne prihlasujete pomocou inej identifikácie.");
			messages.put("T5", "Hotovo");
			messages.put("U1", "Vytvorenie nového účtu Velia.");
			messages.put("U2", "E-mailová adresa");
			messages.put("U3", "Vytvoriť heslo");
			// The 6 to 18 character range here is display text only; no length check is made in
			// this code, so changing the limit elsewhere means updating this string by hand.
			messages.put("U4", "6 – 18 znakov");
			messages.put("U5", "Pokračovať");
			messages.put("U6", "Neplatná e-mailová adresa");
			messages.put("U7", "Skontrolujte formát e-mailovej adresy.");
			messages.put("U8", "Neplatné znaky");
			// In the Java literal the sequence \\ yields a single backslash, so the shown message
			// lists one backslash among the forbidden characters.
			messages.put("U9", "Heslo nesmie obsahovať medzery a znaky */ < > \\ ‘ | alebo dve bodky za sebou.");
			messages.put("V1", "Zadajte heslo na prihlásenie do účtu Velia.");
			messages.put("V2", "Dátum narodenia");
			messages.put("V7", "Prečo?");
			messages.put("V8", "Nesprávny dátum");
			messages.put("V9", "Zadajte správny dátum narodenia.");
			messages.put("W1", "Neviete vaše heslo?");
			messages.put("W2", "Zvoľte, akým spôsobom chcete získať pomoc: ");
			messages.put("W5", "Ak potrebujete pomoc, zadajte e-mailovú adresu spojenú s vašim kontom Velia.");
			messages.put("W6", "Ak potrebujete pomoc, zadajte číslo telefónu spojené s vašim kontom Velia.");
			messages.put("W7", "Váš dátum narodenia pomôže spoločnosti Velia poskytnúť vám ten najvhodnejší obsah. Nebude uvedený nikde bez vášho súhlasu.");
			messages.put("W8", "Zvoľte iné heslo");
			messages.put("W9", "Heslo nesmie byť rovnaké ako e-mailová adresa.");
			messages.put("X1", "Vyžaduje sa schválenie prihlásenia");
			messages.put("X2", "Vyzerá to tak, že ste aktivovali schvaľovania prihlasovania na stránke Facebook. Vo svojom schválenom telefóne môžete zo stránky Facebook očakávať SMS správu s autentifikačným kódom. Do poľa hesla na stránke Facebook môžete zadať prijatý kód a pokračovať v prihlasovaní.");
			messages.put("Y1", "Prihlásiť sa k Velii pomocou:");
			messages.put("Y2", "Alebo sa prihlásiť pomocou e-mailovej adresy.");
			messages.put("Y3", "Vytvoriť nový účet pomocou vášho e-mailu");
		}
		// Setting the flag after the block rather than inside it has the same effect, because it
		// only ever changes from false to true.
		loaded = true;
	}
}
