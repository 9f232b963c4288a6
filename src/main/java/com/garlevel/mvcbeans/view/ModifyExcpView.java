/*
 * Lets a user view and change the comment on the latest history entry of one occurrence of a
 * workflow exception on a work item. The constructor takes the process instance, workitem and
 * exception ids from the request and finds the WorkdeskModel in the workitems map under the key
 * "pid_wid". getExcepName lazily loads the exception's name, description and latest comment for
 * display. ModifyExcp overwrites that comment, marks the sequence and exception as modified when
 * allowed, and leaves the comment and exception name as a JSON string in jsonObj.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionHistory;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionSeq;
import com.garlevel.mvcbeans.model.wfobjects.WorkFlowException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.ServletRequest;

public class ModifyExcpView  extends BaseBean {

    WorkdeskModel wdmodel = new WorkdeskModel();
    public ModifyExcpView()
    {
 ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String pid = req.getParameter("Pid");
        String wid = req.getParameter("Wid");
        FacesContext context = FacesContext.getCurrentInstance();
        String excpId = req.getParameter("excpid");
        LinkedHashMap workitemMap =  (LinkedHashMap)context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
// The plain Pid and Wid parameters are tried first; if either is null or empty, the names prefixed
// with "modify:" are read instead, along with the exception id.
if(pid==null || pid.equals("") || wid==null || wid.equals("")){
        pid = req.getParameter("modify:pid");
        wid = req.getParameter("modify:wid");
        wdmodel =  (WorkdeskModel) workitemMap.get(pid+"_"+wid);
        excpId  = req.getParameter("modify:excpid");
}

        setExcpId(excpId);
        setInstanceId(pid);
        setWorkitemId(wid);
        // Done after any fallback so the model matches the final ids; for pid "P1" and wid "2" the
        // key is "P1_2".
        wdmodel =  (WorkdeskModel) workitemMap.get(pid+"_"+wid);
 


    }


    private String excepName = "";

 public String getExcepName(){
        // An empty name marks the data as not yet loaded; if the exception is not in the map it
        // stays empty and the lookup repeats on the next call.
        if(excepName.equals("")){
        ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        getWfsession().getRSB();

            String excpId = getExcpId();        
            // The exception id has the form "<exception>_<sequence>", split at the first
            // underscore: "12_3" gives exception "12" and sequence "3". It must contain an
            // underscore.
            String excpSeqId = excpId.substring(excpId.indexOf("_")+1);
            excpId = excpId.substring(0, excpId.indexOf("_"));
             WorkFlowException exp = null;
             Map expMap = wdmodel.getExceptionMap();
         exp = (WorkFlowException) expMap.get(excpId);
         if(exp != null)
         {
 excepName = exp.getExceptionName();
                setExcepDesc(exp.getDescription());
                ExceptionSeq expSeq = (ExceptionSeq) exp.getExpSeqMap().get(excpSeqId);
                ArrayList excpHistories = expSeq.getExceptionHistories();
                    // The comment shown is that of the last history entry, so the list must not be
                    // empty.
                    int historyNo = excpHistories.size();
                    setComnts(((ExceptionHistory)excpHistories.get(historyNo-1)).getComments()); 
         }
        }
        return this.excepName;
    }

    public void setExcepName(String excepName) {
        this.excepName = excepName;
    }

    private String excepDesc = "";
    public String getExcepDesc() {
        return excepDesc;
    }

    public void setExcepDesc(String excepDesc) {
        this.excepDesc = excepDesc;
    }
private String jsonObj = "";
    public String getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(String jsonObj) {
        this.jsonObj = jsonObj;
    }


    private String instanceId; 

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    private String workitemId;  

    public String getWorkitemId() {
        return workitemId;
    }

    public void setWorkitemId(String workitemId) {
        this.workitemId = workitemId;
    }
private String comnts ="";

private String excpId;
public String getComnts() {
        return comnts;
    }

    public void setComnts(String comnts) {
        this.comnts = comnts;
    }

 public String getExcpId() {
        return excpId;
    }

    public void setExcpId(String excpId) {
        this.excpId = excpId;
    }

 private String comntLbl = "";

    public String getComntLbl() {
        return comntLbl;
    }

    public void setComntLbl(String comntLbl) {
        this.comntLbl = comntLbl;
    }


  public String ModifyExcp(){

   ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
            JSONObject obj = new JSONObject();
    // Read from the posted form rather than the excpId field, and split the same way as in
    // getExcepName.
    String excpId = req.getParameter("modify:excpid");

                String excpSeqId = excpId.substring(excpId.indexOf("_")+1);
                excpId = excpId.substring(0, excpId.indexOf("_"));

            String comnts = req.getParameter("modify:comnt");

                LinkedHashMap excpMap = wdmodel.getExceptionMap();
                WorkFlowException exp = (WorkFlowException) excpMap.get(excpId);
                ExceptionSeq expSeq = (ExceptionSeq) exp.getExpSeqMap().get(excpSeqId);
                ArrayList excpHistories = expSeq.getExceptionHistories();


                    // The newest history entry is overwritten in place; no new entry is added.
                    ExceptionHistory excepHistory = (ExceptionHistory) excpHistories.get(excpHistories.size() - 1);
                    excepHistory.setComments(comnts);

                    expSeq.setExceptionHistories(excpHistories);
                    // Modified flags are set only when the sequence has a status, is not already
                    // flagged "Y" and has no temporary status; getModifiedFlag must be non-null.
                    if (expSeq.getStatus() != null && !expSeq.getModifiedFlag().equalsIgnoreCase("Y") && (expSeq.getTempStatus() == null || expSeq.getTempStatus().equals("")))
                    {
                        expSeq.setCommentModifyStatus("Y");
                        expSeq.setModifiedFlag("Y");
                        exp.setModifiedFlag("Y");
                    }
                    // The same exception object is put back and the map set again on the model.
                    excpMap.put(excpId, exp);
                     wdmodel.setExceptionMap(excpMap);
                                     
       // The page reads the result through getJsonObj, with keys cmnt and expName.
       obj.put("cmnt",comnts);
       obj.put("expName",exp.getExceptionName());
       setJsonObj(obj.toString());
        return "success";
  }
 } // end class ModifyExcpView
