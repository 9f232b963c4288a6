/*
 * Returns lists for one open work item, chosen from the workitems.workItems map by pid and wid, in
 * the form the Opt parameter picks. It sends JSON for to-dos (T), documents (D) and exception
 * sequences (E), and XML for the document list (DLIST) and document types (DTYPE). When isTodo is
 * "Y", a dummy save through SaveFormHandler runs before any list is read. Each model object's
 * visibility flag decides whether it is returned, and an unrecognised Opt yields an empty JSON
 * array.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionSeq;
import com.garlevel.mvcbeans.model.wfobjects.ToDoList;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.mvcbeans.model.wfobjects.WorkFlowException;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InterfaceDataHandler extends BaseBean implements AjaxHandler{
    /**
     * Taken from the session once, when the handler is constructed.
     */
    ResourceBundle genRSB=getWfsession().getRSB();
    public void handleRequest(HttpServletRequest request,HttpServletResponse response){
       FacesContext context=FacesContext.getCurrentInstance();
       String pid=request.getParameter("pid");
       String wid=request.getParameter("wid");
       String opt=request.getParameter("Opt");
       LinkedHashMap workitemMap=(LinkedHashMap)context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
       // The key is pid and wid joined by an underscore, for example pid "P1" and wid "2" give
       // "P1_2". The work item must already be in this map.
       WorkdeskModel currentworkdesk=(WorkdeskModel)workitemMap.get(pid+"_"+wid);
       JSONArray responseArray=new JSONArray();
       JSONObject obj=null;
       WFInputXml docTypeListXml=null;
       WFInputXml docListXml=null;
       //the dummy save request is made only when isTodo=Y
       String isTodo=request.getParameter("isTodo");
       // isTodo and Opt must both be sent, since equalsIgnoreCase is called on each of them
       // directly.
       if(isTodo.equalsIgnoreCase("Y")){
           SaveFormHandler saveHandler=new SaveFormHandler();           
           // Runs before the Opt branch, with a new empty JSONObject passed in.
           saveHandler.handleDummySaveRequest(request,currentworkdesk,response,new JSONObject());          
       }
            
       if(opt.equalsIgnoreCase("T")){
           LinkedHashMap todoMap=currentworkdesk.getToDoMap();
           Set toDoNames=todoMap.keySet();
           Iterator it=toDoNames.iterator();
           while(it.hasNext()){
               ToDoList todoListItem=(ToDoList)todoMap.get(it.next());
                // Only visible to-dos are returned, in the map's insertion order.
                if(todoListItem.isbVisible()){
                    obj=new JSONObject();
                    obj.put("name",todoListItem.getName());
                    obj.put("value",todoListItem.getCurrentValue());
                     if(todoListItem.getAdditionalToDoItem().equalsIgnoreCase("N")){ 
                        //if Flag A=N then the associated items are "Yes"
                        obj.put("isAssociatedItem","Y");
                     } else{
                        //if Flag A=Y then the associated items are "No"
                        obj.put("isAssociatedItem","N");
                     }
                    responseArray.add(obj);
                }
           }
       }else if(opt.equalsIgnoreCase("D")){
           ArrayList docObjList=currentworkdesk.getDocumentList();
           Iterator it=docObjList.iterator();
           while(it.hasNext()){
               WFDocument docIt=(WFDocument)it.next();
               // A document's type is found from its name. Documents whose type is not found are
               // still listed, and those of hidden types are skipped. DiskName joins comment and
               // application name, for example "abc" and "pdf" give "abc.pdf".
               WFDoctype objDocType = DocOperationHelper.getdocType(currentworkdesk.getDocTypeList(), DocOperationHelper.findDocType(docIt.getDocumentName()));
               if(objDocType == null || objDocType.isbVisible()){
                obj=new JSONObject();
                obj.put("name",docIt.getDocumentName());
                obj.put("DiskName",docIt.getComment()+"."+docIt.getCreatedByAppName());
                responseArray.add(obj);
               }
           }
       }
       else if(opt.equalsIgnoreCase("DLIST")){
           ArrayList docObjList=currentworkdesk.getDocumentList();
           Iterator it=docObjList.iterator();
           docListXml=new WFInputXml();
           docListXml.appendTagStart("Documents");
           while(it.hasNext()){
               WFDocument docIt=(WFDocument)it.next();
               WFDoctype objDocType = DocOperationHelper.getdocType(currentworkdesk.getDocTypeList(), DocOperationHelper.findDocType(docIt.getDocumentName()));
               // A document with no matching type gets a visible default type, so it is not
               // dropped on that ground.
               if(objDocType == null){
                   objDocType = new WFDoctype();
                   objDocType.setbVisible(true);
               }
               if(objDocType.isbVisible()){
                   String docTypeAttr=DocOperationHelper.findDocTypeAttribute(currentworkdesk.getDocTypeList(),docIt.getDocumentName());
                   boolean showalldoc=DocOperationHelper.showAllDoc(currentworkdesk);
                   // Since && binds before ||, a document is listed when its type attribute is
                   // neither "A" nor empty, or when showAllDoc holds for the workdesk. For
                   // example, attribute "A" with showAllDoc false is left out.
                   if(!docTypeAttr.equalsIgnoreCase("A") && !docTypeAttr.equals("") || showalldoc){
                    docListXml.appendTagStart("Document");
                    docListXml.appendTagAndValue("DocumentIndex",docIt.getDocumentIndex());
                    docListXml.appendTagAndValue("DocumentName",docIt.getDocumentName());
                    docListXml.appendTagAndValue("DocumentDiskName",docIt.getComment()+"."+docIt.getCreatedByAppName());
                    docListXml.appendTagAndValue("DocumentExtension",docIt.getCreatedByAppName());
                    docListXml.appendTagAndValue("NoOfPages",docIt.getNoOfPages());
                    docListXml.appendTagAndValue("CreationDateTime",docIt.getCreationDateTime());
                    docListXml.appendTagAndValue("CheckoutStatus",docIt.getCheckoutStatus());
                    docListXml.appendTagAndValue("ISIndex",docIt.getISIndex());
                    docListXml.appendTagEnd("Document");
                   }
               }
            }
            docListXml.appendTagEnd("Documents");
       }
       else if (opt.equalsIgnoreCase("DTYPE")){
           docTypeListXml=new WFInputXml();
           WFDoctype wdocType=null;
           Iterator it=currentworkdesk.getDocTypeList().iterator();
           int count=-1;
           docTypeListXml.appendTagStart("DocumentTypes");
           // A list with only one type emits nothing. Count starts at -1, so the first type gets 0
           // and is skipped; for [T0, T1, T2], only T1 and T2 are emitted, if visible.
           while(currentworkdesk.getDocTypeList().size()>1&&it.hasNext()){ //the first document type in the list is skipped
               count++;
               wdocType=(WFDoctype)it.next();
               if(count>0 && wdocType.isbVisible()){
                    docTypeListXml.appendTagStart("DocumentType");
                    docTypeListXml.appendTagAndValue("DocumentTypeIndex",wdocType.getDocumentTypeDefIndex());
                    docTypeListXml.appendTagAndValue("DocumentTypeName",wdocType.getDocumentTypeDefName());
                    docTypeListXml.appendTagAndValue("Attribute",wdocType.getAttribute());
                    docTypeListXml.appendTagEnd("DocumentType");
               }
           }
           docTypeListXml.appendTagEnd("DocumentTypes");
       }
       else if(opt.equalsIgnoreCase("E")){
           // Emits one JSON object for each sequence of each visible exception, repeating the
           // exception name. Exceptions without a sequence map emit nothing.
           LinkedHashMap expMap=currentworkdesk.getExceptionMap();
           Set exceptionIdSet=expMap.keySet();
           Iterator excepIterator=exceptionIdSet.iterator();
           WorkFlowException exp=null;
           int expNo=0;
           boolean dispBtn=false;
           while(excepIterator.hasNext()){
               exp=(WorkFlowException)expMap.get(excepIterator.next());
               if(exp!=null&&exp.isbVisible()){
                    ExceptionSeq expSeqObj=null;
                   if(exp.getExpSeqMap()!=null){
                       LinkedHashMap expSeqMap=exp.getExpSeqMap();
                       Set expSeqIdSet=expSeqMap.keySet();
                       Iterator expSeqIter=expSeqIdSet.iterator();
                       while(expSeqIter.hasNext()){
                           expSeqObj=(ExceptionSeq)expSeqMap.get(expSeqIter.next());
                           obj=new JSONObject();
                           obj.put("name",exp.getExceptionName());
                           obj.put("seqid",expSeqObj.getExpSeqID());
                           obj.put("status",expSeqObj.getStatus());
                           obj.put("tempstatus",expSeqObj.getTempStatus());
                           responseArray.add(obj);
                       }
                   }
               }
           }
       }

       try {
            // Output follows Opt: XML text for DTYPE and DLIST, and JSON array text for everything
            // else.
            if(opt.equalsIgnoreCase("DTYPE"))
                response.getWriter().write(docTypeListXml.toString());
            else if(opt.equalsIgnoreCase("DLIST"))
                response.getWriter().write(docListXml.toString());
            else
                response.getWriter().write(responseArray.toString());
       } catch (IOException ex) {
                ex.printStackTrace();
       }
       
        // Runs even when writing failed, so JSF never renders a page after this handler.
        getFacesContext().responseComplete();
    }

 
}
