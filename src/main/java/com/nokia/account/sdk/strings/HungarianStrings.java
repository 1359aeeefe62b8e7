/*
 * Keeps the Hungarian display texts of the account screens in one static map, keyed by short
 * letter-digit codes such as "J1" or "U4". A caller must run loadStrings before any lookup,
 * because until then the map is empty and getString gives null for every key. loadStrings fills
 * the map only while the flag is false and then sets the flag, so a call made after an earlier one
 * has finished leaves the map unchanged. Texts that contain {0} or {1} are templates, and their
 * markers come back unfilled for the caller to replace.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * Every member is static, so the class is used without instances and its map and flag are shared
 * by all callers.
 */
public final class HungarianStrings {
   /**
    * Starts false and becomes true at the end of loadStrings; nothing here sets it back to false,
    * so once a call has finished, later calls skip every put.
    */
   private static boolean initialized = false;
   /**
    * A raw HashMap from code to text. Only String values are put into it, which is what lets
    * getString cast its result without a check. The map exists as soon as the class loads but
    * stays empty until loadStrings runs.
    */
   private static HashMap strings = new HashMap();

   /**
    * Looks the key up directly, with no fallback text. A key that loadStrings never puts, or any
    * key asked for before loadStrings has run, returns null; a null key also returns null, since
    * HashMap accepts it. Example: after loading, getString("U4") returns the 6 to 18 character
    * hint, while getString("L1") returns null because no L1 entry is put.
    */
   public static String getString(String key) {
      return (String)strings.get(key);
   }

   /**
    * Fills the map in one pass on the first call. The flag assignment sits after the if block, so
    * the flag is true after any call; on later calls that assignment only rewrites true.
    */
   public static void loadStrings() {
      if(!initialized) {
         strings.put("J1", "h\u00edreket \u00e9s aj\u00e1nlatokat");
         strings.put("J2", "L\u00e9trehoz\u00e1s");
         strings.put("J3", "Fi\u00f3k l\u00e9trehoz\u00e1sa\u2026");
         strings.put("J4", "Sajnos a megadott karakterek nem egyeznek a k\u00e9pen l\u00e1that\u00f3kkal.");
         strings.put("J5", "Sajn\u00e1ljuk");
         strings.put("J6", "\u00d6n nem hozhat l\u00e9tre Acme-fi\u00f3kot.");
         strings.put("J7", "Sz\u00fclet\u00e9si id\u0151 megad\u00e1sa");
         strings.put("K1", ".");
         // {0} marks where the caller inserts a value, and getString returns the marker unchanged.
         strings.put("K2", "Ha folytatod, azzal elfogadod a k\u00f6vetkez\u0151t: {0}.");
         strings.put("K3", "{0}-azonos\u00edt\u00f3d haszn\u00e1lat\u00e1val bejelentkezhetsz a Acme szolg\u00e1ltat\u00e1sokba.");
         strings.put("K4", "Gyenge jelsz\u00f3");
         strings.put("K5", "Az \u00d6n \u00e1ltal v\u00e1lasztott jelsz\u00f3t t\u00fal k\u00f6nny\u0171 kital\u00e1lni. Pr\u00f3b\u00e1lja \u00fajra.");
         strings.put("K6", "Bizt. ellen.");
         strings.put("K7", "Friss. a k\u00e9p \u00e9rint\u00e9s\u00e9vel");
         strings.put("K8", "\u00cdrja be a karaktereket (kis/nagybet\u0171 u.a.)");
         strings.put("K9", "E-mailben \u00e9s sz\u00f6veges \u00fczenetben is szeretn\u00e9m megkapni a {0}.");
         strings.put("L2", "\u00c1ltal\u00e1ban ezzel jelentkezem be:");
         strings.put("L3", "Helytelen fi\u00f3kadatok");
         strings.put("L4", "Vagy bejelentkezhetsz egy saj\u00e1t, m\u00e1r l\u00e9tez\u0151 azonos\u00edt\u00f3val.");
         strings.put("L5", "A Acme szolg\u00e1ltat\u00e1sok teljes k\u00f6r\u0171 el\u00e9r\u00e9s\u00e9hez jelentkezz be a Acme-fi\u00f3kodba.");
         strings.put("L6", "A beleegyez\u00e9sed n\u00e9lk\u00fcl a Acme nem adja meg az adataidat a k\u00f6vetkez\u0151 sz\u00e1m\u00e1ra: {0}.");
         strings.put("L7", "Helytelen jelsz\u00f3");
         strings.put("L8", "V\u00e1rj\u2026");
         strings.put("L9", "Acme Haszn\u00e1lati felt\u00e9telek");
         strings.put("M1", "Acme-jelsz\u00f3");
         strings.put("M2", "Jelsz\u00f3 mutat\u00e1sa");
         strings.put("M3", "H\u00edrek \u00e9s aj\u00e1nlatok");
         strings.put("M4", "H\u00e1l\u00f3zati probl\u00e9ma");
         strings.put("M5", "adatv. ir.elv.");
         strings.put("M7", "Bejelentkez\u00e9s\u2026");
         // The {0} marker directly follows the colon with no space, so any spacing has to come
         // from the inserted value.
         strings.put("M9", "Most m\u00e1r bejelentkezhetsz a Acme szolg\u00e1ltat\u00e1sokba a k\u00f6vetkez\u0151 haszn\u00e1lat\u00e1val:{0}-azonos\u00edt\u00f3. A Acme hozz\u00e1adja az e-mail c\u00edmedet a Acme-fi\u00f3kod adataihoz.");
         strings.put("N1", "Megoszt\u00e1s enged\u00e9lyez\u00e9se");
         strings.put("N2", "Nem lehet csatlakozni ehhez: {0}");
         strings.put("N3", "A Acme enged\u00e9lyt k\u00e9r a k\u00f6vetkez\u0151h\u00f6z:");
         strings.put("N4", "Hozz\u00e1f\u00e9r\u00e9s az alapvet\u0151 {0} profiladataidhoz, amelyeket megosztasz mindenkivel.");
         strings.put("N5", "E-mail k\u00f6zvetlen k\u00fcld\u00e9se.");
         strings.put("N6", "OK");
         strings.put("N7", "Tov\u00e1bbi inform\u00e1ci\u00f3k");
         strings.put("N8", "\u00dagy t\u0171nik, hogy m\u00e1r rendelkezel egy Acme-fi\u00f3kkal, amely a k\u00f6vetkez\u0151h\u00f6z van t\u00e1rs\u00edtva: {0}");
         strings.put("N9", "Biztos vagy benne?");
         // This template uses the same {0} marker in two places.
         strings.put("O1", "A k\u00f6vetkez\u0151 nem ismerte fel a megadott fi\u00f3kadatokat: {0}. Pr\u00f3b\u00e1ld \u00fajra. Seg\u00edts\u00e9g\u00e9rt l\u00e9pj kapcsolatba a k\u00f6vetkez\u0151vel: {0}.");
         strings.put("O2", "{0}-azonos\u00edt\u00f3");
         strings.put("O3", "Bejelentkez\u00e9s a Acme fi\u00f3kba");
         strings.put("O4", "Jelentkezz be a Acme-fi\u00f3kodba a fi\u00f3kok \u00f6sszekapcsol\u00e1s\u00e1hoz, ez\u00e1ltal b\u00e1rmelyik azonos\u00edt\u00f3val bejelentkezhetsz a Acme szolg\u00e1ltat\u00e1saiba.");
         strings.put("O5", "Elfogad");
         strings.put("O6", "Nem tudtuk elv\u00e9gezni azt a m\u0171veletet. Pr\u00f3b\u00e1ld \u00fajra k\u00e9s\u0151bb.");
         strings.put("O7", "Biztosan visszavonod? Ezent\u00fal nem fogsz tudni a(z) {0}-azonos\u00edt\u00f3 haszn\u00e1lat\u00e1val bejelentkezni a Acme szolg\u00e1ltat\u00e1sokba.");
         strings.put("O8", "Sajn\u00e1ljuk, jelenleg nincs adatkapcsolat. Pr\u00f3b\u00e1ld \u00fajra k\u00e9s\u0151bb.");
         strings.put("O9", "Pr\u00f3b\u00e1ld \u00fajra.");
         strings.put("P2", "{0}-jelsz\u00f3");
         strings.put("P4", "A fi\u00f3kadatok nem egyeznek a mi adatainkkal. Pr\u00f3b\u00e1ld \u00fajra.");
         strings.put("P5", "Nem tudom a jelszavamat");
         strings.put("P6", "Nincs Acme-fi\u00f3kom");
         strings.put("P7", "E-mailben, sz\u00f6veges \u00fczenetben vagy ak\u00e1r mindk\u00e9t form\u00e1ban is megkaphatja a legfrissebb h\u00edreket, exkluz\u00edv aj\u00e1nlatokat \u00e9s remek javaslatokat \u2013 \u00d6n d\u00f6nt. Acme-fi\u00f3kj\u00e1nak profilj\u00e1ban pedig b\u00e1rmikor leiratkozhat ezekr\u0151l.");
         strings.put("Q1", "Nem lehet bejelentkezni ide: {0}");
         strings.put("Q3", "T\u00f6r\u0151d\u00fcnk");
         // Q4 and V8 hold identical text but are separate entries, so editing one leaves the other
         // as it is.
         strings.put("Q4", "Hib\u00e1s d\u00e1tum");
         strings.put("Q5", "\u00daj l\u00e9trehoz\u00e1sa");
         // The value ends in a trailing space that is kept as part of the text, so a caller
         // joining it to another text gets that space between them.
         strings.put("Q6", "Megl\u00e9v\u0151 azonos\u00edt\u00f3 haszn\u00e1lat\u00e1val ");
         strings.put("Q7", "Igen");
         strings.put("Q8", "Acme szolg. felt. \u00e9s adatv. ir.elvek");
         strings.put("Q9", "E-mail v. felh.n\u00e9v");
         strings.put("R1", "A Acme tiszteletben tartja az adataid v\u00e9delm\u00e9t. Inform\u00e1ci\u00f3kat gy\u0171jt\u00fcnk a telefonodr\u00f3l \u00e9s arr\u00f3l, hogy hogyan haszn\u00e1lod a Acme szolg\u00e1ltat\u00e1sait, hogy ezzel jav\u00edthassuk a term\u00e9keinket, \u00e9s olyan tartalmakat ny\u00fajthassunk neked, amelyeket megfelel\u0151bbnek \u00e9rzel.");
         strings.put("R2", "Az adataidat az el\u0151zetes megk\u00e9rdez\u00e9sed n\u00e9lk\u00fcl nem osztjuk meg harmadik felekkel.");
         strings.put("R3", "A Acme-fi\u00f3kba val\u00f3 bejelentkez\u00e9s egy saj\u00e1t, m\u00e1r l\u00e9tez\u0151 azonos\u00edt\u00f3val lehet\u0151v\u00e9 teszi, hogy hozz\u00e1f\u00e9rj a Acme szolg\u00e1ltat\u00e1sokhoz an\u00e9lk\u00fcl, hogy \u00faj felhaszn\u00e1l\u00f3nevet \u00e9s jelsz\u00f3t kellene l\u00e9trehoznod. A m\u00e1sik azonos\u00edt\u00f3 szolg\u00e1ltat\u00f3ja ellen\u0151rzi a fi\u00f3kadataidat.");
         // R4 and T2 further down hold identical text with two markers, {0} and {1}, so the caller
         // supplies two values. The two keys are separate entries, and changing one does not
         // change the other.
         strings.put("R4", "Mindig elolvashatod a leg\u00fajabb {0} \u00e9s {1} sz\u00f6veg\u00e9t a www.acme.example/privacy megl\u00e1togat\u00e1s\u00e1val. Az adatforgalom k\u00f6lts\u00e9gekkel j\u00e1rhat.");
         strings.put("R5", "A Acme nem t\u00e1rolja a jelszavadat, \u00e9s nem oszt meg semmilyen veled kapcsolatos adatot az enged\u00e9lyed n\u00e9lk\u00fcl.");
         strings.put("R6", "Probl\u00e9m\u00e1nk van a csatlakoz\u00e1ssal a k\u00f6vetkez\u0151h\u00f6z: {0}. Ellen\u0151rizd, hogy j\u00f3-e a v\u00e9tel. Ha minden rendben, a hiba a m\u00e1sik oldalon lehet. V\u00e1rj egy kicsit, \u00e9s pr\u00f3b\u00e1ld \u00fajra.");
         strings.put("R8", "A folytat\u00e1ssal enged\u00e9lyezed, hogy {0} megossza az adataidat a Acm\u00e9vel.");
         strings.put("R9", "M\u00e1sik Acme fi\u00f3k haszn\u00e1lata");
         strings.put("S1", "Felh. felt. friss\u00edt\u00e9se");
         strings.put("S2", "Szia, {0}!");
         strings.put("S3", "Bel\u00e9p");
         strings.put("S4", "Acme-fi\u00f3k");
         strings.put("S5", "Bez\u00e1r");
         strings.put("S6", "Nem");
         strings.put("S8", "Jelentkezz be a Acme-jelszavaddal vagy az \u00e1ltal\u00e1ban haszn\u00e1lt azonos\u00edt\u00f3ddal.");
         strings.put("S9", "A Acme friss\u00edtette a szolg\u00e1ltat\u00e1si felt\u00e9teleit \u00e9s adatv\u00e9delmi ir\u00e1nyelveit. Ha folytatod, elfogadod ezeket a friss\u00edt\u00e9seket.");
         strings.put("T1", "");
         strings.put("T2", "Mindig elolvashatod a leg\u00fajabb {0} \u00e9s {1} sz\u00f6veg\u00e9t a www.acme.example/privacy megl\u00e1togat\u00e1s\u00e1val. Az adatforgalom k\u00f6lts\u00e9gekkel j\u00e1rhat.");
         strings.put("T3", "N\u00e9h\u00e1ny folyamat nem tud lefutni, mert a telefon d\u00e1tuma t\u00fal t\u00e1voli a mai d\u00e1tumhoz k\u00e9pest. Jav\u00edtsd a d\u00e1tumot.");
         strings.put("T4", "Vagy a Acme-jelszavad volt hib\u00e1s, vagy \u00e1ltal\u00e1ban m\u00e1s azonos\u00edt\u00f3val jelentkezel be.");
         strings.put("T5", "K\u00e9sz");
         strings.put("U1", "Acme-fi\u00f3k l\u00e9trehoz\u00e1sa.");
         strings.put("U2", "E-mail");
         strings.put("U3", "Jelsz\u00f3 l\u00e9trehoz\u00e1sa");
         strings.put("U4", "6 \u2013 18 karakter");
         strings.put("U5", "Folytat");
         strings.put("U6", "\u00c9rv\u00e9nytelen e-mail");
         strings.put("U7", "Ellen\u0151rizd az e-mail c\u00edm form\u00e1tum\u00e1t.");
         strings.put("U8", "\u00c9rv\u00e9nytelen karakterek");
         // Inside the Java literal, the doubled backslash is a single backslash character, so the
         // listed forbidden characters include one backslash. The text only describes the rule;
         // nothing in this class checks a password.
         strings.put("U9", "A jelsz\u00f3 nem tartalmazhat sz\u00f3k\u00f6zt, *, /, <, >, \\, \u2018, | karaktert vagy k\u00e9t egym\u00e1st k\u00f6vet\u0151 pontot.");
         strings.put("V1", "A bejelentkez\u00e9shez add meg a Acme-fi\u00f3kod jelszav\u00e1t.");
         strings.put("V2", "Sz\u00fclet\u00e9si id\u0151");
         strings.put("V7", "Mi\u00e9rt");
         strings.put("V8", "Hib\u00e1s d\u00e1tum");
         strings.put("V9", "Adja meg a val\u00f3s sz\u00fclet\u00e9si idej\u00e9t.");
         strings.put("W1", "Nem tudja a jelszav\u00e1t?");
         strings.put("W2", "V\u00e1lassza ki, milyen form\u00e1ban k\u00e9r seg\u00edts\u00e9get:");
         strings.put("W5", "Ha seg\u00edts\u00e9gre van sz\u00fcks\u00e9ge, adja meg a Acme-fi\u00f3kj\u00e1hoz kapcsol\u00f3d\u00f3 e-mail c\u00edm\u00e9t.");
         strings.put("W6", "Ha seg\u00edts\u00e9gre van sz\u00fcks\u00e9ge, adja meg a Acme-fi\u00f3kj\u00e1hoz kapcsol\u00f3d\u00f3 telefonsz\u00e1m\u00e1t.");
         strings.put("W7", "Sz\u00fclet\u00e9si ideje alapj\u00e1n a Acme a kor\u00e1nak megfelel\u0151 tartalmat tud k\u00edn\u00e1lni. Az \u00d6n enged\u00e9lye n\u00e9lk\u00fcl ez sehol sem jelenik meg.");
         strings.put("W8", "V\u00e1lassz m\u00e1sik jelsz\u00f3t");
         strings.put("W9", "A jelszavad nem lehet ugyanaz, mint az e-mail c\u00edmed.");
         strings.put("X1", "Bel\u00e9p\u00e9s j\u00f3v\u00e1hagy\u00e1sa sz\u00fcks\u00e9ges");
         // A long template with no markers, returned exactly as stored.
         strings.put("X2", "\u00dagy t\u0171nik enged\u00e9lyezte a Bel\u00e9p\u00e9s j\u00f3v\u00e1hagy\u00e1sa be\u00e1ll\u00edt\u00e1st Facebook-fi\u00f3kj\u00e1ban. J\u00f3v\u00e1hagyott telefonj\u00e1ra a Facebook SMS \u00fczenetet k\u00fcld a hiteles\u00edt\u00e9si k\u00f3ddal. A bejelentkez\u00e9s folytat\u00e1s\u00e1hoz \u00edrja be a kapott k\u00f3dot a Facebook Jelsz\u00f3 mez\u0151j\u00e9ben.");
         strings.put("Y1", "Bejelentkez\u00e9s a Acme-fi\u00f3kba ezzel:");
         strings.put("Y2", "Az e-mail c\u00edm\u00e9vel is bejelentkezhet.");
         // This is the last entry put. Any key added later needs its own put inside this block, or
         // getString returns null for it.
         strings.put("Y3", "\u00daj fi\u00f3k l\u00e9trehoz\u00e1sa az e-mail c\u00edm\u00e9vel");
      }

      // Runs whether or not the block above ran, so the flag ends true after every call, including
      // the first.
      initialized = true;
   }
}
