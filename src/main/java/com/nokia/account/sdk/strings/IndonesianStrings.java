/*
 * Holds the Indonesian text for the account screens in a static map from short ids such as "J1" to
 * strings, filled on demand. Callers must run load before lookup, because until then the map is
 * empty and every lookup gives null. load fills the map once, and later calls add nothing because
 * the loaded flag stays true. The flag and the map are both static, so one fill serves every
 * caller for as long as the class stays loaded.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/*!
 * Indonesian UI strings, keyed by lookup id.
 */
public final class IndonesianStrings
{
   /**
    * Becomes true at the end of the first load call and is never reset. This is what turns every
    * later load call into a no-op.
    */
   private static boolean loaded = false;
   /**
    * Raw HashMap from id to text. It starts empty, only load adds to it, and it is never cleared,
    * so its content is fixed once the first load has run.
    */
   private static HashMap strings = new HashMap();

   /**
    * Returns the stored text for lookupId, or null when the id was never put or load has not run
    * yet. For example, lookup("L1") gives null because no L1 entry is added, while lookup("L2")
    * gives the sign-in sentence. A null id also gives null, since no null key is stored. The cast
    * to String holds because load only stores String literals.
    */
   public static String lookup(String lookupId)
   {
      return (String) strings.get(lookupId);
   }

   /**
    * Fills the map on its first call only. Since loaded is set afterwards, a second call finds it
    * true, skips every put and leaves the entries as they were.
    */
   public static void load()
   {
      // Skips the puts on repeat calls. Even if they ran again, each put would only overwrite a
      // key with the same text.
      if (!loaded)
      {
         // Ids are a capital letter plus one digit, and the series has gaps, such as L1, M6, M8,
         // P1, P3, Q2, R7, S7, V3 to V6, W3 and W4. lookup returns null for each of those ids.
         strings.put("J1","berita dan penawaran");
         strings.put("J2","Buat");
         strings.put("J3","Membuat akun…");
         strings.put("J4","Maaf, karakter yang Anda masukkan tidak sesuai dengan gambar.");
         strings.put("J5","Maaf");
         strings.put("J6","Anda tidak memenuhi syarat untuk mendapatkan akun Nokia saat ini.");
         strings.put("J7","Atur tanggal lahir\u00a0\u00a0\u00a0 ");
         strings.put("K1",".");
         // Entries containing {0} or {1} carry index placeholders that this class returns
         // unchanged, so whatever builds the shown text has to supply the values.
         strings.put("K2","Dengan melanjutkan Anda menyetujui {0}.");
         strings.put("K3","Anda dapat menggunakan ID {0} Anda untuk daftar masuk ke layanan Nokia.");
         strings.put("K4","Kata sandi lemah");
         strings.put("K5","Kata sandi yang Anda pilih terlalu mudah ditebak. Coba lagi.");
         strings.put("K6","Pemeriksaan keamanan");
         strings.put("K7","Sentuh gambar untuk refresh");
         strings.put("K8","Masukkan karakter (tidak peka huruf besar/kecil)");
         strings.put("K9","Kirimi saya {0} lewat email dan pesan teks.");
         strings.put("L2","Biasanya saya daftar masuk dengan:");
         strings.put("L3","Detail akun salah");
         strings.put("L4","Atau Anda dapat daftar masuk menggunakan ID yang sudah Anda miliki.");
         strings.put("L5","Daftar masuk ke akun Nokia Anda untuk mendapatkan akses penuh ke layanan Nokia.");
         strings.put("L6","Nokia tidak akan membagikan informasi Anda kepada {0} tanpa persetujuan Anda.");
         strings.put("L7","Kata sandi salah");
         strings.put("L8","Harap tunggu…");
         strings.put("L9","Ketentuan Penggunaan Nokia");
         strings.put("M1","Sandi Nokia");
         strings.put("M2","Tampilkan sandi");
         strings.put("M3","Berita dan penawaran");
         strings.put("M4","Masalah jaringan");
         strings.put("M5","Kebijakan Privasi");
         strings.put("M7","Mendaftar masuk…");
         strings.put("M9","Anda sekarang dapat daftar masuk ke layanan Nokia dengan ID {0} Anda. Nokia akan menambahkan alamat email Anda ke detail akun Nokia Anda.");
         strings.put("N1","Izin untuk berbagi");
         strings.put("N2","Tidak dapat terhubung ke {0}");
         strings.put("N3","Nokia meminta izin untuk:");
         strings.put("N4","Akses informasi profil {0} dasar Anda yang dibagikan ke semua orang.");
         strings.put("N5","Kirim email langsung.");
         strings.put("N6","OK");
         strings.put("N7","Pelajari lebih");
         strings.put("N8","Sepertinya Anda sudah memiliki akun Nokia yang terkait dengan {0}");
         strings.put("N9","Anda yakin?");
         // {0} appears twice here, so a single substituted value fills both positions.
         strings.put("O1","{0} tidak mengenali informasi akun yang diberikan. Coba lagi. Untuk bantuan, hubungi {0}.");
         strings.put("O2","ID {0}");
         strings.put("O3","Masuk ke akun Nokia Anda.");
         strings.put("O4","Masuk ke akun Nokia Anda untuk menghubungkan akun-akun Anda dan untuk memasuki layanan Nokia menggunakan ID mana pun.");
         strings.put("O5","Terima");
         strings.put("O6","Kami tidak dapat menyelesaikan operasi ini. Coba lagi nanti.");
         strings.put("O7","Anda yakin ingin membatalkan? Anda tidak akan bisa mendaftar masuk ke pelayanan Nokia menggunakan ID {0} Anda.");
         strings.put("O8","Maaf, saat ini koneksi data tidak ada. Coba lagi nanti.");
         strings.put("O9","Coba lagi.");
         // The trailing space is part of the stored value and comes back from lookup.
         strings.put("P2","sandi {0} ");
         strings.put("P4","Detail akun Anda tidak sesuai dengan data kami. Coba lagi.");
         strings.put("P5","Saya tidak tahu sandi saya");
         strings.put("P6","Saya tidak memiliki akun Nokia");
         strings.put("P7","Dapatkan berita terbaru, penawaran eksklusif, dan rekomendasi menarik lewat email, pesan teks, atau keduanya – tentukan sendiri. Dan Anda dapat berhenti berlangganan kapan saja lewat profil akun Nokia Anda.");
         strings.put("Q1","Tidak dapat daftar masuk ke {0}");
         strings.put("Q3","Kami peduli");
         strings.put("Q4","Tanggal salah");
         strings.put("Q5","Buat baru");
         // This value also keeps a trailing space.
         strings.put("Q6","Menggunakan ID yang ada ");
         strings.put("Q7","Ya");
         strings.put("Q8","Kebijakan Privasi dan Ketentuan Penggunaan Nokia");
         strings.put("Q9","Email atau nama pengguna");
         strings.put("R1","Nokia menghargai privasi Anda. Kami mengumpulkan informasi mengenai ponsel Anda dan bagaimana Anda menggunakan layanan Nokia untuk meningkatkan produk kami, dan memberikan Anda konten yang relevan.");
         strings.put("R2","Kami tidak akan membagikan data Anda kepada pihak ketiga mana pun tanpa bertanya kepada Anda.");
         strings.put("R3","Masuk ke akun Nokia dengan ID yang sudah Anda miliki memungkinkan Anda untuk mengakses layanan Nokia tanpa harus membuat dan mengingat nama pengguna dan sandi lain.  Penyedia ID lain memeriksa detail akun Anda.");
         // R4 and T2 hold the same text, so either id yields an identical string with placeholders
         // {0} and {1}.
         strings.put("R4","Anda akan selalu dapat membaca {0} dan {1} terbaru dengan mengunjungi www.account-provider.example/privacy. Dapat dikenakan biaya. ");
         strings.put("R5","Nokia tidak menyimpan sandi atau membagi apa pun tanpa izin Anda.");
         strings.put("R6","Kami mengalami masalah saat terhubung ke {0}. Pastikan Anda memiliki penerimaan yang baik. Jika Anda memiliki penerimaan yang baik, mungkin masalah timbul dari hal lain. Tunggu sebentar dan coba lagi.");
         strings.put("R8","Dengan melanjutkan, Anda memberikan izin kepada {0} untuk membagikan informasi Anda dengan Nokia.");
         strings.put("R9","Gunakan akun Nokia lain");
         strings.put("S1","Syarat dan kebijakan pembaruan");
         strings.put("S2","Halo {0}");
         strings.put("S3","Masuk");
         strings.put("S4","Akun Nokia");
         strings.put("S5","Tutup");
         strings.put("S6","Tidak");
         strings.put("S8","Masuk menggunakan kata sandi Nokia Anda atau ID yang biasanya Anda gunakan.");
         strings.put("S9","Persyaratan Penggunaan dan Kebijakan Privasi Nokia telah diperbarui. Dengan melanjutkan, Anda menyetujui pembaruan ini.");
         // T1 is present, so lookup("T1") returns a String rather than the null an unknown id
         // gives.
         strings.put("T1","");
         strings.put("T2","Anda akan selalu dapat membaca {0} dan {1} terbaru dengan mengunjungi www.account-provider.example/privacy. Dapat dikenakan biaya. ");
         strings.put("T3","Beberapa proses tidak dapat dilakukan karena tanggal ponsel jauh dari tanggal sekarang. Perbaiki tanggal.");
         strings.put("T4","Kata sandi Nokia Anda salah atau Anda biasanya masuk dengan ID yang berbeda.");
         strings.put("T5","Selesai");
         strings.put("U1","Buat akun Nokia Anda.");
         strings.put("U2","Email");
         strings.put("U3","Buat kata sandi");
         strings.put("U4","6 - 18 karakter");
         strings.put("U5","Lanjutkan");
         strings.put("U6","Email tidak valid");
         strings.put("U7","Periksa format alamat email.");
         strings.put("U8","Karakter tidak valid");
         // The Java escape \\ stores a single backslash in the text.
         strings.put("U9","Kata sandi Anda tidak dapat berisi spasi atau karakter */ < > \\ ‘ | atau dua titik berturut-turut.");
         strings.put("V1","Masukkan sandi akun Nokia untuk daftar masuk.");
         strings.put("V2","Tanggal lahir");
         strings.put("V7","Mengapa?");
         // Same text as Q4, so two ids map to one wording.
         strings.put("V8","Tanggal salah");
         strings.put("V9","Masukkan tanggal lahir dengan benar.");
         strings.put("W1","Tidak tahu kata sandi Anda?");
         strings.put("W2","Pilih bagaimana Anda ingin menerima bantuan:");
         strings.put("W5","Untuk bantuan, masukkan alamat email yang terkait dengan akun Nokia Anda.");
         strings.put("W6","Untuk bantuan, masukkan nomor ponsel yang terkait dengan akun Nokia Anda.");
         strings.put("W7","Tanggal lahir membantu Nokia memberikan konten yang sesuai dengan usia Anda. Usia tidak akan ditampilkan di mana pun tanpa seizin Anda.");
         strings.put("W8","Pilih kata sandi lain");
         strings.put("W9","Kata sandi Anda tidak boleh sama dengan alamat email Anda.");
         strings.put("X1","Persetujuan masuk diperlukan");
         strings.put("X2","Sepertinya Anda telah mengaktifkan persetujuan masuk di Facebook. Nantikan SMS kode otentikasi dari Facebook di ponsel yang Anda setujui. Masukkan kode yang Anda terima di bidang kata sandi Facebook, lalu masuklah.");
         strings.put("Y1","Teken masuk ke Nokia melalui:");
         strings.put("Y2","Atau teken masuk dengan alamat email Anda.");
         strings.put("Y3","Buat akun baru menggunakan email Anda");
      }
      // Assigned outside the if, so calls that skip the block also run this line, but the value is
      // true either way.
      loaded = true;
   }
}
