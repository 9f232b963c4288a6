/*
 * Builds the work item's form for JSF pages from a WorkdeskModel, and also builds the text that
 * page scripts read. The constructor finds the model in request scope or in the session's
 * workitems map, keyed by the pid and wid request parameters. The form type picks the rendering
 * path: NGFORM embeds a plugin element plus script tags, CUSTOMFORM loads a JSP in an iframe, and
 * any other type gets a two-column grid built by walking the attribute tree recursively. Other
 * getters turn the same attributes into delimited validation strings, XML-like general data, JSON
 * and a list of modified values. State shared across calls is wdmodel and isApplet, both fixed at
 * construction, isForm, set while the grid is built, and the cached formPanel.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.controller.workdesk.WorkitemAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WiAttribHashMap;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.mvcbeans.model.wfobjects.WorkItemBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UISelectItems;
import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlOutputLabel;
import javax.faces.component.html.HtmlOutputLink;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * The Class FormView which contains methods to get values from model to show in
 * view pages. FormType={NGFORM,HTML,CUSTOMFORM} Mode = {read,write}
 *
 */
public class FormView extends BaseBean {

    /**
     * Model read by most getters, including both recursive grid builders. It is resolved once in
     * the constructor and can still be null if no lookup found it, so any getter that dereferences
     * it would then fail.
     */
    WorkdeskModel wdmodel = null;
    String servletPath = "";
    /**
     * The field initializer runs after super() returns and before the constructor body, so the
     * session must already be available at that point. The bundle supplies localized labels: the
     * add link, the delete button, the format hints and the boolean choices.
     */
    ResourceBundle genRSB = getWfsession().getRSB();
    /**
     * Stays false until addComplexPanel meets its first non-system attribute. getFormPanel checks
     * it only after the grid has been filled, to choose between the grid and the "no form
     * associated" message.
     */
    boolean isForm = false;
    /**
     * Starts as true and is replaced by the configuration value in the constructor. It selects
     * between the applet markup and the non-applet markup, scripts and value slots throughout the
     * bean.
     */
    boolean isApplet = true;

    /**
     * Instantiates a new form view.
     */
    public FormView() {
        super();
        try {
            // Any letter case of "Y" turns applet mode on, and a missing key falls back to "Y". A
            // WFException from the configuration lookup also leaves applet mode on.
            isApplet = WFConfiguration.getConfValue("isApplet", "Y").equalsIgnoreCase("Y");
        } catch (WFException ex) {
            isApplet = true;
        }

        // The first place looked is the request-scoped currentworkitem, which another bean may
        // already have set earlier in the same request.
        wdmodel = (WorkdeskModel) FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());

        // The fallback runs when there is no model, or when the model has no work item.
        if (wdmodel == null || wdmodel.getWorkitem() == null) {
            ServletRequest request = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
            String pid = request.getParameter("wdesk:pid");
            String wid = request.getParameter("wdesk:wid");
            if (pid != null) {
                // A missing wid defaults to "1", so a request carrying only pid 42 looks up the
                // key "42_1".
                if (wid == null) {
                    wid = "1";
                }
                LinkedHashMap workitemMap = (LinkedHashMap) getFacesContext().getApplication().createValueBinding("#{workitems.workItems}").getValue(getFacesContext());

                // Workitems are keyed as pid + "_" + wid. On a hit the model is also written back
                // to request scope, so later evaluations of #{requestScope.currentworkitem} in
                // this request return it directly.
                if (workitemMap.containsKey(pid + "_" + wid)) {
                    wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
                    FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").setValue(FacesContext.getCurrentInstance(), wdmodel);
                } else {
                    // On an unknown key the view switches to the error page, a message is queued
                    // and the lifecycle jumps to render response. wdmodel keeps the value read
                    // from request scope, which may be null or lack a work item.
                    UIViewRoot view = getFacesContext().getApplication().getViewHandler().createView(getFacesContext(), "/error/error.jsp");
                    getFacesContext().addMessage(null, new FacesMessage("Invalid Processinstance Id or workItem ID"));
                    getFacesContext().setViewRoot(view);
                    getFacesContext().renderResponse();
                }
            } else {
                // Without a pid the request-scope value is read again and kept as it is, possibly
                // null.
                wdmodel = (WorkdeskModel) getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());

            }
        }
    }

    /**
     * Gets the nG form string.
     *
     * @return the nG form string
     */
    HtmlOutputText getNGFormString() throws WFException {

        // Builds raw markup that embeds the form viewer. There are four variants: applet with the
        // default JRE gives an applet tag; applet with another JRE gives an object tag whose
        // opening depends on the browser; non-applet mode gives a 1x1 OBJECT under MSIE or an
        // embed element elsewhere. Each value taken from the model, session or configuration is
        // escaped before it goes into a quoted attribute. The script tags from getScriptString are
        // appended at the end.
        WorkItemBean currentworkitem = wdmodel.getWorkitem();
        HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String sDateFormat;
        String strDefaultJre = "Y";

        //Get Date Format
        String timeFlag = WFConfiguration.getConfValue("TimeFlag", "false");
        // TimeFlag "true", in any case, extends the date pattern with time; for example
        // "dd/MM/yyyy" becomes "dd/MM/yyyy HH:mm:ss". Any other value keeps the plain DateFormat.
        if (timeFlag.equalsIgnoreCase("true")) {
            sDateFormat = WFConfiguration.getConfValue("DateFormat") + " HH:mm:ss";
        } else {
            sDateFormat = WFConfiguration.getConfValue("DateFormat");
        }
        // "Y", in any case, picks the applet tag. Any other value picks the object tag branch
        // below.
        strDefaultJre = WFConfiguration.getConfValue("IsDefaultJre", "Y");//to find whether user is using default java or not
        WFConfiguration.getConfValue("FormAppletVersion", "1.0.0.0,1.0.0.0,1.0.0.0");
        String strInfo = getStrInfo();
        // Cache key joining engine, route and stage; engine "eng", route 12 and stage 3 give
        // "eng_12_3". getWiformproperty builds the same key, so the two formulas must change
        // together.
        String wfCacheFile = getWfsession().getEngineName() + "_" + currentworkitem.getRouteId() + "_" + currentworkitem.getWorkStageID();
        HtmlOutputText outputText = new HtmlOutputText();
        // Escaping is turned off so the tags render as markup. This is why each dynamic value
        // below is passed through escapeHtmlAttribute.
        outputText.setEscape(false);
        String ngtext = "";
        if (isApplet) {
            // The URL the viewer fetches the form definition from: the server root, then
            // /webdesktop/servlet/fetchForm with FormDir set to the cache key and FormName set to
            // the form index. The query values are not URL-encoded; the whole URL is HTML-escaped
            // where it is placed.
            String temp = getServerPath("") + "/webdesktop" + "/servlet" + "/fetchForm?FormDir=" + wfCacheFile + "&FormName=" + wdmodel.getWfForm().getFormIndex();

            if (strDefaultJre.equalsIgnoreCase("Y")) {
                // The leading script writes a scrolling div whose height is the page variable
                // formH minus 22 pixels. formH must be defined by the page before this markup
                // runs, or the script fails.
                ngtext = "<script >document.write(\"<div style='width :100% ;height :\"+(formH-22)+\"px ;overflow :auto; '> \")</script>"
                        + "<applet MAYSCRIPT codebase = '/webdesktop/webtop/applet/' "
                        + "code='com.garlevel.formApplet.FormApplet.class' "
                        + " archive='/webdesktop/webtop/applet/ngfrmbld.jar,/webdesktop/webtop/applet/ngfUser.jar,/webdesktop/webtop/applet/reduce32.jar,/webdesktop/webtop/applet/xom.jar,/webdesktop/webtop/applet/NIPLJ.jar' "
                        + " cabbase='/webdesktop/webtop/applet/ngfrmbld.jar' "
                        + "  name='wdgc' width='100%' "
                        + " height='" + "100%' "
                        + " hspace='0' vspace='0' align='middle'>";
                // CompressedFile and cache_archive are fixed. The remaining params carry the form
                // URL, process, activity, folder, user and date pattern that the viewer reads.
                ngtext += "<param name = 'CompressedFile' value='true'><param name='cache_archive' value='reduce32.jar,xom.jar,NIPLJ.jar'>"
                        + "<param name = 'FormFileURL' value='" + escapeHtmlAttribute(temp) + "'>"
                        + "<param name ='WFProcessName' value='" + escapeHtmlAttribute(currentworkitem.getRouteName()) + "'>"
                        + "<param name = 'WFActivityName' value='" + escapeHtmlAttribute(currentworkitem.getActivityName()) + "'>"
                        + "<param name = 'WFFolderId' value='" + escapeHtmlAttribute(currentworkitem.getFolderId()) + "'>"
                        + "<param name = 'UserId' value='" + escapeHtmlAttribute(getWfsession().getUserIndex()) + "'>"
                        + "<param name = 'UserName' value='" + escapeHtmlAttribute(getWfsession().getUserName()) + "'>"
                        + "<param name = 'WFGeneralData' value=\"" + escapeHtmlAttribute(strInfo) + "\"> "
                        + "<param name = 'DateFormat' value='" + escapeHtmlAttribute(sDateFormat) + "'></applet></div>";


            } else {
                // The same div wrapper as the applet branch. What follows depends only on the
                // browser check.
                ngtext = "<script >document.write(\"<div style='width :100% ;height :\"+(formH-22)+\"px ;overflow :auto; '> \")</script>";

                // Browser detection checks whether the User-Agent header contains "MSIE". Every
                // other browser gets the MIME-typed object.
                if (request.getHeader("User-Agent").indexOf("MSIE") != -1) {
                    ngtext += "<object classid='clsid:8AD9C840-044E-11D1-B3E9-00805F499D93'  name='wdgc' width=100% height=100%'>";
                } else {
                    ngtext += "<object  type='application/x-java-applet;version=1.6' name='wdgc' width=100% height=100%'>";
                }

                // Code, codebase and archive go in as params because an object element has no
                // attributes for them. The data params match the applet branch one for one.
                ngtext += "<param name='code' value='com.garlevel.formApplet.FormApplet' >"
                        + "<param name='codebase' value ='/webdesktop/webtop/applet/' >"
                        + "<param name='archive' value='/webdesktop/webtop/applet/ngfrmbld.jar' >"
                        + "<param name='cache_archive' value='reduce32.jar,xom.jar,NIPLJ.jar'>"
                        + "<param name = 'CompressedFile' value='true'><param name = 'FormFileURL' value='" + escapeHtmlAttribute(temp) + "'>"
                        + "<param name ='WFProcessName' value='" + escapeHtmlAttribute(currentworkitem.getRouteName()) + "'>"
                        + "<param name = 'WFActivityName' value='" + escapeHtmlAttribute(currentworkitem.getActivityName()) + "'>"
                        + "<param name = 'WFFolderId' value='" + escapeHtmlAttribute(currentworkitem.getFolderId()) + "'>"
                        + "<param name = 'UserId' value='" + escapeHtmlAttribute(getWfsession().getUserIndex()) + "'>"
                        + "<param name = 'UserName' value='" + escapeHtmlAttribute(getWfsession().getUserName()) + "'>"
                        + "<param name = 'WFGeneralData' value=\"" + escapeHtmlAttribute(strInfo) + "\"> "
                        + "<param name = 'DateFormat' value='" + escapeHtmlAttribute(sDateFormat) + "'></applet></div></object>";
            }
        } else {
            // Non-applet mode places a 1x1 plugin element named wdgc. Its events are wired by the
            // for/event script tags that getScriptString adds.
            if (request.getHeader("User-Agent").indexOf("MSIE") != -1) {
                ngtext = "<script >document.write(\"<div style='width :100% ;height :\"+(formH-22)+\"px ;overflow :auto; '> \")</script>"
                        + "<OBJECT ID='wdgc' WIDTH='1' HEIGHT='1' CLASSID='CLSID:46FF54F7-E485-316F-A2A0-C425A4F3CB46'></OBJECT></div>";
            } else {
                ngtext = "<embed type='application/x-wdgc' name='wdgc' width='1' height='1'></embed>";
            }

        }

        // Appended in every branch: the event scripts in non-applet mode, or the single helper
        // script in applet mode.
        String scriptString = getScriptString();
        ngtext += scriptString;

        outputText.setValue(ngtext);
        return outputText;
    }

    /**
     * Replaces the five characters that can close or open a quoted HTML attribute or tag; for
     * example "R&D's <x>" becomes "R&amp;D&#39;s &lt;x&gt;". A null argument becomes the text
     * "null" through String.valueOf. All other characters, non-ASCII ones included, pass through
     * unchanged.
     */
    private static String escapeHtmlAttribute(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns protocol, "://", server name, ":" and port, with no trailing slash; for example
     * protocol http, server srv and port 8080 are joined in that order. A type of "full", in any
     * case, also appends the request's servlet path.
     */
    String getServerPath(String type) {
        String protocolName = "";
        try {
            // Defaults to "http" when the key is absent. If the lookup throws, the stack trace is
            // printed and the protocol stays "", so the result starts with "://".
            protocolName = WFConfiguration.getConfValue("ProtocolName", "http");
        } catch (WFException ex) {
            ex.printStackTrace();
        }
        ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String uri = null;
        // Only "full" changes the result. Every caller in this class passes "", which gives the
        // bare server root.
        if (type.equalsIgnoreCase("full")) {
            uri = protocolName + "://" + req.getServerName() + ":" + req.getServerPort() + FacesContext.getCurrentInstance().getExternalContext().getRequestServletPath();
        } else {
            uri = protocolName + "://" + req.getServerName() + ":" + req.getServerPort();
        }
        return uri;
    }

    /**
     * Gets the field value bag.
     *
     * @return the field value bag
     */
    String getFieldValueBag() {
        // Returns null in applet mode. Otherwise it builds one entry per top-level attribute, in
        // map order, as "_" + index + "µ" + value, joined by "¶"; values "x" and "y" give
        // "_0µx¶_1µy". An empty map gives "". Nested attributes are not walked.
        StringBuffer strInfo = new StringBuffer();
        String strDateFormat = "";

        getStrInfo();

        try {
            strDateFormat = WFConfiguration.getConfValue("DateFormat");
        } catch (WFException ex) {
        }


        String classname = "";

        String fvb = null;

        if (!isApplet) {
            fvb = "";
            LinkedHashMap attribMap = wdmodel.getAttributeMap();
            Set attribNameSet = attribMap.keySet();
            Iterator it = attribNameSet.iterator();
            int i = 0;
            while (it.hasNext()) {
                WorkitemAttribute attribute = (WorkitemAttribute) attribMap.get(it.next());
                String val = "";
                val = attribute.getValue();

                fvb += classname + "_" + i + "µ" + val + "¶";
                i++;
            }
            // Drops the separator added after the last entry. The length check keeps an empty
            // result from going to a negative substring index.
            if (fvb.length() > 0) {
                fvb = fvb.substring(0, fvb.length() - 1);
            }
        }

        return fvb;
    }

    /**
     * Built on the first call to getFormPanel and returned on later calls. setFormPanel lets a
     * component binding replace it, and a non-null panel set that way skips the build entirely.
     */
    private HtmlPanelGrid formPanel;

    /**
     * Sets the form panel.
     *
     * @param formPanel the new form panel
     */
    public void setFormPanel(HtmlPanelGrid formPanel) {
        this.formPanel = formPanel;
    }
    /**
     * Written only by the setter. getAttType recomputes its string from the model on every call
     * instead of reading this field.
     */
    private String attType;

    /**
     * Gets the att type.
     *
     * @return the att type
     */
    public String getAttType() {

        // Picks a serializer by form type. NGFORM uses getNGFAttType, which includes the value
        // slot. Other types in read mode get a single space. Other types in write mode use
        // getHtmlAttType, which covers only editable attributes.
        LinkedHashMap attribMap = wdmodel.getAttributeMap();
        Set attribNameSet = attribMap.keySet();
        Iterator attributeIterator = attribNameSet.iterator();
        StringBuffer validationBuffer = new StringBuffer();
        char seprator1 = WFConstants.SEPERATOR1, seprator2 = WFConstants.SEPERATOR2;


        try {
            if (wdmodel.getWfForm().getFormType().equalsIgnoreCase("NGFORM")) {
                getNGFAttType(attribMap, validationBuffer, seprator1, seprator2);
            } else {
                if (wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                    validationBuffer.append(" ");
                } else {
                    getHtmlAttType(attribMap, validationBuffer, seprator1, seprator2);
                }
            }
        } catch (UnsupportedEncodingException ex) {
            // Only URLEncoder can throw here, and it is always called with "UTF-8". The buffer
            // built so far is still returned.
            ex.printStackTrace();
        }
        // The regex replacement "\\\\'" produces a backslash before each single quote, so "O'Neil"
        // becomes "O\'Neil". This keeps the string valid inside a single-quoted JavaScript
        // literal.
        String transString = validationBuffer.toString().replaceAll("'", "\\\\'");
        return transString;
    }

    /**
     * Sets the att type.
     *
     * @param attType the new att type
     */
    public void setAttType(String attType) {
        this.attType = attType;
    }

    /**
     * Integer division by 15, plus 1. An input of 300 gives 21, 14 gives 1 and 0 gives 1. A
     * negative input such as -30 gives -1.
     */
    int twispToPixel(int nData) {
        int nPixel;
        nPixel = (nData / 15) + 1;
        return nPixel;
    }

    /**
     * Holds the last value computed by the getter. The setter's value is overwritten on the next
     * get.
     */
    private String wiformproperty;

    /**
     * Gets the form properties as a JSON string.
     *
     * @return the form properties
     */
    public String getWiformproperty() {
        // For NGFORM, serializes the viewer settings as a JSON object. The type is "applet" or
        // "activex", and the other fields are user, process, activity, folder, cache time, general
        // data, cache key and the fetchForm URL. UserId is forced to a string by concatenating "".
        if (wdmodel.getWfForm().getFormType().equalsIgnoreCase("NGFORM")) {
            String strInfo = getStrInfo();
            WorkItemBean currentworkitem = wdmodel.getWorkitem();
            // Same cache-key formula as getNGFormString, so both point the viewer at the same
            // FormDir.
            String wfCacheFile = getWfsession().getEngineName() + "_" + currentworkitem.getRouteId() + "_" + currentworkitem.getWorkStageID();
            JSONObject obj = new JSONObject();
            if (isApplet) {
                obj.put("type", "applet");
            } else {
                obj.put("type", "activex");
            }
            obj.put("UserId", getWfsession().getUserIndex() + "");
            obj.put("WFProcessName", currentworkitem.getRouteName());
            obj.put("WFActivityName", currentworkitem.getActivityName());
            obj.put("WFFolderId", currentworkitem.getFolderId());
            obj.put("WFCacheTime", currentworkitem.getCacheTime());
            obj.put("WFGeneralData", strInfo);
            obj.put("WFCacheFile", wfCacheFile);
            obj.put("FileCompressed", "true");
            obj.put("FileUrl", getServerPath("") + "/webdesktop" + "/servlet" + "/fetchForm?FormDir=" + wfCacheFile + "&FormName=" + wdmodel.getWfForm().getFormIndex());



            wiformproperty = obj.toString();
        } else {
            // Two single quotes: a JavaScript empty-string literal, so a page that inlines this
            // value still gets a valid expression.
            wiformproperty = "''";
        }


        return wiformproperty;
    }

    public void setWiformproperty(String wiformproperty) {
        this.wiformproperty = wiformproperty;
    }

    /**
     * Non-applet mode returns five script tags that use for='wdgc' and event=... to bind the
     * plugin's focus, general, done and save events to separate script files. Applet mode returns
     * one plain script include. Both results are appended to the NGFORM markup.
     */
    public String getScriptString() {
        String scriptString = "";
        if (!isApplet) {
            scriptString += "<script for='wdgc' event='ZoneLostFocus()' src='/webdesktop/webtop/scripts/ngZoneLostFocus.js'></script>";
            scriptString += "<script for='wdgc' event='ZoneGotFocus(X1,Y1,X2,Y2)' src='/webdesktop/webtop/scripts/ngZoneGotFocus.js'></script>";
            scriptString += "<script for='wdgc' event='WFGeneral(sEventName,sXML)' src='/webdesktop/webtop/scripts/ngGeneral.js'></script>";
            scriptString += "<script for='wdgc' event='WFDone(sXML)' src='/webdesktop/webtop/scripts/ngDone.js'></script>";
            scriptString += "<script for='wdgc' event='WFSave(sXML)' src='/webdesktop/webtop/scripts/ngSave.js'></script>";
        } else {
            scriptString = "<script language='javascript' src='/webdesktop/webtop/scripts/appletFunction.js'></script>";
        }
        return scriptString;

    }

    /**
     * Builds the XML-like general-data block that the viewer receives. Values are appended as raw
     * text, with no XML escaping. Callers in this class HTML-escape the whole block before placing
     * it in an attribute; the JSON path relies on the JSON encoder instead.
     */
    String getStrInfo() {

        WorkItemBean currentworkitem = wdmodel.getWorkitem();
        StringBuffer strInfo = new StringBuffer();
        strInfo.append("<GeneralData>");
        strInfo.append("<CreatedDateTime>");
        // CreatedDateTime comes from the attribute map's original value when that attribute
        // exists. Otherwise the element is written empty.
        if (wdmodel.getAttributeMap().get("CreatedDateTime") != null) {
            strInfo.append(((WorkdeskAttribute) wdmodel.getAttributeMap().get("CreatedDateTime")).getORGValue());
        } else {
            strInfo.append("");
        }
        strInfo.append("</CreatedDateTime>");
        strInfo.append("<IntroducedBy>");
        strInfo.append(currentworkitem.getIntroducedBy());
        strInfo.append("</IntroducedBy>");
        strInfo.append("<AssignmentType>");
        strInfo.append(currentworkitem.getAssignmentType());
        strInfo.append("</AssignmentType>");
        strInfo.append("<DBType>");
        strInfo.append(getWfsession().getStrDatabaseType());
        strInfo.append("</DBType>");
        strInfo.append("<UserName>");
        strInfo.append(getWfsession().getUserName());
        strInfo.append("</UserName>");
        strInfo.append("<JTSIP>");
        strInfo.append(getWfsession().getJtsIp());
        strInfo.append("</JTSIP>");
        strInfo.append("<JTSPORT>");
        strInfo.append(getWfsession().getJtsPort());
        strInfo.append("</JTSPORT>");
        strInfo.append("<DMSSessionId>");
        strInfo.append(getWfsession().getDMSSessionId());
        strInfo.append("</DMSSessionId>");
        strInfo.append("<EngineName>");
        strInfo.append(getWfsession().getEngineName());
        strInfo.append("</EngineName>");
        
        
        strInfo.append("<BatchSize>");
        strInfo.append(getWfsession().getPrefObject().getBatchSize());
        strInfo.append("</BatchSize>");
        // The two time-zone elements appear only when the session has time zones enabled. A reader
        // must therefore treat them as optional.
        if (getWfsession().isM_bEnableTimeZone()) {
            strInfo.append("<ServerTimeZone>");
            strInfo.append(getWfsession().getM_iServerTimeDiff());
            strInfo.append("</ServerTimeZone>");
            strInfo.append("<ClientTimeZone>");
            strInfo.append(getWfsession().getM_iClientTimeDiff());
            strInfo.append("</ClientTimeZone>");
        }
        strInfo.append("<ServletPath>");
        // The server root from getServerPath("") plus "/webdesktop"; for example the root of srv
        // on port 8080 followed by /webdesktop.
        strInfo.append(getServerPath(""));
        strInfo.append("/webdesktop");
        strInfo.append("</ServletPath>");

        strInfo.append("<ProcessName>");
        strInfo.append(currentworkitem.getRouteName());
        strInfo.append("</ProcessName>");
        strInfo.append("<ProcessDefId>");
        strInfo.append(currentworkitem.getRouteId());
        strInfo.append("</ProcessDefId>");
        strInfo.append("<ActivityName>");
        strInfo.append(currentworkitem.getActivityName());
        strInfo.append("</ActivityName>");
        strInfo.append("<ActivityId>");
        strInfo.append(currentworkitem.getWorkStageID());
        strInfo.append("</ActivityId>");
        strInfo.append("<ProcessInstanceId>");
        strInfo.append(currentworkitem.getProcessInstanceId());
        strInfo.append("</ProcessInstanceId>");
        strInfo.append("<WorkitemId>");
        strInfo.append(currentworkitem.getWorkitemID());
        strInfo.append("</WorkitemId>");
        strInfo.append("<QueueName>");
        strInfo.append(currentworkitem.getQueueName());
        strInfo.append("</QueueName>");
        strInfo.append("<FolderId>");
        strInfo.append(currentworkitem.getFolderId());
        strInfo.append("</FolderId>");
        strInfo.append("<Mode>");
        strInfo.append(wdmodel.getViewMode());
        strInfo.append("</Mode>");
        strInfo.append("<NoOfDocType>");
        // The count of document entries that follow. Both the count and the loop read the same
        // list from the model.
        strInfo.append(wdmodel.getDocumentList().size());
        strInfo.append("</NoOfDocType>");
        strInfo.append("<DocumentTypes>");
        ArrayList docList = wdmodel.getDocumentList();
        Iterator dociterator = docList.iterator();
        WFDocument doc;
        while (dociterator.hasNext()) {
            doc = (WFDocument) dociterator.next();
            strInfo.append("<DocumentType>");
            strInfo.append("<DocId>");
            strInfo.append(doc.getDocumentIndex());
            strInfo.append("</DocId>");
            strInfo.append("<DocName>");
            strInfo.append(doc.getDocumentName());
            strInfo.append("</DocName>");
            strInfo.append("<DocType>");
            // DocType carries the creating application name, and DocTypeName carries the document
            // type. The element names do not match the getters one to one.
            strInfo.append(doc.getCreatedByAppName());
            strInfo.append("</DocType>");
            strInfo.append("<DocTypeName>");
            strInfo.append(doc.getDocumentType());
            strInfo.append("</DocTypeName>");
            strInfo.append("<NoOfPages>");
            strInfo.append(doc.getNoOfPages());
            strInfo.append("</NoOfPages>");
            strInfo.append("<CreationDateTime>");
            strInfo.append(doc.getCreationDateTime());
            strInfo.append("</CreationDateTime>");
            strInfo.append("<CheckoutStatus>");
            strInfo.append(doc.getCheckoutStatus());
            strInfo.append("</CheckoutStatus>");
            strInfo.append("<CheckoutBy>");
            strInfo.append(doc.getCheckoutBy());
            strInfo.append("</CheckoutBy>");
            strInfo.append("</DocumentType>");

        }
        strInfo.append("</DocumentTypes>");
        strInfo.append("</GeneralData>");


        return strInfo.toString();
    }
    /**
     * Rebuilt on every call to the getter. Boolean combos reach it through the
     * #{formView.selectItemVal} binding.
     */
    ArrayList selectItemVal = null;

    public ArrayList getSelectItemVal() {

        // Three choices: an empty item for "no value", then "true" and "false" with labels from
        // the bundle. The item values are lowercase, which is why scalar boolean values are
        // lowercased before they are matched.
        selectItemVal = new ArrayList();
        selectItemVal.add(new SelectItem("", ""));
        selectItemVal.add(new SelectItem("true", genRSB.getString("BOOLEAN_TRUE")));
        selectItemVal.add(new SelectItem("false", genRSB.getString("BOOLEAN_FALSE")));
        return selectItemVal;
    }

    /**
     * Gets the form panel.
     *
     * @return the form panel
     */
    public HtmlPanelGrid getFormPanel() throws WFException {
        // Builds the panel only once per bean instance. Later calls return the cached panel even
        // if the model has changed.
        if (formPanel == null) {

            formPanel = new HtmlPanelGrid();
            // Transient, so the component tree is not kept in saved view state and is rebuilt on a
            // new request.
            formPanel.setTransient(true);
            if (wdmodel.getWfForm().getFormType().equalsIgnoreCase("NGFORM")) {
                formPanel.setColumns(1);
                formPanel.setColumnClasses("equiPartiton");


                // NGFORM: one column holding the unescaped viewer markup.
                formPanel.getChildren().add(getNGFormString());
            } else {

                if (wdmodel.getWfForm().getFormType().equalsIgnoreCase("CUSTOMFORM")) {
                    String formviewUrl = null;
                    try {
                        // Relative path CustomForms/Forms_<engine>_<routeId>/<formName>.jsp. The
                        // query names are URL-encoded too, so "wdesk:pid" is sent as
                        // "wdesk%3Apid", and the pid and wid values are encoded as UTF-8.
                        formviewUrl = "../../CustomForms/Forms_"+getWfsession().getEngineName()+"_"+wdmodel.getWorkitem().getRouteId() + "/"
                                + wdmodel.getWfForm().getFormName() + ".jsp" + "?"
                                + URLEncoder.encode("wdesk:pid", "UTF-8") + "="
                                + URLEncoder.encode(wdmodel.getWorkitem().getProcessInstanceId(), "UTF-8") + "&"
                                + URLEncoder.encode("wdesk:wid", "UTF-8") + "="
                                + URLEncoder.encode(wdmodel.getWorkitem().getWorkitemID(), "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                    // If URL encoding had thrown, formviewUrl would still be null and SRC would
                    // become "null" through String.valueOf. The URL is HTML-escaped because it
                    // sits in a single-quoted attribute.
                    String frameText = "<IFRAME frameborder='0' name='customform' id='customform' SRC='" + escapeHtmlAttribute(formviewUrl) + "'" + "></IFRAME>";
                    HtmlOutputText formURL = new HtmlOutputText();
                    formURL.setEscape(false);
                    formURL.setValue(frameText);
                    formPanel.getChildren().add(formURL);
                } else {
                    HtmlPanelGrid htmlFormPanel = new HtmlPanelGrid();
                    htmlFormPanel.setId("htmlFormPanel");
                    htmlFormPanel.setColumns(2);
                    htmlFormPanel.setWidth("100%");

                    WiAttribHashMap attribMap = wdmodel.getAttributeMap();
                    // The grid must be filled before isForm is tested, because addComplexPanel is
                    // what sets the flag. Calling them in the other order would always show the
                    // "no form" message.
                    addComplexPanel(htmlFormPanel, attribMap, "");
                    if (!isForm) {
                        formPanel.setStyle("width:100%;text-align:center;");
                        formPanel.setRowClasses("EWLabel");
                        formPanel.setColumnClasses("ColumnSpc3");
                        HtmlOutputText text = new HtmlOutputText();
                        text.setEscape(false);
                        text.setStyleClass("EWLabelGreen");

                        // Shown when the attribute map contains only system variables, or is
                        // empty. The message follows a line break and is styled as a label.
                        text.setValue("<br>" + genRSB.getString("LABEL_NO_FORM_ASSOCIATED"));
                        formPanel.getChildren().add(text);
                    } else {
                        formPanel.getChildren().add(htmlFormPanel);
                    }
                }
            }
        }
        return formPanel;
    }

    /**
     * Adds the complex panel.
     *
     * @param formPane the form pane
     * @param attriMap the attri map
     */
    public void addComplexPanel(HtmlPanelGrid formPane, WiAttribHashMap attriMap, String parentId) throws WFException {

        // Adds cells to a two-column grid, in map order, for each non-system attribute. The branch
        // depends on whether the type is complex, whether it is boolean, and the unbounded flag.
        // Every branch adds an even number of cells, so each attribute starts on a new row.
        // parentId is not read here. Controls are disabled when the attribute is read-only or the
        // view is in READ_MODE.
        HtmlOutputText fieldName = null;
        HtmlInputText fieldValue = null;
        Set attribNameSet = attriMap.keySet();
        Iterator it = attribNameSet.iterator();
        HtmlPanelGrid subFormPane = null;
        String attribParm = "";

        while (it.hasNext()) {
            WorkdeskAttribute attribute = (WorkdeskAttribute) attriMap.get(it.next());
            // System variables are skipped before isForm is set, so a map holding only system
            // variables leaves the flag false.
            if (attribute.isSysVariable()) {
                continue;
            }
            //form existence flag
            isForm = true;
            // Scalar of a non-complex type: a label cell and a control cell. Unbounded values
            // other than "Y" or "N" match no branch, so such attributes add no cells but still set
            // isForm.
            if (!attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getUnbounded().equalsIgnoreCase("N")) {

                fieldName = new HtmlOutputText();
                // Date-like, time and duration labels gain a format hint, for example
                // "Due(dd/MM/yyyy)  :". The date hint comes from configuration, and the other two
                // come from the bundle.
                if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE) || attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {

                    fieldName.setValue(attribute.getSimpleName() + "(" + WFConfiguration.getConfValue("DateFormat") + ")" + "  :");
                } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
                    fieldName.setValue(attribute.getSimpleName() + "(" + genRSB.getString("TIME_FORMAT") + ")" + "  :");
                } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
                    fieldName.setValue(attribute.getSimpleName() + "(" + genRSB.getString("DURATION_FORMAT") + ")" + "  :");
                } else {
                    fieldName.setValue(attribute.getSimpleName());
                }
                fieldName.setStyleClass("EWLabel1");

                formPane.getChildren().add(fieldName);
                // A boolean scalar becomes a select menu. Its value is lowercased so "TRUE"
                // matches the "true" item.
                if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_BOOLEAN)) {
                    HtmlSelectOneMenu fieldCombo = new HtmlSelectOneMenu();
                    javax.faces.component.UISelectItems boolVal = new javax.faces.component.UISelectItems();
                    fieldCombo.setId(attribute.getName());
                    fieldCombo.setStyleClass("EWEnalbleTextField");
                    // The items are bound by expression rather than copied, so the menu evaluates
                    // #{formView.selectItemVal}. This expects the bean to be registered under the
                    // name formView.
                    boolVal.setValueBinding("value", getApplication().createValueBinding("#{formView.selectItemVal}"));

                    fieldCombo.getChildren().add(boolVal);
                    fieldCombo.setValue(attribute.getValue().toLowerCase());
                    fieldCombo.setOnmousedown("formValueChange()");
                    fieldCombo.setOnkeydown("formValueChange()");
                    // Disabled when either the attribute is read-only or the whole view is read
                    // mode. The disabled style class replaces the enabled one.
                    if (attribute.isreadOnly() || wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        fieldCombo.setStyleClass("EWDisableTextField");
                        fieldCombo.setDisabled(true);
                    }
                    formPane.getChildren().add(fieldCombo);
                } else {
                    fieldValue = new HtmlInputText();
                    fieldValue.setValue(attribute.getValue());
                    fieldValue.setId(attribute.getName());
                    fieldValue.setStyleClass("EWEnalbleTextField");
                    fieldValue.setOnmousedown("formValueChange()");
                    fieldValue.setOnkeydown("formValueChange()");
                    if (attribute.isreadOnly() || wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        fieldValue.setStyleClass("EWDisableTextField");
                        fieldValue.setDisabled(true);
                    }
                    formPane.getChildren().add(fieldValue);
                }
            } else if (!attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && !attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_BOOLEAN) && attribute.getUnbounded().equalsIgnoreCase("Y")) {

                fieldName = new HtmlOutputText();
                fieldName.setValue(attribute.getSimpleName());
                fieldName.setStyleClass("EWLabel1");
                formPane.getChildren().add(fieldName);

                // Client functions receive the attribute name with the "wdesk:" prefix, for
                // example "wdesk:phones".
                attribParm = "wdesk:" + attribute.getName();

                if (!attribute.isreadOnly() && !wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                    HtmlOutputLink fieldLink = new HtmlOutputLink();
                    // The add link passes the name, type and length to addcSimpleChild. "return
                    // false" stops the link from navigating.
                    fieldLink.setOnclick("addcSimpleChild('" + attribParm + "','" + attribute.getVarType() + "','" + attribute.getLength() + "');return false;");
                    //form add link

                    HtmlOutputLabel fieldLabel = new HtmlOutputLabel();
                    fieldLabel.setValue(genRSB.getString("LABEL_ADD"));
                    fieldLabel.setStyleClass("EWLabelLnk");

                    fieldLink.getChildren().add(fieldLabel);
                    formPane.getChildren().add(fieldLink);


                } else {
                    // When not editable, a disabled-style label fills the same cell, so the grid
                    // layout does not change.
                    HtmlOutputLabel fieldLabel = new HtmlOutputLabel();
                    fieldLabel.setValue(genRSB.getString("LABEL_ADD"));
                    fieldLabel.setStyleClass("EWDisabledLink");
                    formPane.getChildren().add(fieldLabel);
                }

                subFormPane = new HtmlPanelGrid();
                subFormPane.setColumns(2);
                subFormPane.setId(attribute.getName());

                //spacing in  form
                fieldName = new HtmlOutputText();
                // Empty spacer in the first column of the next row. It makes the element subgrid
                // land in the second column, under the add link.
                fieldName.setValue("");
                formPane.getChildren().add(fieldName);

                // Both hidden inputs start at the element count; three elements put "3" in each.
                // Together they fill the subgrid's first row, so element i sits in table row i+1.
                ArrayList attriArray = (ArrayList) attribute.getAttribValue();
                fieldValue = new HtmlInputText();
                fieldValue.setValue(String.valueOf(attriArray.size()));
                fieldValue.setId(attribute.getName() + "-value");
                fieldValue.setStyle("display:none");
                subFormPane.getChildren().add(fieldValue);

                fieldValue = new HtmlInputText();
                fieldValue.setValue(String.valueOf(attriArray.size()));
                fieldValue.setId(attribute.getName() + "-count");
                fieldValue.setStyle("display:none");
                subFormPane.getChildren().add(fieldValue);

                for (int i = 0; i < attriArray.size(); i++) {

                    fieldValue = new HtmlInputText();


                    // Elements are cast to String and converted for display by changeToLocal.
                    // Date, short date and duration values are reformatted, and other types pass
                    // through as they are.
                    fieldValue.setValue(changeToLocal((String) attriArray.get(i), attribute.getVarType()));
                    fieldValue.setId(attribute.getName() + "-" + i);
                    subFormPane.getChildren().add(fieldValue);


                    HtmlCommandButton fieldButton = new HtmlCommandButton();
                    fieldButton.setValue(genRSB.getString("BUTTON_DELETE"));
                    fieldButton.setType("button");

                    if (!attribute.isreadOnly() && !wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        // The button's parent cell's parent row gives the row index, which counts
                        // the hidden-counter row. deleteRow also receives the prefixed attribute
                        // name.
                        fieldButton.setOnclick("deleteRow(this.parentNode.parentNode.rowIndex,'" + attribParm + "');return false;");
                        fieldValue.setStyleClass("EWEnalbleTextField");
                        fieldValue.setOnkeydown("formValueChange()");
                        // Editable elements are checked on change against the attribute's type and
                        // length by textValidation.
                        fieldValue.setOnchange("textValidation(this,'" + attribute.getVarType() + "','" + attribute.getLength() + "')");
                        fieldButton.setStyleClass("EWButton");
                    } else {
                        fieldValue.setStyleClass("EWDisableTextField");
                        fieldValue.setDisabled(true);
                        fieldButton.setStyleClass("EWDisableButton");
                    }

                    subFormPane.getChildren().add(fieldButton);
                }

                formPane.getChildren().add(subFormPane);
            } else if (!attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_BOOLEAN) && attribute.getUnbounded().equalsIgnoreCase("Y")) {


                fieldName = new HtmlOutputText();
                fieldName.setValue(attribute.getSimpleName());
                fieldName.setStyleClass("EWLabel1");
                formPane.getChildren().add(fieldName);

                attribParm = "wdesk:" + attribute.getName();

                if (!attribute.isreadOnly() && !wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                    HtmlOutputLink fieldLink = new HtmlOutputLink();
                    fieldLink.setOnclick("addBoolean('" + attribParm + "');return false;");
                    //form add link

                    HtmlOutputLabel fieldLabel = new HtmlOutputLabel();
                    fieldLabel.setValue(genRSB.getString("LABEL_ADD"));
                    fieldLabel.setStyleClass("EWLabelLnk");

                    fieldLink.getChildren().add(fieldLabel);
                    formPane.getChildren().add(fieldLink);


                } else {
                    HtmlOutputLabel fieldLabel = new HtmlOutputLabel();
                    fieldLabel.setValue(genRSB.getString("LABEL_ADD"));
                    fieldLabel.setStyleClass("EWDisabledLink");
                    formPane.getChildren().add(fieldLabel);
                }

                subFormPane = new HtmlPanelGrid();
                subFormPane.setColumns(2);
                subFormPane.setId(attribute.getName());

                //spacing in  form
                fieldName = new HtmlOutputText();
                fieldName.setValue("");
                formPane.getChildren().add(fieldName);

                ArrayList attriArray = (ArrayList) attribute.getAttribValue();
                fieldValue = new HtmlInputText();
                fieldValue.setValue(String.valueOf(attriArray.size()));
                fieldValue.setId(attribute.getName() + "-value");
                fieldValue.setStyle("display:none");
                subFormPane.getChildren().add(fieldValue);

                fieldValue = new HtmlInputText();
                fieldValue.setValue(String.valueOf(attriArray.size()));
                fieldValue.setId(attribute.getName() + "-count");
                fieldValue.setStyle("display:none");
                subFormPane.getChildren().add(fieldValue);

                for (int i = 0; i < attriArray.size(); i++) {

                    HtmlSelectOneMenu fieldCombo = new HtmlSelectOneMenu();
                    javax.faces.component.UISelectItems boolVal = new javax.faces.component.UISelectItems();
                    fieldCombo.setId(attribute.getName() + "-" + i);
                    boolVal.setValueBinding("value", getApplication().createValueBinding("#{formView.selectItemVal}"));

                    fieldCombo.getChildren().add(boolVal);
                    // Array booleans are set from the raw element without lowercasing, unlike the
                    // scalar boolean branch. An element must match "", "true" or "false" exactly
                    // to be preselected.
                    fieldCombo.setValue(attriArray.get(i));
                    subFormPane.getChildren().add(fieldCombo);

                    HtmlCommandButton fieldButton = new HtmlCommandButton();
                    fieldButton.setValue(genRSB.getString("BUTTON_DELETE"));
                    fieldButton.setType("button");

                    if (!attribute.isreadOnly() && !wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        fieldButton.setOnclick("deleteRow(this.parentNode.parentNode.rowIndex,'" + attribParm + "');return false;");
                        fieldCombo.setStyleClass("EWEnalbleTextField");
                        fieldCombo.setOnmousedown("formValueChange()");
                        fieldCombo.setOnkeydown("formValueChange()");
                        fieldButton.setStyleClass("EWButton");

                    } else {

                        fieldCombo.setStyleClass("EWDisableTextField");
                        fieldCombo.setDisabled(true);
                        fieldButton.setStyleClass("EWDisableButton");
                    }
                    subFormPane.getChildren().add(fieldButton);
                }

                formPane.getChildren().add(subFormPane);

            } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getUnbounded().equalsIgnoreCase("N")) {

                // Complex scalar. The first column gets a small grid holding a plus image and the
                // name. The image calls expandTable with the prefixed name to toggle the hidden
                // grid below.
                HtmlPanelGrid subFormPane1 = new HtmlPanelGrid();
                subFormPane1.setColumns(2);
                attribParm = "wdesk:" + attribute.getName();

                HtmlGraphicImage fieldGraphicImg = new HtmlGraphicImage();
                fieldGraphicImg.setUrl("../../webtop/images/plus.gif");
                fieldGraphicImg.setOnclick("expandTable(this,'" + attribParm + "')");
                subFormPane1.getChildren().add(fieldGraphicImg);

                fieldName = new HtmlOutputText();
                fieldName.setValue(attribute.getSimpleName());
                fieldName.setStyleClass("EWLabel1Spc1");
                subFormPane1.getChildren().add(fieldName);

                formPane.getChildren().add(subFormPane1);
                //spacing in  form
                fieldName = new HtmlOutputText();
                // Two spacer cells: the first ends the header row, and the second fills the first
                // column of the next row. This puts the hidden child grid in the second column.
                fieldName.setValue("");
                formPane.getChildren().add(fieldName);

                //spacing in  form
                fieldName = new HtmlOutputText();
                fieldName.setValue("");
                formPane.getChildren().add(fieldName);


                subFormPane = new HtmlPanelGrid();
                subFormPane.setColumns(2);
                subFormPane.setId(attribute.getName());
                subFormPane.setStyle("display:none");

                WiAttribHashMap attriSubMap = ((WiAttribHashMap) attribute.getAttribValue());
                // Children are rendered by this same method into the hidden grid, so groups can
                // nest to any depth. They keep their model names as ids.
                addComplexPanel(subFormPane, attriSubMap, "");
                formPane.getChildren().add(subFormPane);
            } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getUnbounded().equalsIgnoreCase("Y")) {


                // Complex array. Element 0 of the list is a template and elements 1 and up are
                // real rows. The list must hold at least the template entry, or get(0) throws
                // IndexOutOfBoundsException.
                fieldName = new HtmlOutputText();
                fieldName.setValue(attribute.getSimpleName());
                fieldName.setStyleClass("EWLabel1Spc1");
                formPane.getChildren().add(fieldName);

                attribParm = "wdesk:" + attribute.getName();

                if (!attribute.isreadOnly() && !wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                    //form add link
                    HtmlOutputLink fieldLink = new HtmlOutputLink();
                    fieldLink.setOnclick("addComplex('" + attribParm + "');return false;");

                    HtmlOutputLabel fieldLabel = new HtmlOutputLabel();
                    fieldLabel.setValue(genRSB.getString("LABEL_ADD"));
                    fieldLabel.setStyleClass("EWLabelLnk");
                    fieldLink.getChildren().add(fieldLabel);
                    formPane.getChildren().add(fieldLink);
                } else {
                    HtmlOutputLabel fieldLabel = new HtmlOutputLabel();
                    fieldLabel.setValue(genRSB.getString("LABEL_ADD"));
                    fieldLabel.setStyleClass("EWDisabledLink");
                    formPane.getChildren().add(fieldLabel);

                }

                //spacing in  form
                fieldName = new HtmlOutputText();
                fieldName.setValue("");
                formPane.getChildren().add(fieldName);


                subFormPane = new HtmlPanelGrid();
                subFormPane.setId(attribute.getName());
                subFormPane.setColumns(2);

                HtmlPanelGrid subFormPane1 = new HtmlPanelGrid();
                subFormPane1.setColumns(2);

                ArrayList attriArray = (ArrayList) attribute.getAttribValue();
                WiAttribHashMap attriSubMap = (WiAttribHashMap) attriArray.get(0);
                // The template is rendered with "" as both pattern and replacement. replaceFirst
                // of an empty match with "" leaves each name unchanged, so template ids are the
                // raw child names. The -def grid is hidden.
                addComplexArrayPanel(subFormPane1, attriSubMap, "", "");
                subFormPane1.setId(attribute.getName() + "-def");
                subFormPane1.setStyle("display:none");
                subFormPane.getChildren().add(subFormPane1);

                fieldValue = new HtmlInputText();
                // The hidden -value input counts real rows only, so a template plus two rows gives
                // "2". Unlike simple arrays, no -count input is added.
                fieldValue.setValue(String.valueOf(attriArray.size() - 1));
                fieldValue.setStyle("display:none");
                fieldValue.setId(attribute.getName() + "-value");
                subFormPane.getChildren().add(fieldValue);

                // the first entry is the template row, the rest are the actual rows
                for (int i = 1; i < attriArray.size(); i++) {
                    attriSubMap = (WiAttribHashMap) attriArray.get(i);
                    subFormPane1 = new HtmlPanelGrid();
                    subFormPane1.setColumns(2);
                    int index = i - 1;
                    // Each row renames child ids by replacing the first match of the attribute
                    // name with name-index. For example, with attribute "addr", a child named
                    // "addr-city" in list position 1 becomes "addr-0-city". The name is used as a
                    // regex.
                    addComplexArrayPanel(subFormPane1, attriSubMap, attribute.getName(), attribute.getName() + "-" + index);
                    subFormPane.getChildren().add(subFormPane1);

                    HtmlCommandButton fieldButton = new HtmlCommandButton();
                    fieldButton.setValue(genRSB.getString("BUTTON_DELETE"));
                    fieldButton.setType("button");
                    if (!attribute.isreadOnly() && !wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        // The row index counts the template-and-counter row before the real rows.
                        // deleteComplexRow receives it together with the prefixed group name.
                        fieldButton.setOnclick("deleteComplexRow(this.parentNode.parentNode.rowIndex,'" + attribParm + "');return false;");
                        fieldButton.setStyleClass("EWButton");
                    } else {

                        fieldButton.setStyleClass("EWDisableButton");

                    }
                    subFormPane.getChildren().add(fieldButton);
                }

                formPane.getChildren().add(subFormPane);
            }


        }
    }

    /**
     * Renders the controls for one complex-array row, or for its template. It follows the same
     * branches as addComplexPanel, but every id is renamed by replacing the first match of
     * parentId, used as a regex, in the attribute name with strReplace. It does not set isForm.
     * Scalar text inputs get change handlers only when editable.
     */
    public void addComplexArrayPanel(HtmlPanelGrid formPane, WiAttribHashMap attriMap, String parentId, String strReplace) throws WFException {

        HtmlOutputText fieldName = null;
        HtmlInputText fieldValue = null;
        Set attribNameSet = attriMap.keySet();
        Iterator it = attribNameSet.iterator();
        HtmlPanelGrid subFormPane = null;
        String attribName = "";
        String attribParm = "";
        while (it.hasNext()) {
            WorkdeskAttribute attribute = (WorkdeskAttribute) attriMap.get(it.next());
            if (attribute.isSysVariable()) {
                continue;
            }

            if (!attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getUnbounded().equalsIgnoreCase("N")) {

                attribName = attribute.getName();
                // With parentId "" and strReplace "", as for the top-level template, the name is
                // unchanged.
                attribName = attribName.replaceFirst(parentId, strReplace);

                fieldName = new HtmlOutputText();
                if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE) || attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
                    fieldName.setValue(attribute.getSimpleName() + "(" + WFConfiguration.getConfValue("DateFormat") + ")" + "  :");
                } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
                    fieldName.setValue(attribute.getSimpleName() + "(" + genRSB.getString("TIME_FORMAT") + ")" + "  :");
                } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
                    fieldName.setValue(attribute.getSimpleName() + "(" + genRSB.getString("DURATION_FORMAT") + ")" + "  :");
                } else {
                    fieldName.setValue(attribute.getSimpleName());
                }
                fieldName.setStyleClass("EWLabel1");

                formPane.getChildren().add(fieldName);
                if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_BOOLEAN)) {
                    HtmlSelectOneMenu fieldCombo = new HtmlSelectOneMenu();
                    javax.faces.component.UISelectItems boolVal = new javax.faces.component.UISelectItems();
                    fieldCombo.setId(attribName);
                    fieldCombo.setStyleClass("EWEnalbleTextField");
                    boolVal.setValueBinding("value", getApplication().createValueBinding("#{formView.selectItemVal}"));

                    fieldCombo.getChildren().add(boolVal);
                    fieldCombo.setValue(attribute.getValue().toLowerCase());
                    fieldCombo.setOnmousedown("formValueChange()");
                    fieldCombo.setOnkeydown("formValueChange()");
                    if (attribute.isreadOnly() || wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        fieldCombo.setStyleClass("EWDisableTextField");
                        fieldCombo.setDisabled(true);
                    }
                    formPane.getChildren().add(fieldCombo);
                } else {
                    fieldValue = new HtmlInputText();
                    fieldValue.setValue(attribute.getValue());
                    fieldValue.setId(attribName);
                    fieldValue.setStyleClass("EWEnalbleTextField");
                    if (attribute.isreadOnly() || wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        fieldValue.setStyleClass("EWDisableTextField");
                        fieldValue.setDisabled(true);
                    } else {
                        // Only editable inputs get the keydown and validation handlers. Disabled
                        // ones get neither.
                        fieldValue.setOnkeydown("formValueChange()");
                        fieldValue.setOnchange("textValidation(this,'" + attribute.getVarType() + "','" + attribute.getLength() + "')");
                    }

                    formPane.getChildren().add(fieldValue);
                }
            } else if (!attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && !attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_BOOLEAN) && attribute.getUnbounded().equalsIgnoreCase("Y")) {

                fieldName = new HtmlOutputText();
                fieldName.setValue(attribute.getSimpleName());
                formPane.getChildren().add(fieldName);

                fieldName.setStyleClass("EWLabel1");
                attribName = attribute.getName();
                // The renamed name also drives the subgrid id and the "wdesk:" argument, so client
                // calls target this row's copy of the array.
                attribName = attribName.replaceFirst(parentId, strReplace);
                attribParm = "wdesk:" + attribName;

                if (!attribute.isreadOnly() && !wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                    HtmlOutputLink fieldLink = new HtmlOutputLink();
                    fieldLink.setOnclick("addcSimpleChild('" + attribParm + "','" + attribute.getVarType() + "','" + attribute.getLength() + "');return false;");

                    HtmlOutputLabel fieldLabel = new HtmlOutputLabel();
                    fieldLabel.setValue(genRSB.getString("LABEL_ADD"));
                    fieldLabel.setStyleClass("EWLabelLnk");
                    fieldLink.getChildren().add(fieldLabel);
                    formPane.getChildren().add(fieldLink);
                } else {
                    HtmlOutputLabel fieldLabel = new HtmlOutputLabel();
                    fieldLabel.setValue(genRSB.getString("LABEL_ADD"));
                    fieldLabel.setStyleClass("EWDisabledLink");
                    formPane.getChildren().add(fieldLabel);
                }

                subFormPane = new HtmlPanelGrid();
                subFormPane.setColumns(2);
                subFormPane.setId(attribName);

                //spacing in  form
                fieldName = new HtmlOutputText();
                fieldName.setValue("");
                formPane.getChildren().add(fieldName);

                ArrayList attriArray = (ArrayList) attribute.getAttribValue();
                fieldValue = new HtmlInputText();
                // The hidden -value and -count inputs hold the element count and fill the
                // subgrid's first row, as in the top-level simple array branch.
                fieldValue.setValue(String.valueOf(attriArray.size()));
                fieldValue.setId(attribName + "-value");
                fieldValue.setStyle("display:none");
                subFormPane.getChildren().add(fieldValue);

                fieldValue = new HtmlInputText();
                fieldValue.setValue(String.valueOf(attriArray.size()));
                fieldValue.setId(attribName + "-count");
                fieldValue.setStyle("display:none");
                subFormPane.getChildren().add(fieldValue);

                for (int i = 0; i < attriArray.size(); i++) {

                    fieldValue = new HtmlInputText();
                    fieldValue.setValue(changeToLocal((String) attriArray.get(i), attribute.getVarType()));
                    fieldValue.setId(attribName + "-" + i);
                    subFormPane.getChildren().add(fieldValue);

                    HtmlCommandButton fieldButton = new HtmlCommandButton();
                    fieldButton.setValue(genRSB.getString("BUTTON_DELETE"));
                    fieldButton.setType("button");

                    if (!attribute.isreadOnly() && !wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        // The delete call passes the renamed, prefixed name, so deleting inside a
                        // row changes only that row's array.
                        fieldButton.setOnclick("deleteRow(this.parentNode.parentNode.rowIndex,'" + attribParm + "');return false;");
                        fieldValue.setOnchange("textValidation(this,'" + attribute.getVarType() + "','" + attribute.getLength() + "')");
                        fieldValue.setStyleClass("EWEnalbleTextField");

                        fieldValue.setOnkeydown("formValueChange()");
                        fieldButton.setStyleClass("EWButton");
                    } else {

                        fieldValue.setStyleClass("EWDisableTextField");
                        fieldValue.setDisabled(true);
                        fieldButton.setStyleClass("EWDisableButton");
                    }

                    subFormPane.getChildren().add(fieldButton);
                }

                formPane.getChildren().add(subFormPane);
            } else if (!attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_BOOLEAN) && attribute.getUnbounded().equalsIgnoreCase("Y")) {

                fieldName = new HtmlOutputText();
                fieldName.setValue(attribute.getSimpleName());
                formPane.getChildren().add(fieldName);
                fieldName.setStyleClass("EWLabel1");

                attribName = attribute.getName();
                attribName = attribName.replaceFirst(parentId, strReplace);
                attribParm = "wdesk:" + attribName;

                if (!attribute.isreadOnly() && !wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                    HtmlOutputLink fieldLink = new HtmlOutputLink();
                    fieldLink.setOnclick("addBoolean('" + attribParm + "');return false;");

                    HtmlOutputLabel fieldLabel = new HtmlOutputLabel();
                    fieldLabel.setValue(genRSB.getString("LABEL_ADD"));
                    fieldLabel.setStyleClass("EWLabelLnk");
                    fieldLink.getChildren().add(fieldLabel);
                    formPane.getChildren().add(fieldLink);
                } else {
                    HtmlOutputLabel fieldLabel = new HtmlOutputLabel();
                    fieldLabel.setValue(genRSB.getString("LABEL_ADD"));
                    fieldLabel.setStyleClass("EWDisabledLink");
                    formPane.getChildren().add(fieldLabel);
                }

                subFormPane = new HtmlPanelGrid();
                subFormPane.setColumns(2);
                subFormPane.setId(attribName);

                //spacing in  form
                fieldName = new HtmlOutputText();
                fieldName.setValue("");
                formPane.getChildren().add(fieldName);

                ArrayList attriArray = (ArrayList) attribute.getAttribValue();

                fieldValue = new HtmlInputText();
                fieldValue.setValue(String.valueOf(attriArray.size()));
                fieldValue.setId(attribName + "-value");
                fieldValue.setStyle("display:none");
                subFormPane.getChildren().add(fieldValue);

                fieldValue = new HtmlInputText();
                fieldValue.setValue(String.valueOf(attriArray.size()));
                fieldValue.setId(attribName + "-count");
                fieldValue.setStyle("display:none");
                subFormPane.getChildren().add(fieldValue);

                for (int i = 0; i < attriArray.size(); i++) {

                    HtmlSelectOneMenu fieldCombo = new HtmlSelectOneMenu();
                    javax.faces.component.UISelectItems boolVal = new javax.faces.component.UISelectItems();
                    fieldCombo.setId(attribName + "-" + i);
                    boolVal.setValueBinding("value", getApplication().createValueBinding("#{formView.selectItemVal}"));

                    fieldCombo.getChildren().add(boolVal);
                    fieldCombo.setValue(attriArray.get(i));
                    subFormPane.getChildren().add(fieldCombo);

                    HtmlCommandButton fieldButton = new HtmlCommandButton();
                    fieldButton.setValue(genRSB.getString("BUTTON_DELETE"));
                    fieldButton.setType("button");

                    if (!attribute.isreadOnly() && !wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        fieldButton.setOnclick("deleteRow(this.parentNode.parentNode.rowIndex,'" + attribParm + "');return false;");
                        fieldCombo.setStyleClass("EWEnalbleTextField");
                        // Enabled combos get only the mousedown handler here. The scalar combos
                        // above also get keydown.
                        fieldCombo.setStyleClass("EWEnalbleTextField");

                        fieldCombo.setOnmousedown("formValueChange()");
                        fieldButton.setStyleClass("EWButton");
                    } else {

                        fieldCombo.setStyleClass("EWDisableTextField");
                        fieldCombo.setDisabled(true);
                        fieldButton.setStyleClass("EWDisableButton");
                    }

                    subFormPane.getChildren().add(fieldButton);
                }

                formPane.getChildren().add(subFormPane);

            } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getUnbounded().equalsIgnoreCase("N")) {
                HtmlPanelGrid subFormPane1 = new HtmlPanelGrid();
                subFormPane1.setColumns(2);

                HtmlGraphicImage fieldGraphicImg = new HtmlGraphicImage();
                fieldGraphicImg.setUrl("../../webtop/images/plus.gif");
                // The name and the expandTable argument are both renamed, so each row's plus image
                // toggles its own hidden grid.
                attribName = attribute.getName();
                attribName = attribName.replaceFirst(parentId, strReplace);
                attribParm = "wdesk:" + attribName;

                fieldGraphicImg.setOnclick("expandTable(this,'" + attribParm + "')");
                subFormPane1.getChildren().add(fieldGraphicImg);

                fieldName = new HtmlOutputText();
                fieldName.setValue(attribute.getSimpleName());
                fieldName.setStyleClass("EWLabel1Spc1");
                subFormPane1.getChildren().add(fieldName);
                formPane.getChildren().add(subFormPane1);

                //spacing in  form
                fieldName = new HtmlOutputText();
                fieldName.setValue("");
                formPane.getChildren().add(fieldName);

                //spacing in  form
                fieldName = new HtmlOutputText();
                fieldName.setValue("");
                formPane.getChildren().add(fieldName);

                subFormPane = new HtmlPanelGrid();
                subFormPane.setColumns(2);
                subFormPane.setId(attribName);


                subFormPane.setStyle("display:none");
                WiAttribHashMap attriSubMap = ((WiAttribHashMap) attribute.getAttribValue());
                // The same parentId and strReplace are passed down, so deeper descendants of a
                // nested group get the same row prefix.
                addComplexArrayPanel(subFormPane, attriSubMap, parentId, strReplace);
                formPane.getChildren().add(subFormPane);

            } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getUnbounded().equalsIgnoreCase("Y")) {

                fieldName = new HtmlOutputText();
                fieldName.setValue(attribute.getSimpleName());
                fieldName.setStyleClass("EWLabel1Spc1");
                formPane.getChildren().add(fieldName);

                attribName = attribute.getName();
                attribName = attribName.replaceFirst(parentId, strReplace);
                attribParm = "wdesk:" + attribName;

                if (!attribute.isreadOnly() && !wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                    HtmlOutputLink fieldLink = new HtmlOutputLink();
                    fieldLink.setOnclick("addComplex('" + attribParm + "');return false;");


                    HtmlOutputLabel fieldLabel = new HtmlOutputLabel();
                    fieldLabel.setValue(genRSB.getString("LABEL_ADD"));
                    fieldLabel.setStyleClass("EWLabelLnk");
                    fieldLink.getChildren().add(fieldLabel);
                    formPane.getChildren().add(fieldLink);
                } else {
                    HtmlOutputLabel fieldLabel = new HtmlOutputLabel();
                    fieldLabel.setValue(genRSB.getString("LABEL_ADD"));
                    fieldLabel.setStyleClass("EWDisabledLink");
                    formPane.getChildren().add(fieldLabel);
                }

                //spacing in  form
                fieldName = new HtmlOutputText();
                fieldName.setValue("");
                formPane.getChildren().add(fieldName);


                subFormPane = new HtmlPanelGrid();
                subFormPane.setId(attribName);
                subFormPane.setColumns(2);

                HtmlPanelGrid subFormPane1 = new HtmlPanelGrid();
                subFormPane1.setColumns(2);

                ArrayList attriArray = (ArrayList) attribute.getAttribValue();
                WiAttribHashMap attriSubMap = (WiAttribHashMap) attriArray.get(0);
                // A nested template is renamed from the raw group name to the already-renamed one,
                // so its ids carry the outer row's prefix.
                addComplexArrayPanel(subFormPane1, attriSubMap, attribute.getName(), attribName);
                subFormPane1.setId(attribName + "-def");
                subFormPane1.setStyle("display:none");
                subFormPane.getChildren().add(subFormPane1);

                fieldValue = new HtmlInputText();
                // The count of real rows, excluding template element 0, just as at the top level.
                fieldValue.setValue(String.valueOf(attriArray.size() - 1));
                fieldValue.setStyle("display:none");
                fieldValue.setId(attribName + "-value");
                subFormPane.getChildren().add(fieldValue);

                for (int i = 1; i < attriArray.size(); i++) {
                    attriSubMap = (WiAttribHashMap) attriArray.get(i);
                    subFormPane1 = new HtmlPanelGrid();
                    subFormPane1.setColumns(2);
                    int index = i - 1;
                    // Nested rows take the renamed group name plus "-" and an index starting at 0,
                    // for example "addr-0-phones-1".
                    addComplexArrayPanel(subFormPane1, attriSubMap, attribute.getName(), attribName + "-" + index);
                    subFormPane.getChildren().add(subFormPane1);

                    HtmlCommandButton fieldButton = new HtmlCommandButton();
                    fieldButton.setValue(genRSB.getString("BUTTON_DELETE"));
                    fieldButton.setType("button");
                    if (!attribute.isreadOnly() && !wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        // Unlike the top-level group's delete button, this onclick does not end
                        // with "return false".
                        fieldButton.setOnclick("deleteComplexRow(this.parentNode.parentNode.rowIndex,'" + attribParm + "')");
                        fieldButton.setStyleClass("EWButton");
                    } else {

                        fieldButton.setStyleClass("EWDisableButton");

                    }
                    subFormPane.getChildren().add(fieldButton);
                }

                formPane.getChildren().add(subFormPane);
            }
        }


    }
    /**
     * Written only by the setter. The getter reads the model's string instead.
     */
    private String strAttribData = "";

    public String getStrAttribData() {

        // Each single quote in the model's attribute data is replaced by the bundle's SEPERATOR1
        // string, so the text can sit inside single-quoted page script.
        return wdmodel.getStrAttribData().replaceAll("'", genRSB.getString("SEPERATOR1"));

    }

    /**
     * Sets the str attrib data.
     *
     * @param strAttribData the new str attrib data
     */
    public void setStrAttribData(String strAttribData) {
        this.strAttribData = strAttribData;
    }

    /**
     * Gets the HTML att type.
     *
     * @param attribMap the attrib map
     * @param validationBuffer the validation buffer
     * @param seprator1 the seprator1
     * @param seprator2 the seprator2
     */
    private void getHtmlAttType(LinkedHashMap attribMap, StringBuffer validationBuffer, char seprator1, char seprator2) throws UnsupportedEncodingException {
        // For editable non-system scalars, appends name, S2, length, S2, type, S1, where S2 and S1
        // are the URL-encoded separators. For example, name "amt" with length 10 gives "amt", S2,
        // "10", S2, then the type and S1.
        Set attribNameSet = attribMap.keySet();
        Iterator attributeIterator = attribNameSet.iterator();
        while (attributeIterator.hasNext()) {
            WorkdeskAttribute attribute = (WorkdeskAttribute) attribMap.get(attributeIterator.next());

            // A read-only complex parent is skipped as a whole, so even its editable children are
            // left out. Unbounded attributes of any type are never written.
            if (!attribute.isSysVariable() && !attribute.isreadOnly()) {
                if (!attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getUnbounded().equalsIgnoreCase("N")) {

                    // URLEncoder turns a space in the name into "+" and escapes the other reserved
                    // characters.
                    validationBuffer.append(URLEncoder.encode(attribute.getName(), "UTF-8"));
                    validationBuffer.append(URLEncoder.encode(seprator2 + "", "UTF-8"));
                    validationBuffer.append(attribute.getLength());
                    validationBuffer.append(URLEncoder.encode(seprator2 + "", "UTF-8"));
                    validationBuffer.append(attribute.getVarType());
                    validationBuffer.append(URLEncoder.encode(seprator1 + "", "UTF-8"));
                } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getUnbounded().equalsIgnoreCase("N")) {
                    LinkedHashMap tempAttribMap = (LinkedHashMap) attribute.getAttribValue();
                    getHtmlAttType(tempAttribMap, validationBuffer, seprator1, seprator2);
                }
            }
        }
    }

    /**
     * Gets the NGF att type.
     *
     * @param attribMap the attrib map
     * @param validationBuffer the validation buffer
     * @param seprator1 the seprator1
     * @param seprator2 the seprator2
     */
    private void getNGFAttType(LinkedHashMap attribMap, StringBuffer validationBuffer, char seprator1, char seprator2) throws UnsupportedEncodingException {


        // The same walk as getHtmlAttType, but with no system or read-only filter, and with a
        // value slot between name and length: name, S2, value, S2, length, S2, type, S1.
        Set attribNameSet = attribMap.keySet();
        Iterator attributeIterator = attribNameSet.iterator();
        while (attributeIterator.hasNext()) {

            WorkdeskAttribute attribute = (WorkdeskAttribute) attribMap.get(attributeIterator.next());


            if (!attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getUnbounded().equalsIgnoreCase("N")) {


                validationBuffer.append(URLEncoder.encode(attribute.getName(), "UTF-8"));
                validationBuffer.append(URLEncoder.encode(seprator2 + "", "UTF-8"));
                if (isApplet) {
                    // In applet mode the value slot is always empty. Otherwise it holds the
                    // URL-encoded original value, passed to WFUtility.Replace with "+" and " " as
                    // arguments.
                    validationBuffer.append(WFUtility.Replace(URLEncoder.encode("", "UTF-8"), "+", " "));
                } else {
                    validationBuffer.append(WFUtility.Replace(URLEncoder.encode(attribute.getORGValue(), "UTF-8"), "+", " "));
                }
                validationBuffer.append(URLEncoder.encode(seprator2 + "", "UTF-8"));
                validationBuffer.append(attribute.getLength());
                validationBuffer.append(URLEncoder.encode(seprator2 + "", "UTF-8"));
                validationBuffer.append(attribute.getVarType());
                validationBuffer.append(URLEncoder.encode(seprator1 + "", "UTF-8"));
            } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getUnbounded().equalsIgnoreCase("N")) {
                LinkedHashMap tempAttribMap = (LinkedHashMap) attribute.getAttribValue();
                getNGFAttType(tempAttribMap, validationBuffer, seprator1, seprator2);
            }



        }
    }
    /**
     * Filled by getModifiedAttributes during a single getter call. It is replaced at the start of
     * each call.
     */
    private JSONArray modifiedJsonArray = null;

    public String getModifiedJsonArray() {

        LinkedHashMap attribMap = wdmodel.getAttributeMap();
        // It must be reset before the walk, because getModifiedAttributes only appends. Reusing
        // the old array would repeat entries from the previous call.
        modifiedJsonArray = new JSONArray();
        getModifiedAttributes(attribMap);
        return modifiedJsonArray.toString();
    }

    /**
     * Recurses into complex scalars and skips arrays and system variables. It adds a name/value
     * object for each scalar whose modified flag is "Y" in any case.
     */
    private void getModifiedAttributes(LinkedHashMap attribMap) {

        Set attribNameSet = attribMap.keySet();
        Iterator it = attribNameSet.iterator();
        while (it.hasNext()) {
            WorkdeskAttribute attribute = (WorkdeskAttribute) attribMap.get(it.next());
            if (attribute.isSysVariable()) {
                continue;
            }
            if (!attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getUnbounded().equalsIgnoreCase("N")) {

                if (attribute.getModifiedFlag().equalsIgnoreCase("Y")) {

                    JSONObject obj = new JSONObject();
                    // Hyphens in names become dots, so "addr-city" is reported as "addr.city".
                    obj.put("name", attribute.getName().replace("-", "."));
                    obj.put("value", attribute.getValue());
                    modifiedJsonArray.add(obj);
                }

            } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX) && attribute.getUnbounded().equalsIgnoreCase("N")) {
                LinkedHashMap attributeMap = (LinkedHashMap) attribute.getAttribValue();
                getModifiedAttributes(attributeMap);
            }
        }

    }

    /**
     * Date and short date values go through their WFUtility converters with the configured pattern
     * and "/", and duration values through durationDBtoLocal. Other types come back unchanged. If
     * the configuration lookup fails, the pattern passed on is "".
     */
    public String changeToLocal(String value, String varType) {
        if (varType.equalsIgnoreCase(WFConstants.NG_VAR_DATE)|| varType.equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
            String strDateFormat = "";
            try {
                strDateFormat = WFConfiguration.getConfValue("DateFormat");
            } catch (WFException ex) {
                ex.printStackTrace();
            }
            if(varType.equalsIgnoreCase(WFConstants.NG_VAR_DATE)){
                // NG_VAR_DATE and NG_VAR_SHORTDATE use separate converters, even though both take
                // the same pattern and separator.
                return WFUtility.dateDBtoLocal(value, strDateFormat, "/", getWfsession().getRSB());
            }else{
                return WFUtility.shortdateDBtoLocal(value, strDateFormat, "/", getWfsession().getRSB());
            }
            
        } else if (varType.equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
            return WFUtility.durationDBtoLocal(value);
        }
        return value;
    }
    private boolean showNgAttribute = false;

    /**
     * False only for NGFORM in applet mode; true for NGFORM in non-applet mode and for every other
     * form type. The value is recomputed on each call, so a value set through the setter is
     * replaced.
     */
    public boolean isShowNgAttribute() {

        if (wdmodel.getWfForm().getFormType().equalsIgnoreCase("NGFORM")) {
            if (isApplet) {
                showNgAttribute = false;
            } else {
                showNgAttribute = true;
            }
        } else {
            showNgAttribute = true;
        }
        return showNgAttribute;
    }

    public void setShowNgAttribute(boolean showNgAttribute) {
        this.showNgAttribute = showNgAttribute;
    }
}
