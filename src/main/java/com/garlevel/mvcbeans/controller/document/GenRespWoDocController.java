/*
 * Backs a JSF view, with all work done in the constructor: it reads the pid and wid request
 * parameters, finds the matching work item in the application's workitems map and builds select
 * items from that item's document types. A type is listed when GeneralFns reports it addable and
 * the type is visible. The first listed type is preselected, and the rendered and bNotAddable
 * flags come from the same passes.
 */
package com.garlevel.mvcbeans.controller.document;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

public class GenRespWoDocController extends BaseBean{
	
	/**
	 * Holds SelectItem entries whose value and label are both the document type definition name.
	 */
	private List docTypeList;

	/**
	 * Holds the preselected type name, and stays empty when nothing is preselected.
	 */
	public String docType="";

	private boolean bNotAddable=false;

    private boolean rendered;

	
	
	public GenRespWoDocController(){

		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest webRequest = (HttpServletRequest) context
				.getExternalContext().getRequest();
		webRequest.getSession();
		context.getApplication();
		
		getWfsession().getDMSSessionId();
		ResourceBundle genRsb= getWfsession().getRSB();

		
		String pid = webRequest.getParameter("pid");
		String wid = webRequest.getParameter("wid");
		
		LinkedHashMap workitemMap = (LinkedHashMap) context
                .getApplication()
                .createValueBinding(
                        "#{workitems.workItems}")
                .getValue(context);
		
		// The key is pid and wid joined by an underscore, so pid "12" and wid "3" give "12_3". An
		// entry must exist under that key, because the next lines use it directly.
		WorkdeskModel currentworkdesk=(WorkdeskModel)workitemMap.get(pid+"_"+wid);
		WFDoctype wdocType=null;
		docTypeList= new ArrayList();
		SelectItem doctype=null;
				Iterator it=currentworkdesk.getDocTypeList().iterator();
					// Starts at -1 so the first increment gives 0, the index of the element next()
					// returns, which is what isDocTypeAddable expects.
					int count=-1;
					boolean setrendflg=false;
					// Runs only when there are at least two types, so a single type never produces
					// a select item.
					for (;currentworkdesk.getDocTypeList().size()>1 && it.hasNext();){

							count++;

						   wdocType=(WFDoctype)it.next();	
							if(GeneralFns.isDocTypeAddable(currentworkdesk.getDocTypeList(), count, genRsb)){
								setrendflg=true;
							if(wdocType.isbVisible()){

						   doctype=new SelectItem(wdocType.getDocumentTypeDefName(),wdocType.getDocumentTypeDefName());
							docTypeList.add(doctype);
							setRendered(true);
							}
							}

					}
					if(currentworkdesk.getDocTypeList().size()>1 && (WFDoctype)currentworkdesk.getDocTypeList().get(1)!=null && setrendflg){
							// Preselect the first addable, visible document type
							count=-1;
							 it=currentworkdesk.getDocTypeList().iterator();

						for (;currentworkdesk.getDocTypeList().size()>1 && it.hasNext();){


						count++;
						   wdocType=(WFDoctype)it.next();	
						   if(GeneralFns.isDocTypeAddable(currentworkdesk.getDocTypeList(), count, genRsb)){
						   if(wdocType.isbVisible()){
							   setDocType(wdocType.getDocumentTypeDefName());
						   break;
						   }
						   }
						}
					}
					else if(currentworkdesk.getDocTypeList().size()==1 ||!setrendflg){
								setRendered(false);
					}

					// Some type was addable but none was visible.
					if(setrendflg && docTypeList.size()==0){
						bNotAddable=true;
					}

	}
	
	public String getDocType() {
		return docType;
	}
	public void setDocType(String docType) {
		this.docType = docType;
	}
	public List getDocTypeList() {
		return docTypeList;
	}
	public void setDocTypeList(List docTypeList) {
		this.docTypeList = docTypeList;
	}

	public boolean isbNotAddable() {
		return bNotAddable;
	}

	public void setbNotAddable(boolean bNotAddable) {
		this.bNotAddable = bNotAddable;
	}

	public boolean isRendered() {
		return rendered;
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}

	

}
