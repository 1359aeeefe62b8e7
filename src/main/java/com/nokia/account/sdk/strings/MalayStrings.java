/*
 * Holds the Malay display strings for the account sign-in and sign-up screens in a static map
 * keyed by short ids made of a letter and a digit. fillMessages loads every entry once, and the
 * loaded flag guards it; getMessage reads entries afterwards. Callers must run fillMessages before
 * getMessage, because the map starts empty and every lookup returns null until it has been filled.
 * Some values carry {0} or {1} placeholders, and getMessage returns them unfilled, so substituting
 * arguments is left to the caller.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

public final class MalayStrings {

    /**
     * Becomes true only at the end of fillMessages, so a later call returns at once instead of
     * inserting every entry again.
     */
    private static boolean loaded = false;
    /**
     * One raw HashMap shared by every caller for the life of the class; every key and value put
     * into it is a String, which is why getMessage can cast on the way out.
     */
    private static HashMap messages = new HashMap();

    /**
     * Returns the text stored under id as it is, placeholders included. It returns null for any id
     * that was never put, such as J8, M6 or V3, which fall in gaps of the sequence. It also
     * returns null for every id when fillMessages has not run yet.
     */
    public static String getMessage(String id) {
        return (String) messages.get(id);
    }

    /**
     * Each put uses a distinct key, so no entry overwrites another. The set of ids matches the one
     * PolishStrings fills, so both classes can answer the same lookups.
     */
    public static void fillMessages() {
        // Once loaded is true the map is left untouched, so entries are inserted at most once per
        // class load and repeated calls cost only this check.
        if (loaded) {
            return;
        }
        messages.put("J1", "berita dan tawaran");
        messages.put("J2", "Cipta");
        messages.put("J3", "Mencipta akaun...");
        messages.put("J4", "Maaf, aksara yang anda masukkan tidak sepadan dengan imej.");
        messages.put("J5", "Maaf");
        messages.put("J6", "Anda tidak layak untuk akaun Nokia pada masa ini.");
        messages.put("J7", "Tetapkan tarikh lahir\u00a0\u00a0\u00a0 ");
        messages.put("K1", ".");
        // {0} is a positional placeholder the caller fills. With the argument X, the result reads
        // "...bersetuju dengan X.", with the trailing period kept.
        messages.put("K2", "Dengan meneruskan anda bersetuju dengan {0}.");
        messages.put("K3", "Anda boleh gunakan ID {0} anda untuk mendaftar masuk ke perkhidmatan Nokia.");
        messages.put("K4", "Kata laluan lemah");
        messages.put("K5", "Kata laluan yang anda pilih terlalu mudah untuk diteka. Cuba lagi.");
        messages.put("K6", "Pemeriksaan keselamatan");
        messages.put("K7", "Ketik imej untuk segarkan semula");
        messages.put("K8", "Masukkan aksara (tidak sensitif huruf besar atau huruf kecil)");
        messages.put("K9", "Hantarkan {0} kepada saya melalui e-mel dan mesej teks.");
        messages.put("L2", "Saya biasanya mendaftar masuk dengan:");
        messages.put("L3", "Butiran akaun salah");
        messages.put("L4", "Atau anda boleh mendaftar masuk dengan menggunakan ID yang sedia ada.");
        messages.put("L5", "Daftar masuk ke akaun Nokia anda untuk capaian penuh ke perkhidmatan Nokia.");
        messages.put("L6", "Nokia tidak akan berkongsi maklumat anda dengan {0} tanpa kebenaran anda.");
        messages.put("L7", "Kata laluan salah");
        messages.put("L8", "Sila tunggu...");
        messages.put("L9", "Terma Penggunaan Nokia");
        messages.put("M1", "kata laluan Nokia");
        messages.put("M2", "Tunjukkan kata laluan");
        messages.put("M3", "Berita dan tawaran");
        messages.put("M4", "Masalah rangkaian");
        messages.put("M5", "Dasar Privasi");
        messages.put("M7", "Mendaftar masuk...");
        messages.put("M9", "Kini anda boleh daftar masuk ke perkhidmatan Nokia dengan ID {0} anda. Nokia akan menambah alamat e-mel anda ke dalam butiran akaun Nokia anda.");
        messages.put("N1", "Kebenaran untuk berkongsi");
        messages.put("N2", "Tidak dapat bersambung ke {0}");
        messages.put("N3", "Nokia meminta kebenaran untuk:");
        messages.put("N4", "Mengakses maklumat asas profil {0} anda yang anda kongsi dengan semua orang.");
        messages.put("N5", "Menghantar e-mel terus kepada anda.");
        messages.put("N6", "OK");
        messages.put("N7", "Ketahui lebih lanjut");
        messages.put("N8", "Nampaknya anda sudah mempunyai akaun Nokia yang dihubungkan dengan {0}");
        messages.put("N9", "Adakah anda pasti?");
        // {0} appears twice, so one argument fills both positions. Formatting it with X puts X at
        // the start and again before the final period.
        messages.put("O1", "{0} tidak dapat mengecam maklumat akaun yang diberikan. Sila cuba lagi.Jika anda perlukan bantuan, hubungi {0}.");
        messages.put("O2", "ID {0}");
        messages.put("O3", "Daftar masuk ke akaun Nokia anda.");
        messages.put("O4", "Daftar masuk ke akaun Nokia anda untuk memautkan akaun anda dan membolehkan daftar masuk ke perkhidmatan Nokia dengan mana-mana ID.");
        messages.put("O5", "Terima");
        messages.put("O6", "Kami tidak dapat melengkapkan operasi tersebut. Sila cuba lagi kemudian.");
        messages.put("O7", "Adakah anda pasti anda ingin membatalkan? Anda tidak akan boleh daftar masuk ke perkhidmatan Nokia menggunakan ID {0} anda.");
        messages.put("O8", "Maaf, tiada sambungan data pada masa ini. Sila cuba lagi kemudian.");
        messages.put("O9", "Sila cuba lagi.");
        messages.put("P2", "kata laluan {0}");
        messages.put("P4", "Butiran akaun anda tidak sepadan dengan rekod kami. Sila cuba lagi.");
        messages.put("P5", "Saya tidak tahu kata laluan saya");
        messages.put("P6", "Saya tidak mempunyai akaun Nokia");
        messages.put("P7", "Dapatkan berita terkini, tawaran eksklusif dan syor hebat melalui e-mel, mesej teks atau kedua-duanya – anda putuskan. Dan anda boleh menyahlanggan pada bila-bila masa melalui profil akaun Nokia anda.");
        messages.put("Q1", "Tidak dapat mendaftar masuk ke {0}");
        messages.put("Q3", "Kami prihatin");
        messages.put("Q4", "Tarikh salah");
        messages.put("Q5", "Cipta baharu");
        messages.put("Q6", "Menggunakan ID sedia ada ");
        messages.put("Q7", "Ya");
        messages.put("Q8", "Dasar Privasi dan Terma Penggunaan Nokia");
        messages.put("Q9", "E-mel atau nama pengguna");
        messages.put("R1", "Nokia menghormati privasi anda. Kami mengumpulkan maklumat mengenai telefon anda dan bagaimana anda menggunakan perkhidmatan Nokia untuk memperbaiki produk kami, dan memberikan anda kandungan yang lebih relevan.");
        messages.put("R2", "Kami tidak akan berkongsi data anda dengan mana-mana pihak ketiga tanpa bertanya anda terlebih dahulu.");
        messages.put("R3", "Daftar masuk ke akaun Nokia dengan ID yang sedia ada membolehkan anda mengakses perkhidmatan Nokia tanpa perlu membuat dan mengingat nama pengguna dan kata laluan yang berbeza.  Pembekal ID lain menyemak butiran akaun anda.");
        // Takes two arguments: {0} is filled by the first and {1} by the second. T2 below stores
        // identical text, so looking up either id gives the same string.
        messages.put("R4", "Anda sentiasa boleh membaca {0} dan {1} terkini dengan mengunjungi www.nokia.com/privacy. Caj data mungkin dikenakan. ");
        messages.put("R5", "Nokia tidak menyimpan kata laluan anda atau berkongsi apa-apa tanpa kebenaran anda.");
        messages.put("R6", "Kami menghadapi masalah untuk bersambung ke {0}. Pastikan anda mempunyai penerimaan yang baik. Jika anda mempunyai penerimaan yang baik, mungkin masalahnya di sebelah sana. Tunggu sebentar dan cuba lagi.");
        messages.put("R8", "Dengan meneruskan anda memberi kebenaran kepada {0} untuk berkongsi maklumat anda dengan Nokia.");
        messages.put("R9", "Gunakan akaun Nokia lain");
        messages.put("S1", "Kemas kini terma dan dasar");
        messages.put("S2", "Helo {0}");
        messages.put("S3", "Daftar masuk");
        messages.put("S4", "Akaun Nokia");
        messages.put("S5", "Tutup");
        messages.put("S6", "Tidak");
        messages.put("S8", "Daftar masuk menggunakan kata laluan Nokia anda atau ID yang anda biasanya gunakan.");
        messages.put("S9", "Dasar Privasi dan Terma Penggunaan Nokia telah dikemas kini. Dengan meneruskan, anda menerima kemas kini ini.");
        messages.put("T1", "");
        // Same text as R4, kept under its own id so each caller can look up the key it uses.
        messages.put("T2", "Anda sentiasa boleh membaca {0} dan {1} terkini dengan mengunjungi www.nokia.com/privacy. Caj data mungkin dikenakan. ");
        // A plain sentence with no placeholders, returned verbatim to whoever shows the date
        // warning.
        messages.put("T3", "Beberapa proses tidak dapat dijalankan kerana tarikh telefon terlalu jauh dari tarikh hari ini. Sila betulkan tarikh.");
        // T5 is put before T4. The order makes no difference, because HashMap finds entries only
        // by key and keeps no insertion order.
        messages.put("T5", "Selesai");
        messages.put("T4", "Sama ada kata laluan Nokia anda salah atau anda biasanya mendaftar masuk dengan ID yang berbeza.");
        messages.put("U1", "Cipta akaun Nokia anda.");
        messages.put("U2", "E-mel");
        messages.put("U3", "Cipta kata laluan");
        // Display text only. This class checks no password length; it only supplies the hint shown
        // to the user.
        messages.put("U4", "6 - 18 aksara");
        messages.put("U5", "Teruskan");
        messages.put("U6", "E-mel tidak sah");
        messages.put("U7", "Sila semak format alamat e-mel.");
        messages.put("U8", "Aksara tidak sah");
        // In Java source "\\" stands for a single backslash, so the rendered list of forbidden
        // characters shows one \ between > and the quote mark.
        messages.put("U9", "Kata laluan anda tidak boleh mengandungi ruang atau aksara */ < > \\ ‘ | atau dua titik berturut-turut.");
        messages.put("V1", "Masukkan kata laluan akaun Nokia anda untuk mendaftar masuk.");
        messages.put("V2", "Tarikh lahir");
        messages.put("V7", "Mengapa?");
        messages.put("V8", "Tarikh salah");
        messages.put("V9", "Sila masukkan tarikh lahir anda yang betul.");
        messages.put("W1", "Tidak tahu kata laluan anda?");
        messages.put("W2", "Sila pilih cara anda mahu mendapatkan bantuan:");
        messages.put("W5", "Untuk mendapatkan bantuan, masukkan alamat e-mel yang dikaitkan dengan akaun Nokia anda.");
        messages.put("W6", "Untuk mendapatkan bantuan, masukkan nombor telefon mudah alih yang dikaitkan dengan akaun Nokia anda.");
        messages.put("W7", "Tarikh lahir anda membantu Nokia memberi anda kandungan yang sesuai dengan umur. Ia tidak akan dipaparkan di mana-mana pun tanpa kebenaran anda.");
        messages.put("W8", "Pilih kata laluan lain");
        messages.put("W9", "Kata laluan anda tidak boleh sama dengan alamat e-mel anda.");
        messages.put("X1", "Kelulusan log masuk diperlukan");
        // One of the longest entries, with no placeholders, so getMessage returns it exactly as
        // stored.
        messages.put("X2", "Nampaknya anda telah mendayakan kelulusan log masuk pada Facebook. Sila tunggu SMS yang mengandungi kod pengesahan daripada Facebook pada telefon anda yang diluluskan. Anda boleh masukkan kod yang diterima di dalam medan kata laluan Facebook dan teruskan dengan mendaftar masuk.");
        messages.put("Y1", "Daftar masuk ke Nokia menggunakan:");
        messages.put("Y2", "Atau daftar masuk menggunakan alamat e-mel anda.");
        messages.put("Y3", "Buat akaun baru menggunakan e-mel anda");
        // Set only after the last put, so the flag never reports a partly filled map to a later
        // fillMessages call.
        loaded = true;
    }
}
