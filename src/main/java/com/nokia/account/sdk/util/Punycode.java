/*
 * Converts the domain part of an e-mail style address between Unicode and the RFC 3492 Punycode
 * form with the "xn--" prefix, leaving the user part and the final suffix in place. Both
 * directions first cut the text down to what lies between the "@" and the last dot. A label
 * holding further dots is split and each half handled recursively through eachLabel. The result is
 * spliced back into the address by replaceDomain. Encoding and decoding share digit mapping and
 * bias adaptation, and they signal invalid or overflowing input with PunycodeException.
 */
package com.nokia.account.sdk.util;

/**
 * The Class Punycode.
 */
public final class Punycode {

    /**
     * Maps a Punycode digit to its character: 0..25 give 'a'..'z' and 26..35 give '0'..'9', so 27
     * becomes '1'. Any other value throws bad input.
     */
    private static int digitToChar(final int digitPunycode) throws PunycodeException {
        int digit;
        if (digitPunycode < 26) {
            digit = 'a' + digitPunycode;
        } else if (digitPunycode < 36) {
            digit = '0' + digitPunycode - 26;
        } else {
            throw new PunycodeException(PunycodeException.badInputMessage);
        }
        return digit;
    }

    //CHECKSTYLE:OFF
    private static int adapt(int delta, final int numPoints, final boolean firstTime) {
        int k;
        // This is the RFC 3492 bias adaptation with base 36, tmin 1, tmax 26, damp 700 and skew
        // 38. Example: delta 1000, two points, not first time gives 500, then 750. That is over
        // 455, so it becomes 21 with k 36, and the result is 36 + 756/59 = 48.
        delta = firstTime ? delta / 700 : delta / 2;
        delta = delta + delta / numPoints;
        for (k = 0; delta > ((36 - 1) * 26) / 2; k += 36)
            delta = delta / (36 - 1);
        return k + (36 * delta) / (delta + 38);
    }
    //CHECKSTYLE:ON

    /**
     * Encode domain.
     *
     * @return IDN punycode string
     * @throws PunycodeException punycode exception
     */
    public static String encodeDomain(String domainString) throws PunycodeException {
        // The starting values n 128 and bias 72 are the RFC 3492 initial code point and bias. Both
        // encode and decode must use the same ones.
        int n = 128;
        int delta = 0;
        int bias = 72;
        int basicsOutput = 0;
        StringBuffer out = new StringBuffer();
        // Only the text between "@" and the last dot is encoded. An empty part returns the input
        // unchanged, and a part with more dots is encoded label by label.
        String domain = stripTld(domainString);
        if (domain.length() == 0) return domainString;
        if (domain.indexOf('.') >= 0) return eachLabel(domainString, domain, true);
        // Count and copy over the basic code points.
        for (int i = 0; i < domain.length(); i++) {
            char c = domain.charAt(i);
            if (isBasic(c)) {
                out.append(c);
                basicsOutput++;
            }
        }
        // If every character is ASCII, nothing needs encoding, so the original address is returned
        // without an "xn--" prefix.
        if (basicsOutput == domain.length()) return domainString;
        if (basicsOutput > 0) {
            // The "-" separates the copied ASCII characters from the encoded deltas. It is omitted
            // when there are none, which is why decoding treats a missing or leading dash as no
            // basic part.
            out.append('-');
        }

        int h = basicsOutput;
        while (h < domain.length()) {
            // Find smallest code point >= n in input. */
            int m = Integer.MAX_VALUE;
            // Picks the smallest character not yet handled. Each pass of the outer loop encodes
            // all occurrences of one code point, in increasing order.
            for (int i = 0; i < domain.length(); i++) {
                char c = domain.charAt(i);
                if (c >= n && c < m) {
                    m = c;
                }
            }

            // The check guards that delta + (m - n) * (h + 1) stays within int range before
            // computing it.
            if (m - n > (Integer.MAX_VALUE - delta) / (h + 1)) {
                throw new PunycodeException(PunycodeException.overflowMessage);
            }
            delta = delta + (m - n) * (h + 1);
            // Encode //
            for (int i = 0; i < domain.length(); i++) {
                char c = domain.charAt(i);
                // Each character smaller than m, which is already placed, advances delta by one. A
                // wrap of delta to zero is reported as overflow.
                if (c < m && ++delta == 0) {
                    throw new PunycodeException(PunycodeException.overflowMessage);
                }
                if (c == m) {
                    int q = delta;
                    // Writes delta as a variable-length base-36 number with thresholds from the
                    // bias. For "bücher", delta 745 with bias 72 gives digits 10, 21, 0, that is
                    // "kva", producing "bcher-kva".
                    for (int k = 36; ; k += 36) {
                        int t = k <= bias ? 1 : k >= bias + 26 ? 26 : k - bias;
                        if (q < t) {
                            break;
                        }
                        int val = t + (q - t) % (36 - t);
                        out.append((char) digitToChar(val));
                        q = (q - t) / (36 - t);
                    }
                    out.append((char) digitToChar(q));
                    // The bias is re-adapted after every emitted delta. The first adaptation uses
                    // the damping divisor, chosen when h still equals the count of basic
                    // characters.
                    bias = adapt(delta, h + 1, h == basicsOutput);
                    delta = 0;
                    ++h;
                }
            }
            ++delta;
            // Advances past m, so the next pass searches only larger code points. The trailing
            // ++delta accounts for the position after the last character.
            n = m + 1;
        }
        /*return the encoded domain in the address with extension prefix. */
        domainString = replaceDomain(domainString, "xn--" + out.toString());
        return domainString;
    }

    private static String replaceDomain(final String mailid, final String endodeDomain) {
        String finalmailid = mailid;
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        new StringBuilder("The orig mail is ").append(finalmailid).append(" The punycode domain is ").append(endodeDomain);
        // Without an "@" the address is returned unchanged. Otherwise the user part including "@"
        // is kept and the replacement domain is placed before the text from the last dot on.
        int pos = finalmailid.indexOf("@");
        if (pos == -1) {
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
        } else {
            String username = finalmailid.substring(0, pos + 1);
            StringBuffer strbuff = new StringBuffer(finalmailid);
            strbuff = strbuff.reverse();
            int posdot = strbuff.indexOf(".");
            finalmailid = strbuff.substring(0, posdot + 1);
            strbuff = new StringBuffer(finalmailid);
            strbuff = strbuff.reverse();
            finalmailid = strbuff.toString();
            finalmailid = username + endodeDomain + finalmailid;
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
            new StringBuilder("The final mail id here is ").append(finalmailid);
        }
        return finalmailid;
    }

    /**
     * Encodes or decodes each label of a domain with dots on its own: the first, then the rest,
     * each between "@" and a stand-in TLD that is cut off again.
     */
    private static String eachLabel(final String address, final String domain, final boolean encode)
            throws PunycodeException {
        int dot = domain.indexOf('.');
        // Appending ".t" lets the recursive call strip exactly that suffix as its last dot. The
        // substring calls below then drop the leading "@" and the two trailing characters, so only
        // the converted label text remains.
        String first = "@" + domain.substring(0, dot) + ".t";
        String rest = "@" + domain.substring(dot + 1) + ".t";
        first = encode ? encodeDomain(first) : decodeDomain(first);
        rest = encode ? encodeDomain(rest) : decodeDomain(rest);
        return replaceDomain(address, first.substring(1, first.length() - 2) + "."
                + rest.substring(1, rest.length() - 2));
    }

    private static boolean isBasic(final char ch) {
        // Characters below 0x80 are ASCII and are copied through literally.
        return ch < (char) 0x80;
    }

    /**
     * Decode domain.
     *
     * @param domainStg the domain stg
     * @return the string
     * @throws PunycodeException punycode exception
     */
    public static String decodeDomain(String domainStg) throws PunycodeException { // Section 6.2 of RFC 3492
        int n = 128, i, w, k, digit;
        i = 0;
        int bias = 72;
        StringBuffer outpt = new StringBuffer();
        // Addresses with no "xn--" anywhere are returned as given.
        if (!domainStg.contains("xn--")) {
            return domainStg;
        }
        String strippedDomain = stripTld(domainStg);
        if (strippedDomain.length() == 0) return domainStg;
        if (strippedDomain.indexOf('.') >= 0) return eachLabel(domainStg, strippedDomain, false);
        // All "xn--" occurrences are removed before decoding, not only a leading one.
        String domain = strippedDomain.replaceAll("xn--", "");
        // The last dash splits literal ASCII from encoded digits. Only a dash after the first
        // position counts, and those leading characters must all be ASCII or decoding fails.
        int b = domain.lastIndexOf('-');
        if (b > 0) {
            for (int j = 0; j < b; j++) {
                char c = domain.charAt(j);
                if (!isBasic(c)) {
                    throw new PunycodeException(PunycodeException.badInputMessage);
                }
                outpt.append(c);
            }
            b++;
        } else {
            b = 0;
        }

        // Each run of digits is a variable-length number added to i with weights w. For
        // "bcher-kva" the digits 10, 21, 0 give i = 10 + 21*35 = 745, and the run ends when a
        // digit falls below its threshold.
        while (b < domain.length()) {
            int oldi = i;
            w = 1;
            k = 36;
            while (true) {
                if (b == domain.length()) {
                    throw new PunycodeException(PunycodeException.badInputMessage);
                }
                char c = domain.charAt(b++);
                if (c >= '0' && c <= '9') {
                    digit = c - '0' + 26;
                } else if (c >= 'a' && c <= 'z') {
                    digit = c - 'a';
                } else {
                    throw new PunycodeException(PunycodeException.badInputMessage);
                }
                if (digit > (Integer.MAX_VALUE - i) / w) {
                    throw new PunycodeException(PunycodeException.overflowMessage);
                }
                i = i + digit * w;
                int t = (k <= bias) ? 1 : ((k >= bias + 26) ? 26 : (k - bias));
                if (digit < t) {
                    break;
                }
                w = w * (36 - t);
                k += 36;
            }
            // The same adaptation as encoding, damped only for the first delta, so both directions
            // follow identical bias values.
            bias = adapt(i - oldi, outpt.length() + 1, oldi == 0);
            if (i / (outpt.length() + 1) > Integer.MAX_VALUE - n) {
                throw new PunycodeException(PunycodeException.overflowMessage);
            }
            // The combined value i selects both the code point and the position. With 745 and six
            // slots, n grows by 124 to 252 ('ü') and the character is inserted at index 1, giving
            // "bücher".
            n += i / (outpt.length() + 1);
            i = i % (outpt.length() + 1);
            outpt.insert(i, (char) n);
            i++;
        }
        domainStg = replaceDomain(domainStg, outpt.toString());
        return domainStg;
    }

    private static String stripTld(final String strip) {
        String domain = strip.substring(strip.indexOf("@") + 1);
        StringBuffer str = new StringBuffer(domain);
        str = str.reverse();
        domain = str.substring(str.indexOf(".") + 1);
        str = new StringBuffer(domain);
        str = str.reverse();
        return str.toString();
    }
}
