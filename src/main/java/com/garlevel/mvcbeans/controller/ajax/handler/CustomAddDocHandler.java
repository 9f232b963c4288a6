/*
 * Registers a document just added to an open workitem and tells the client whether to run a script
 * afterwards. The workitem's WorkdeskModel is found in the application's workitems map under the
 * key pid_wid. A WFDocument is filled from the tags of the docXML parameter and appended to that
 * model's document list. The handler then picks the RunScript flag and writes a JSON reply, after
 * which it ends the JSF lifecycle so no page is rendered after the JSON.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.LinkedHashMap;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CustomAddDocHandler extends BaseBean implements AjaxHandler {

    /**
     * Read and written only through the bean accessors below; handleRequest uses neither field.
     */
    private String docIndex = "";
    private String docName = "";

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        // pid and wid are joined with an underscore to form the map key, e.g. pid "P7" and wid "2"
        // give "P7_2"; with no entry for that key wdmodel is null and the add below throws a
        // NullPointerException.
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        // Sent to the client as the text "true" or "false", not as a JSON boolean.
        String runScript = "false";

        FacesContext context = FacesContext.getCurrentInstance();
        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
        WorkdeskModel wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);

        String strAddDocXML = request.getParameter("docXML");
        // The docXML text is parsed once here, and each getVal call below reads one named tag from
        // it.
        WFXmlResponse addDocumentXml = new WFXmlResponse(strAddDocXML);

        WFDocument doc = new WFDocument();

        doc.setDocumentIndex(addDocumentXml.getVal("DocumentIndex"));
        doc.setDocumentName(addDocumentXml.getVal("DocumentName"));
        doc.setISIndex(addDocumentXml.getVal("ISIndex"));
        doc.setNoOfPages(addDocumentXml.getVal("NoOfPages"));
        doc.setAnnotationFlag(addDocumentXml.getVal("AnnotationFlag"));
        doc.setDocumentType(addDocumentXml.getVal("DocumentType"));
        doc.setCreatedByAppName(addDocumentXml.getVal("CreatedByAppName"));
        doc.setCreationDateTime(addDocumentXml.getVal("CreationDateTime"));
        doc.setVersionFlag(addDocumentXml.getVal("VersionFlag"));
        doc.setDocumentVersionNo(addDocumentXml.getVal("DocumentVersionNo"));
        doc.setCheckoutStatus(addDocumentXml.getVal("CheckoutStatus"));
        doc.setCheckoutBy(addDocumentXml.getVal("CheckoutBy"));
        doc.setComment(addDocumentXml.getVal("Comment"));
        // The new document is flagged "Y" as modified whatever the incoming XML says.
        doc.setModifiedFlag("Y");
        // The list holds the same object reference, so the owner set on the next line is still
        // visible through the model's list.
        wdmodel.getDocumentList().add(doc);
        doc.setDocumentOwner(addDocumentXml.getVal("OwnerIndex"));

        //find the name of doc type attribute, e.g. R, V or A
        String docTypeAttr = DocOperationHelper.findDocTypeAttribute(wdmodel.getDocTypeList(), doc.getDocumentName());

        //this run script for showAllDoc
        if (DocOperationHelper.showAllDoc(wdmodel)) {
            runScript = "true";
        }
        //no doc type attribute found
        else if (docTypeAttr.equalsIgnoreCase("")) {
            runScript = "false";
        } //this run script is for add functionality
        else if (docTypeAttr.equalsIgnoreCase("A")) {
            runScript = "false";
        } //this runscript is for variant and readonly
        else {
            runScript = "true";
        }

        // DiskName joins Comment and CreatedByAppName with a dot, e.g. "report" and "pdf" give
        // "report.pdf"; selButton is always "new".
        JSONObject responseObj = new JSONObject();
        responseObj.put("DocName", addDocumentXml.getVal("DocumentName"));
        responseObj.put("DocIndex", addDocumentXml.getVal("DocumentIndex"));
        responseObj.put("DiskName", addDocumentXml.getVal("Comment") + "." + addDocumentXml.getVal("CreatedByAppName"));
        responseObj.put("RunScript", runScript);
        responseObj.put("docType", addDocumentXml.getVal("DocumentType"));
        responseObj.put("selButton", "new");

        // A failed write is only printed, and responseComplete still runs afterwards.
        try {
            response.getWriter().write(responseObj.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.getFacesContext().responseComplete();
    }

    /**
     * @returns document index
     */
    public String getDocIndex() {
        return docIndex;
    }

    /**
     * @params sets document index.
     */
    public void setDocIndex(String docIndex) {
        this.docIndex = docIndex;
    }

    /**
     * @returns document name
     */
    public String getDocName() {
        return docName;
    }

    /**
     * @params sets document name
     */
    public void setDocName(String docName) {
        this.docName = docName;
    }
}
