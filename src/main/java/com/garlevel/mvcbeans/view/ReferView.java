package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class ReferView extends BaseBean {

  // ************************************************
  // * CLASS VARIABLES FOR REFER TO bEAN *
  // ************************************************

  private String referTo = "";

  
  public String getReferTo() {
    return referTo;
  }

  
  public void setReferTo(String referTo) {
    this.referTo = referTo;
  }

 
  private String assignTo = "";

  /**
   * Getter for assign To.
   */
  public String getAssignTo() {
    return assignTo;
  }

  /**
   * Setter for assign To.
   */
  public void setAssignTo(String assignTo) {
    this.assignTo = assignTo;
  }

  private String reassignTo = "";

  
  public String getReassignTo() {
    return reassignTo;
  }

  
  public void setReassignTo(String reassignTo) {
    this.reassignTo = reassignTo;
  }

  // ************************************************
  // * VARIABLES FOR Refer Bean *
  // ************************************************
  public String pid = "";

  /**
   * Getter for Process instance Id.
   */
  public String getPid() {
    return pid;
  }

  /**
   * Setter for Process instance Id.
   */
  public void setPid(String pid) {
    this.pid = pid;
  }

  public String wid;

  /**
   * Getter for workitem Id.
   */
  public String getWid() {
    return wid;
  }

  /**
   * Setter for workitem Id.
   */
  public void setWid(String wid) {
    this.wid = wid;
  }

  public String qtype;

  /**
   * Getter for queue Type.
   */
  public String getQtype() {
    return qtype;
  }

  /**
   * Setter for queue Type.
   */
  public void setQtype(String qtype) {
    this.qtype = qtype;
  }

  public String curUser;

  /**
   * Getter for current User.
   */
  public String getCurUser() {
    curUser = getWfsession().getUserName();
    return curUser;
  }

  /**
   * Setter for current User.
   */
  public void setCurUser(String curUser) {
    this.curUser = curUser;
  }

  private boolean assign;

  /**
   * Getter for assign flag.
   */
  public boolean getAssign() {
    return assign;
  }

  /**
   * Setter for assign flag.
   */
  public void setAssign(boolean assign) {
    this.assign = assign;
  }
  
  public String queueId;
  
  public String getQueueId() {
	return queueId;
}

  public void setQueueId(String queueId) {
	this.queueId = queueId;
}

  /* Comma separated completion flags of the selected work items */
  public String complete ="";
  
  /**
   * Getter for Variable complete.
   */
  public String getComplete() {
    return complete;
  }

  /**
   * Setter for variable complete.
   */
  public void setComplete(String complete) {
    this.complete = complete;
  }

  // ************************************************
  // * CONSTRUCTOR FOR Refer BEAN *
  // ************************************************/
  public ReferView() {

    HttpServletRequest request = (HttpServletRequest)getFacesContext().getExternalContext().getRequest();
    pid = request.getParameter("wdesk:pid");
    wid = request.getParameter("wdesk:wid");

    // variable for Assigned To
    String assignTo = "";

    // variable for Queue Type
    String qtype = "";
    
    // variable for Queue Id
    String queueId = "";

    // no single workitem given: build comma separated lists from the checked work items
    if (pid == null) {
      pid = "";
      wid = "";
      complete = "";
      assignTo="";

      qtype = request.getParameter("QueueType");
      queueId = request.getParameter("QueueId");
      String strCheckedIndexList = request.getParameter("CheckedIndexes");

      StringTokenizer strCheckedIndexes = new StringTokenizer(strCheckedIndexList, ",");
      int nCheckedIndex = -1;

	  ArrayList wiDataList = (ArrayList)getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(getFacesContext());

      while (strCheckedIndexes.hasMoreTokens()) {
        nCheckedIndex = Integer.parseInt(strCheckedIndexes.nextToken());
        
        pid += ((WiSessionBean)wiDataList.get(nCheckedIndex)).getProcessInstanceId() + ",";
        wid += ((WiSessionBean)wiDataList.get(nCheckedIndex)).getWorkitemID() + ",";
        complete += ((WiSessionBean)wiDataList.get(nCheckedIndex)).isCompleted() + ",";

        if ((((WiSessionBean)wiDataList.get(nCheckedIndex)).getAssignedTo()).equals("")) {
          assignTo = assignTo + " " + ",";
        } else {
          assignTo += ((WiSessionBean)wiDataList.get(nCheckedIndex)).getAssignedTo() + ",";
        }
      }

      pid = pid.substring(0, pid.length() - 1);
      wid = wid.substring(0, wid.length() - 1);
      complete = complete.substring(0, complete.length() - 1);
      assignTo = assignTo.substring(0, assignTo.length() - 1);

    } else {

      LinkedHashMap workitemMap = (LinkedHashMap)getFacesContext().getApplication().createValueBinding("#{workitems.workItems}").getValue(getFacesContext());
      WorkdeskModel wdmodel = (WorkdeskModel)workitemMap.get(pid + "_" + wid);

      assignTo = wdmodel.getWorkitem().getAssignedTo();

      if (assignTo == null) {
        assignTo = "";
      }
      qtype = wdmodel.getWorkitem().getQueueType();
      queueId = wdmodel.getWorkitem().getQueueId();
    }

    if ((assignTo.indexOf(",") == -1) && !(assignTo.trim().equals(""))) {
      setAssign(true);
    } else {
      setAssign(false);
    }
    setPid(pid);
    setWid(wid);
    setAssignTo(assignTo);
    setQtype(qtype);
    if(queueId!=null && (queueId.equalsIgnoreCase("null") || queueId.equalsIgnoreCase(""))) {
      queueId="";
    }
    setQueueId(queueId);
   
  }// End of Constructor

}
