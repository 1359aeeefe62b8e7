/*
 * Holds the Portuguese text for the account screens as one static map from short ids to display
 * strings. A caller runs loadStrings once to fill the map, then reads entries with getString.
 * Until loadStrings has run, the map is empty and every lookup returns null. The loaded flag makes
 * later loadStrings calls add nothing. Several entries hold {0} or {1} placeholders. Neither
 * method fills them in, so callers get the template text as it is stored.
 */
package com.nokia.account.sdk.strings;

import java.util.HashMap;

/**
 * Declares no constructor, so the language supplies a public no-argument one. Any instance would
 * still share the one static map, since both fields and both methods are static.
 */
public final class PortugueseStrings {
    
    /**
     * Raw map shared by every caller of this class. Keys are the two-character ids, and values are
     * always Strings, because loadStrings puts nothing else. That is why the cast in getString
     * cannot fail.
     */
    private static HashMap messages = new HashMap();
    /**
     * Starts false and is set to true by the first loadStrings call. It is never reset, so the
     * table is built once per class load.
     */
    private static boolean loaded = false;
    
    /**
     * Looks the id up directly in the map. It returns null for an id that was never stored, for a
     * null id, and for every id before loadStrings has run. For example, "L1" and "M6" have no
     * entry here, so they yield null even after loading.
     */
    public static String getString(String id){
        return (String) messages.get(id);
    }
    
    /**
     * Fills the map on the first call only. Each entry is one put, so adding a language string
     * means adding one line with a new id. Reusing an id replaces the earlier value, because
     * HashMap keeps only the last put for a key.
     */
    public static void loadStrings(){
        // Skips every put once the table is built. A second call then leaves the existing entries
        // unchanged instead of writing them again.
        if (!loaded){

        messages.put("J1", "not\u00edcias e promo\u00e7\u00f5es");
        messages.put("J2", "Criar");
        // Ends with the single ellipsis character U+2026. M7 ends with three separate full stops
        // instead, so the two strings differ in length and in any exact comparison.
        messages.put("J3", "A criar conta\u2026");
        messages.put("J4", "Lamentamos, mas os caracteres que introduziu n\u00e3o correspondem \u00e0 imagem.");
        messages.put("J5", "Lamentamos");
        messages.put("J6", "N\u00e3o \u00e9 eleg\u00edvel para uma conta Nokia nesta altura.");
        // The value ends with a space, and getString returns that space with the rest of the text.
        messages.put("J7", "Defina a data de nascimento ");
        // Holds only a full stop. It is returned like any other entry.
        messages.put("K1", ".");
        // {0} is a placeholder that stays in the stored text. Whatever replaces it must be
        // supplied by the caller.
        messages.put("K2", "Ao continuar, est\u00e1 a aceitar os {0}.");
        messages.put("K3", "Pode utilizar o seu ID {0} para iniciar sess\u00e3o nos servi\u00e7os Nokia.");
        messages.put("K4", "Palavra-passe fraca");
        messages.put("K5", "A palavra-passe que introduziu ser\u00e1 facilmente adivinhada. Tente de novo.");
        messages.put("K6", "Verifica\u00e7\u00e3o de seguran\u00e7a");
        messages.put("K7", "Toque na imagem para actualizar");
        messages.put("K8", "Introduza caracteres (sem sensibilidade a mai\u00fasculas e min\u00fasculas)");
        messages.put("K9", "Enviem-me {0} por e-mail e mensagem de texto.");
        messages.put("L2", "Costumo entrar com:");
        messages.put("L3", "Detalhes de conta incorretos");
        messages.put("L4", "Em alternativa, pode iniciar sess\u00e3o utilizando um ID que j\u00e1 tem.");
        messages.put("L5", "Inicie sess\u00e3o na conta Nokia para aceder na totalidade aos servi\u00e7os Nokia.");
        messages.put("L6", "A Nokia n\u00e3o ir\u00e1 partilhar as suas informa\u00e7\u00f5es com {0} sem o seu consentimento.");
        messages.put("L7", "Palavra-passe incorrecta");
        messages.put("L8", "Aguarde\u2026");
        messages.put("L9", "Termos de Utiliza\u00e7\u00e3o da Nokia");
        messages.put("M1", "Palavra-passe da Nokia");
        messages.put("M2", "Mostrar palavra-passe");
        messages.put("M3", "Not\u00edcias e ofertas");
        messages.put("M4", "Problema de rede");
        messages.put("M5", "pol\u00edtica de privacidade");
        messages.put("M7", "A iniciar sess\u00e3o...");
        messages.put("M9", "Agora pode iniciar sess\u00e3o nos servi\u00e7os Nokia com o seu ID {0}. A Nokia adicionar\u00e1 o seu endere\u00e7o de e-mail aos detalhes da sua conta Nokia.");
        messages.put("N1", "Permiss\u00e3o para partilhar");
        messages.put("N2", "N\u00e3o \u00e9 poss\u00edvel ligar a {0}");
        messages.put("N3", "A Nokia est\u00e1 a solicitar permiss\u00e3o para:");
        messages.put("N4", "Aceder \u00e0s suas informa\u00e7\u00f5es b\u00e1sicas de perfil do {0} que partilha com toda a gente.");
        messages.put("N5", "Enviar-lhe e-mail directamente.");
        messages.put("N6", "OK");
        messages.put("N7", "Mais informa\u00e7\u00f5es");
        messages.put("N8", "Parece que j\u00e1 tem uma conta Nokia associada a {0}");
        messages.put("N9", "Tem a certeza?");
        // Contains the placeholder {0} twice. A substitution that replaces {0} fills both
        // positions with the same value.
        messages.put("O1", "{0} n\u00e3o reconheceu as informa\u00e7\u00f5es de conta fornecidas. Tente novamente. Se necessita de ajuda, contacte {0}.");
        messages.put("O2", "{0} ID");
        messages.put("O3", "Inicie sess\u00e3o na sua conta Nokia.");
        messages.put("O4", "Inicie sess\u00e3o na sua conta Nokia para ligar as suas contas e poder iniciar sess\u00e3o nos servi\u00e7os Nokia com ambos os IDs.");
        messages.put("O5", "Aceitar");
        messages.put("O6", "N\u00e3o foi poss\u00edvel concluir essa opera\u00e7\u00e3o. Tente novamente mais tarde.");
        messages.put("O7", "Pretende cancelar? N\u00e3o ser\u00e1 poss\u00edvel entrar nos servi\u00e7os Nokia com o seu ID {0}.");
        messages.put("O8", "N\u00e3o existe atualmente qualquer liga\u00e7\u00e3o de dados. Tente novamente mais tarde.");
        messages.put("O9", "Tente novamente.");
        messages.put("P2", "Palavra-passe de {0}");
        messages.put("P4", "Os detalhes da conta n\u00e3o coincidem com os registos. Tente novamente.");
        messages.put("P5", "N\u00e3o sei a minha palavra-passe");
        messages.put("P6", "N\u00e3o tenho uma conta Nokia");
        messages.put("P7", "Receba as not\u00edcias mais recentes, ofertas exclusivas e grandes recomenda\u00e7\u00f5es por e-mail, mensagem de texto ou ambos \u2013 voc\u00ea decide. E pode cancelar a sua subscri\u00e7\u00e3o em qualquer altura atrav\u00e9s do seu perfil de conta Nokia.");
        messages.put("Q1", "N\u00e3o \u00e9 poss\u00edvel iniciar sess\u00e3o em {0}");
        messages.put("Q3", "N\u00f3s preocupamo-nos");
        messages.put("Q4", "Data incorrecta");
        messages.put("Q5", "Criar novo");
        messages.put("Q6", "Utilizar um ID existente");
        messages.put("Q7", "Sim");
        messages.put("Q8", "Termos de Utiliza\u00e7\u00e3o e a Pol\u00edtica de Privacidade da Nokia");
        messages.put("Q9", "Endere\u00e7o de correio eletr\u00f3nico ou nome de utilizador");
        messages.put("R1", "A Nokia respeita a sua privacidade. Recolhemos informa\u00e7\u00f5es sobre o telem\u00f3vel e a utiliza\u00e7\u00e3o dos servi\u00e7os Nokia para melhorar os nossos produtos e fornecer conte\u00fados mais relevantes.");
        messages.put("R2", "N\u00e3o partilhamos dados com terceiros sem o seu consentimento.");
        // Contains U+00A0, a no-break space, just before the second sentence. It will not split
        // across a line break, unlike an ordinary space.
        messages.put("R3", "Iniciar sess\u00e3o numa conta Nokia com um ID que j\u00e1 tem permite-lhe aceder aos servi\u00e7os Nokia sem ter de criar e lembrar-se de outro nome de utilizador e palavra-passe. \u00a0O outro fornecedor de ID verifica os detalhes da sua conta.");
        // Uses two placeholders, {0} and {1}. T2 stores exactly the same text under a different
        // id.
        messages.put("R4", "Poder\u00e1 sempre ler {0} e {1} mais recentes ao visitar www.nokia.com/privacy. Poder\u00e3o aplicar-se custos de dados.");
        messages.put("R5", "A Nokia n\u00e3o armazena a sua palavra-passe nem partilha quaisquer informa\u00e7\u00f5es sem a sua permiss\u00e3o.");
        messages.put("R6", "Existem problemas ao ligar a {0}. Certifique-se de que tem boa recep\u00e7\u00e3o. Em caso afirmativo, o problema pode ser da outra parte. Aguarde alguns minutos e tente novamente.");
        messages.put("R8", "Ao continuar, permite a {0} partilhar as suas informa\u00e7\u00f5es com a Nokia.");
        messages.put("R9", "Utilizar outra conta Nokia");
        messages.put("S1", "Actualiza\u00e7\u00e3o dos termos e da pol\u00edtica");
        messages.put("S2", "Ol\u00e1 {0}");
        messages.put("S3", "Iniciar sess\u00e3o");
        messages.put("S4", "Conta Nokia");
        messages.put("S5", "Fechar");
        messages.put("S6", "N\u00e3o");
        messages.put("S8", "Entre com a senha da Nokia ou o ID que costuma utilizar.");
        messages.put("S9", "Os Termos de Utiliza\u00e7\u00e3o e a Pol\u00edtica de Privacidade da Nokia foram actualizados. Ao continuar, aceita estas actualiza\u00e7\u00f5es.");
        messages.put("T1", "");
        messages.put("T2", "Poder\u00e1 sempre ler {0} e {1} mais recentes ao visitar www.nokia.com/privacy. Poder\u00e3o aplicar-se custos de dados.");
        messages.put("T3", "Alguns processos n\u00e3o podem ser executados porque a data do telem\u00f3vel est\u00e1 demasiado distanciada da data de hoje. Corrija a data.");
        messages.put("T4", "Ou a senha da Nokia estava incorrecta ou costuma iniciar sess\u00e3o com um ID diferente.");
        messages.put("T5", "Conclu\u00eddo");
        messages.put("U1", "Criar conta Nokia.");
        messages.put("U2", "E-mail");
        messages.put("U3", "Criar palavra-passe");
        // This is display text only. Nothing in this class checks a password against the 6 to 18
        // range it describes.
        messages.put("U4", "6 a 18 caracteres");
        messages.put("U5", "Continuar");
        messages.put("U6", "Endere\u00e7o de correio electr\u00f3nico inv\u00e1lido");
        messages.put("U7", "Verifique o formato do endere\u00e7o de correio electr\u00f3nico.");
        messages.put("U8", "Caracteres inv\u00e1lidos");
        messages.put("U9", "A senha n\u00e3o pode conter espa\u00e7os ou os caracteres * / < > \\ \u2018 | ou dois pontos consecutivos.");
        messages.put("V1", "Introduza a palavra-passe da sua conta Nokia para iniciar sess\u00e3o.");
        messages.put("V2", "Data de nascimento");
        messages.put("V7", "Porqu\u00ea?");
        messages.put("V8", "Data incorrecta");
        messages.put("V9", "Introduza a sua data de nascimento correcta.");
        messages.put("W1", "N\u00e3o sabe qual \u00e9 a sua palavra-passe?");
        messages.put("W2", "Seleccione como gostaria de obter ajuda:");
        messages.put("W5", "Para ajuda, introduza o endere\u00e7o de e-mail associado \u00e0 sua conta Nokia.");
        messages.put("W6", "Para ajuda, introduza o n\u00famero do telem\u00f3vel associado \u00e0 sua conta Nokia.");
        messages.put("W7", "A sua data de nascimento ajuda a Nokia a apresentar conte\u00fado adequado \u00e0 sua idade. N\u00e3o ser\u00e1 revelada em qualquer lugar sem a sua autoriza\u00e7\u00e3o.");
        messages.put("W8", "Escolher outra senha");
        messages.put("W9", "A senha n\u00e3o pode ser id\u00eantica ao endere\u00e7o de mail.");
        messages.put("X1", "Autoriza\u00e7\u00e3o para iniciar sess\u00e3o necess\u00e1ria");
        messages.put("X2", "Parece que ativou a autoriza\u00e7\u00e3o de in\u00edcio de sess\u00e3o no Facebook. Ser\u00e1 enviado uma SMS para o seu telefone aprovado no Facebook com um c\u00f3digo de autentica\u00e7\u00e3o. Pode introduzir o c\u00f3digo recebido no campo da palavra-passe do Facebook para poder iniciar a sess\u00e3o.");
        messages.put("Y1", "Iniciar sess\u00e3o em Nokia utilizando:");
        messages.put("Y2", "Ou iniciar sess\u00e3o com o endere\u00e7o de e-mail.");
        // The last entry. Its id continues the letter-digit pattern used by every key in this
        // table.
        messages.put("Y3", "Criar nova conta com o endere\u00e7o de e-mail");

        }
        
        // Sits outside the if, so it runs on every call. After the first fill it only sets the
        // flag to true again, which changes nothing.
        loaded = true;
    }

}
