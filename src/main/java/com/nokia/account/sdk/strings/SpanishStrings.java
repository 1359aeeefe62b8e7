/*
 * Holds the Spanish display text in a static map from two-character ids to text. It follows the
 * same pattern as the German table: populate loads the entries once and getString returns them. It
 * also uses the same set of ids, so a caller can look up one id in either table. Lookups made
 * before populate runs, or for an id with no entry, return null.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * Final and made up only of static members, so callers use it without creating an object.
 */
public final class SpanishStrings {
	/**
	 * Shared guard for populate; false until the first call has loaded the entries.
	 */
	private static boolean loaded = false;
	/**
	 * Raw HashMap from id to text. It is written only inside populate and holds only String
	 * literals, so getString's cast always succeeds.
	 */
	private static HashMap strings = new HashMap();

	/**
	 * Returns the stored text for one id, with placeholders like {0} left as they are. The result
	 * is null when the id has no entry, for example L1, M8, P3, R7 or W4, or when populate has
	 * never been called.
	 */
	public static String getString(String id) {
		return (String) strings.get(id);
	}

	/**
	 * Loads every entry on the first call; after that loaded is true and each further call returns
	 * without touching the map.
	 */
	public static void populate() {
		// Skipping the puts when loaded is true keeps the first call's contents and avoids
		// refilling the map on repeat calls.
		if (!loaded) {
			strings.put("J1", "novedades y ofertas");
			strings.put("J2", "Crear");
			strings.put("J3", "Creando cuenta\u2026");
			strings.put("J4", "Los caracteres que ha introducido no coinciden con los de la imagen.");
			strings.put("J5", "Lo sentimos.");
			strings.put("J6", "Por ahora no re\u00FAne los requisitos \u00F3ptimos para obtener una cuenta de Nokia.");
			strings.put("J7", "Establecer fecha de nacimiento");
			strings.put("K1", ".");
			// {0} marks where a value goes into the text; getString does no substitution and
			// returns the braces literally.
			strings.put("K2", "Si decide continuar, aceptar\u00E1 las {0}.");
			strings.put("K3", "Puede utilizar su ID de {0} para iniciar sesi\u00F3n en los servicios de Nokia.");
			strings.put("K4", "Contrase\u00F1a d\u00E9bil");
			strings.put("K5", "La contrase\u00F1a que ha elegido es demasiado f\u00E1cil de adivinar. Int\u00E9ntelo de nuevo.");
			strings.put("K6", "Comprobaci\u00F3n seguridad");
			strings.put("K7", "Actualice pulsando en la imagen");
			strings.put("K8", "Escriba los caracteres (no distingue may\u00FAsculas)");
			strings.put("K9", "Deseo recibir {0} por correo electr\u00F3nico y por mensajes de texto.");
			strings.put("L2", "Normalmente inicio sesi\u00F3n con:");
			strings.put("L3", "Detalles de cuenta incorrectos");
			strings.put("L4", "Tambi\u00E9n puede iniciar sesi\u00F3n utilizando un ID que ya tenga.");
			strings.put("L5", "Inicie sesi\u00F3n en su cuenta de Nokia para disponer de acceso completo a los servicios de Nokia.");
			strings.put("L6", "Nokia no compartir\u00E1 su informaci\u00F3n con {0} sin su consentimiento.");
			strings.put("L7", "Contrase\u00F1a incorrecta");
			strings.put("L8", "Espere...");
			strings.put("L9", "Condiciones de uso de Nokia");
			strings.put("M1", "Contrase\u00F1a de Nokia");
			strings.put("M2", "Mostrar contrase\u00F1a");
			strings.put("M3", "Novedades y ofertas");
			strings.put("M4", "Problema de red");
			strings.put("M5", "Pol\u00EDtica de privacidad");
			strings.put("M7", "Iniciando sesi\u00F3n\u2026");
			strings.put("M9", "Ahora puede iniciar sesi\u00F3n en los servicios de Nokia con su ID de {0}. Nokia a\u00F1adir\u00E1 su direcci\u00F3n de correo electr\u00F3nico a los detalles de su cuenta de Nokia.");
			strings.put("N1", "Permiso para compartir");
			strings.put("N2", "Imposible conectarse con {0}");
			strings.put("N3", "Nokia est\u00E1 solicitando permiso para:");
			strings.put("N4", "Acceder a la informaci\u00F3n de su perfil de {0} b\u00E1sica que comparte con todo el mundo.");
			strings.put("N5", "Enviarle correo electr\u00F3nico directamente.");
			strings.put("N6", "aceptar");
			strings.put("N7", "M\u00E1s informaci\u00F3n");
			strings.put("N8", "Parece que ya tiene una cuenta de Nokia asociada con {0}");
			strings.put("N9", "\u00BFEst\u00E1 seguro?");
			// The same {0} appears twice, so one value fills both spots.
			strings.put("O1", "{0} no reconoci\u00F3 la informaci\u00F3n de la cuenta facilitada. Int\u00E9ntelo de nuevo.Si necesita ayuda, p\u00F3ngase en contacto con {0}.");
			strings.put("O2", "ID de {0}");
			strings.put("O3", "Inicie sesi\u00F3n en su cuenta de Nokia.");
			strings.put("O4", "Inicie sesi\u00F3n en su cuenta de Nokia para vincular las cuentas y poder iniciar sesi\u00F3n en los servicios de Nokia con cualquiera de los dos ID.");
			strings.put("O5", "Aceptar");
			strings.put("O6", "No hemos podido completar esa operaci\u00F3n. Int\u00E9ntelo de nuevo m\u00E1s tarde.");
			strings.put("O7", "\u00BFEst\u00E1 seguro de que desea cancelar? No podr\u00E1 iniciar sesi\u00F3n en los servicios de Nokia mediante su ID de {0}.");
			strings.put("O8", "Lo sentimos, en este momento no hay conexi\u00F3n de datos. Vuelva a intentarlo m\u00E1s tarde.");
			strings.put("O9", "Vuelve a intentarlo.");
			strings.put("P2", "Contrase\u00F1a de {0}");
			strings.put("P4", "Tus detalles de cuenta difieren de los registrados. Vuelve a intentarlo.");
			strings.put("P5", "No conozco mi contrase\u00F1a");
			strings.put("P6", "No tengo cuenta de Nokia");
			strings.put("P7", "Reciba las \u00FAltimas novedades, ofertas exclusivas y recomendaciones de gran valor mediante mensajes de texto, por correo electr\u00F3nico o a trav\u00E9s de ambos: usted decide. Adem\u00E1s, podr\u00E1 cancelar su suscripci\u00F3n en cualquier momento a trav\u00E9s del perfil de su cuenta de Nokia.");
			strings.put("Q1", "Imposible iniciar sesi\u00F3n en {0}");
			strings.put("Q3", "Nos importas");
			strings.put("Q4", "La fecha no es correcta");
			strings.put("Q5", "Crear nuevo");
			strings.put("Q6", "Utilizaci\u00F3n de un ID existente ");
			strings.put("Q7", "S\u00ED");
			strings.put("Q8", "Condiciones de uso y pol\u00EDtica de privacidad de Nokia");
			strings.put("Q9", "Correo electr\u00F3nico o usuario");
			strings.put("R1", "Nokia respeta su privacidad. Recopilamos informaci\u00F3n sobre su tel\u00E9fono y sobre el uso que da a los servicios de Nokia para mejorar nuestros productos y ofrecerle contenidos m\u00E1s relevantes.");
			strings.put("R2", "No compartiremos sus datos con terceros sin consultarle.");
			strings.put("R3", "Iniciar sesi\u00F3n en una cuenta de Nokia con un ID del que ya dispone le permite acceder a los servicios de Nokia sin necesidad de crear y recordar otro nombre de usuario y contrase\u00F1a.  El otro proveedor de ID comprueba los detalles de su cuenta.");
			// Has two slots, {0} and {1}, and the same text as T2. Other ids also share text, for
			// example Q4 with V8, and O5 with T5, so each copy has to be edited on its own.
			strings.put("R4", "Puede leer los {0} y {1} m\u00E1s recientes en todo momento visitando www.nokia.com/privacy. Es posible que se le apliquen tarifas de datos.");
			strings.put("R5", "Nokia no almacena su contrase\u00F1a ni comparte ning\u00FAn elemento sin su permiso.");
			strings.put("R6", "Estamos teniendo problemas de conexi\u00F3n con {0}. Aseg\u00FArese de disponer de una buena recepci\u00F3n. En caso de que as\u00ED sea, es posible que el problema se encuentre en el otro extremo. Espere unos instantes e int\u00E9ntelo de nuevo.");
			strings.put("R8", "Si contin\u00FAa, otorgar\u00E1 permiso a {0} para compartir su informaci\u00F3n con Nokia.");
			strings.put("R9", "Utilice otra cuenta de Nokia");
			strings.put("S1", "Actualizaci\u00F3n de condiciones");
			strings.put("S2", "Hola, {0}");
			// Uses lower-case hex digits in its escape where the other entries use upper case;
			// Java reads both cases of hex digits the same way, so the stored character is
			// identical.
			strings.put("S3", "Iniciar sesi\u00f3n");
			strings.put("S4", "Cuenta Nokia");
			strings.put("S5", "Cerrar");
			strings.put("S6", "No");
			strings.put("S8", "Inicie sesi\u00F3n con la contrase\u00F1a de Nokia o el ID que utiliza normalmente.");
			strings.put("S9", "Se han actualizado las condiciones de uso y pol\u00EDtica de privacidad de Nokia. Si decide continuar, aceptar\u00E1 estas actualizaciones.");
			// T1 holds an empty string, so looking it up yields a non-null empty value rather than
			// the null given for an id with no entry.
			strings.put("T1", "");
			strings.put("T2", "Puede leer los {0} y {1} m\u00E1s recientes en todo momento visitando www.nokia.com/privacy. Es posible que se le apliquen tarifas de datos.");
			strings.put("T3", "Algunos procesos no se pueden ejecutar debido a que la fecha del tel\u00E9fono est\u00E1 muy alejada de la fecha de hoy. Corrija la fecha.");
			strings.put("T4", "La contrase\u00F1a de Nokia no es correcta o normalmente inicia sesi\u00F3n con otro ID.");
			strings.put("T5", "Aceptar");
			strings.put("U1", "Crea tu cuenta de Nokia.");
			strings.put("U2", "Correo electr\u00F3nico");
			strings.put("U3", "Crear contrase\u00F1a");
			strings.put("U4", "6 - 18 caracteres");
			strings.put("U5", "Continuar");
			strings.put("U6", "Correo no v\u00E1lido");
			strings.put("U7", "Comprueba el formato de la direcci\u00F3n de correo.");
			strings.put("U8", "Caracteres no v\u00E1lidos");
			strings.put("U9", "Su contrase\u00F1a no puede contener espacios, los caracteres */ < > \\ \u2018 | ni dos puntos consecutivos.");
			strings.put("V1", "Introduzca la contrase\u00F1a de su cuenta de Nokia para iniciar sesi\u00F3n.");
			strings.put("V2", "Fecha de nacimiento");
			strings.put("V7", "\u00BFPor qu\u00E9?");
			strings.put("V8", "La fecha no es correcta");
			strings.put("V9", "Introduzca su fecha de nacimiento correctamente.");
			strings.put("W1", "\u00BFHa olvidado su contrase\u00F1a?");
			strings.put("W2", "Seleccione c\u00F3mo desea que le ayudemos:");
			strings.put("W5", "Para obtener ayuda, introduzca la direcci\u00F3n de correo electr\u00F3nico asociada a su cuenta de Nokia.");
			strings.put("W6", "Para obtener ayuda, introduzca el n\u00FAmero de tel\u00E9fono m\u00F3vil asociado a su cuenta de Nokia.");
			strings.put("W7", "Su fecha de nacimiento ayudar\u00E1 a Nokia a ofrecerle contenidos apropiados para su edad. Este dato no se mostrar\u00E1 en ning\u00FAn sitio sin su consentimiento.");
			strings.put("W8", "Elija otra contrase\u00F1a");
			strings.put("W9", "La contrase\u00F1a no puede ser igual a la direcci\u00F3n de correo electr\u00F3nico.");
			strings.put("X1", "Se requiere aprobaci\u00F3n de inicio de sesi\u00F3n");
			strings.put("X2", "Parece que ha activado la aprobaci\u00F3n de inicio de sesi\u00F3n en Facebook. Facebook le enviar\u00E1 un SMS en el tel\u00E9fono aprobado con un c\u00F3digo de autenticaci\u00F3n. Introduzca el c\u00F3digo recibido en el campo de contrase\u00F1a de Facebook y contin\u00FAe con el inicio de sesi\u00F3n.");
			strings.put("Y1", "Iniciar sesi\u00F3n en Nokia con:");
			strings.put("Y2", "O con tu direcci\u00F3n de correo electr\u00F3nico.");
			strings.put("Y3", "Crear cuenta nueva con tu correo electr\u00F3nico");
		}
		// Runs on every call because it is outside the if; the first call sets it only after the
		// whole table has been filled.
		loaded = true;
	}
}
