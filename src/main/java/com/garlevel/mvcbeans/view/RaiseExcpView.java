/*
 * Raises a workflow exception on an open work item and reports the result as a JSON string. The
 * constructor finds the item's WorkdeskModel in the application-scoped workitems.workItems map
 * under the key pid_wid. RaiseExcp then looks up the chosen exception in that model's exception
 * map, fires any qualifying triggers, appends a new temporary sequence entry with a history
 * record, and stores a JSON summary in jsonObj for the page to read.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionHistory;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionSeq;
import com.garlevel.mvcbeans.model.wfobjects.TriggerInterface;
import com.garlevel.mvcbeans.model.wfobjects.WorkFlowException;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;
import javax.servlet.ServletRequest;

public class RaiseExcpView extends BaseBean {

	/**
	 * Replaced in the constructor by the model found for the requested item; null if the map has
	 * no entry for that key.
	 */
	WorkdeskModel wdmodel = new WorkdeskModel();
	private String instanceId ;
	private String workitemId ;

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getWorkitemId() {
		return workitemId;
	}

	public void setWorkitemId(String workitemId) {
		this.workitemId = workitemId;
	}
	
	private String excepDesc="";

	public String getExcepDesc() {
		return excepDesc;
	}

	public void setExcepDesc(String excepDesc) {
		this.excepDesc = excepDesc;
	}

	private String comnts = "";
	private String excp;
	private String excpId;
	
	public String getComnts() {
		return comnts;
	}

	public void setComnts(String comnts) {
		this.comnts = comnts;
	}

	public String getExcp() {
		return excp;
	}

	public void setExcp(String excp) {
		this.excp = excp;
	}

	public String getExcpId() {
		// Exception values arrive as id, "#", then more text; e.g. "12#Review" yields "12".
		// Requires excp to be set and to contain "#".
		excpId = excp.substring(0, excp.indexOf("#"));
		return excpId;
	}

	public void setExcpId(String excpId) {
		this.excpId = excpId;
	}

	public RaiseExcpView() {
		ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		String pid =req.getParameter("Pid");
		String wid = req.getParameter("Wid");
		String expWtype = req.getParameter("expWtype");
		FacesContext context = FacesContext.getCurrentInstance();
		LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
		
		// on form postback the ids come from the raise form fields
		if(pid == null || pid.equals("") || wid == null || wid.equals("")){
			// Either id missing causes all three values, expWtype included, to be reread from the
			// raise form.
			pid=req.getParameter("raise:pid");
			wid =req.getParameter("raise:wid");
			expWtype =req.getParameter("raise:expWtype");
		}
		// The key is pid + "_" + wid, e.g. "P1" and "3" give "P1_3".
		wdmodel = (WorkdeskModel) workitemMap.get(pid+"_"+wid);
		setInstanceId(pid);
		setWorkitemId(wid);
		if(expWtype!=null){
			setExpWtype(expWtype);
		}
	}	
	
	private String jsonObj = "";

	public String getJsonObj() {
		return jsonObj;
	}

	public void setJsonObj(String jsonObj) {
		this.jsonObj = jsonObj;
	}
	
	private String expWtype = "";

	public String getExpWtype() {
		return expWtype;
	}

	public void setExpWtype(String expWtype) {
		this.expWtype = expWtype;
	}

	/**
	 * Action method: raises the exception picked in the raise form, sets jsonObj and returns the
	 * "success" outcome.
	 */
	public String RaiseExcp() {
		FacesContext context = FacesContext.getCurrentInstance();
		ServletRequest req = (ServletRequest) context.getExternalContext().getRequest();
		ResourceBundle genRSB = getWfsession().getRSB();
		JSONObject obj = new JSONObject();
		
		String excpId="", comnts="";
		String isTrig = "N";
		String trigType = "N";
		String expName;
		excpId = req.getParameter("raise:Exp");
		// Keeps only the id before "#", which is the key into the model's exception map.
		excpId = excpId.substring(0, excpId.indexOf("#"));
		comnts = req.getParameter("raise:comnt");
		req.getParameter("raise:expWtype");
		LinkedHashMap excpMap = wdmodel.getExceptionMap();
		WorkFlowException exp= (WorkFlowException) excpMap.get(excpId);

		JSONArray responseArray=new JSONArray();
		ArrayList expRightsList = exp.getExpRightsList();
		// Only rights of type "VR" with a trigger are considered; trigType ends up as the type of
		// the last such trigger, and a trigger fires only for types L, D, G or E. When several
		// fire, responseArray holds the last one's result.
		for(int count=0;count<expRightsList.size();count++){
			if(((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType().equalsIgnoreCase("VR")){
				TriggerInterface trigger = ((WorkFlowException.RightsInfo) 
							expRightsList.get(count)).getTrigger();
				  if (trigger != null) {
				   			trigType = trigger.getTriggerType();
				   			// isTrig is already "Y" before firing, so a trigger failure is printed
				   			// and the raise still goes ahead reporting a trigger.
				   			try {
							if (trigType.equalsIgnoreCase("L") || trigType.equalsIgnoreCase("D") || trigType.equalsIgnoreCase("G")|| trigType.equalsIgnoreCase("E")) {
									isTrig = "Y";
									responseArray= trigger.fireTrigger(wdmodel);
							}
						} catch (WFException ex) {
							ex.printStackTrace();
						}
				  }
			}
		}
		// The new sequence id is one past the exception's stored total, e.g. a total of 2 yields
		// "3", and the total is updated so the next raise gets "4".
		int totSeq = exp.getTotalSeq();
		totSeq += 1;
		exp.setTotalSeq(totSeq);
		expName = exp.getExceptionName();
		ExceptionHistory excpHistory = new ExceptionHistory("9", wdmodel.getWorkitem().getActivityName(), getWfsession().getUserName(), WFUtility.getCurrentDateTime(), comnts);
		ArrayList excpHistories = new ArrayList();
		excpHistories.add(excpHistory);
		// The entry is flagged operated, marked "tempRaised" and holds a single history record
		// carrying the given comment.
		ExceptionSeq exceptionSeq = new ExceptionSeq();
		exceptionSeq.setExpSeqID(totSeq+"");
		exceptionSeq.setBoolOperated(true);
		exceptionSeq.setExceptionHistories(excpHistories);
		exceptionSeq.setTempStatus("tempRaised");
		// The sequence map is created on the first raise and reused afterwards.
		if(exp.getExpSeqMap()==null){
			LinkedHashMap expSeqMap = new LinkedHashMap();
			expSeqMap.put(totSeq+"",exceptionSeq);
			exp.setExpSeqMap(expSeqMap);
		} else {
			exp.getExpSeqMap().put(totSeq+"",exceptionSeq);
		}
		excpMap.put(excpId, exp);
		wdmodel.setExceptionMap(excpMap);
		obj.put("stat", genRSB.getString("RAISED"));		
		obj.put("isTrig", isTrig);
		// pid, wid and the trigger response are sent only when a trigger fired.
		if(isTrig.equalsIgnoreCase("Y")){
			obj.put("trig",responseArray.toString());
			obj.put("pid",getInstanceId());
			obj.put("wid",getWorkitemId());
		}
		obj.put("trigType", trigType);
		obj.put("name", expName);
		obj.put("user", getWfsession().getUserName());
		try {
			// On a date conversion failure the "time" key is left out of the JSON.
			obj.put("time", WFUtility.dateDBtoLocal(WFUtility.getCurrentDateTime(), WFConfiguration.getConfValue("DateFormat"), "/", getWfsession().getRSB()));
		} catch (WFException ex) {
			ex.printStackTrace();
		}
		obj.put("w_name", wdmodel.getWorkitem().getActivityName());
		obj.put("cmnt", comnts);
		obj.put("seqId", totSeq+"");	
		setJsonObj(obj.toString());
		return "success";
	}

}
