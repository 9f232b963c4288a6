/*
 * Represents one condition row of an advanced search form: a variable name, its type, the chosen
 * comparison operator and the join condition. For JSF drop-downs, it builds AND/OR options and an
 * operator list that depends on the type. The name label gets a format hint for date, short-date
 * and duration variables.
 */
package com.garlevel.mvcbeans.model;

import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.faces.model.SelectItem;

public class AdvanceSearchData extends BaseBean{
    public AdvanceSearchData() {
       
    }
    public AdvanceSearchData(String name,String type,String operator,String joinCondition) {
        this.name = name;
        this.type = type;
        this.operator=operator;
        this.joinCondition = joinCondition;
    }
 /**
  * Field initializers run after the BaseBean constructor, so a FacesContext with a wfsession bean
  * must exist whenever this bean is created.
  */
 private ResourceBundle genRSB = getWfsession().getRSB();

    private String operator;
    private String joinCondition;
    private ArrayList operatorList;
    private ArrayList logicOptList;
    
      public String getOperator()
    {
        return operator;
    }
     public void setOperator(String operator)
     {
              this.operator=operator;
     }
     public String getJoinCondition()
    {
        return joinCondition;
    }
        public void setJoinCondition(String joinCondition)
    {
        this.joinCondition=joinCondition;
    }
      /**
       * Builds a new list on every call and reads the labels from the bundle.
       */
      public ArrayList getLogicOptList()
    {
         logicOptList = new ArrayList();
         SelectItem item ;
         item=new SelectItem("AND",genRSB.getString("LABEL_AND"));
         logicOptList.add(item);
         item=new SelectItem("OR",genRSB.getString("LABEL_OR"));
         logicOptList.add(item);
         return logicOptList;
    }
       /**
        * type must be set first. String variables get =, <> and LIKE, and every other type gets =,
        * <>, <, <=, > and >=.
        */
       public ArrayList getOperatorList()
    {
         operatorList = new ArrayList();
         SelectItem item ;
         item=new SelectItem(WFConstants.OP_EQUALTO,"=");
         operatorList.add(item);
         item=new SelectItem(WFConstants.OP_NOTEQUALTO,"<>");
         operatorList.add(item);
         if(type.equals(WFConstants.NG_VAR_STRING))
         {
         item=new SelectItem(WFConstants.OP_LIKE,genRSB.getString("LABEL_LIKE"));
         operatorList.add(item);
         }
         else
         {
              item=new SelectItem(WFConstants.OP_LESSTHAN,"<");
              operatorList.add(item);
               item=new SelectItem(WFConstants.OP_LESSTHANEQUALTO,"<=");
              operatorList.add(item);
               item=new SelectItem(WFConstants.OP_GREATERTHAN,">");
              operatorList.add(item);
               item=new SelectItem(WFConstants.OP_GREATERTHANEQUALTO,">=");
              operatorList.add(item);
         }
         return operatorList;
    }
     private String name;
        public String getName()
    {
         // For example, "Created" with DateFormat "dd/MM/yyyy" becomes "Created(dd/MM/yyyy)  :".
         // If the lookup throws, the code falls through and returns the plain name.
         if(type.equalsIgnoreCase(WFConstants.NG_VAR_DATE) || type.equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE))
         {
             try
             {
                 return name+"("+WFConfiguration.getConfValue("DateFormat")+")"+"  :";
             }
             catch(WFException ex)
             {
             }
         }
         else if(type.equalsIgnoreCase(WFConstants.NG_VAR_DURATION))
             return name+"("+genRSB.getString("DURATION_FORMAT")+")";
         return name;
    }
     public void setName(String name)
    {
        this.name=name;
    }
    private String type;
    public String getType()
    {
        return type;
    }
  public void setType(String type)
    {
        this.type=type;
    }
  private String id;
  /**
   * Combines the stored id with the raw name, so id "5" and name "Amount" give "5#Amount". Passing
   * that result back to setId would store the joined form.
   */
  public String getId()
    {
        return id+"#"+name;
    }
  public void setId(String id)
    {
        this.id=id;
    }
}
