/*
 * Holds one rule: an id, an order id, a list of conditions, a list of external interfaces and an
 * execution status. The lists are raw ArrayLists, so their element types are not checked here. The
 * constructor and the setters keep the caller's list references, not copies, so later changes to
 * those lists show through this object.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import java.util.ArrayList;

public class WFRule{
      public WFRule(){
          
      }
      public WFRule(String strRuleId,String strRuleOrderId,ArrayList listRuleCondition,ArrayList listExtInterfaces){
          m_listRuleCondition = listRuleCondition;
          m_listExtInterfaces = listExtInterfaces;
          // Every rule built through this constructor starts as not executed; the field
          // initializer gives the no-argument constructor the same default.
          m_bExecutionStatus = false;
          m_strRuleId = strRuleId;
          m_strRuleOrderId=strRuleOrderId;
      }
     
      private ArrayList m_listRuleCondition;
      private ArrayList m_listExtInterfaces;
      private boolean m_bExecutionStatus=false;
      private String m_strRuleId;
      private String m_strRuleOrderId;

    public ArrayList getM_listRuleCondition() {
        return m_listRuleCondition;
    }

    public void setM_listRuleCondition(ArrayList m_listRuleCondition) {
        this.m_listRuleCondition = m_listRuleCondition;
    }

    public ArrayList getM_listExtInterfaces() {
        return m_listExtInterfaces;
    }

    public void setM_listExtInterfaces(ArrayList m_listExtInterfaces) {
        this.m_listExtInterfaces = m_listExtInterfaces;
    }

    public boolean isM_bExecutionStatus() {
        return m_bExecutionStatus;
    }

    public void setM_bExecutionStatus(boolean m_bExecutionStatus) {
        this.m_bExecutionStatus = m_bExecutionStatus;
    }

    public String getM_strRuleId() {
        return m_strRuleId;
    }

    public void setM_strRuleId(String m_strRuleId) {
        this.m_strRuleId = m_strRuleId;
    }

    public String getM_strRuleOrderId() {
        return m_strRuleOrderId;
    }

    public void setM_strRuleOrderId(String m_strRuleOrderId) {
        this.m_strRuleOrderId = m_strRuleOrderId;
    }
}
