/*
 * Maps short letter-and-digit keys to Czech interface text for a Nokia account sign-in and sign-up
 * flow, held in one static table that every caller shares. load fills the table once, guarded by
 * the loaded flag, and lookup reads from it. load must therefore run before lookup: until then
 * every key gives null. Czech letters are written as Unicode escapes, and placeholders such as {0}
 * and {1} are stored as written, for the caller to replace.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * The class is final and has only static members, so callers need no instance, and all of its
 * state lives in the two static fields below.
 */
public final class CzechStrings
{
    /**
     * Raw HashMap from key string to Czech text. It starts empty and only load fills it, so what
     * it holds depends on whether load has run. Every stored value is a String, which is what
     * keeps the cast in lookup from failing.
     */
    private static HashMap table = new HashMap();
    /**
     * Stays false until the last step of load, then remains true for the life of the class, so any
     * later call to load returns at once.
     */
    private static boolean loaded;
    
    /**
     * Returns the Czech text for key, or null when that key is never stored or load has not yet
     * run. For example, after loading, lookup("S6") gives "Ne", while lookup("L1") gives null
     * because no L1 entry is added.
     */
    public static String lookup( String key )
    {
        // HashMap.get returns null for an absent key, and casting null to String is allowed, so a
        // missing entry comes back as null rather than an exception. A null key also yields null,
        // since no entry is stored under null.
        return (String)table.get( key );
    }
    
    /**
     * Puts every key and its text into the shared table in one pass; repeated calls do no extra
     * work.
     */
    public static void load()
    {   
        // Without this check a second call would put each key again. HashMap.put would then only
        // replace the values with equal ones, so the guard saves work and changes no result.
        if (loaded)
            return;
        
        // Keys are a capital letter followed by a digit, grouped by letter. Not every digit within
        // a group is used, so a caller must pass exactly one of the keys stored here.
        table.put( "J1", "novinky a nab\u00EDdky" );
        table.put( "J2", "Vytvo\u0159it" );
        table.put( "J3", "Prob\u00EDh\u00E1 vytv\u00E1\u0159en\u00ED \u00FA\u010Dtu..." );
        table.put( "J4", "Litujeme, ale zadan\u00E9 znaky nesouhlas\u00ED se znaky na obr\u00E1zku." );
        table.put( "J5", "Omlouv\u00E1me se" );
        table.put( "J6", "V tuto chv\u00EDli nejste zp\u016Fsobil\u00ED pro z\u0159\u00EDzen\u00ED \u00FA\u010Dtu Nokia." );
        table.put( "J7", "Nastavte datum narozen\u00ED" );
        
        // K1 maps to a single full stop, and lookup returns that one character unchanged.
        table.put( "K1", "." );
        // Entries containing {0} keep the placeholder intact, because nothing in this class
        // substitutes values. A caller that shows this text must replace {0} itself.
        table.put( "K2", "Pokra\u010Dov\u00E1n\u00EDm vyjad\u0159ujete sv\u016Fj souhlas s dokumentem {0}." );
        table.put( "K3", "K p\u0159ihl\u00E1\u0161en\u00ED ke slu\u017Eb\u00E1m Nokia m\u016F\u017Eete pou\u017E\u00EDt sv\u00E9 ID {0}." );
        table.put( "K4", "Slab\u00E9 heslo" );
        table.put( "K5", "V\u00E1mi zvolen\u00E9 heslo se d\u00E1 snadno uh\u00E1dnout. Zkuste to znovu." );
        table.put( "K6", "Kontrola zabezpe\u010Den\u00ED" );
        table.put( "K7", "Klepnut\u00EDm obnov\u00EDte obr\u00E1zek" );
        table.put( "K8", "Zadejte znaky (velk\u00E1 a mal\u00E1 p\u00EDsmena se nerozli\u0161uj\u00ED)" );
        table.put( "K9", "Pos\u00EDlejte mi {0} e-mailem a textov\u00FDmi zpr\u00E1vami." );
        
        table.put( "L2", "Obvykle se p\u0159ihla\u0161uji pomoc\u00ED tohoto ID:" );
        table.put( "L3", "Nespr\u00E1vn\u00E9 \u00FAdaje \u00FA\u010Dtu" );
        table.put( "L4", "P\u0159ihl\u00E1sit se m\u016F\u017Eete tak\u00E9 pomoc\u00ED ID, kter\u00E9 ji\u017E m\u00E1te." );
        table.put( "L5", "P\u0159ihl\u00E1\u0161en\u00EDm k \u00FA\u010Dtu Nokia z\u00EDsk\u00E1te \u00FApln\u00FD p\u0159\u00EDstup ke slu\u017Eb\u00E1m Nokia." );
        table.put( "L6", "Spole\u010Dnost Nokia va\u0161e \u00FAdaje neposkytne spole\u010Dnosti {0} bez va\u0161eho souhlasu." );
        table.put( "L7", "Nespr\u00E1vn\u00E9 heslo" );
        table.put( "L8", "Po\u010Dkejte pros\u00EDm..." );
        table.put( "L9", "Podm\u00EDnky pou\u017Eit\u00ED slu\u017Eeb Nokia" );
        
        table.put( "M1", "Heslo \u00FA\u010Dtu Nokia" );
        table.put( "M2", "Zobrazit heslo" );
        table.put( "M3", "Novinky a nab\u00EDdky" );
        table.put( "M4", "Pot\u00ED\u017Ee se s\u00EDt\u00ED" );
        table.put( "M5", "z\u00E1sady ochrany osobn\u00EDch \u00FAdaj\u016F" );
        table.put( "M7", "P\u0159ihla\u0161ov\u00E1n\u00ED..." );
        // The two literals joined with + form one constant string, so M9 is stored as a single
        // value. The space at the end of the first literal is what separates the words at the
        // join.
        table.put( "M9", "Nyn\u00ED se m\u016F\u017Eete p\u0159ihl\u00E1sit ke slu\u017Eb\u00E1m Nokia pomoc\u00ED sv\u00E9ho " +
            "ID {0}. Spole\u010Dnost Nokia p\u0159id\u00E1 va\u0161i e-mailovou adresu do podrobnost\u00ED o va\u0161em \u00FA\u010Dtu Nokia." );
        
        table.put( "N1", "Souhlas se sd\u00EDlen\u00EDm" );
        table.put( "N2", "K poskytovateli identity {0} se nelze p\u0159ipojit." );
        table.put( "N3", "Spole\u010Dnost Nokia \u017E\u00E1d\u00E1 o povolen\u00ED k t\u011Bmto \u010Dinnostem:" );
        table.put( "N4", "P\u0159\u00EDstup k z\u00E1kladn\u00EDm informac\u00EDm v profilu slu\u017Eby {0}, kter\u00E9 sd\u00EDl\u00EDte se v\u0161emi." );
        table.put( "N5", "P\u0159\u00EDm\u00E9 odes\u00EDl\u00E1n\u00ED e-mail\u016F." );
        table.put( "N6", "OK" );
        table.put( "N7", "Dal\u0161\u00ED informace" );
        table.put( "N8", "Pravd\u011Bpodobn\u011B ji\u017E m\u00E1te \u00FA\u010Det Nokia spojen\u00FD s e-mailiovou adresou {0}." );
        table.put( "N9", "Opravdu chcete tuto operaci prov\u00E9st?" );
        
        table.put( "O1", "Poskytovatel identity {0} nerozpoznal zadan\u00E9 informace o \u00FA\u010Dtu. Opakujte akci. Pot\u0159ebujete-li pomoc, obra\u0165te se na spole\u010Dnost {0}." );
        table.put( "O2", "ID {0}" );
        table.put( "O3", "P\u0159ihl\u00E1\u0161en\u00ED k \u00FA\u010Dtu Nokia." );
        table.put( "O4", "Chcete-li propojit sv\u00E9 \u00FA\u010Dty a p\u0159ihla\u0161ovat se do slu\u017Eeb spole\u010Dnosti " +
            "Nokia pomoc\u00ED kter\u00E9hokoliv z obou ID, p\u0159ihlaste se do sv\u00E9ho \u00FA\u010Dtu Nokia." );
        table.put( "O5", "P\u0159ijmout" );
        table.put( "O6", "Operaci nelze dokon\u010Dit. Opakujte akci pozd\u011Bji." );
        table.put( "O7", "Opravdu chcete tuto akci stornovat? Nebudete se moci p\u0159ihl\u00E1sit ke slu\u017Eb\u00E1m Nokia pomoc\u00ED ID {0}." );
        table.put( "O8", "Je n\u00E1m l\u00EDto, datov\u00E9 spojen\u00ED moment\u00E1ln\u011B nefunguje. Chv\u00EDli po\u010Dkejte a zkuste to znovu." );
        table.put( "O9", "Zkuste to znovu." );
        
        table.put( "P2", "Heslo {0}" );
        table.put( "P4", "Va\u0161e \u00FAdaje \u00FA\u010Dtu nesouhlas\u00ED s na\u0161imi z\u00E1znamy. Zkuste to znovu." );
        table.put( "P5", "Nezn\u00E1m sv\u00E9 heslo" );
        table.put( "P6", "Nem\u00E1m \u00FA\u010Det Nokia" );
        table.put( "P7", "M\u016F\u017Eete dost\u00E1vat novinky, exkluzivn\u00ED nab\u00EDdky a skv\u011Bl\u00E1 doporu\u010Den\u00ED e-mailem, prost\u0159ednictv\u00EDm textov\u00E9 zpr\u00E1vy nebo ob\u011Bma zp\u016Fsoby \u2013 z\u00E1le\u017E\u00ED na V\u00E1s. A prost\u0159ednictv\u00EDm profilu \u00FA\u010Dtu Nokia m\u016F\u017Eete odb\u011Br informac\u00ED kdykoli zru\u0161it." );
        
        table.put( "Q1", "Nelze se p\u0159ihl\u00E1sit k poskytov. identity {0}" );
        table.put( "Q3", "Z\u00E1le\u017E\u00ED n\u00E1m na v\u00E1s" );
        table.put( "Q4", "Nespr\u00E1vn\u00E9 datum" );
        table.put( "Q5", "Vytvo\u0159it nov\u00FD" );
        // The value for Q6 ends with a space, and lookup returns it with that trailing space
        // included.
        table.put( "Q6", "Pou\u017Eit\u00ED existuj\u00EDc\u00EDho ID " );
        table.put( "Q7", "Ano" );
        table.put( "Q8", "Podm\u00EDnky pou\u017Eit\u00ED a z\u00E1sady ochrany osobn\u00EDch \u00FAdaj\u016F spole\u010Dnosti Nokia" );
        table.put( "Q9", "E-mail nebo u\u017Eivatelsk\u00E9 jm\u00E9no" );
        
        table.put( "R1", "Spole\u010Dnost Nokia chr\u00E1n\u00ED va\u0161e osobn\u00ED \u00FAdaje. Shroma\u017E\u010Fujeme informace " +
            "o telefonu a zp\u016Fsobu, jak\u00FDm pou\u017E\u00EDv\u00E1te slu\u017Eby spole\u010Dnosti Nokia. Tyto informace n\u00E1m pom\u00E1haj\u00ED zlep\u0161ovat na\u0161e produkty a poskytovat v\u00E1m u\u017Eite\u010Dn\u011Bj\u0161\u00ED obsah." );
        table.put( "R2", "\u017D\u00E1dn\u00E9 va\u0161e \u00FAdaje neposkytneme t\u0159et\u00EDm stran\u00E1m bez va\u0161eho souhlasu." );
        table.put( "R3", "P\u0159ihl\u00E1\u0161en\u00EDm k \u00FA\u010Dtu Nokia pomoc\u00ED ID, kter\u00E9 ji\u017E m\u00E1te, z\u00EDsk\u00E1te p\u0159\u00EDstup ke slu\u017Eb\u00E1m Nokia, ani\u017E byste museli vytv\u00E1\u0159et nebo pamatovat si dal\u0161\u00ED u\u017Eivatelsk\u00E9 jm\u00E9no a heslo. Podrobnosti o \u00FA\u010Dtu zkontroluje druh\u00FD poskytovatel ID." );
        // R4 and T2 store identical text with the placeholders {0} and {1}, so either key yields
        // the same output before substitution.
        table.put( "R4", "Aktu\u00E1ln\u00ED {0} a {1} naleznete na webu www.nokia.com/privacy. P\u0159enos dat m\u016F\u017Ee b\u00FDt zpoplatn\u011Bn." );
        table.put( "R5", "Spole\u010Dnost Nokia neuchov\u00E1v\u00E1 va\u0161e heslo ani nesd\u00EDl\u00ED \u017E\u00E1dn\u00E9 \u00FAdaje bez va\u0161eho svolen\u00ED." );
        table.put( "R6", "Doch\u00E1z\u00ED k pot\u00ED\u017E\u00EDm p\u0159i p\u0159ipojov\u00E1n\u00ED k poskytovateli identity {0}. Zkontrolujte, zda m\u00E1te k dispozici spolehliv\u00E9 p\u0159ipojen\u00ED. Pokud ano, probl\u00E9m je pravd\u011Bpodobn\u011B zp\u016Fsoben druhou stranou. Chv\u00EDli po\u010Dkejte a opakujte akci." );
        table.put( "R8", "Pokra\u010Dov\u00E1n\u00EDm poskytujete spole\u010Dnosti {0} svolen\u00ED ke sd\u00EDlen\u00ED va\u0161ich \u00FAdaj\u016F se spole\u010Dnost\u00ED Nokia." );
        table.put( "R9", "Pou\u017E\u00EDt jin\u00FD \u00FA\u010Det Nokia" );
        
        table.put( "S1", "Aktualizace podm\u00EDnek a z\u00E1sad" );
        table.put( "S2", "Dobr\u00FD den {0}!" );
        table.put( "S3", "P\u0159ihl\u00E1sit" ); 
        table.put( "S4", "\u00DA\u010Det Nokia" );
        table.put( "S5", "Zav\u0159\u00EDt" );
        table.put( "S6", "Ne" );
        table.put( "S8", "P\u0159ihlaste se pomoc\u00ED hesla \u00FA\u010Dtu Nokia nebo ID, kter\u00E9 obvykle pou\u017E\u00EDv\u00E1te.");
        table.put( "S9", "Podm\u00EDnky pou\u017Eit\u00ED a z\u00E1sady ochrany osobn\u00EDch \u00FAdaj\u016F spole\u010Dnosti Nokia byly aktualizov\u00E1ny. Pokra\u010Dov\u00E1n\u00EDm tyto aktualizace p\u0159ijmete." ); 
        
        table.put( "T1", "" );
        table.put( "T2", "Aktu\u00E1ln\u00ED {0} a {1} naleznete na webu www.nokia.com/privacy. P\u0159enos dat m\u016F\u017Ee b\u00FDt zpoplatn\u011Bn." );
        table.put( "T3", "N\u011Bkter\u00E9 procesy nelze spustit, proto\u017Ee datum v telefonu se p\u0159\u00EDli\u0161 li\u0161\u00ED od dne\u0161n\u00EDho data. Opravte datum." );
        table.put( "T4", "Heslo \u00FA\u010Dtu Nokia je nespr\u00E1vn\u00E9 nebo se obvykle p\u0159ihla\u0161ujete pomoc\u00ED jin\u00E9ho ID." );
        table.put( "T5", "Hotovo" );
        
        table.put( "U1", "Vytvo\u0159it \u00FA\u010Det Nokia." );
        table.put( "U2", "E-mail" );
        table.put( "U3", "Vytvo\u0159it heslo" );
        // The dash in this range is the escape for U+2013, an en dash rather than an ASCII hyphen.
        table.put( "U4", "6 \u2013 18 znak\u016F" );
        table.put( "U5", "Pokra\u010Dovat" );
        table.put( "U6", "Neplatn\u00FD e-mail" );
        table.put( "U7", "Zkontrolujte form\u00E1t e-mailov\u00E9 adresy." );
        table.put( "U8", "Neplatn\u00E9 znaky" );
        // The doubled backslash in this literal becomes a single backslash in the stored text. The
        // shown list of characters therefore contains one backslash between the greater-than sign
        // and the backtick.
        table.put( "U9", "Heslo nesm\u00ED obsahovat mezery a znaky * / < > \\ ` | ani dv\u011B po sob\u011B jdouc\u00ED te\u010Dky." );
        
        table.put( "V1", "Zadejte heslo pro p\u0159ihl\u00E1\u0161en\u00ED k \u00FA\u010Dtu Nokia." );
        table.put( "V2", "Datum narozen\u00ED" );
        table.put( "V7", "Pro\u010D?" );
        table.put( "V8", "Nespr\u00E1vn\u00E9 datum" );
        table.put( "V9", "Zadejte spr\u00E1vn\u00E9 datum narozen\u00ED." );
        
        table.put( "W1", "Nezn\u00E1te sv\u00E9 heslo?" );
        table.put( "W2", "Vyberte, jak\u00FDm zp\u016Fsobem si p\u0159ejete dost\u00E1vat pomoc:" );
        table.put( "W5", "Pro z\u00EDsk\u00E1n\u00ED pomoci zadejte e-mailovou adresu p\u0159i\u0159azenou k Va\u0161emu \u00FA\u010Dtu Nokia." );
        table.put( "W6", "Pro z\u00EDsk\u00E1n\u00ED pomoci zadejte mobiln\u00ED \u010D\u00EDslo p\u0159i\u0159azen\u00E9 k Va\u0161emu \u00FA\u010Dtu Nokia." );
        table.put( "W7", "Va\u0161e datum narozen\u00ED umo\u017E\u0148uje spole\u010Dnosti Nokia, aby V\u00E1m poskytovala obsah p\u0159im\u011B\u0159en\u00FD Va\u0161emu v\u011Bku. Tento \u00FAdaj se bez Va\u0161eho svolen\u00ED nebude nikde zobrazovat." );
        table.put( "W8", "Zvolte jin\u00E9 heslo" );
        table.put( "W9", "Va\u0161e heslo se nesm\u00ED shodovat s va\u0161\u00ED e-mailovou adresou." );
        
        table.put( "X1", "Po\u017Eaduje se schv\u00E1len\u00ED p\u0159ihl\u00E1\u0161en\u00ED" );
        // Four literals joined with + make one string. Each literal except the last ends in a
        // space, so words stay apart where the pieces meet.
        table.put( "X2", "Pravd\u011Bpodobn\u011B m\u00E1te povolen\u00E1 schv\u00E1len\u00ED p\u0159ihl\u00E1\u0161en\u00ED na " +
            "Facebooku. Na v\u00E1\u0161 schv\u00E1len\u00FD telefon v\u00E1m bude z Facebooku zasl\u00E1na SMS zpr\u00E1va " +
            "s ov\u011B\u0159ovac\u00EDm k\u00F3dem. K\u00F3d m\u016F\u017Eete zadat do pole pro zad\u00E1n\u00ED hesla na " +
            "Facebooku a pokra\u010Dovat v p\u0159ihla\u0161ov\u00E1n\u00ED." );
        
        table.put( "Y1", "P\u0159ihl\u00E1sit se k Nokii pomoc\u00ED:" );
        table.put( "Y2", "Nebo se p\u0159ihl\u00E1sit pomoc\u00ED e-mailov\u00E9 adresy." );
        table.put( "Y3", "Vytvo\u0159it nov\u00FD \u00FA\u010Det pomoc\u00ED va\u0161eho e-mailu" );
        
        // The flag is set only after every put above has run, so a true value means the table
        // holds all its entries.
        loaded = true;
    }
}
