/*
 * Holds the German display text in a static map from short two-character ids, such as J1 or Y3, to
 * the text itself. populate fills the map and getString reads from it, so populate must run before
 * a lookup can return text; until then every id yields null. The map and the loaded flag are
 * static, so every caller in the process shares one table, and filling it once serves all later
 * lookups.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * Has only static members, so callers use the class directly and never need an instance.
 */
public final class GermanStrings {
	/**
	 * Starts false and is set by populate, which skips the puts on any call after the first.
	 */
	private static boolean loaded = false;
	/**
	 * Raw HashMap from id to text; populate is its only writer and stores only String literals, so
	 * the cast in getString holds for every value.
	 */
	private static HashMap strings = new HashMap();

	/**
	 * Looks up one id and returns its text exactly as stored, with any {0} or {1} tokens still in
	 * it. Returns null for an id with no entry, such as L1, M6, P1, Q2 or V3, and for every id if
	 * populate has not yet run.
	 */
	public static String getString(String id) {
		return (String) strings.get(id);
	}

	/**
	 * Fills the table on the first call; later calls find loaded true and change nothing.
	 */
	public static void populate() {
		// The guard keeps a second call from putting all the entries again; the map keeps the
		// contents from the first call.
		if (!loaded) {
			strings.put("J1", "Neuigkeiten und Angebote");
			strings.put("J2", "Erstellen");
			strings.put("J3", "Konto wird erstellt...");
			strings.put("J4", "Es tut uns leid, aber die von Ihnen eingegebenen Zeichen stimmen nicht mit dem Bild \u00FCberein.");
			strings.put("J5", "Es tut uns leid.");
			strings.put("J6", "Derzeit k\u00F6nnen Sie kein Nokia-Konto erstellen.");
			strings.put("J7", "Geburtsdatum festlegen");
			strings.put("K1", ".");
			// Entries with {0} carry a slot for a value filled in later; getString returns the
			// braces unchanged, so the caller must put the value in.
			strings.put("K2", "Wenn Sie fortfahren, akzeptieren Sie die {0}.");
			strings.put("K3", "Sie k\u00F6nnen sich mit Ihrer {0}-ID bei den Nokia Diensten anmelden.");
			strings.put("K4", "Schwaches Passwort");
			strings.put("K5", "Das von Ihnen gew\u00E4hlte Passwort kann zu leicht erraten werden. Bitte versuchen Sie es erneut.");
			strings.put("K6", "Sicherheits-Check");
			strings.put("K7", "Zum \u00C4ndern tippen");
			strings.put("K8", "Eingabe (ohne Gro\u00DF-/Kleinschreibung)");
			strings.put("K9", "{0} per E-Mail und SMS an mich senden.");
			strings.put("L2", "F\u00FCr die Anmeldung verwende ich normalerweise:");
			strings.put("L3", "Kontodetails nicht korrekt");
			strings.put("L4", "Alternativ k\u00F6nnen Sie sich mit einer bereits vorhandenen ID anmelden.");
			strings.put("L5", "Melden Sie sich bei Ihrem Konto an, und greifen Sie auf alle Nokia Dienste zu.");
			strings.put("L6", "Nokia gibt Ihre Daten nicht ohne Ihre Zustimmung an {0} weiter.");
			strings.put("L7", "Ung\u00FCltiges Kennwort");
			strings.put("L8", "Bitte warten\u2026");
			strings.put("L9", "Nokia Nutzungsbedingungen");
			strings.put("M1", "Nokia Passwort");
			strings.put("M2", "Passwort anzeigen");
			strings.put("M3", "Neuigkeiten und Angebote");
			strings.put("M4", "Netzwerkproblem");
			strings.put("M5", "Datenschutzerkl\u00E4rung");
			strings.put("M7", "Anmelden...");
			strings.put("M9", "Sie k\u00F6nnen sich jetzt mit Ihrer {0}-ID bei den Nokia Diensten anmelden. Nokia f\u00FCgt Ihre E-Mail-Adresse zu Ihren Nokia Kontodetails hinzu.");
			strings.put("N1", "Genehmigung zur Freigabe");
			strings.put("N2", "Verbindung mit {0} kann nicht hergestellt werden.");
			strings.put("N3", "Nokia erbittet folgende Genehmigungen:");
			strings.put("N4", "Zugriff auf allgemeine Profilinformationen von {0}, die Sie mit allen teilen");
			strings.put("N5", "Direkter E-Mail-Versand an Sie");
			strings.put("N6", "OK");
			strings.put("N7", "Weitere Infos");
			strings.put("N8", "Anscheinend verf\u00FCgen Sie bereits \u00FCber ein Nokia Konto, das mit {0} verkn\u00FCpft ist.");
			strings.put("N9", "Sind Sie sicher?");
			// {0} appears twice here, so whatever value fills the slot shows up in both places in
			// the message.
			strings.put("O1", "{0} hat die angegebenen Kontoinformationen nicht erkannt. Bitte versuchen Sie es erneut. Bei Problemen kontaktieren Sie {0}.");
			strings.put("O2", "{0} ID");
			strings.put("O3", "Melden Sie sich bei Ihrem Nokia Konto an.");
			strings.put("O4", "Melden Sie sich bei Ihrem Nokia Konto an, um Ihre Konten zu verkn\u00FCpfen und sich mit jeder der IDs bei Nokia Diensten anmelden zu k\u00F6nnen.");
			strings.put("O5", "Akzeptieren");
			strings.put("O6", "Die Aktion konnte nicht ausgef\u00FChrt werden. Versuchen Sie es sp\u00E4ter erneut.");
			strings.put("O7", "M\u00F6chten Sie den Vorgang wirklich abbrechen? Sie k\u00F6nnen sich nicht mit Ihrer {0}-ID bei den Nokia Diensten anmelden.");
			strings.put("O8", "Es besteht zurzeit keine Datenverbindung. Versuchen Sie es sp\u00E4ter erneut.");
			strings.put("O9", "Bitte erneut versuchen.");
			strings.put("P2", "{0} Passwort");
			strings.put("P4", "Ihre Kontodetails stimmen nicht \u00FCberein. Bitte versuchen Sie es erneut.");
			strings.put("P5", "Ich kenne mein Passwort nicht.");
			strings.put("P6", "Ich habe kein Nokia Konto");
			strings.put("P7", "Erhalten Sie Neuigkeiten, exklusive Angebote und tolle Empfehlungen per E-Mail, SMS oder beidem \u2013 Sie entscheiden. \u00DCber Ihr Nokia-Kontoprofil k\u00F6nnen Sie diesen Dienst jederzeit wieder abbestellen.");
			strings.put("Q1", "Anmeldung an {0} nicht m\u00F6glich");
			strings.put("Q3", "Wir k\u00FCmmern uns");
			strings.put("Q4", "Ung\u00FCltiges Datum");
			strings.put("Q5", "Neues Konto erstellen");
			strings.put("Q6", "Verwendung einer vorhandenen ID ");
			strings.put("Q7", "Ja");
			strings.put("Q8", "Nokia Nutzungsbedingungen und Datenschutzrichtlinie");
			strings.put("Q9", "E-Mail/Benutzername");
			strings.put("R1", "Nokia nimmt Datenschutz ernst. Wir sammeln Informationen zu Ihrem Telefon und \u00FCber Ihren Umgang mit Nokia Diensten, um unsere Produkte verbessern und Ihnen passendere Inhalte bieten zu k\u00F6nnen.");
			strings.put("R2", "Wir werden Ihre Daten nicht ohne Ihre Zustimmung an Dritte weitergeben.");
			strings.put("R3", "Wenn Sie sich bei einem Nokia Konto mit einer bereits vorhandenen ID anmelden, k\u00F6nnen Sie auf Nokia Dienste zugreifen, ohne dass Sie einen weiteren Benutzernamen bzw. ein weiteres Passwort erstellen und sich merken m\u00FCssen.  Der andere ID-Anbieter \u00FCberpr\u00FCft Ihre Kontoinformationen.");
			// Has two slots, {0} and {1}, and the same text as T2. Several ids share one text in
			// the same way, for example J1 with M3 and Q4 with V8, so changing one of them leaves
			// its twin as it was.
			strings.put("R4", "Aktuelle Informationen zu {0} und {1} finden Sie unter www.nokia.com/privacy. Datengeb\u00FChren m\u00F6glich.");
			strings.put("R5", "Nokia speichert Ihr Passwort nicht und gibt auch keine Daten ohne Ihre Zustimmung weiter.");
			strings.put("R6", "Problem beim Verbinden mit {0}. Stellen Sie sicher, dass der Empfang gut ist. Falls ja, liegt das Problem m\u00F6glicherweise auf der anderen Seite. Warten Sie einen Moment, und versuchen Sie es erneut.");
			strings.put("R8", "Wenn Sie fortfahren, darf {0} Ihre Daten an Nokia weitergeben.");
			strings.put("R9", "Ein anderes Nokia Konto verwenden");
			strings.put("S1", "Bedingungen \u2013 Aktualisieren");
			strings.put("S2", "Hallo {0}");
			strings.put("S3", "Anmelden");
			strings.put("S4", "Nokia Konto");
			strings.put("S5", "Schlie\u00DFen");
			strings.put("S6", "Nein");
			strings.put("S8", "Melden Sie sich mit Ihrem Nokia Passwort an oder mit der ID, die Sie normalerweise verwenden.");
			strings.put("S9", "Nokia Nutzungsbedingungen und Datenschutzrichtlinie wurden aktualisiert. Wenn Sie fortfahren, akzeptieren Sie die Aktualisierung.");
			// Maps T1 to an empty string. getString("T1") therefore returns a non-null empty
			// value, not the null an id without an entry returns.
			strings.put("T1", "");
			strings.put("T2", "Aktuelle Informationen zu {0} und {1} finden Sie unter www.nokia.com/privacy. Datengeb\u00FChren m\u00F6glich.");
			strings.put("T3", "Einige Prozesse k\u00F6nnen nicht ausgef\u00FChrt werden, da das Datum des Telefons zu stark vom aktuellen Datum abweicht. Stellen Sie das richtige Datum ein.");
			strings.put("T4", "Entweder ist Ihr Passwort ung\u00FCltig oder Sie melden sich normalerweise mit einer anderen ID an.");
			strings.put("T5", "Fertig");
			strings.put("U1", "Nokia Konto erstellen.");
			strings.put("U2", "E-Mail");
			strings.put("U3", "Passwort erstellen");
			strings.put("U4", "6 - 18 Zeichen");
			strings.put("U5", "Weiter");
			strings.put("U6", "Ung\u00FCltige E-Mail");
			strings.put("U7", "\u00DCberpr\u00FCfen Sie bitte das Format der E-Mail-Adresse.");
			strings.put("U8", "Ung\u00FCltige Zeichen");
			strings.put("U9", "Ihr Passwort darf kein Freizeichen oder folgenden Zeichen nicht enthalten: */ < > \\ \u2018 | oder zwei aufeinanderfolgenden Punkte.");
			strings.put("V1", "Geben Sie zur Anmeldung das Passwort Ihres Nokia Kontos ein.");
			strings.put("V2", "Geburtsdatum");
			strings.put("V7", "Warum?");
			strings.put("V8", "Ung\u00FCltiges Datum");
			strings.put("V9", "Bitte geben Sie Ihr richtiges Geburtsdatum ein.");
			strings.put("W1", "Haben Sie Ihr Passwort vergessen?");
			strings.put("W2", "Bitte w\u00E4hlen Sie, wie Sie Hilfe erhalten m\u00F6chten:");
			strings.put("W5", "Geben Sie die mit Ihrem Nokia-Konto verbundene E-Mail-Adresse ein, um Hilfe zu erhalten.");
			strings.put("W6", "Geben Sie die mit Ihrem Nokia-Konto verbundene Telefonnummer ein, um Hilfe zu erhalten.");
			strings.put("W7", "Mithilfe Ihres Geburtsdatums kann Nokia ausschlie\u00DFlich altersgerechte Inhalte f\u00FCr Sie bereitstellen. Es wird ohne Ihre Genehmigung nirgendwo angezeigt.");
			strings.put("W8", "Anderes Passwort ausw\u00E4hlen");
			strings.put("W9", "Passwort und E-Mail-Adresse d\u00FCrfen nicht identisch sein.");
			strings.put("X1", "\u201ELogin Approval\u201C erforderlich");
			strings.put("X2", "Anscheinend haben Sie die Funktion \u201ELogin Approval\u201C auf Facebook aktiviert. Sie erhalten nun auf einem von Ihnen genehmigten Telefon von Facebook eine SMS mit einem Authentifizierungscode. Geben Sie nun den empfangenen Code in das Passwortfeld von Facebook ein und fahren Sie mit der Anmeldung fort.");
			strings.put("Y1", "Bei Nokia anmelden mit:");
			strings.put("Y2", "Sie k\u00F6nnen sich auch mit Ihrer E-Mail-Adresse anmelden.");
			strings.put("Y3", "Neues Konto mit Ihrer E-Mail erstellen");
		}
		// Sits outside the if, so it runs on every call; the first call sets it only after all the
		// entries are in the map.
		loaded = true;
	}
}
