/*
 * Builds and serves a fixed, process-wide table that maps short two-character keys to Arabic
 * interface text. loadStrings fills one static HashMap on its first call and sets the loaded flag
 * so later calls skip the work. getString only reads that map, so it returns null for every key
 * until loadStrings has run at least once. Both methods share the same static state, so the table
 * is filled once and seen by every caller for as long as the class stays loaded.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * ArabicStrings class responsible for Arabic UI
 * 
 */
public final class ArabicStrings {
    /**
     * Translation storage.
     */
    private static HashMap translations = new HashMap();

    /**
     * Store loaded status
     */
    private static boolean loaded = false;

    /**
     * Returns the Arabic string stored under the given key.
     * 
     * @param original
     *            key of the string
     * 
     * @return translation for the key, or null if there is none
     */
    public static String getString(final String original) {
        // The raw map holds only String values, so the cast cannot fail for entries put by
        // loadStrings. A key that was never put, such as "L1", "M6", "P1", "R7" or "V3" through
        // "V6", gives null, and so does any key asked for before loadStrings has run, because the
        // map starts empty.
        return (String) translations.get(original);
    }

    /**
     * Loads the string translations for this language.
     */
    public static void loadStrings() {
        // The flag makes every call after the first a no-op. Without it, each call would redo all
        // the puts; HashMap.put replaces the value for an existing key, so the map would hold the
        // same entries, only at the cost of repeated work.
        if (!loaded) {
            // The keys are letter-and-digit codes whose numbering has gaps, so lookups must use
            // exactly the codes listed here. This value is identical to the one stored under "M3",
            // so two keys can give the same text.
            translations.put("J1", "الأخبار والعروض");
            translations.put("J2", "إنشاء");
            translations.put("J3", "جارٍ إنشاء الحساب…");
            translations.put("J4",
                    "عذرًا، الحروف التي أدخلتها ليست مطابقة للصورة.");
            translations.put("J5", "عذرًا");
            translations.put("J6", "لست مؤهلاً لحساب Nokia في هذا الوقت.");
            translations.put("J7", "تعيين تاريخ الميلاد");
            translations.put("K1", ".");
            // Placeholders like {0} and {1} are stored verbatim. getString returns them with the
            // braces intact, so filling them in is left to whoever uses the result.
            translations.put("K2", "بالاستمرار فأنت توافق على {0}.");
            translations.put("K3",
                    "يمكنك استخدام اسم مستخدم {0} لتسجيل الدخول إلى خدمات Nokia.");
            translations.put("K4", "كلمة مرور ضعيفة");
            translations.put("K5",
                    "من السهل توقع كلمة المرور التي اخترتها. حاور مرة أخرى.");
            translations.put("K6", "التحقق من الحماية");
            translations.put("K7", "انقر فوق الصورة للتحديث");
            translations.put("K8", "إدخال الحروف (ليست حساسة لحالة الأحرف)");
            translations.put("K9",
                    "أرسل لي  {0}  عبر البريد الإلكتروني والرسائل النصية.");
            translations.put("L2", "أسجل الدخول عادةً باستخدام:");
            translations.put("L3", "تفاصيل حساب غير صحيحة");
            translations.put("L4", "أو يمكنك تسجيل الدخول باستخدام اسم مستخدم لديك بالفعل.");
            translations.put("L5", "قم بتسجيل الدخول إلى حساب Nokia للتمتع بالوصول الكامل إلى خدمات Nokia.");
            translations.put("L6", "لن تتداول Nokia معلوماتك مع {0} بدون موافقتك.");
            translations.put("L7", "كلمة المرور غير صحيحة");
            translations.put("L8", "يرجى الانتظار…");
            translations.put("L9", "بنود استخدام Nokia");
            translations.put("M1", "كلمة مرور Nokia");
            translations.put("M2",
                    "إظهار كلمة السر");
            translations.put("M3",
                    "الأخبار والعروض");
            translations.put("M4", "مشكلة في الشبكة");
            translations.put("M5", "سياسة الخصوصية");
            translations.put("M7", "جارٍ تسجيل الدخول…");
            translations.put("M9",
                    "يمكنك الآن تسجيل الدخول إلى خدمات Nokia باستخدام اسم مستخدم {0}.  ستضيف Nokia عنوان بريدك الإلكتروني إلى تفاصيل حساب Nokia.");
            translations.put("N1", "إذن للمشاركة");
            translations.put("N2", "لا يمكن الاتصال بـ {0}");
            translations.put("N3", "تطلب Nokia إذنًا لما يلي:");
            translations.put("N4", "الوصول إلى معلومات الملف التعريفي الأساسي {0} التي تشاركها مع الجميع.");
            translations.put("N5", "إرسال بريد إلكتروني إليك مباشرةً.");
            translations.put("N6", "موافق");
            translations.put("N7", "معرفة المزيد");
            translations.put("N8",
                    "يبدو أن لديك بالفعل حساب Nokia مرتبط بـ {0}");
            translations.put("N9", "هل أنت متأكد؟");
            // {0} appears twice here, so one argument fills both places if the caller formats this
            // string by index.
            translations.put("O1", "لم يتعرف {0} على معلومات الحساب المقدمة. الرجاء المحاولة ثانية. إذا احتجت مساعدة، فاتصل بـ {0}.");
            translations.put("O2", "اسم مستخدم {0}");
            translations.put("O3", "سجل الدخول إلى حسابك في Nokia.");
            translations.put("O4", "قم بتسجيل الدخول إلى حساب Nokia لربط حساباتك والتمكن من تسجيل الدخول إلى خدمات Nokia باستخدام أي معرف.");
            translations.put("O5", "قبول");
            translations.put("O6", "لا يمكننا إكمال هذه العملية. الرجاء إعادة المحاولة لاحقًا.");
            translations.put("O7", "هل تريد بالتأكيد الإلغاء؟ لن تتمكن من تسجيل الدخول إلى خدمات Nokia باستخدام معرف {0}.");
            translations.put("O8", "عذرًا، لا يوجد اتصال بيانات حتى الآن. الرجاء إعادة المحاولة لاحقًا.");
            translations.put("O9", "الرجاء المحاولة ثانية.");
            translations.put("P2", "كلمة مرور {0}");
            translations.put("P4", "تفاصيل الحساب الخاص بك غير مطابقة لسجلاتنا. الرجاء المحاولة ثانية.");
            translations.put("P5", "لا أعرف كلمة المرور الخاصة بي");
            translations.put("P6", "ليس لدي حساب Nokia.");
            translations.put("P7", "احصل على أحدث الأخبار والعروض الحصرية والتوصيات الرائعة عبر البريد الإلكتروني أو الرسائل النصية أو كلاهما - الأمر يعود إلى اختيارك. ويمكنك إلغاء الاشتراك في أي وقت من خلال ملف تعريف Nokia الخاص بك.");
            translations.put("Q1", "لا يمكن تسجيل الدخول إلى {0}");
            translations.put("Q3", "حريصون");
            translations.put("Q4", "تاريخ غير صحيح");
            translations.put("Q5", "إنشاء جديد");
            translations.put("Q6", "استخدام اسم مستخدم موجود ");
            translations.put("Q7", "نعم");
            translations.put("Q8", "بنود الاستخدام وسياسة الخصوصية لدى Nokia");
            translations.put("Q9", "البريد الإلكتروني أو اسم المستخدم");
            translations.put("R1", "تحترم Nokia خصوصيتك. نجمع معلومات عن هاتفك وطريقة استخدامك لخدمات Nokia لتحسين المنتجات وتزويدك بالمحتوى الأكثر ملاءمة\u064e.");
            translations.put("R2", "لن نشارك بياناتك مع أي جهات خارجية بدون طلب ذلك منك أولاً.");
            translations.put("R3", "يعد تسجيل الدخول إلى حساب Nokia باستخدام اسم مستخدم لديك بالفعل طريقة سريعة للوصول إلى خدمات Nokia دون عناء إنشاء اسم مستخدم وكلمة مرور آخرين وتذكرهما.  يتحقق موفر اسم المستخدم الآخر من تفاصيل الحساب.");
            // This value takes two arguments, {0} and {1}. It is identical to the text stored
            // under "T2", so either key gives the same string.
            translations.put("R4", "يمكنك دائمًا قراءة أحدث {0} و{1} بزيارة موقع الويب www.nokia.com/privacy. قد يتم تطبيق تكاليف البيانات. ");
            translations.put("R5", "لا تخزن Nokia كلمة المرور أو تشارك أي شيء بدون إذن منك.");
            translations.put("R6", "لدينا مشكلة في الاتصال بـ {0}. تأكد أن لديك استقبال جيد. إذا فعلت ذلك، فقد تكون المشكلة في الجانب الآخر. انتظر قليلاً ثم أعد المحاولة.");
            translations.put("R8", "بالاستمرار فأنت تمنح {0} إذنًا بمشاركة معلوماتك مع Nokia.");
            translations.put("R9", "استخدم حساب Nokia آخر");
            translations.put("S1", "تحديث السياسة والشروط");
            translations.put("S2", "أهلاً {0}");
            translations.put("S3", "تسجيل الدخول");
            translations.put("S4", "حساب Nokia");
            translations.put("S5", "إغلاق");
            translations.put("S6", "لا");
            translations.put("S8", "سجل الدخول باستخدام كلمة مرور Nokia أو المعرف الذي تستخدمه عادةً.");
            translations.put("S9", "تم تحديث بنود الاستخدام وسياسة الخصوصية لدى Nokia. بالاستمرار، فأنت تقر بقبول التحديثات.");
            translations.put("T1", "");
            translations.put("T2", "يمكنك دائمًا قراءة أحدث {0} و{1} بزيارة موقع الويب www.nokia.com/privacy. قد يتم تطبيق تكاليف البيانات. ");
            translations.put("T3", "لا يمكن إجراء بعض العمليات لأن تاريخ الهاتف بعيد جدًا عن تاريخ اليوم.  يرجى تصحيح التاريخ.");
            translations.put("T4", "إما أن كلمة مرور Nokia غير صحيحة أو أنك تقوم بتسجيل الدخول عادةً باستخدام معرف مختلف.");
            translations.put("T5", "تم");
            translations.put("U1", "قم بإنشاء حساب Nokia.");
            translations.put("U2", "البريد الإلكتروني");
            translations.put("U3", "إنشاء كلمة مرور");
            // The range is written in Arabic-Indic digits, not ASCII digits, so code that reads
            // numbers from this text would not find ASCII 0–9.
            translations.put("U4", "٦ - ١٨ حرفًا");
            translations.put("U5", "استمرار");
            translations.put("U6", "بريد إلكتروني غير صالح");
            translations.put("U7", "يُرجى التحقق من تنسيق عنوان البريد الإلكتروني.");
            translations.put("U8", "حروف غير صالحة");
            translations.put("U9", "لا يمكن أن تشتمل كلمة المرور على مسافات أو حروف */ < > \\ ‘ | أو نقطتين متتاليتين.");
            translations.put("V1", "أدخل كلمة مرور حساب Nokia لتسجيل الدخول.");
            translations.put("V2", "تاريخ الميلاد");
            translations.put("V7", "لماذا؟");
            // This is the same text as "Q4". Both keys are kept, so either one resolves to the
            // same message.
            translations.put("V8", "تاريخ غير صحيح");
            translations.put("V9", "يرجى إدخال تاريخ الميلاد الصحيح.");
            translations.put("W1", "لا تعرف كلمة المرور؟");
            translations.put("W2", "يرجى اختيار كيفية المساعدة:");
            translations.put("W5", "للمساعدة، أدخِل عنوان البريد الإلكتروني المرتبط بحساب Nokia.");
            translations.put("W6", "للمساعدة، أدخِل رقم الهاتف المحمول المرتبط بحساب Nokia.");
            translations.put("W7", "يساعد تاريخ ميلادك Nokia على إمدادك بالمحتوى المناسب لعمرك. ولن يتم عرضه في أي مكان بدون إذن منك.");
            translations.put("W8", "اختر كلمة مرور أخرى");
            translations.put("W9", "لا يمكن أن تكون كلمة المرور هي نفس عنوان بريدك الإلكتروني.");
            translations.put("X1", "يلزم اعتماد تسجيل الدخول");
            // This is the longest single entry. It is stored as one string with no placeholders,
            // so it needs no formatting after getString.
            translations.put("X2", "يبدو أنك قمت بتمكين اعتمادات تسجيل الدخول إلى Facebook. الرجاء انتظار استلام رسالة نصية قصيرة على الهاتف المعتمد من Facebook تحتوي على رمز المصادقة. يمكنك إدخال الرمز المستلم في حقل كلمة مرور حساب Facebook ومتابعة تسجيل الدخول.");
            translations.put("Y1", "تسجيل الدخول إلى Nokia باستخدام:");
            translations.put("Y2", "أو تسجيل الدخول باستخدام عنوان بريدك الإلكتروني.");
            // This is the last entry added. All puts run in one unguarded pass after the flag
            // check, so a caller that reads the map on another thread while this block is running
            // may see only part of the table.
            translations.put("Y3", "إنشاء حساب جديد باستخدام بريدك الإلكتروني");
        }
        // The flag is assigned outside the if, so every call writes true. After the first call the
        // value never changes, and the block above stays skipped.
        loaded = true;
    }
}
