/*
 * Serves an AJAX request that generates a document for one workitem and reports the outcome as
 * JSON. It finds the workitem's WorkdeskModel by pid and wid, turns the ArgList parameter into
 * separator-delimited name, value and type entries from the workitem's attributes, and passes them
 * to FetchAndUploadTemplate.Service. The session must already hold a "wfsession" attribute whose
 * resource bundle supplies the status text, and the "workitems" bean must contain the workitem.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.document.FetchAndUploadTemplate;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GenRespHandler extends BaseBean implements AjaxHandler {

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String strResponse = "";
        FacesContext context = FacesContext.getCurrentInstance();

//      To get access to RSB
         HttpServletRequest webRequest = (HttpServletRequest)context.getExternalContext().getRequest();
            webRequest.getSession();
          // The session is taken with getSession(false) after the call above has made sure one
          // exists; if "wfsession" is absent, wfs is null and the next line throws.
          WFSession wfs =(WFSession) webRequest.getSession(false).getAttribute("wfsession");
            ResourceBundle genRSB = wfs.getRSB();
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");

        String Option = request.getParameter("Option");
        String genDocType = request.getParameter("DocType");
        String fileName = request.getParameter("fileName");
        String genArgList =  request.getParameter("ArgList");

        String sDateFormat ="";
        try {
            sDateFormat = WFConfiguration.getConfValue("DateFormat");
        } catch (WFException wfe) {
        }

        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);

        // Workitems are keyed as pid, underscore, wid, e.g. pid "P1" and wid "2" give "P1_2"; an
        // absent key yields null, which fails at the getWorkitem call below.
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        JSONArray responseArray = new JSONArray();
// calling service for generating response.
        FetchAndUploadTemplate fautC = new FetchAndUploadTemplate();
        String processDefId = currentworkdesk.getWorkitem().getRouteId();
        StringBuffer temp = new StringBuffer();
        if (!genArgList.equalsIgnoreCase("")) {
            // Argument names arrive wrapped as "&<name>&"; e.g. "x&<a.b>&y&<c>&" splits into ["x",
            // "a.b>&y", "c>&"], the first piece is dropped by the copy below, and cutting at ">&"
            // leaves ["a.b", "c"].
            String[] tok = genArgList.split("&<");
            int i = -1;
            String[] tmpTok = new String[tok.length - 1];
            for (int j = 0; j < tmpTok.length; j++) {
                tmpTok[j] = tok[j + 1];
            }
            for (i = 0; i < tmpTok.length; i++) {
                tmpTok[i] = tmpTok[i].substring(0, tmpTok[i].indexOf(">&"));
            }
            LinkedHashMap attributeMap = currentworkdesk.getAttributeMap();

            for (i = 0; i < tmpTok.length; i++) {
                // A dotted name walks nested attribute maps: for "a.b", "a" is looked up in the
                // top map, its value becomes the map to search, and the final key is "a-b", so
                // nested keys carry their parents' names joined by hyphens.
                String[] tempArr = tmpTok[i].split("\\.");
                String strName = "";
                LinkedHashMap tempAttribMap = null;
                tempAttribMap = attributeMap;

                if (tempArr.length == 1) {
                    strName = tempArr[0];
                } else {
                    int j = 0;
                    while (j < tempArr.length - 1) {

                       WorkdeskAttribute tempWdeskAttrib = (WorkdeskAttribute) tempAttribMap.get(strName + tempArr[j]);
                        tempAttribMap = (LinkedHashMap) tempWdeskAttrib.getAttribValue();
                        

                        strName += tempArr[j] + '-';

                        j++;
                    }
                    strName = strName + tempArr[tempArr.length - 1];
                }

                // Each entry is a separator, the name as written, a separator, the attribute's
                // original value, a separator and its variable type; an unknown name gets a space
                // in place of the value and no type.
                if (tempAttribMap.containsKey(strName)) {

                    WorkdeskAttribute WAOperand = (WorkdeskAttribute) tempAttribMap.get(strName);
                    temp.append('\u00b6');
                    temp.append(tmpTok[i]);
                    temp.append('\u00fc');
                    temp.append(WAOperand.getORGValue());
                    temp.append('\u00b5');
                    temp.append(WAOperand.getVarType());

                } else {
                    temp.append('\u00b6');
                    temp.append(tmpTok[i]);
                    temp.append('\u00fc');
                    temp.append(" \u00b5");
                }
            }

        }
        // With an empty ArgList nothing was appended, so Service receives an empty argument
        // string.
        genArgList = temp.toString();

        

        WFXmlResponse addDocXML = null;
        JSONObject obj = new JSONObject();

        try {
              // On success flag is "0" and diskName joins the Comment and CreatedByAppName values
              // with a dot.
              addDocXML = fautC.Service(currentworkdesk, fileName, processDefId, genDocType, genArgList);
              obj.put("flag", "0");
              obj.put("docIndex", addDocXML.getVal("DocumentIndex"));
              obj.put("docName", addDocXML.getVal("DocumentName"));
              obj.put("diskName", addDocXML.getVal("Comment") + "." + addDocXML.getVal("CreatedByAppName"));
              obj.put("status", genRSB.getString("SUCCESS"));
              responseArray.add(obj);
            

        } catch (WFException ex) {
            // Failures set flag "-1"; WFException codes are turned into a description, while any
            // other exception is described with empty codes.
            obj.put("flag", "-1");
            obj.put("trigErr", GeneralFns.getDescription(ex.getMainCode(), ex.getSubErrorCode()));
            obj.put("status", genRSB.getString("FAIL"));
            responseArray.add(obj);
        }catch (Exception e) {
            obj.put("flag", "-1");
            obj.put("trigErr", GeneralFns.getDescription("", ""));
            obj.put("status", genRSB.getString("FAIL"));
            responseArray.add(obj);
        }
        try {
            // The body is always a JSON array holding exactly one result object.
            response.getWriter().write(responseArray.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Marking the response complete stops JSF from rendering a page after the JSON has been
        // written.
        getFacesContext().responseComplete();
    }
}
