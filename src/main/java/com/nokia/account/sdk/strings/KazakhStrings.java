/*
 * Holds Kazakh-language interface texts in a static map keyed by short ids. loadStrings fills the
 * map once, and the initialized flag turns later calls into no-ops. getString then reads values by
 * id. Callers must run loadStrings first; until then, and for any id never put, getString returns
 * null. The stored texts are raw, so placeholders such as {0} stay in them as written.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * The class is final and all of its members are static, so it works as a shared lookup table, used
 * without instances or subclasses.
 */
public final class KazakhStrings
{
	/**
	 * Becomes true only after the last put in loadStrings. It is never reset, so the entries are
	 * put at most once per class load.
	 */
	private static boolean initialized = false;
	/**
	 * Raw, untyped map from id to String text. It starts empty, only loadStrings adds to it, and
	 * nothing here removes or clears entries.
	 */
	private static HashMap strings = new HashMap();

	/**
	 * Returns the stored text cast to String, or null when the id has no entry. Every id is
	 * missing before loadStrings runs. A null id also gives null, since HashMap accepts null keys
	 * in get.
	 */
	public static String getString(String id)
	{
		return (String)strings.get(id);
	}

	/**
	 * Puts every Kazakh text into the shared map. Because of the guard, a second call returns at
	 * once and leaves the map as the first call built it.
	 */
	public static void loadStrings()
	{
		// Without this check, each call would put all entries again. HashMap.put would replace
		// each value with an equal one, so this only saves the repeated work.
		if (!initialized)
		{
			// Keys are one capital letter plus one digit, grouped by letter. Not every digit is
			// used. The L group starts at L2 and M skips M6 and M8, so for example getString("L1")
			// returns null.
			strings.put("J1", "Жаңалықтар және ұсыныстар");
			strings.put("J2", "Жасау");
			strings.put("J3", "Есептік жазбаны жасау...");
			strings.put("J4", "Кешіріңіз, енгізілген таңбалар суретке сәйкес емес.");
			strings.put("J5", "Кешіріңіз");
			strings.put("J6", "Қазір Acme тіркелгісіне құқығыңыз жоқ.");
			strings.put("J7", "Туған күнді орнату");

			strings.put("K1", ".");
			// Texts with {0} keep the literal placeholder, because getString does no formatting. A
			// caller that shows K2 has to put its own value in place of {0}.
			strings.put("K2", "Жалғастырсаңыз, {0} келісесіз.");
			strings.put("K3", "{0} идентификаторын Acme қызметтеріне кіру үшін пайдалануға болады.");
			strings.put("K4", "Әлсіз құпия сөз");
			strings.put("K5", "Таңдаған құпия сөзіңіз табуға тым оңай. Әрекетті қайталаңыз.");
			strings.put("K6", "Қауіпсіздікті тексеру");
			strings.put("K7", "Жаңарту үшін суретті түртіңіз");
			strings.put("K8", "Таңбаларды енгізіңіз (регистрді ескермейді)");
			strings.put("K9", "{0} маған электрондық пошта және мәтіндік хабар арқылы жіберілсін.");

			strings.put("L2", "Мен әдетте мынаны пайдаланып кіремін:");
			strings.put("L3", "Қате есептік жазба мәліметтері");
			strings.put("L4", "Немесе әлдеқашан бар идентификаторды пайдаланып кіруге болады.");
			strings.put("L5", "Acme қызметтеріне толық қатынас алу үшін Acme есептік жазбасына кіріңіз.");
			strings.put("L6", "Acme ақпаратыңызды {0} келісіміңізсіз бөліспейді.");
			strings.put("L7", "Қате құпия сөз");
			strings.put("L8", "Күтіңіз...");
			strings.put("L9", "Acme пайдалану шарттары");

			strings.put("M1", "Acme құпия сөзі");
			strings.put("M2", "Құпия сөзді көрсету");
			strings.put("M3", "Жаңалықтар мен ұсыныстар");
			strings.put("M4", "Желілік мәселе");
			strings.put("M5", "Құпиялылық саясаты");
			strings.put("M7", "Кіру...");
			// A single value can hold several sentences. The map stores each entry as one string,
			// with no splitting or length limit.
			strings.put("M9", "Енді Acme қызметтеріне {0} идентификаторымен кіре аласыз. Acme электрондық пошта мекенжайыңызды Acme есептік жазбаңыздың мәліметтеріне қосады.");

			strings.put("N1", "Бөлісу рұқсаты");
			strings.put("N2", "{0} қосылу мүмкін емес");
			strings.put("N3", "Acme мына үшін рұқсат сұрап жатыр:");
			strings.put("N4", "Барлығымен бөлісетін {0} профиль ақпаратына қатынасу.");
			strings.put("N5", "Сізге электрондық поштаны тікелей жіберу.");
			strings.put("N6", "ОК");
			strings.put("N7", "Қосымша мәліметтер");
			strings.put("N8", "Сізде {0} байланысты Acme есептік жазбасы әлдеқашан бар");
			strings.put("N9", "Сенімдісіз бе?");

			strings.put("O1", "{0} көрсетілген есептік жазба туралы ақпаратты танымады. Әрекетті қайталаңыз. Анықтама қажет болса, {0} хабарласыңыз.");
			strings.put("O2", "{0} идентификаторы");
			strings.put("O3", "Acme тіркелгісімен кіріңіз.");
			strings.put("O4", "Есептік жазбаларды байланыстыру және Acme қызметтеріне кез келген идентификатормен кіре алу үшін Acme есептік жазбаңызға кіріңіз.");
			strings.put("O5", "Қабылдау");
			strings.put("O6", "Әрекетті аяқтау мүмкін болмады. Әрекетті кейінірек қайталаңыз.");
			strings.put("O7", "Бас тарту керек пе? {0} идентификаторыңызды пайдаланып Acme қызметтеріне кіре алмайсыз.");
			strings.put("O8", "Кешіріңіз, қазіргі уақытта дерек байланысы жоқ. Әрекетті кейінірек қайталаңыз.");
			strings.put("O9", "Әрекетті қайталаңыз.");

			strings.put("P2", "{0} құпия сөз");
			strings.put("P4", "Есептік жазба мәліметтері жазбаларға сәйкес емес. Әрекетті қайталаңыз.");
			strings.put("P5", "Мен құпия сөзімді білмеймін");
			strings.put("P6", "Менде Acme есептік жазбасы жоқ");
			strings.put("P7", "Электрондық поштамен, мәтінді хабармен немесе екеуімен де, қалауыңызға қарай, соңғы жаңалықтар, ерекше ұсыныстар және керемет кеңестер алыңыз. Acme есептік жазбасы профилі арқылы кез келген уақытта жазылудан бас тарта аласыз.");

			strings.put("Q1", "{0} кіру мүмкін емес");
			strings.put("Q3", "Біз күтеміз");
			strings.put("Q4", "Қате күн");
			strings.put("Q5", "Жаңасын жасау");
			// The trailing space is part of the stored value. A caller comparing or measuring this
			// text sees one more character than the visible words.
			strings.put("Q6", "Бар идентификаторды пайдалану ");
			strings.put("Q7", "Иә");
			strings.put("Q8", "Acme пайдалану шарттарына және құпиялылық саясатына");
			strings.put("Q9", "Электрондық пошта немесе пайдаланушы аты");

			strings.put("R1", "Acme құпиялылығыңызды құрметтейді. Біз телефоныңыз және Acme қызметтерін пайдалану жолыңыз туралы ақпаратты өнімдерімізді жақсарту және сізге тиістірек мазмұнды беру үшін жинаймыз.");
			strings.put("R2", "Біз деректеріңізді алдымен сізден сұрамастан ешбір үшінші тараптармен бөліспейміз.");
			strings.put("R3", "Әлдеқашан бар идентификатормен Acme есептік жазбасына кіру Acme қызметтеріне басқа пайдаланушы аты мен құпия сөзді жасау және есте сақтау қажеттілігінсіз қатынасуға мүмкіндік береді.  Басқа идентификаторлар жеткізушісі есептік жазбаңыздың мәліметтерін тексереді.");
			// R4 uses two placeholders, {0} and {1}, and holds the same text as T2, trailing space
			// included. The two keys are separate entries that return equal strings.
			strings.put("R4", "Әрқашан соңғы {0} және {1} www.acme.example/privacy бетіне кіріп оқи аласыз. Деректерге ақы алынуы мүмкін. ");
			strings.put("R5", "Acme құпия сөзіңізді сақтамайды немесе ештеңені рұқсатыңызсыз бөліспейді.");
			strings.put("R6", "{0} қосылуды мәселе болып тұр. Қабылдау жақсы екенін тексеріңіз. Егер солай болса, мәселе екінші соңында болуы мүмкін. Біраз күтіп, әрекетті қайталаңыз.");
			strings.put("R8", "Жалғастырсаңыз, сіз {0} ақпаратыңызды Acme компаниясымен бөлісуге келісім бересіз.");
			strings.put("R9", "Басқа Acme тіркелгісін пайдалану");

			strings.put("S1", "Шарттар мен саясатты жаңарту");
			strings.put("S2", "Сәлем {0}");
			strings.put("S3", "Кіру");
			strings.put("S4", "Acme есептік жазбасы");
			strings.put("S5", "Жабу");
			strings.put("S6", "Жоқ");
			strings.put("S8", "Сіз әдетте пайдаланып жүрген Acme құпия сөзін немесе идентификаторды пайдаланып кіріңіз.");
			strings.put("S9", "Acme пайдаланушы шарттары және құпиялылық саясаты жаңартылды. Жалғастырсаңыз, осы жаңартуларды қабылдайсыз.");

			strings.put("T1", "");
			strings.put("T2", "Әрқашан соңғы {0} және {1} www.acme.example/privacy бетіне кіріп оқи аласыз. Деректерге ақы алынуы мүмкін. ");
			strings.put("T3", "Кейбір процестер іске қосылмайды, өйткені телефонның күні бүгінгі күннен тым алыс. Күнді түзетіңіз.");
			strings.put("T4", "Acme құпия сөзіңіз қате немесе сіз әдетте басқа идентификатомен кіресіз.");
			strings.put("T5", "Дайын");

			strings.put("U1", "Acme тіркелгісін жасаңыз.");
			strings.put("U2", "Электрондық пошта");
			strings.put("U3", "Құпия сөз жасау");
			strings.put("U4", "6 - 18 таңба");
			strings.put("U5", "Жалғастыру");
			strings.put("U6", "Жарамсыз электрондық пошта");
			strings.put("U7", "Электрондық пошта мекенжайының пішімін тексеріңіз.");
			strings.put("U8", "Жарамсыз таңбалар");
			// In Java source \\ is one backslash, so the stored text holds a single backslash
			// among the listed characters.
			strings.put("U9", "Құпия сөзде бос аралықтар немесе таңбалар */ < > \\ ‘ | немесе екі қайталанба нүктелер болмауы керек.");

			strings.put("V1", "Кіру үшін Acme есептік жазбаңыздың құпия сөзін енгізіңіз.");
			strings.put("V2", "Туған күн");
			strings.put("V7", "Неге?");
			// V8 holds the same text as Q4. Each key is its own entry, so changing one does not
			// change the other.
			strings.put("V8", "Қате күн");
			strings.put("V9", "Дұрыс туған күніңізді енгізіңіз.");

			strings.put("W1", "Құпия сөзді білмейсіз бе?");
			strings.put("W2", "Анықтама алу жолын таңдаңыз:");
			strings.put("W5", "Анықтама алу үшін Acme тіркелгісімен байланыстырылған электрондық пошта мекенжайын енгізіңіз.");
			strings.put("W6", "Анықтама алу үшін Acme тіркелгісімен байланыстырылған телефон нөмірін енгізіңіз.");
			strings.put("W7", "Туған күніңіз Acme компаниясына жасқа қатысты мазмұнмен қамтамасыз етуге көмектеседі. Ол сіздің рұқсатыңызсыз ешжерде көрсетілмейді.");
			strings.put("W8", "Басқа құпия сөзді таңдау");
			strings.put("W9", "Құпия сөзіңіз электрондық пошта мекенжайымен ұқсас болмауы керек.");

			strings.put("X1", "Есептік жазба рұқсаты қажет");
			strings.put("X2", "Facebook-те есептік жазба рұқсатын іске қосқан сияқтысыз. Мақұлданған телефон нөміріңізге  Facebook-тен сәйкестендіру коды жазылған хабар жіберіледі. Сол кодты Facebook-тегі кілтсөз енгізілетін орынға жазып, тіркелуді жалғастыра аласыз.");

			strings.put("Y1", "Acme сайтына мынаны пайдаланып кіру:");
			strings.put("Y2", "Я болмаса эл. пошта мек. пайд. кіріңіз.");
			strings.put("Y3", "Эл. поштаны пайдаланып жаңа тірк-ні жасау");

			// The flag is set last, after every put, so it is true only once the map holds all
			// entries.
			initialized = true;
		}
	}
}
