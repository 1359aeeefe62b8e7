/*
 * Holds French message texts in a static map keyed by short codes such as "K2" and returns them
 * through lookup. The map starts empty, so every lookup returns null until load has run. load
 * fills the map the first time it is called; later calls skip the puts because the loaded flag is
 * already set. Values come back exactly as stored, so placeholders like {0} and {1} stay in the
 * text for the caller to substitute.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * 
 * Contains the localized messages strings in French language
 * 
 */
public final class FrenchStrings {

	/**
	 * Tells if the strings have been loaded
	 */
	private static boolean loaded = false;
	/**
	 * Map of string keys with String translations
	 */
	private static HashMap strings = new HashMap();

	/** Returns the localized string 
	 * \internal 
	 */
	public static String lookup(String key) {
		// HashMap.get returns null both before load has run and for codes that were never put,
		// such as "L1" or "M6", which the sequence below skips, so a caller must check for null.
		// The cast to String holds because load stores only String values.
		return (String) strings.get(key);
	}

	/** Loads the French strings
	 * \internal 
	 */
	public static void load() {
		// The guard makes repeated calls harmless: a second call leaves the map as the first call
		// built it instead of putting every entry again. Both the flag and the map are private and
		// static, so only this class changes them.
		if (!loaded) {
			// Codes run from J1 to Y3, each a letter followed by a digit, with some combinations
			// skipped. A repeated code would replace the earlier text, because HashMap.put
			// overwrites the value of an existing key.
			strings.put("J1", "actualités et offres spéciales");
			strings.put("J2", "Créer");
			strings.put("J3", "Création du compte…");
			strings.put("J4", "Désolé, les caractères saisis ne correspondent pas à l'image.");
			strings.put("J5", "Désolé");
			strings.put("J6", "Vous ne pouvez pas détenir de compte Nokia pour l’instant.");
			strings.put("J7", "Définir la date de naissance\u00a0\u00a0\u00a0 ");
			strings.put("K1", ".");
			// {0} is a placeholder kept in the stored text. lookup("K2") returns "En continuant,
			// vous acceptez les {0}." with the braces intact, and the caller supplies the inserted
			// words.
			strings.put("K2", "En continuant, vous acceptez les {0}.");
			strings.put("K3", "Vous pouvez utiliser votre identifiant {0} pour vous connecter aux services Nokia.");
			strings.put("K4", "Mot de passe vulnérable");
			strings.put("K5", "Le mot de passe choisi est trop simple à deviner. Veuillez recommencer.");
			strings.put("K6", "Vérif. de sécurité");
			strings.put("K7", "Appuyez pour actualiser");
			strings.put("K8", "Saisir les caractères (non sensible à la casse)");
			strings.put("K9", "M'envoyer les {0} par courriel et par SMS.");
			// The non-breaking space before the colon keeps the colon on the same line as the
			// preceding word when the text wraps. The same escape is used before "?" and ":"
			// further down.
			strings.put("L2", "Je me connecte habituellement avec\u00a0:");
			strings.put("L3", "Détails du compte incorrects");
			strings.put("L4", "Ou connectez-vous avec un identifiant existant.");
			strings.put("L5", "Connectez-vous à votre compte Nokia pour un accès complet aux services Nokia.");
			strings.put("L6", "Nokia ne partage pas vos informations avec {0} sans votre consentement.");
			strings.put("L7", "Mot de passe incorrect");
			strings.put("L8", "Veuillez patienter…");
			strings.put("L9", "Conditions d'utilisation Nokia");
			strings.put("M1", "Mot de passe Nokia");
			strings.put("M2", "Afficher mot de passe");
			strings.put("M3", "Nouvelles et offres");
			strings.put("M4", "Problème réseau");
			strings.put("M5", "Charte de confidentialité");
			strings.put("M7", "Connexion en cours…");
			strings.put("M9", "Vous pouvez vous connecter aux services Nokia avec votre identifiant {0}. Nokia ajoutera votre adresse e-mail aux données de votre compte Nokia.");
			strings.put("N1", "Autorisation de partage");
			strings.put("N2", "Connexion impossible à {0}");
			strings.put("N3", "Nokia demande l'autorisation\u00a0pour\u00a0:");
			strings.put("N4", "Accéder aux informations de base du profil {0} que vous partagez avec tout le monde.");
			strings.put("N5", "Vous envoyer directement des e-mails.");
			strings.put("N6", "Ok");
			strings.put("N7", "En savoir plus");
			strings.put("N8", "Il semble que vous disposiez déjà d'un compte Nokia associé à {0}");
			strings.put("N9", "Êtes-vous sûr\u00a0?");
			// {0} appears twice in this message, so any substitution applied to it must replace
			// both occurrences with the same argument.
			strings.put("O1", "{0} n'a pas reconnu les informations de compte fournies. Veuillez réessayer. Pour obtenir de l'aide, contactez {0}.");
			strings.put("O2", "ID {0}");
			strings.put("O3", "Connectez-vous à votre compte Nokia.");
			strings.put("O4", "Connectez-vous à votre compte Nokia pour lier vos comptes et accéder aux services Nokia à partir de l'un de vos identifiants.");
			strings.put("O5", "Accepter");
			strings.put("O6", "Impossible d'effectuer cette opération. Réessayez ultérieurement.");
			strings.put("O7", "Voulez-vous vraiment annuler\u00a0? Vous ne pourrez pas vous connecter aux services Nokia avec l'identifiant {0}.");
			strings.put("O8", "Aucune connexion de données n'est actuellement disponible. Veuillez réessayer ultérieurement.");
			strings.put("O9", "Veuillez réessayer.");
			strings.put("P2", "Mot de passe {0}");
			strings.put("P4", "Vos détails de compte sont introuvables. Veuillez réessayer.");
			strings.put("P5", "Je ne connais pas mon mot de passe");
			strings.put("P6", "Je n'ai pas de compte Nokia");
			strings.put("P7", "Recevez les dernières nouvelles, des offres exclusives et des recommandations intéressantes par e-mail, message texte ou les deux - C'est à vous de décider. Vous pouvez également vous désinscrire à tout moment dans votre profil de compte Nokia.");
			// Q1 holds exactly the same French text as N2 but is a separate key, so editing one
			// leaves the other unchanged.
			strings.put("Q1", "Connexion impossible à {0}");
			strings.put("Q3", "Vous êtes important pour nous");
			strings.put("Q4", "Date incorrecte");
			strings.put("Q5", "Créer");
			// The value ends with an ordinary trailing space, which lookup returns as part of the
			// string.
			strings.put("Q6", "Utiliser un identifiant existant ");
			strings.put("Q7", "Oui");
			strings.put("Q8", "Conditions d'utilisation et Politique de confidentialité de  Nokia");
			strings.put("Q9", "E-mail ou identifiant");
			strings.put("R1", "Nokia respecte votre vie privée. Nous recueillons des informations concernant votre téléphone et votre façon d'utiliser les services Nokia afin d'améliorer nos produits et de vous fournir les contenus les plus pertinents.");
			strings.put("R2", "Nous ne diffuserons pas vos données à des tiers sans votre consentement préalable.");
			strings.put("R3", "La connexion à un compte Nokia avec un identifiant existant est un moyen rapide d'accéder aux services Nokia sans créer et mémoriser un autre nom d'utilisateur et mot de passe.  L'autre fournisseur d'identifiant vérifie les infos de votre compte.");
			// R4 and T2 carry identical text with two placeholders, {0} and {1}, so filling them
			// needs two arguments in that order.
			strings.put("R4", "Les dernières versions des {0} et {1} sont disponibles sur www.privacy-info.example/privacy. Des frais peuvent s'appliquer.");
			strings.put("R5", "Nokia ne stocke pas votre mot de passe et ne partage aucune info sans votre autorisation.");
			strings.put("R6", "Nous rencontrons des difficultés de connexion à {0}. Vérifiez que vous avez une bonne réception. Si c'est le cas, le problème vient peut-être du service. Patientez, puis réessayez.");
			strings.put("R8", "En continuant, vous autorisez {0} à partager vos informations avec Nokia.");
			strings.put("R9", "Utilisez un autre compte Nokia");
			strings.put("S1", "MAJ CGU et Charte de confidentialité");
			strings.put("S2", "Bonjour, {0}");
			strings.put("S3", "Connexion");
			strings.put("S4", "Compte Nokia");
			strings.put("S5", "Fermer");
			strings.put("S6", "Non");
			strings.put("S8", "Connectez-vous à l'aide du mot de passe Nokia ou de l'identifiant que vous utilisez habituellement.");
			strings.put("S9", "Les Conditions d'utilisation et la politique de confidentialité Nokia ont été mises à jour. En continuant, vous acceptez ces mises à jour.");
			strings.put("T1", "");
			strings.put("T2", "Les dernières versions des {0} et {1} sont disponibles sur www.privacy-info.example/privacy. Des frais peuvent s'appliquer.");
			strings.put("T3", "Impossible de lancer certains processus, car la date du téléphone est trop éloignée de la date d'aujourd'hui. Veuillez corriger la date.");
			strings.put("T4", "Votre mot de passe Nokia est incorrect ou vous vous connectez habituellement avec un identifiant différent.");
			strings.put("T5", "OK");
			strings.put("U1", "Créez votre compte Nokia.");
			strings.put("U2", "E-mail");
			strings.put("U3", "Créer un mot de passe");
			strings.put("U4", "6 à 18\u00a0caractères");
			strings.put("U5", "Continuer");
			strings.put("U6", "E-mail non valide");
			strings.put("U7", "Veuillez vérifier le format de l'adresse e-mail.");
			strings.put("U8", "Caractères incorrects");
			strings.put("U9", "Votre mot de passe ne peut pas contenir d'espaces, deux points consécutifs ou * / < > \\ \u2018 |.");
			strings.put("V1", "Entrez votre mot de passe Nokia pour vous connecter.");
			strings.put("V2", "Date de naissance");
			strings.put("V7", "Pourquoi\u00a0?");
			strings.put("V8", "Date incorrecte");
			strings.put("V9", "Veuillez saisir votre date de naissance exacte.");
			strings.put("W1", "Vous ne connaissez pas votre mot de passe\u00a0?");
			strings.put("W2", "Veuillez choisir comment vous souhaitez obtenir de l’aide\u00a0:");
			strings.put("W5", "Pour obtenir de l’aide, saisissez l’adresse électronique associée à votre compte Nokia.");
			strings.put("W6", "Pour obtenir de l’aide, saisissez le numéro de téléphone portable associé à votre compte Nokia.");
			strings.put("W7", "Votre date de naissance permet à Nokia de vous proposer du contenu adapté à votre âge. Elle n’apparaîtra nulle part sans votre autorisation.");
			strings.put("W8", "Choisissez un autre mot de passe");
			strings.put("W9", "Votre mot de passe ne peut pas être identique à votre adresse e-mail.");
			strings.put("X1", "Approbation de connexion nécessaire");
			strings.put("X2", "Il semble que vous avez activé les approbations de connexion sur Facebook. Facebook va vous faire parvenir un message texte avec un code d'authentification sur votre mobile approuvé. Entrez ce code dans le champ Mot de passe de Facebook et continuez à vous connecter.");
			strings.put("Y1", "Connexion à Nokia via :");
			strings.put("Y2", "Ou avec une adresse e-mail.");
			// This is the last entry. A new message needs another put here, and one in
			// TagalogStrings if Tagalog lookups must also find it, because each class keeps its
			// own map.
			strings.put("Y3", "Créer un compte avec une adresse e-mail");
		}
		// The flag is set after the block, so it is written on every call, including the later
		// ones that skip the puts. Since nothing sets it back to false, the result stays the same.
		loaded = true;
	}
}
