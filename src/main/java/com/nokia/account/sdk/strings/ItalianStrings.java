/*
 * Holds the Italian text for the account screens in a static map from short ids such as "J1" to
 * strings, filled on demand. load must run before lookup, because until then the map is empty and
 * every lookup yields null. The first load call stores all the entries and sets the static flag,
 * which makes any later call do nothing. Because both fields are static, one fill is shared by
 * every caller while the class stays loaded.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/*!
 * Italian UI strings, keyed by lookup id.
 */
public final class ItalianStrings
{
   /**
    * Starts false and turns true after the first load call. Nothing resets it, so the puts run at
    * most once.
    */
   private static boolean loaded = false;
   /**
    * Raw HashMap from id to text. Only load writes to it and nothing removes entries, so after the
    * first load its content stays fixed.
    */
   private static HashMap strings = new HashMap();

   /**
    * Returns the text stored for lookupId, or null if that id has no entry or load has not yet
    * been called. For example, lookup("S7") is null because no S7 entry exists, while lookup("S5")
    * gives "Chiudi". A null id also gives null, since no null key is stored. The cast to String
    * holds because every stored value is a String literal.
    */
   public static String lookup(String lookupId)
   {
      return (String) strings.get(lookupId);
   }

   /**
    * Stores every entry on the first call. On later calls loaded is already true, so the block is
    * skipped and the map is left unchanged.
    */
   public static void load()
   {
      // Prevents refilling on repeat calls. A rerun would only overwrite each key with identical
      // text.
      if (!loaded)
      {
         // Ids are one capital letter plus one digit, with gaps such as L1, M6, M8, P1, P3, Q2,
         // R7, S7, V3 to V6, W3 and W4. lookup returns null for every id in those gaps.
         strings.put("J1","notizie e offerte");
         strings.put("J2","Crea");
         strings.put("J3","Creazione account in corso…");
         strings.put("J4","I caratteri inseriti non corrispondono all'immagine.");
         strings.put("J5","Spiacenti");
         strings.put("J6","Al momento non sei idoneo per un account Nokia.");
         // The trailing space stays in the stored value and is returned by lookup.
         strings.put("J7","Imposta data di nascita ");
         strings.put("K1",".");
         // {0} and {1} are index placeholders that lookup returns unreplaced, so the caller that
         // shows the text has to fill them in.
         strings.put("K2","Se continui, accetterai i {0}.");
         strings.put("K3","Puoi utilizzare l'ID {0} per accedere ai servizi Nokia.");
         strings.put("K4","Password troppo semplice");
         strings.put("K5","La password scelta è troppo semplice. Riprova.");
         strings.put("K6","Controllo di sicurezza");
         strings.put("K7","Tocca l'imm. per aggiorn.");
         strings.put("K8","Inserisci caratteri (maiuscole o minuscole)");
         strings.put("K9","Inviami {0} via email e SMS.");
         strings.put("L2","In genere accedo con:");
         strings.put("L3","Dati account non corretti");
         strings.put("L4","Altrimenti, accedi utilizzando l'ID già in tuo possesso.");
         strings.put("L5","Accedi all'account Nokia per avere accesso completo ai servizi Nokia.");
         strings.put("L6","Nokia non condividerà i tuoi dati con {0} senza il tuo consenso.");
         strings.put("L7","Password errata");
         strings.put("L8","Attendere…");
         strings.put("L9","Termini d'uso Nokia");
         strings.put("M1","Password Nokia");
         strings.put("M2","Mostra password");
         strings.put("M3","Notizie e offerte");
         strings.put("M4","Problema di rete");
         strings.put("M5","Privacy");
         strings.put("M7","Accesso in corso…");
         strings.put("M9","Ora puoi accedere ai servizi Nokia con il tuo ID {0}. Il tuo indirizzo e-mail verrà aggiunto ai dettagli dell'account Nokia.");
         strings.put("N1","Autorizzazione a condividere");
         strings.put("N2","Impossibile connettersi a {0}");
         strings.put("N3","Nokia richiede l'autorizzazione per:");
         strings.put("N4","Accedere alle informazioni di base del profilo {0} che condividi con tutti.");
         strings.put("N5","Invia l'e-mail direttamente.");
         strings.put("N6","OK");
         strings.put("N7","Ulteriori informazioni");
         strings.put("N8","Sembra che tu disponga già di un account Nokia associato a {0}");
         strings.put("N9","Sei sicuro?");
         // {0} occurs twice, so a single substituted value appears in both places.
         strings.put("O1","{0} non ha riconosciuto le informazioni di account fornite. Riprova.Per assistenza, contatta {0}.");
         strings.put("O2","ID {0}");
         strings.put("O3","Accedi al tuo account Nokia.");
         strings.put("O4","Accedi al tuo account Nokia per collegare i tuoi account e poter accedere ai servizi Nokia con entrambi gli ID.");
         strings.put("O5","Accetta");
         strings.put("O6","Non siamo riusciti a completare l'operazione. Riprova più tardi.");
         strings.put("O7","Annullare? Non potrai accedere ai servizi Nokia utilizzando l'ID {0}.");
         strings.put("O8","Connessione dati momentaneamente assente. Riprova più tardi.");
         strings.put("O9","Riprova.");
         strings.put("P2","Password {0}");
         strings.put("P4","I dati del tuo account non corrispondono ai nostri. Riprova.");
         strings.put("P5","Non conosco la password");
         strings.put("P6","Non ho un account Nokia");
         strings.put("P7","Ricevi le ultime notizie, offerte esclusive e suggerimenti imperdibili via email, SMS o entrambi, a tua scelta. Puoi annullare la registrazione in qualsiasi momento mediante il profilo dell'account Nokia.");
         strings.put("Q1","Impossibile accedere a {0}");
         strings.put("Q3","Ci preoccupiamo della vostra privacy");
         strings.put("Q4","Data errata");
         strings.put("Q5","Crea nuovo");
         // The stored text ends with a space, which lookup returns as part of the string.
         strings.put("Q6","Utilizzare un ID esistente ");
         strings.put("Q7","Sì");
         strings.put("Q8","Termini d'uso e le Norme sulla privacy di Nokia");
         strings.put("Q9","E-mail o nome utente");
         strings.put("R1","Nokia rispetta la tua privacy. Raccogliamo informazioni sul tuo cellulare e su come usi i servizi Nokia per migliorare i nostri prodotti e offrirti contenuti più pertinenti.");
         strings.put("R2","I tuoi dati non verranno forniti a terze parti senza il tuo consenso.");
         strings.put("R3","Accedere a un account Nokia con un ID già in tuo possesso ti consente di accedere ai servizi Nokia senza dover creare e ricordare un altro nome utente e un'altra password.  L'altro provider ID verifica i dettagli dell'account.");
         // R4 and T2 carry the same text, so both ids give one identical string with placeholders
         // {0} and {1}.
         strings.put("R4","Puoi sempre leggere i più recenti {0} e {1} sul sito www.account-provider.example/privacy. Possibili costi per dati.");
         strings.put("R5","La tua password non verrà memorizzata e nulla verrà condiviso senza la tua autorizzazione.");
         strings.put("R6","Si sono verificati problemi con la connessione a {0}. Assicurati di avere una buona ricezione. Se è così, il problema potrebbe dipendere da altro. Aspetta qualche minuto e riprova.");
         strings.put("R8","Se continui, concederai a {0} l'autorizzazione a condividere i tuoi dati con Nokia.");
         strings.put("R9","Utilizza un altro account Nokia");
         strings.put("S1","Aggiorn. termini e criteri");
         strings.put("S2","Benvenuto {0}");
         strings.put("S3","Accedi");
         strings.put("S4","Account Nokia");
         strings.put("S5","Chiudi");
         strings.put("S6","No");
         strings.put("S8","Accedi con la password Nokia o l’ID utilizzato di solito.");
         strings.put("S9","I Termini d'uso e le Norme sulla privacy di Nokia sono stati aggiornati. Se continui, accetterai gli aggiornamenti.");
         // T1 has an entry, so lookup("T1") returns a String rather than the null an unknown id
         // gives.
         strings.put("T1","");
         strings.put("T2","Puoi sempre leggere i più recenti {0} e {1} sul sito www.account-provider.example/privacy. Possibili costi per dati.");
         strings.put("T3","Alcuni processi non vengono eseguiti perché la data del telefono è troppo distante dalla data odierna. Correggi la data.");
         strings.put("T4","La password Nokia inserita non era corretta oppure l’ID che utilizzi di solito per accedere è diverso.");
         strings.put("T5","Fine");
         strings.put("U1","Crea il tuo account Nokia.");
         strings.put("U2","E-mail");
         strings.put("U3","Crea password");
         strings.put("U4","6 - 18 caratteri");
         strings.put("U5","Continua");
         strings.put("U6","E-mail non valida");
         strings.put("U7","Controlla il formato dell'indirizzo e-mail.");
         strings.put("U8","Caratteri non validi");
         // The \\ escape puts a single backslash into the stored text.
         strings.put("U9","La password non può contenere spazi o i caratteri */ < > \\ ‘ | e nemmeno due punti consecutivi.");
         strings.put("V1","Immetti la password dell'account Nokia per accedere.");
         strings.put("V2","Data di nascita");
         strings.put("V7","Perché?");
         // Same text as Q4, so two ids share one wording.
         strings.put("V8","Data errata");
         strings.put("V9","Immetti la tua data di nascita corretta.");
         strings.put("W1","Non ricordi la password?");
         strings.put("W2","Seleziona la modalità che preferisci per ricevere assistenza:");
         strings.put("W5","Per assistenza, immetti l'indirizzo email associato al tuo account Nokia.");
         strings.put("W6","Per assistenza, immetti il numero di cellulare associato al tuo account Nokia.");
         strings.put("W7","La data di nascita consente a Nokia di fornirti contenuti appropriati in base all'età. Non verrà visualizzata da nessuna parte senza il tuo consenso.");
         strings.put("W8","Seleziona un’altra password");
         strings.put("W9","La password non può corrispondere all’indirizzo e-mail.");
         strings.put("X1","Approvazione login richiesta");
         strings.put("X2","È probabile che in Facebook sia abilitata l'approvazione dei login. Attendere un SMS sul telefono approvato da Facebook con un codice di autenticazione. È possibile immettere il codice ricevuto nel campo della password di Facebook e procedere con l'accesso.");
         strings.put("Y1","Accedi a Nokia tramite:");
         strings.put("Y2","Oppure accedi con il tuo indirizzo email.");
         strings.put("Y3","Crea un nuovo account con la tua email");
      }
      // Assigned outside the if, so a repeat call runs this line too, but the value is true either
      // way.
      loaded = true;
   }
}
