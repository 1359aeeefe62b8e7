/*
 * Holds a fixed table of Turkish user-interface texts, keyed by short codes such as "J1" or "S3",
 * in a static map that the whole process shares. load fills the map, and getString looks a code up
 * in it. Callers must run load before any lookup, because until then every lookup gives null. Some
 * texts contain placeholders such as {0} or {1}, and getString returns them exactly as stored.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * Every member is static, so callers use the class itself and never need an instance.
 */
public final class TurkishStrings {

    /**
     * This is a raw HashMap from code string to text string. The cast to String on lookup holds
     * because load only ever puts String literals into it.
     */
    private static HashMap strings = new HashMap();
    /**
     * Once this flag is true, later calls to load skip all the puts. The map is then filled only
     * by the first call.
     */
    private static boolean loaded = false;

//**********
//Methods
//**********

    public static String getString(String key) {

        // The result is null for a code that was never put, and for any code before load has run.
        // This class supplies no fallback text. For example, getString("S3") returns null before
        // load and "Oturum aç" after it.
        String value = (String) strings.get(key);

        return value;
    }

    /**
     * The first call fills about a hundred entries, and each later call does nothing but set the
     * flag again. Calling it more than once is harmless.
     */
    public static void load() {

        // The whole fill sits behind this check, so the map is populated in one pass with no
        // partial refill on later calls.
        if(!loaded) {
            // Each key is one letter followed by one digit. The codes are not contiguous: "L1",
            // "M6" and "V3" through "V6", among others, are never put, so looking them up returns
            // null.
            strings.put("J1", "haberler ve teklifler");
            strings.put("J2", "Oluştur");
            strings.put("J3", "Hesap oluşturuluyor...");
            strings.put("J4", "Üzgünüz, girdiğiniz karakterler görüntüyle eşleşmiyor.");
            strings.put("J5", "Üzgünüz");
            strings.put("J6", "Şu anda bir Nokia hesabı için uygun değilsiniz.");
            strings.put("J7", "Doğum tarihini ayarlayın");
            strings.put("K1", ".");
            // The {0} placeholder stays in the stored text. Filling it is left to whoever receives
            // the string from getString.
            strings.put("K2", "Devam ederek {0}’i kabul etmektesiniz.");
            strings.put("K3", "Nokia hizmetlerinde oturum açmak için {0} kimliğinizi kullanabilirsiniz.");
            strings.put("K4", "Zayıf şifre");
            strings.put("K5", "Seçtiğiniz şifreyi tahmin etmek çok kolay. Yeniden deneyin.");
            strings.put("K6", "Güvenlik denetimi");
            strings.put("K7", "Yenilemek için görüntüye tıkla");
            strings.put("K8", "Karakterleri girin (büyük/küçük harfe duyarlı değil)");
            strings.put("K9", "Bana e-postayla ve metin mesajıyla {0} gönderin.");
            strings.put("L2", "Genel olarak şunu kullanarak oturum açarım:");
            strings.put("L3", "Yanlış hesap ayrıntıları");
            strings.put("L4", "Veya zaten sahip olduğunuz bir kimliği kullanarak oturum açabilirsiniz.");
            strings.put("L5", "Nokia hizmetlerine tam erişim için Nokia hesabınızda oturum açın.");
            strings.put("L6", "İzniniz olmadan Nokia bilgilerinizi {0} ile paylaşmayacaktır.");
            strings.put("L7", "Yanlış şifre");
            strings.put("L8", "Lütfen bekleyin…");
            strings.put("L9", "Nokia Kullanım Şartları");
            strings.put("M1", "Nokia şifresi");
            strings.put("M2", "Şifreyi göster");
            strings.put("M3", "Haberler ve teklifler");
            strings.put("M4", "Ağ problemi");
            strings.put("M5", "Gizlilik Politikası");
            strings.put("M7", "Oturum açılıyor...");
            strings.put("M9", "Artık {0} kimliğinizle Nokia hizmetlerinde oturum açabilirsiniz. Nokia e-posta adresinizi Nokia hesap ayrıntılarınıza ekleyecek.");
            strings.put("N1", "Paylaşım izni");
            strings.put("N2", "{0} öğesine bağlanamıyor");
            strings.put("N3", "Nokia aşağıdakiler için izin istiyor:");
            strings.put("N4", "Herkesle paylaştığınız temel {0} profil bilgilerinize erişim için.");
            strings.put("N5", "Size doğrudan e-posta göndermek için.");
            strings.put("N6", "Tamam");
            strings.put("N7", "Daha fazlasını öğrenin");
            strings.put("N8", "Zaten {0} ile ilişkili bir Nokia hesabınızın olduğu anlaşılıyor");
            strings.put("N9", "Emin misiniz?");
            strings.put("O1", "{0} verilen hesap bilgilerini tanıyamadı. Lütfen tekrar deneyin. Yardıma ihtiyacınız varsa {0} ile bağlantı kurun.");
            strings.put("O2", "{0} Kimliği");
            strings.put("O3", "Nokia hesabınızda oturum açın.");
            strings.put("O4", "Hesaplarınızı bağlamak ve Nokia hizmetlerinde başka Kimlikle oturum açabilmek için Nokia hesabınızda oturum açın.");
            strings.put("O5", "Kabul et");
            strings.put("O6", "Bu işlemi tamamlayamadık. Lütfen daha sonra tekrar deneyin.");
            strings.put("O7", "İptal etmek istediğinizden emin misiniz? {0} kimliğinizi kullanarak Nokia hizmetlerinde oturum açamayacaksınız.");
            strings.put("O8", "Üzgünüz, şu anda veri bağlantısı yok. Lütfen daha sonra tekrar deneyin.");
            strings.put("O9", "Lütfen tekrar deneyin.");
            strings.put("P2", "{0} şifresi");
            strings.put("P4", "Hesap ayrıntılarınız kayıtlarımızla eşleşmiyor. Lütfen tekrar deneyin.");
            strings.put("P5", "Şifremi bilmiyorum.");
            strings.put("P6", "Bir Nokia hesabım yok");
            strings.put("P7", "En son haberleri, özel teklifleri ve harika tavsiyeleri e-postayla, metin mesajıyla veya her iki yöntemle alın – siz karar verin. Ayrıca Nokia hesap profilinizden istediğiniz zaman abonelikten çıkabilirsiniz.");
            strings.put("Q1", "{0} öğesinde oturum açılamıyor");
            strings.put("Q3", "Önem veriyoruz");
            strings.put("Q4", "Yanlış tarih");
            strings.put("Q5", "Yeni oluştur");
            strings.put("Q6", "Mevcut bir kimliğin kullanılması ");
            strings.put("Q7", "Evet");
            strings.put("Q8", "Nokia Kullanım Koşulları ve Gizlilik Politikası");
            strings.put("Q9", "E-posta veya kullanıcı adı");
            strings.put("R1", "Nokia gizliliğinize saygı duymaktadır. Ürünümüzü geliştirmek ve size daha uygun içerik sunmak için telefonunuz ve Nokia hizmetlerini nasıl kullandığınız hakkında bilgi toplamaktayız.");
            strings.put("R2", "Öncelikle size sormadan verilerinizi herhangi bir üçüncü tarafla paylaşmamaktayız.");
            strings.put("R3", "Zaten sahip olduğunuz bir kimlikle bir Nokia hesabında oturum açılması, başka kullanıcı adı ve şifre oluşturmaya ve bunları hatırlamaya gerek kalmadan Nokia hizmetlerine erişmenizi sağlar. Diğer kimlik sağlayıcısı hesap ayrıntılarınızı kontrol eder.");
            // This text carries two placeholders, {0} and {1}, and ends with a trailing space. The
            // same text is stored again under "T2", so both codes return equal strings.
            strings.put("R4", "www.privacy.example/privacy adresini ziyaret ederek her zaman en son {0} ve {1}’i okuyabilirsiniz. Veri masrafları uygulanabilir. ");
            strings.put("R5", "Nokia, izniniz olmaksızın şifrenizi saklamaz veya herhangi bir şeyi paylaşmaz.");
            strings.put("R6", "{0} öğesine bağlanmada sorun yaşıyoruz. İyi alış sinyali olduğundan emin olun. Eminseniz, sorun diğer uçta olabilir. Bir süre bekleyin ve tekrar deneyin.");
            strings.put("R8", "Devam ederek {0}’ye bilgilerinizi Nokia ile paylaşması için izin vermektesiniz.");
            strings.put("R9", "Başka bir Nokia hesabı kullanın");
            strings.put("S1", "Koşullar ve politika güncellemesi");
            strings.put("S2", "Merhaba {0}");
            strings.put("S3", "Oturum aç");
            strings.put("S4", "Nokia hesabı");
            strings.put("S5", "Kapat");
            strings.put("S6", "Hayır");
            strings.put("S8", "Nokia şifrenizi veya genel olarak kullandığınız kimliğinizi kullanarak oturum açın.");
            strings.put("S9", "Nokia Kullanım Şartları ve Gizlilik Politikası güncellendi. Devam ederek bu güncellemeleri kabul etmektesiniz.");
            strings.put("T1", "");
            strings.put("T2", "www.privacy.example/privacy adresini ziyaret ederek her zaman en son {0} ve {1}’i okuyabilirsiniz. Veri masrafları uygulanabilir. ");
            strings.put("T3", "Telefonun tarihi bugünün tarihinden çok ileride olduğundan bazı işlemler çalışmıyor. Lütfen tarihi düzeltin.");
            strings.put("T4", "Ya Nokia şifreniz yanlış ya da genellikle farklı bir kimlik ile oturum açıyorsunuz.");
            strings.put("T5", "Bitti");
            strings.put("U1", "Nokia hesabınızı oluşturun.");
            strings.put("U2", "E-posta");
            strings.put("U3", "Şifre oluştur");
            // This is only a display hint for the password field. Nothing in this class checks a
            // length against it.
            strings.put("U4", "6 - 18 karakter");
            strings.put("U5", "Devam");
            strings.put("U6", "Geçersiz e-posta");
            strings.put("U7", "Lütfen e-posta adresinin biçimini kontrol edin.");
            strings.put("U8", "Geçersiz karakterler");
            strings.put("U9", "Şifreniz boşluklar veya */ < > \\ ‘ | karakterlerini ya da iki ardışık nokta içeremez.");
            strings.put("V1", "Oturum açmak için Nokia hesabı şifrenizi girin.");
            strings.put("V2", "Doğum tarihi");
            strings.put("V7", "Neden?");
            // This repeats the text of "Q4" under a different code. Each code keeps its own entry,
            // and both return the same wording.
            strings.put("V8", "Yanlış tarih");
            strings.put("V9", "Lütfen doğum tarihinizi doğru girin.");
            strings.put("W1", "Şifrenizi bilmiyor musunuz?");
            strings.put("W2", "Lütfen nasıl yardım almak istediğinizi seçin:");
            strings.put("W5", "Yardım için, Nokia hesabınızla ilişkili e-posta adresini girin.");
            strings.put("W6", "Yardım için, Nokia hesabınızla ilişkili cep telefonu numarasını girin.");
            strings.put("W7", "Doğum tarihiniz, Nokia'nın size yaşınıza uygun içerikler sağlamasına yardımcı olur. Sizin izniniz olmadan hiçbir yerde gösterilmeyecektir.");
            strings.put("W8", "Başka bir şifre seçin");
            strings.put("W9", "Şifreniz e-posta adresinizle aynı olamaz.");
            strings.put("X1", "Giriş onayı gerekiyor");
            strings.put("X2", "Facebook üzerinde giriş onaylarını etkinleştirmişsiniz. Lütfen Facebook üzerinden onayladığınız telefon numaranıza, doğrulama kodunu içeren bir SMS gelmesini bekleyin. Alacağınız kodu Facebook şifre alanına yazarak giriş işlemine devam edebilirsiniz.");
            strings.put("Y1", "Şununla Nokia'da oturum açın:");
            strings.put("Y2", "İsterseniz e-posta adresinizi kullanarak oturum açın.");
            strings.put("Y3", "E-postanızı kullanarak yeni hesap oluşturun");
        }
        // The flag is set after the block on every call, not only the first one. Because of this,
        // a second call still leaves the map unchanged. Even if the puts did run again, put on an
        // existing key only replaces its value with the same literal.
        loaded = true;
    }
}
