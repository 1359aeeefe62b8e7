/*
 * Provides the Romanian version of the account-screen text. It uses a private static map that
 * loadStrings fills once and getString reads by id. Lookups return null until loadStrings has been
 * called, and also for any id that is not stored. The keys match the Portuguese table id for id,
 * so the same id fetches the matching text in either language. Placeholders such as {0} and {1}
 * stay in the returned strings for the caller to replace.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * Final, with only static members. Any instance made through the default constructor reads the
 * same shared map as the static calls.
 */
public final class RomanianStrings {
    
    /**
     * Uses a raw HashMap whose keys are the two-character ids and whose values are Strings. Only
     * loadStrings writes to it, and getString is its only reader.
     */
    private static HashMap messages = new HashMap();
    /**
     * Records that the map has been filled. It goes from false to true once and stays true, so
     * loadStrings does not run its puts again.
     */
    private static boolean loaded = false;
    
    /**
     * Returns the stored value for the id, or null when there is none. That covers unknown ids
     * such as "P1" or "V3", a null id, and any call made before loadStrings. Because only Strings
     * are stored, the cast always succeeds.
     */
    public static String getString(String id){
        return (String) messages.get(id);
    }
    
    /**
     * Builds the whole table in one pass of put calls, one per id. Calling it before any getString
     * makes lookups return text instead of null. Calling it again after that has no further effect
     * on the map.
     */
    public static void loadStrings(){
        // Lets a repeated call skip all the puts. Entries filled on the first call are neither
        // added twice nor overwritten.
        if (!loaded){

        messages.put("J1", "nout\u0103\u0163i \u015fi oferte");
        messages.put("J2", "Creare");
        // Ends with the ellipsis character U+2026 rather than three full stops. L8 and M7 use the
        // same character.
        messages.put("J3", "Se creeaz\u0103 contul\u2026");
        messages.put("J4", "Ne pare r\u0103u, caracterele pe care le-a\u0163i introdus nu corespund cu imaginea.");
        messages.put("J5", "Ne pare r\u0103u");
        messages.put("J6", "\u00cen prezent, nu sunte\u0163i eligibil pentru un cont Nokia.");
        messages.put("J7", "Seta\u0163i data na\u015fterii");
        // Stores a lone full stop. It comes back from getString like any other entry.
        messages.put("K1", ".");
        // {0} is left in place in the stored text. The value that goes there is provided outside
        // this class.
        messages.put("K2", "Continu\u00e2nd, sunte\u0163i de acord cu {0}.");
        messages.put("K3", "Pute\u0163i utiliza ID-ul {0} pentru a v\u0103 conecta la serviciile Nokia.");
        messages.put("K4", "Parol\u0103 slab\u0103");
        messages.put("K5", "Parola aleas\u0103 este prea u\u015for de ghicit. \u00cencerca\u0163i din nou.");
        messages.put("K6", "Verificare de securitate");
        messages.put("K7", "Atinge\u0163i imaginea pentru re\u00eemprosp\u0103tare");
        messages.put("K8", "Introducere caractere (f\u0103r\u0103 distinc\u0163ie \u00eentre scrierea cu majuscule \u015fi litere mici)");
        messages.put("K9", "Trimite\u0163i-mi {0} prin e-mail \u015fi mesaje text.");
        messages.put("L2", "De obicei, m\u0103 autentific cu:");
        messages.put("L3", "Detalii cont incorecte");
        messages.put("L4", "Sau v\u0103 pute\u0163i conecta utiliz\u00e2nd un ID pe care \u00eel ave\u0163i deja.");
        messages.put("L5", "Conecta\u0163i-v\u0103 la contul Nokia pentru acces complet la serviciile Nokia.");
        messages.put("L6", "Nokia nu va partaja informa\u0163iile cu {0} f\u0103r\u0103 acordul dvs.");
        messages.put("L7", "Parol\u0103 incorect\u0103");
        messages.put("L8", "V\u0103 rug\u0103m s\u0103 a\u015ftepta\u0163i\u2026");
        messages.put("L9", "Termenii de folosire Nokia");
        messages.put("M1", "Parol\u0103 Nokia");
        messages.put("M2", "Afi\u015fare parol\u0103");
        messages.put("M3", "Nout\u0103\u0163i \u015fi oferte");
        messages.put("M4", "Problem\u0103 de re\u0163ea");
        messages.put("M5", "Politica de confiden\u0163ialitate");
        messages.put("M7", "Se conecteaz\u0103\u2026");
        messages.put("M9", "Acum v\u0103 pute\u0163i conecta la serviciile Nokia cu ID-ul dvs. {0}. Nokia v\u0103 va ad\u0103uga adresa de e-mail la detaliile contului Nokia.");
        messages.put("N1", "Permisiunea de a partaja");
        messages.put("N2", "Imposibil de realizat conexiunea la {0}");
        messages.put("N3", "Nokia solicit\u0103 permisiunea de a:");
        messages.put("N4", "Accesa informa\u0163iile dvs. de baz\u0103 ale profilului {0}, pe care le partaja\u0163i cu oricine.");
        messages.put("N5", "V\u0103 trimite e-mailuri direct.");
        messages.put("N6", "OK");
        messages.put("N7", "Afla\u0163i mai multe");
        messages.put("N8", "Se pare c\u0103 ave\u0163i deja un cont Nokia asociat cu {0}");
        messages.put("N9", "Sunte\u0163i sigur?");
        // The template uses {0} at the start and again at the end. One substitution for {0} fills
        // both places with the same value.
        messages.put("O1", "{0} nu a recunoscut informa\u0163iile despre cont furnizate. V\u0103 rug\u0103m s\u0103 \u00eencerca\u0163i din nou.Dac\u0103 ave\u0163i nevoie de ajutor, contacta\u0163i {0}.");
        messages.put("O2", "ID {0}");
        messages.put("O3", "Autentifica\u0163i-v\u0103 la contul dvs. Nokia");
        messages.put("O4", "Conecta\u0163i-v\u0103 la contul Nokia pentru a asocia conturile \u015fi pentru a v\u0103 putea conecta la serviciile Nokia cu oricare dintre ID-uri.");
        messages.put("O5", "Acceptare");
        messages.put("O6", "Opera\u0163iunea nu a putut fi finalizat\u0103. V\u0103 rug\u0103m s\u0103 \u00eencerca\u0163i mai t\u00e2rziu.");
        messages.put("O7", "Sigur dori\u0163i s\u0103 anula\u0163i? Nu v\u0103 ve\u0163i mai putea conecta la serviciile Nokia utiliz\u00e2nd ID-ul {0}.");
        messages.put("O8", "Ne pare r\u0103u, momentan nu exist\u0103 nicio conexiune de date. V\u0103 rug\u0103m s\u0103 \u00eencerca\u0163i mai t\u00e2rziu.");
        messages.put("O9", "V\u0103 rug\u0103m s\u0103 \u00eencerca\u0163i din nou.");
        messages.put("P2", "Parol\u0103 {0}");
        messages.put("P4", "Detaliile contului dvs. nu corespund \u00eenregistr\u0103rilor noastre. V\u0103 rug\u0103m s\u0103 \u00eencerca\u0163i din nou.");
        messages.put("P5", "Nu \u00eemi \u015ftiu parola");
        messages.put("P6", "Nu am un cont Nokia");
        messages.put("P7", "Afla\u0163i ultimele nout\u0103\u0163i, oferte exclusive \u015fi recomand\u0103ri extraordinare prin email, mesaj text sau ambele - dvs. decide\u0163i. \u015ei v\u0103 pute\u0163i dezabona \u00een orice moment prin intermediul profilului dvs. de cont Nokia.");
        messages.put("Q1", "Imposibil de conectat la {0}");
        messages.put("Q3", "Ne pas\u0103");
        messages.put("Q4", "Dat\u0103 incorect\u0103");
        messages.put("Q5", "Creare nou");
        // The value ends with a space after the last word, and getString returns it unchanged.
        messages.put("Q6", "Utilizarea unui ID existent ");
        messages.put("Q7", "Da");
        messages.put("Q8", "Termenii de utilizare \u015fi Politica de confiden\u0163ialitate Nokia");
        messages.put("Q9", "Adres\u0103 de e-mail sau nume de utilizator");
        messages.put("R1", "Nokia v\u0103 respect\u0103 confiden\u0163ialitatea. Colect\u0103m informa\u0163ii despre telefonul dvs. \u015fi despre modul \u00een care utiliza\u0163i serviciile Nokia pentru a ne \u00eembun\u0103t\u0103\u0163i produsele \u015fi pentru a v\u0103 oferi un con\u0163inut mai relevant.");
        messages.put("R2", "Nu vom partaja datele dvs. cu ter\u0163e p\u0103r\u0163i f\u0103r\u0103 acordul dvs. prealabil.");
        // Two ordinary spaces separate the sentences here. The Portuguese R3 uses a no-break space
        // at the same point.
        messages.put("R3", "Conectarea la un cont Nokia cu un ID pe care \u00eel ave\u0163i deja v\u0103 permite s\u0103 accesa\u0163i serviciile Nokia f\u0103r\u0103 a fi nevoie s\u0103 crea\u0163i \u015fi s\u0103 re\u0163ine\u0163i un alt nume de utilizator \u015fi o alt\u0103 parol\u0103.  Cel\u0103lalt furnizor de ID-uri v\u0103 verific\u0103 detaliile contului.");
        // Holds both {0} and {1} and ends with a trailing space. T2 stores identical text, so
        // either id returns the same string.
        messages.put("R4", "Pute\u0163i citi \u00eentotdeauna ultima versiune din {0} \u015fi {1}, acces\u00e2nd www.nokia.com/privacy. Se pot aplica costuri pentru date. ");
        messages.put("R5", "Nokia nu v\u0103 stocheaz\u0103 parola \u015fi nu partajeaz\u0103 nimic f\u0103r\u0103 permisiunea dvs.");
        messages.put("R6", "\u00cent\u00e2mpin\u0103m probleme la conectarea la {0}. Asigura\u0163i-v\u0103 c\u0103 semnalul este bun. Dac\u0103 este bun, atunci problemele pot fi la cel\u0103lalt cap\u0103t. A\u015ftepta\u0163i o perioad\u0103, apoi \u00eencerca\u0163i din nou.");
        messages.put("R8", "Continu\u00e2nd, oferi\u0163i {0} permisiunea de a partaja informa\u0163iile dvs. cu Nokia.");
        messages.put("R9", "Utilizare cont Nokia diferit");
        messages.put("S1", "Termeni \u015fi actualiz\u0103ri ale politicii");
        messages.put("S2", "Bun\u0103 ziua {0}");
        messages.put("S3", "Conectare");
        messages.put("S4", "Cont Nokia");
        messages.put("S5", "Inchidere");
        messages.put("S6", "Nu");
        messages.put("S8", "Autentifica\u0163i-v\u0103 cu parola dvs. Nokia sau cu ID-ul pe care \u00eel utiliza\u0163i de obicei.");
        messages.put("S9", "Termenii de folosire \u015fi Politica de confiden\u0163ialitate Nokia au fost actualizate. Continu\u00e2nd, accepta\u0163i aceste actualiz\u0103ri.");
        messages.put("T1", "");
        messages.put("T2", "Pute\u0163i citi \u00eentotdeauna ultima versiune din {0} \u015fi {1}, acces\u00e2nd www.nokia.com/privacy. Se pot aplica costuri pentru date. ");
        messages.put("T3", "Anumite procese nu pot fi executate, deoarece data telefonului este prea \u00eendep\u0103rtat\u0103 fa\u0163\u0103 de data actual\u0103. V\u0103 rug\u0103m s\u0103 corecta\u0163i data.");
        messages.put("T4", "Fie parola Nokia este incorect\u0103, fie v\u0103 autentifica\u0163i de obicei cu un alt ID.");
        messages.put("T5", "Efectuat");
        messages.put("U1", "Creare cont Nokia.");
        messages.put("U2", "Adres\u0103 de e-mail");
        messages.put("U3", "Crea\u0163i o parol\u0103");
        // This is the label for the password length range only. This class performs no length
        // check on what the user types.
        messages.put("U4", "6 - 18 caractere");
        messages.put("U5", "Continuare");
        messages.put("U6", "Adres\u0103 de e-mail incorect\u0103");
        messages.put("U7", "V\u0103 rug\u0103m s\u0103 verifica\u0163i formatul adresei de e-mail.");
        messages.put("U8", "Caractere incorecte");
        messages.put("U9", "Parola dvs. nu poate con\u0163ine spa\u0163ii sau caracterele */ < > \\ \u2018 | sau dou\u0103 puncte consecutive.");
        messages.put("V1", "Introduce\u0163i parola contului Nokia pentru a v\u0103 conecta.");
        messages.put("V2", "Data na\u015fterii");
        messages.put("V7", "Motivul");
        messages.put("V8", "Dat\u0103 incorect\u0103");
        messages.put("V9", "Introduce\u0163i data corect\u0103 a na\u015fterii.");
        messages.put("W1", "Nu v\u0103 cunoa\u015fte\u0163i parola?");
        messages.put("W2", "Selecta\u0163i modul \u00een care dori\u0163i s\u0103 primi\u0163i ajutor:");
        messages.put("W5", "Pentru ajutor, introduce\u0163i adresa de e-mail asociat\u0103 contului dvs. Nokia.");
        messages.put("W6", "Pentru ajutor, introduce\u0163i num\u0103rul de mobil asociat contului dvs. Nokia.");
        messages.put("W7", "Cu ajutorul datei na\u015fterii, Nokia v\u0103 poate oferi con\u0163inut adecvat v\u00e2rstei. Aceasta nu va fi afi\u015fat\u0103 nic\u0103ieri f\u0103r\u0103 permisiunea dvs.");
        messages.put("W8", "Alege\u0163i o alt\u0103 parol\u0103");
        messages.put("W9", "Parola \u015fi adresa dvs. de e-mail nu pot fi identice.");
        messages.put("X1", "Este necesar\u0103 aprobarea datelor de conectare");
        messages.put("X2", "Se pare c\u0103 a\u0163i activat aprobarea datelor de conectare \u00een Facebook. A\u015ftepta\u0163i ca Facebook s\u0103 v\u0103 trimit\u0103 pe telefonul aprobat un SMS cu un cod de autentificare. Introduce\u0163i codul primit \u00een c\u00e2mpul de parol\u0103 Facebook \u015fi continua\u0163i conectarea.");
        messages.put("Y1", "Conecta\u021bi-v\u0103 la Nokia utiliz\u00e2nd:");
        messages.put("Y2", "Sau conecta\u021bi-v\u0103 utiliz\u00e2nd adresa de e-mail.");
        // The last put in the table. The Portuguese class uses the same id for its matching final
        // entry.
        messages.put("Y3", "Crea\u021bi cont nou utiliz\u00e2nd adresa de e-mail");

        }
        
        // Placed after the if block, so it runs on every call. Once the table is built it just
        // keeps the flag true.
        loaded = true;
    }

}
