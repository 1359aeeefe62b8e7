/*
 * Parses XML text into a DOM tree, walks that tree by slash-separated element names, and escapes
 * strings for embedding in XML. parseXml turns a string into its root Element, which findChildNode
 * can then descend from; escapeXml is independent and works on plain strings. Failures come back
 * as null results rather than exceptions, except that findChildNode throws when given a null node.
 */
package com.nokia.account.sdk.util;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlUtil
{
    /**
     * Follows param_name one element name per level, taking at each level the first child element
     * whose name equals that segment exactly. It returns the node reached, or null as soon as a
     * segment has no match. There is no backtracking: for "a/b", if the first <a> child has no <b>
     * but a later <a> does, the result is null.
     */
    public static Node findChildNode(Node param_node, String param_name) {
        TraceLevel local_traceLvl;
        TraceOperation local_traceOper;
        TraceStage local_traceStage;
        Node local_returnNode;

        local_traceLvl = TraceLevel.L3;
        local_traceOper = TraceOperation.UNKNOWN;
        local_traceStage = TraceStage.START;

        if (param_name == null) {
            local_traceLvl = TraceLevel.L3;
            local_traceOper = TraceOperation.UNKNOWN;
            local_traceStage = TraceStage.FINISH;

            return null;
        }

        // split drops trailing empty strings, so "a/b/" walks like "a/b", and "/" or "//" gives an
        // empty array and returns null below. A leading slash leaves an empty first segment that
        // no element name matches, so "/a" returns null.
        String[] names = param_name.split("/");
        if (names.length <= 0) {
            local_traceLvl = TraceLevel.L3;
            local_traceOper = TraceOperation.UNKNOWN;
            local_traceStage = TraceStage.FINISH;

            return null;
        }
        local_returnNode = param_node;
        for (int i = 0; i < names.length; i++) {
            NodeList nodes = local_returnNode.getChildNodes();
            String name = names[i];
            boolean found = false;

            for (int j = 0; j < nodes.getLength(); j++) {
                Node node = nodes.item(j);
                // Text, comment and other non-element children are skipped; the name comparison is
                // case-sensitive and includes any namespace prefix.
                if ((node.getNodeType() == Node.ELEMENT_NODE) && (node.getNodeName().equals(name))) {
                    found = true;
                    local_returnNode = node;
                    break;
                }
            }
            if (!found) {
                return null;
            }
        }

        local_traceLvl = TraceLevel.L3;
        local_traceOper = TraceOperation.UNKNOWN;
        local_traceStage = TraceStage.FINISH;

        return local_returnNode;
    }

    /**
     * Returns the root element of the parsed document, or null when param_strxml is null, not
     * well-formed, or the parser cannot be built. Each such failure is reported through
     * AnalyticsReporter first.
     */
    public static Element parseXml(String param_strxml)
    {
        TraceLevel local_traceLvl;
        TraceOperation local_traceOper;
        TraceStage local_traceStage;

        local_traceLvl = TraceLevel.L3;
        local_traceOper = TraceOperation.UNKNOWN;
        local_traceStage = TraceStage.START;

        ByteArrayInputStream is;
        Document doc;
        try
        {
            is = new ByteArrayInputStream(param_strxml.getBytes());

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Keep external entities out where the parser offers these features
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // This parser does not support the features
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The bytes were produced by getBytes with the platform default charset, while the
            // parser decodes them by the document's encoding declaration or its own default, so
            // the two must agree for non-ASCII text.
            doc = db.parse(is);
        } catch (Exception e) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();


            local_traceLvl = TraceLevel.L3;
            local_traceOper = TraceOperation.UNKNOWN;
            local_traceStage = TraceStage.FINISH;

            return null;
        }

        local_traceLvl = TraceLevel.L3;
        local_traceOper = TraceOperation.UNKNOWN;
        local_traceStage = TraceStage.FINISH;

        return doc.getDocumentElement();
    }

    /**
     * Returns a new string in which the five XML special characters become entity references and
     * other characters are handled as below; null and empty input come back unchanged. Because
     * both quote characters are escaped, the result can sit inside either kind of attribute quotes
     * as well as in element text.
     */
    public static String escapeXml(String inputData) {
        if ((inputData == null) || (inputData.length() <= 0)) {
            return inputData;
        }
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < inputData.length(); i++) {
            char ch = inputData.charAt(i);

            switch (ch) {

                case '<':
                    stringBuilder.append("&lt;");
                    break;
                case '>':
                    stringBuilder.append("&gt;");
                    break;
                case '&':
                    stringBuilder.append("&amp;");
                    break;
                case '"':
                    stringBuilder.append("&quot;");
                    break;
                case '\'':
                    stringBuilder.append("&apos;");
                    break;
                // Characters above '~' become numeric character references
                default:
                    // For example 'é' (233) becomes "&#233;"; characters up to '~', control
                    // characters included, are copied unchanged
                    if (Character.isHighSurrogate(ch) && (i + 1 < inputData.length())
                            && Character.isLowSurrogate(inputData.charAt(i + 1))) {
                        // A valid surrogate pair is written as one reference for the full code
                        // point, e.g. U+1F600 becomes "&#128512;", and i is advanced past the low
                        // surrogate. An unpaired surrogate falls through to the next branch and is
                        // written as its own char value.
                        stringBuilder.append("&#" + inputData.codePointAt(i) + ";");
                        i++;
                    } else if (ch > '~')
                        stringBuilder.append("&#" + (int) ch + ";");
                    else {
                        stringBuilder.append(ch);
                    }
                    break;
            }
        }
        return stringBuilder.toString();
    }
}
