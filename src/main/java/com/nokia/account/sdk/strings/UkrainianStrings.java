/*
 * Holds the Ukrainian UI texts in one static map keyed by short letter-plus-digit ids. load fills
 * the map and getString reads from it. Callers must call load first; until then the map is empty
 * and every lookup returns null. Many texts contain numbered placeholders such as {0} and {1}.
 * getString returns them unfilled, so the caller must substitute the arguments. The map and the
 * loaded flag are shared by every caller in the class loader.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

public final class UkrainianStrings 
{
	/**
	 * The map is created empty at class initialisation and is only written by load. The id series
	 * have gaps, for example L1, M6, P1 and V3 to V6 are never put, so asking for them returns
	 * null just as for an unknown id.
	 */
	private static HashMap<String,String> strings = new HashMap<String,String>();
	/**
	 * Guards load so that the puts run at most once while the flag stays true.
	 */
	private static boolean loaded = false;
	
	/**
	 * Returns the raw template for the id, with no formatting and no fallback to another language
	 * or to the id itself.
	 */
	public static String getString(String id) 
	{
		// HashMap.get yields null both for an absent key and before load has run, so callers
		// cannot tell those two cases apart.
		return strings.get(id);
	}
	
 	/**
 	 * Populates the map the first time it is called. Later calls skip every put and only set the
 	 * flag again.
 	 */
 	public static void load() 
	{
		// Each key appears once in this block. A repeated key would silently replace the earlier
		// text, because HashMap.put overwrites the value.
		if (!loaded)
		{
			strings.put("J1", "новини та пропозиції");
			strings.put("J2", "створити");
			strings.put("J3", "Створення облікового запису…");
			strings.put("J4", "На жаль, введені вами символи не збігаються із зображенням.");
			strings.put("J5", "Вибачте");
			strings.put("J6", "Наразі Ви не відповідаєте вимогам облікового запису Northwind.");
			strings.put("J7", "Установлення дати народження");
			strings.put("K1", ".");
			// The caller fills {0}, for example with the text stored under Q8, to form the full
			// agreement sentence.
			strings.put("K2", "Продовживши, ви погоджуєтеся з {0}.");
			strings.put("K3", "Для входу в служби Northwind можна використовувати свій ідентифікатор {0}.");
			strings.put("K4", "Слабкий захист пароля");
			strings.put("K5", "Обраний пароль дуже легко відгадати. Спробуйте ще раз.");
			strings.put("K6", "Перевірка безпеки");
			strings.put("K7", "Торкніться зображення, щоб оновити");
			strings.put("K8", "Введіть символи (регістр не важливий)");
			strings.put("K9", "Надсилайте мені {0} електронною поштою та текстовими повідомленнями.");
			strings.put("L2", "Я зазвичай вхожу за допомогою:");
			strings.put("L3", "Неправильні дані облікового запису");
			strings.put("L4", "Також можна увійти з наявним ідентифікатором.");
			strings.put("L5", "Увійдіть до облікового запису Northwind для отримання повного доступу до служб Northwind");
			strings.put("L6", "Northwind не надаватиме ваші дані {0} без вашої на це згоди.");
			strings.put("L7", "Неправильний пароль");
			strings.put("L8", "Зачекайте…");
			strings.put("L9", "Умови надання послуг Northwind");
			strings.put("M1", "Пароль Northwind");
			strings.put("M2", "Показувати пароль");
			strings.put("M3", "Новини та пропозиції");
			strings.put("M4", "Проблема мережі");
			strings.put("M5", "Політика конфіденційності");
			strings.put("M7", "Вхід…");
			strings.put("M9", "Тепер можна входити в служби Northwind з ідентифікатором {0}. Northwind додасть вашу адресу ел. пошти до даних облік. запису Northwind.");
			strings.put("N1", "Дозвіл надавати дані");
			strings.put("N2", "Неможливо з’єднатися з {0}");
			strings.put("N3", "Northwind просить дозволу:");
			strings.put("N4", "отримати доступ до загальнодоступної базової інформації вашого профілю {0}.");
			strings.put("N5", "безпосередньо надсилати вам електронні листи.");
			strings.put("N6", "OK");
			strings.put("N7", "Докладніше");
			strings.put("N8", "Здається, у вас уже є обліковий запис Northwind, пов’язаний із {0}");
			strings.put("N9", "Дійсно?");
			// This template uses {0} twice. With MessageFormat-style substitution both occurrences
			// receive the same first argument, so one value such as a provider name fills both.
			strings.put("O1", "{0} не розпізнає надані дані облікового запису. Повторіть спробу. По допомогу звертайтеся до {0}.");
			strings.put("O2", "Ідентифікатор {0}");
			strings.put("O3", "Увійдіть в обліковий запис Northwind.");
			strings.put("O4", "Увійдіть в облік. запис Northwind, щоб пов’яз. облік. записи та вход. в служби Northwind з будь-яким ідентифікатором.");
			strings.put("O5", "прийняти");
			strings.put("O6", "Не вдалося виконати операцію. Повторіть спробу пізніше.");
			strings.put("O7", "Дійсно скасувати? Ви не зможете входити в служби Northwind зі своїм ідентифікатором {0}.");
			strings.put("O8", "На жаль, зараз з’єднання відсутнє. Повторіть спробу пізніше.");
			strings.put("O9", "Повторіть спробу.");
			strings.put("P2", "Пароль {0}");
			strings.put("P4", "Ваші дані облікового запису не збігаються з нашими записами. Повторіть спробу.");
			strings.put("P5", "Я не знаю свій пароль");
			strings.put("P6", "Я не маю облікового запису Northwind");
			strings.put("P7", "Отримувати останні новини, ексклюзивні пропозиції та чудові рекомендації електронною поштою, текстовими повідомленнями або обома способами — вирішувати Вам. Ви можете скасувати підписку в будь-який момент через свій профіль облікового запису Northwind.");
			strings.put("Q1", "Неможливо увійти в {0}");
			strings.put("Q3", "Ми дбаємо");
			strings.put("Q4", "Неправильна дата");
			strings.put("Q5", "створити новий");
			// The trailing space is part of the value, so text appended directly after it stays
			// separated.
			strings.put("Q6", "Використання наявного ідентифікатора ");
			strings.put("Q7", "так");
			strings.put("Q8", "Умовами надання послуг і політикою конфіденційності Northwind");
			strings.put("Q9", "Адреса електронної пошти або ім’я користувача");
			strings.put("R1", "Northwind поважає конфіденційність. Ми збираємо інформацію про ваш телефон і спосіб використання служб Northwind з метою вдосконалення наших продуктів і надання більш відповідного вмісту.");
			strings.put("R2", "Без вашої згоди ми не надаватимемо ваші дані третім сторонам.");
			strings.put("R3", "Вхід в обліковий запис Northwind за допомогою вже наявного ідентифікатора дозволяє отримати доступ до служб Northwind без створення й запам’ятовування іншого імені користувача та пароля.  Дані облікового запису перевіряє інший постачальник ідентифікатора.");
			// Takes two arguments, {0} and {1}. The value ends with a space, and it is identical
			// to the one stored under T2.
			strings.put("R4", "Останні {0} та {1} завжди можна прочитати, відвідавши www.northwind.example/privacy. Може стягуватися плата за надсилання даних. ");
			strings.put("R5", "Northwind не зберігає ваш пароль і не поширює жодну інформацію без вашої згоди.");
			strings.put("R6", "У нас виникли проблеми зі з’єднанням із {0}. Переконайтеся, що у вас хороший сигнал прийому. Якщо сигнал прийому хороший, проблема може бути на іншому кінці. Трохи зачекайте та повторіть спробу.");
			strings.put("R8", "Продовжуючи, ви дозволяєте {0} надавати ваші дані компанії Northwind.");
			strings.put("R9", "Скористайтеся іншим обліковим записом Northwind");
			strings.put("S1", "Оновлення політики та умов");
			strings.put("S2", "Вітаємо, {0}");
			strings.put("S3", "увійти");
			strings.put("S4", "Об.запис Northwind");
			strings.put("S5", "закрити");
			strings.put("S6", "ні");
			strings.put("S8", "Увійдіть за допомогою пароля Northwind або ідентифікатора, який зазвичай використовуєте.");
			strings.put("S9", "Умови надання послуг і політику конфіденційності Northwind було оновлено. Продовживши, ви приймаєте ці оновлення.");
			strings.put("T1", "");
			// Same text as R4, stored under a separate id so either id resolves on its own.
			strings.put("T2", "Останні {0} та {1} завжди можна прочитати, відвідавши www.northwind.example/privacy. Може стягуватися плата за надсилання даних. ");
			strings.put("T3", "Деякі процеси неможливо запустити, оскільки дата на телефоні дуже відрізняється від сьогоднішньої дати. Виправте дату.");
			strings.put("T4", "Пароль Northwind неправильний або ви зазвичай входите за допомогою іншого ідентифікатора.");
			strings.put("T5", "готово");
			strings.put("U1", "Створити обліковий запис Northwind.");
			strings.put("U2", "Адреса електронної пошти");
			strings.put("U3", "Створити пароль");
			// Plain text shown to the user. This class does not check password length.
			strings.put("U4", "6 - 18 символів");
			strings.put("U5", "продовжити");
			strings.put("U6", "Неприпустима адреса електронної пошти");
			strings.put("U7", "Перевірте формат адреси електронної пошти.");
			strings.put("U8", "Неприпустимі символи");
			// The Java escape \\ puts a single backslash in the runtime string, so the list shows
			// one backslash between the angle bracket and the quote mark.
			strings.put("U9", "Пароль не може містити пробіли, символи */ < > \\ ‘ | чи дві крапки поспіль.");
			strings.put("V1", "Щоб увійти, введіть пароль облікового запису Northwind.");
			strings.put("V2", "Дата народження");
			strings.put("V7", "Для чого?");
			strings.put("V8", "Неправильна дата");
			strings.put("V9", "Будь ласка, введіть свою дату народження вірно.");
			strings.put("W1", "Не знаєте свій пароль?");
			strings.put("W2", "Оберіть спосіб, яким бажаєте отримати допомогу:");
			strings.put("W5", "Для отримання допомоги введіть адресу електронної пошти, пов’язану з Вашим обліковим записом Northwind.");
			strings.put("W6", "Для отримання допомоги введіть номер мобільного телефону, пов’язаний з Вашим обліковим записом Northwind.");
			strings.put("W7", "Ваша дата народження допоможе Northwind надавати Вам вміст на основі Вашого віку. Без Вашого дозволу ці дані ніде не буде відображено.");
			strings.put("W8", "Виберіть інший пароль");
			strings.put("W9", "Пароль має відрізнятися від адреси електронної пошти.");
			strings.put("X1", "Необхідне підтвердження входу");
			strings.put("X2", "Схоже, що ви ввімкнули функцію підтвердження входу на сайт Facebook. Очікуйте SMS-повідомлення з кодом автентифікації, яке надійде на ваш телефон із сайту Facebook. Отриманий код можна ввести в поле пароля Facebook і продовжити вхід.");
			// Ends with a colon and a space, ready for a provider name or a list to follow on the
			// same line.
			strings.put("Y1", "Увійдіть у Northwind за допомогою: ");
			strings.put("Y2", "Або ввійдіть, використ. свою адр. ел. пошти.");
			strings.put("Y3", "Ств. новий обл. запис, вик. адр. ел. пошти");
		}
		 
		// Runs on every call, outside the if block, so the flag stays true once the first call has
		// completed the puts.
		loaded = true;
	}
}
