package com.nokia.account.sdk.request;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.account.sdk.model.FormFields;
import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.util.XmlUtil;

/**
 * A {@link TokenResponseBase} containing the response for a provisioning
 * request
 */
public final class ProvisioningResponse extends TokenResponseBase {

    /**
     * a list of brandings available
     */
    public ArrayList brandings = null;

    /**
     * the received mcc of the end user
     */
    public String mcc = "";

    /**
     * the received language of the end user
     */
    public String language = "";

    /**
     * The version of the provisioning file
     */
    public String version = "0";

    /**
     * The xml of the provisioning file received
     */
    public String provisioningXml = "";

    /**
     * Constructs an empty provisioning response
     */
    public ProvisioningResponse() {
        // trace level, operation and stage markers
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        level = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;
        stage = TraceStage.FINISH;
    }

    /**
     * Parses the provisioning xml
     * 
     * @param xml
     * @param validMcc
     * @return an {@link NetworkError} instance describing the result of the
     *         parsing operation
     */
    public final NetworkError parseProvisioning(String xml, boolean validMcc) {
        // trace level, operation and stage markers
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        // An empty xml keeps the previously stored provisioningXml, so a call with "" parses the
        // stored file again instead of clearing it.
        if (!xml.equals("")) {
            this.provisioningXml = xml;
        }
        level = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;
        stage = TraceStage.START;
        // Parsing reads the stored field, not the argument, so the stored copy is used when xml
        // was empty.
        Element el = XmlUtil.parseXml(provisioningXml);
        NetworkError parseResult;
        // A null root maps to ErrorProvDataNotModified, and brandings, mcc, language and version
        // keep their earlier values.
        if (el == null) {
            level = TraceLevel.L3;
            operation = TraceOperation.UNKNOWN;
            stage = TraceStage.FINISH_FAILURE;
            parseResult = NetworkError.ErrorProvDataNotModified;
        } else {
            // Empty mcc or language attributes do not overwrite earlier values. Version, by
            // contrast, is always replaced, and becomes "" when the attribute is absent.
            if (!el.getAttribute("mcc").equals("")) {
                this.mcc = el.getAttribute("mcc");
            }

            if (!el.getAttribute("language").equals("")) {
                this.language = el.getAttribute("language");
            }

            this.version = el.getAttribute("version");

            NodeList children = el.getChildNodes();
            // A root with no child nodes maps to ErrorNonFedRegion and leaves brandings unchanged.
            if (children.getLength() == 0) {
                level = TraceLevel.L3;
                operation = TraceOperation.UNKNOWN;
                stage = TraceStage.FINISH_FAILURE;
                parseResult = NetworkError.ErrorNonFedRegion;
            } else {
                // Each successful parse builds a new list with one FormFields per child node.
                // Every child needs defaultBrandingInfo/name and icon, while startURL and endURL
                // are optional.
                brandings = new ArrayList();
                for (int i = 0; i < children.getLength(); i++) {
                    Node branding = children.item(i);
                    String name = XmlUtil.findChildNode(branding, "defaultBrandingInfo/name")
                            .getTextContent();
                    String icon = XmlUtil.findChildNode(branding, "defaultBrandingInfo/icon")
                            .getTextContent();
                    FormFields value = new FormFields();
                    Node startNode = XmlUtil.findChildNode(branding, "extensions/startURL");
                    if (startNode != null) {
                        // Every placeholder occurrence is filled from config. For example,
                        // "x?id={client_id}" with app key "k1" becomes "x?id=k1".
                        value.startUrl = startNode.getTextContent()
                                .replace("{client_id}", NoaConfig.getAppKey())
                                .replace("{serviceId}", NoaConfig.getScope());
                    }

                    Node endNode = XmlUtil.findChildNode(branding, "extensions/endURL");
                    if (endNode != null) {
                        value.endUrl = endNode.getTextContent();
                    }

                    level = TraceLevel.L3;
                    operation = TraceOperation.UNKNOWN;
                    stage = TraceStage.START;
                    value.icon = icon;
                    level = TraceLevel.L3;
                    operation = TraceOperation.UNKNOWN;
                    stage = TraceStage.FINISH;
                    level = TraceLevel.L3;
                    operation = TraceOperation.UNKNOWN;
                    stage = TraceStage.START;
                    value.name = name;
                    level = TraceLevel.L3;
                    operation = TraceOperation.UNKNOWN;
                    stage = TraceStage.FINISH;
                    brandings.add(value);
                }
                level = TraceLevel.L3;
                operation = TraceOperation.UNKNOWN;
                stage = TraceStage.FINISH;
                parseResult = NetworkError.ErrorNone;
            }
        }

        // This step runs even after a failed parse, and it changes only provisioningXml. Text
        // without "<ns3:provisioning " is kept unchanged; it must not hold it more than once,
        // because only the first two split parts are joined back. For example, "<a><ns3:provisioning version=..." becomes
        // "<a><ns3:provisioning mcc="M" language="L" version=...".
        if (validMcc) {
            level = TraceLevel.L3;
            operation = TraceOperation.UNKNOWN;
            stage = TraceStage.START;
            // Add the device mcc and language to the provisioning element
            String[] splitXml = provisioningXml.split("<ns3:provisioning ");
            if (splitXml.length > 1) {
                provisioningXml = splitXml[0] + "<ns3:provisioning mcc=\"" + DeviceInfo.getSimMcc()
                        + "\" language=\"" + DeviceInfo.getLocale() + "\" " + splitXml[1];
            }
            level = TraceLevel.L3;
            operation = TraceOperation.UNKNOWN;
            stage = TraceStage.FINISH;
        }
        level = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;
        stage = TraceStage.FINISH;

        return parseResult;
    }
}
