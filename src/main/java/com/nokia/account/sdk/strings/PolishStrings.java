/*
 * Holds the Polish display strings for the same account screens, keyed by the same short ids as
 * the Malay class. fillMessages fills the static map once, guarded by the loaded flag, and
 * getMessage reads it afterwards. Callers must run fillMessages first, because until then the map
 * is empty and every lookup returns null. Values with {0} or {1} come back with the placeholders
 * unfilled, and the caller substitutes them.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

public final class PolishStrings {

	/**
	 * Becomes true only at the end of fillMessages, so later calls skip the whole block of puts.
	 */
	private static boolean loaded = false;
    /**
     * A raw HashMap shared across all callers; each value put is a String, which makes the cast in
     * getMessage hold for every stored id.
     */
    private static HashMap messages = new HashMap();

    /**
     * Looks the id up directly and returns the stored pattern. Ids never put, such as J8, P1 or
     * W3, return null, as does every id before fillMessages has run.
     */
    public static String getMessage(String id) {
        return (String) messages.get(id);
    }

    /**
     * Puts one entry per distinct key, so none overwrites another. The ids match those in
     * MalayStrings, so a caller can switch language without changing keys.
     */
    public static void fillMessages() {
        // With loaded already true the method returns before any put, so the entries are inserted
        // at most once per class load.
        if (loaded) {
            return;
        }
        messages.put("J1", "nowości i oferty");
        messages.put("J2", "Utwórz");
        messages.put("J3", "Trwa tworzenie konta…");
        messages.put("J4", "Niestety, wprowadzone znaki nie są zgodne z obrazem.");
        messages.put("J5", "Przepraszamy");
        messages.put("J6", "Obecnie nie spełniasz wymogów do założenia konta Nokia.");
        // The value keeps a trailing ordinary space, which String.trim would remove if a caller
        // trims it.
        messages.put("J7", "Ustaw datę urodzenia ");
        messages.put("K1", ".");
        messages.put("K2", "Kontynuując, zgadzasz się na postanowienia zawarte w dokumencie {0}.");
        messages.put("K3", "Możesz teraz zalogować się do usług Nokia, korzystając z identyfikatora {0}.");
        messages.put("K4", "Słabe hasło");
        messages.put("K5", "Wprowadzone hasło jest zbyt łatwe do odgadnięcia. Spróbuj ponownie.");
        messages.put("K6", "Kontrola bezpieczeństwa");
        messages.put("K7", "Naciśnij, aby odświeżyć");
        messages.put("K8", "Wprowadź znaki (wielkość bez znaczenia)");
        // One placeholder, {0}; the caller fills it, and the surrounding text, spacing included,
        // is returned exactly as written.
        messages.put("K9", "Wysyłaj {0} przez pocztę e-mail  oraz wiadomość  SMS.");
        messages.put("L2", "Zazwyczaj loguję się przy użyciu:");
        messages.put("L3", "Nieprawidłowe dane konta");
        messages.put("L4", "Możesz również zalogować się, używając ID, który już posiadasz.");
        messages.put("L5", "Zaloguj się do konta Nokia, aby uzyskać pełny dostęp do usług Nokia.");
        messages.put("L6", "Nokia nie udostępni serwisowi {0} informacji na Twój temat bez Twojej zgody.");
        messages.put("L7", "Nieprawidłowe hasło");
        messages.put("L8", "Czekaj…");
        messages.put("L9", "Warunki korzystania z usług firmy Nokia");
        messages.put("M1", "Hasło Nokia");
        messages.put("M2", "Pokaż hasło");
        messages.put("M3", "Nowości i oferty");
        messages.put("M4", "Problem dotyczący sieci");
        messages.put("M5", "Prywatność");
        messages.put("M7", "Trwa logowanie…");
        messages.put("M9", "Możesz teraz zalogować się do usług Nokia, korzystając z identyfikatora {0}. Nokia doda Twój adres e-mail do informacji o Twoim koncie.");
        messages.put("N1", "Zezwolenie na udostępnienie");
        messages.put("N2", "Nie można połączyć się z serwisem {0}");
        messages.put("N3", "Firma Nokia wymaga udzielenia zezwolenia na:");
        messages.put("N4", "Dostęp do podstawowych informacji z profilu {0}, które są udostępniane wszystkim użytkownikom.");
        messages.put("N5", "Bezpośrednie wysyłanie do Ciebie wiadomości e-mail.");
        messages.put("N6", "OK");
        messages.put("N7", "Dowiedz się więcej");
        messages.put("N8", "Z adresem e-mail {0} jest już prawdopodobnie skojarzone konto Nokia");
        messages.put("N9", "Czy na pewno?");
        // {0} occurs twice, so a single argument fills both places: with X the message begins with
        // X and ends with X before the final period.
        messages.put("O1", "{0} nie rozpoznaje podanych informacji o koncie. Spróbuj ponownie. Jeśli potrzebujesz pomocy, skontaktuj się z serwisem {0}.");
        messages.put("O2", "ID {0}");
        messages.put("O3", "Zaloguj się na konto Nokia.");
        messages.put("O4", "Zaloguj się na konto Nokia, aby połączyć swoje konta i mieć możliwość logowania się do usług firmy Nokia za pomocą dowolnego identyfikatora.");
        messages.put("O5", "Akceptuj");
        messages.put("O6", "Nie można ukończyć tej operacji. Spróbuj ponownie później.");
        messages.put("O7", "Czy na pewno chcesz anulować? Nie będzie możliwe logowanie do usług Nokia z użyciem identyfikatora {0}.");
        messages.put("O8", "Obecnie brak połączenia danych. Spróbuj ponownie później.");
        messages.put("O9", "Spróbuj ponownie.");
        messages.put("P2", "Hasło {0}");
        messages.put("P4", "Informacje nie pasują do naszych danych. Spróbuj ponownie.");
        messages.put("P5", "Nie znam swojego hasła");
        messages.put("P6", "Nie mam konta Nokia");
        messages.put("P7", "Informacje o nowościach, wyjątkowych ofertach oraz polecanych produktach możesz otrzymywać pocztą e-mail lub w wiadomościach SMS, albo tymi dwoma sposobami — wybór należy do Ciebie. W dowolnym momencie możesz zrezygnować z otrzymywania tych informacji, korzystając z profilu konta Nokia.");
        messages.put("Q1", "Nie można zalogować się do serwisu {0}");
        messages.put("Q3", "Dbamy");
        messages.put("Q4", "Niepoprawna data");
        messages.put("Q5", "Utwórz nowe");
        messages.put("Q6", "Użycie istniejącego ID ");
        messages.put("Q7", "Tak");
        messages.put("Q8", "Warunki korzystania z usług i zasady ochrony prywatności firmy Nokia");
        messages.put("Q9", "E-mail lub użytkownik");
        messages.put("R1", "Nokia szanuje prywatność użytkowników. Gromadzimy informacje dotyczące telefonu i sposobu korzystania z usług Nokia, aby ulepszać nasze produkty i oferować materiały lepiej pasujące do zainteresowań użytkowników.");
        messages.put("R2", "Nie udostępnimy zgromadzonych danych stronom trzecim bez uzyskania wcześniejszej zgody użytkownika.");
        messages.put("R3", "Zalogowanie sie do suług Nokia za pomocą posiadanego identyfikatora umożliwia korzystanie z nich bez konieczności tworzenia i zapamiętywania kolejnej nazwy użytkownika i kolejnego hasła. Szczegóły konta są sparwdzane przez innego dostawcę tożsamoci.");
        // Needs two arguments, {0} first and {1} second. T2 below holds the identical text under
        // another id.
        messages.put("R4", "Aby zapoznać się z aktualnymi wersjami dokumentów {0} i {1}, odwiedź stronę www.nokia.com/privacy. Mogą zostać naliczone opłaty za transmisję danych.");
        messages.put("R5", "Firma Nokia nie zapisuje Twojego hasła ani nie udostępnia żadnych informacji bez Twojej zgody.");
        messages.put("R6", "Wystąpił problem podczas łączenia się z serwisem {0}. Upewnij się, że masz dobry zasięg. Jeśli tak, problem może występować po drugiej stronie połączenia. Zaczekaj chwilę i spróbuj ponownie.");
        messages.put("R8", "Kontynuując, udzielasz serwisowi {0} zgody na udostępnienie Twoich informacji firmie Nokia.");
        messages.put("R9", "Użyj innego konta Nokia");
        messages.put("S1", "Aktualizacja warunków");
        messages.put("S2", "Witaj {0}");
        messages.put("S3", "Zaloguj");
        messages.put("S4", "Konto Nokia");
        messages.put("S5", "Zamknij");
        messages.put("S6", "Nie");
        messages.put("S8", "Zaloguj się przy użyciu hasła Nokia lub zazwyczaj używanego identyfikatora.");
        messages.put("S9", "Warunki korzystania z usług i zasady ochrony prywatności firmy Nokia zostały zaktualizowane. Kontynuując, akceptujesz tę aktualizację.");
        messages.put("T1", "");
        // Same text as R4; either key returns the same string.
        messages.put("T2", "Aby zapoznać się z aktualnymi wersjami dokumentów {0} i {1}, odwiedź stronę www.nokia.com/privacy. Mogą zostać naliczone opłaty za transmisję danych.");
        messages.put("T3", "Nie można uruchomić niektórych procesów, ponieważ data ustawiona w telefonie jest zbyt odległa od daty bieżącej. Popraw datę.");
        // Put before T4. Because HashMap finds entries by key, this order has no effect on
        // lookups.
        messages.put("T5", "Gotowe");
        messages.put("T4", "Hasło Nokia jest niepoprawne lub zazwyczaj logujesz się przy użyciu innego identyfikatora.");
        messages.put("U1", "Utwórz swoje konto Nokia.");
        messages.put("U2", "E-mail");
        messages.put("U3", "Utwórz hasło");
        // The range uses an en dash and is only a hint; nothing in this class checks password
        // length.
        messages.put("U4", "6 – 18 znaków");
        messages.put("U5", "Kontynuuj");
        messages.put("U6", "Błędny e-mail");
        messages.put("U7", "Sprawdź format adresu e-mail.");
        messages.put("U8", "Nieprawidłowe znaki");
        messages.put("U9", "Hasło nie może zawierać spacji, znaków */ < >  ‘ | ani dwóch kolejnych kropek.");
        messages.put("V1", "Podaj hasło do konta Nokia, aby się zalogować.");
        messages.put("V2", "Data urodzenia");
        messages.put("V7", "Dlaczego?");
        messages.put("V8", "Niepoprawna data");
        messages.put("V9", "Podaj prawidłową datę urodzenia.");
        messages.put("W1", "Nie pamiętasz hasła?");
        messages.put("W2", "Wybierz sposób przypomnienia:");
        messages.put("W5", "Aby uzyskać pomoc, wprowadź adres e-mail powiązany z kontem Nokia.");
        messages.put("W6", "Aby uzyskać pomoc, wprowadź numer telefonu komórkowego powiązany z kontem Nokia.");
        messages.put("W7", "Data urodzenia umożliwia firmie Nokia dostosowanie treści do wieku odbiorcy. Nie zostanie ona w żaden sposób udostępniona bez zgody użytkownika.");
        messages.put("W8", "Wybierz inne hasło");
        messages.put("W9", "Hasło nie może być takie samo jak adres e-mail.");
        messages.put("X1", "Wymagane zatwierdzenie logowania");
        // Long text without placeholders, returned exactly as stored.
        messages.put("X2", "W serwisie Facebook włączono zatwierdzanie logowania. Na telefon zatwierdzony w serwisie Facebook zostanie wysłana wiadomość SMS z kodem uwierzytelniającym. Otrzymany kod można wprowadzić w polu hasła serwisu Facebook, a następnie kontynuować logowanie.");
        messages.put("Y1", "Zaloguj się do konta Nokia przez:");
        messages.put("Y2", "Zaloguj się, podając adres e-mail.");
        messages.put("Y3", "Utwórz nowe konto przy użyciu wiad. e-mail");
        // Set after the final put, so the flag turns true only once the map holds every entry.
        loaded = true;
    }
}
