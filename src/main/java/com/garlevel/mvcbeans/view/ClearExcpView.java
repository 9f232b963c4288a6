/*
 * Backs a JSF form that clears, responds to or rejects one sequence of a workflow exception on a
 * single work item. The constructor reads the process and work item ids from the request. It then
 * looks up the matching WorkdeskModel in the application's workitems map. Each action method
 * passes a short operation code to performOp, which may fire a configured trigger, adds a history
 * entry and a temporary status to the exception sequence, and leaves a JSON summary in jsonObj.
 * performOp works through wdmodel, so the constructor's lookup must have found a model first.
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

public class ClearExcpView extends BaseBean{
    /**
     * The constructor replaces this with the model stored in the workitems map, so edits made in
     * performOp land on that stored object.
     */
    WorkdeskModel wdmodel = new WorkdeskModel();
    public ClearExcpView() {
        ServletRequest req=(ServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String pid = req.getParameter("Pid");
		String wid = req.getParameter("Wid");
		String expWtype=req.getParameter("expWtype");
        FacesContext context = FacesContext.getCurrentInstance();
        LinkedHashMap workitemMap =
         (LinkedHashMap)context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
		
		// Fall back to the form-scoped parameters when the plain ones are absent
		if(pid == null || pid.equals("") || wid == null || wid.equals("") ){		
			pid = req.getParameter("clear:pid");
			wid = req.getParameter("clear:wid");
			expWtype=req.getParameter("clear:expWtype");
        }
		
        // The key joins the process id and work item id with an underscore, e.g. pid 12 and wid 3
        // give 12_3. A missing entry leaves wdmodel null.
        wdmodel = (WorkdeskModel) workitemMap.get(pid+"_"+wid);
		setInstanceId(pid);
        setWorkitemId(wid);
        // Only a posted value overwrites the empty default, so a missing parameter keeps it empty.
        if(expWtype!=null)
		    setExpWtype(expWtype);

        excepName=req.getParameter("expName");
		excepId=req.getParameter("expId");
        // Unlike the pid and wid check above, an empty expId string counts as present here; only
        // null triggers the form-prefixed fallback.
        if(excepId==null)
        {
        	excepId=req.getParameter("clear:expId");
        }
	}

    /**
     * performOp reads the comment from the clear:comnt parameter into a local of the same name, so
     * it never consults this field.
     */
    private String comnts = "";
    public String getComnts() {
        return comnts;
    }

    public void setComnts(String comnts) {
        this.comnts = comnts;
    }
    /**
     * Holds the JSON text built by the latest performOp call and stays empty until one runs.
     */
    private String jsonObj = "";
    private String instanceId;
    private String workitemId;
    private String excepName;
    private String excepId;

    public String getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(String jsonObj) {
        this.jsonObj = jsonObj;
    }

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

    public String getExcepName() {
        return excepName;
    }

    public void setExcepName(String excepName) {
        this.excepName = excepName;
    }

    public String getExcepId() {
        return excepId;
    }

    public void setExcepId(String excepId) {
        this.excepId = excepId;
    }

    private String expWtype = "";

    public String getExpWtype() {
        return expWtype;
    }

    public void setExpWtype(String expWtype) {
        this.expWtype = expWtype;
    }

    /**
     * The codes are C for clear, Rs for respond and Rj for reject. Each action returns the same
     * outcome whatever performOp did.
     */
    public String ClearExcp() {
        performOp("C");
        return "success";
    }

    public String ResponseExcp() {
        performOp("Rs");
        return "success";
    }
public String RejectExcp() {
        performOp("Rj");
        return "success";
    }

    public void performOp(String expOp) {
        ServletRequest req=(ServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
        ResourceBundle genRSB = getWfsession().getRSB();
        JSONObject obj = new JSONObject();
        // The posted id has the form <exceptionId>_<sequenceId>
        String excpId = req.getParameter("clear:expId");
        // For 7_2, expSeqId becomes 2 and excpId becomes 7. The split is at the first underscore,
        // so 7_2_1 gives sequence 2_1.
        String expSeqId = excpId.substring(excpId.indexOf("_")+1);
        excpId = excpId.substring(0, excpId.indexOf("_"));
        String comnts = req.getParameter("clear:comnt");
        String expWtype = req.getParameter("clear:expWtype");
        FacesContext context = FacesContext.getCurrentInstance();   
        // The map is keyed by exception id and is changed in place below.
        LinkedHashMap excpMap = wdmodel.getExceptionMap();

        WorkFlowException exp = (WorkFlowException) excpMap.get(excpId);
        JSONArray responseArray = new JSONArray();
        String isTrig= "N";
        String clearBtn = "N";
        String trigType= "N";
        // C looks for rights type VC and Rs for VA. Rj leaves this empty and skips the trigger
        // search entirely.
        String expRights = "";
        if (expOp.equalsIgnoreCase("C")) {
            expRights = "VC";
        } else if (expOp.equalsIgnoreCase("Rs")) {
            expRights = "VA";
		}
        if (!expOp.equalsIgnoreCase("Rj"))
        {
            ArrayList expRightsList = exp.getExpRightsList();
            // Every matching rights entry is checked, so trigType ends as the type of the last
            // matching trigger, and responseArray comes from the last one that fired.
            for(int count = 0; count<expRightsList.size(); count++)
            {
                if(((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType().equalsIgnoreCase(expRights))
                {
                    TriggerInterface trigger = ((WorkFlowException.RightsInfo) expRightsList.get(count)).getTrigger();
                    if(trigger != null) {
                        trigType=trigger.getTriggerType();
                        try {
                            // Only these four types fire. Any other type leaves isTrig at N, but
                            // its type is still reported.
                            if(trigType.equalsIgnoreCase("L")||trigType.equalsIgnoreCase("D")||trigType.equalsIgnoreCase("G") || trigType.equalsIgnoreCase("E")){
                                isTrig = "Y";
                                responseArray=trigger.fireTrigger(wdmodel);
                            }

                        } catch (WFException ex) {
                            ex.printStackTrace();

                        }
                    }
                }
            }
        }
        String expName = exp.getExceptionName();
        ExceptionSeq exceptionSeq = (ExceptionSeq) exp.getExpSeqMap().get(expSeqId);
        ArrayList excpHistories = exceptionSeq.getExceptionHistories();
        // A sequence with no history gets a fresh list, which setExceptionHistories stores back on
        // the sequence below.
        if(excpHistories==null)
		{
			excpHistories = new ArrayList();
		}
        // The action index set here is overwritten per operation below. The date-time is stored as
        // WFUtility returns it, while the JSON time is converted for display.
        ExceptionHistory excpHistory = new ExceptionHistory("10",wdmodel.getWorkitem().getActivityName(),getWfsession().getUserName(),WFUtility.getCurrentDateTime(),comnts);
        if (expOp.equalsIgnoreCase("C")) {
            excpHistory.setActionIndex("10");
            exceptionSeq.setTempStatus("tempCleared");
        } else if (expOp.equalsIgnoreCase("Rs")) {
            excpHistory.setActionIndex("104");
            exceptionSeq.setTempStatus("tempResponded");
		} else if (expOp.equalsIgnoreCase("Rj")) {
            excpHistory.setActionIndex("105");
            exceptionSeq.setTempStatus("tempRejected");
        }      
        excpHistories.add(excpHistory);
        // The temporary status records which action was taken, and the exception is put back under
        // its own id.
        exceptionSeq.setBoolOperated(true);
        exceptionSeq.setExceptionHistories(excpHistories);
        excpMap.put(excpId, exp);        
        wdmodel.setExceptionMap(excpMap);     
        // The status text comes from the session's resource bundle, whose getString throws
        // MissingResourceException for an absent key.
        if (expOp.equalsIgnoreCase("C")) {
            obj.put("stat", genRSB.getString("CLEARED"));
        } else if (expOp.equalsIgnoreCase("Rs")) {
            obj.put("stat", genRSB.getString("RESPONDED"));
        } else if (expOp.equalsIgnoreCase("Rj")) {
            obj.put("stat", genRSB.getString("REJECTED"));
        } 
        obj.put("isTrig", isTrig);
        // pid, wid and the trigger response are added only when isTrig is Y, so readers must test
        // isTrig before using them.
        if(isTrig.equalsIgnoreCase("Y")){
            obj.put("trig", responseArray.toString());
            obj.put("pid",getInstanceId());
            obj.put("wid",getWorkitemId());
        }
        obj.put("trigType", trigType);
        obj.put("name", expName);
        obj.put("user", getWfsession().getUserName());
        try {
            // The current date-time is converted through dateDBtoLocal with the configured
            // DateFormat. If conversion throws, the time key is left out of the JSON.
            obj.put("time",WFUtility.dateDBtoLocal(WFUtility.getCurrentDateTime(), WFConfiguration.getConfValue("DateFormat"), "/", getWfsession().getRSB()));
        } catch (WFException ex) {
            ex.printStackTrace();
        }
        obj.put("w_name", wdmodel.getWorkitem().getActivityName());
        obj.put("cmnt", comnts);
        obj.put("seqId", expSeqId);
        // This replaces any earlier result, and callers read it through getJsonObj.
        setJsonObj(obj.toString());
    }

   
}
