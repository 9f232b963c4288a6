/*
 * Builds, in code, a JSF data table of the failed work items exposed by the failedwibean bean and
 * wraps it in a panel for the page. Each call to getFailedTablePanel builds a new panel and table
 * through createFailedTable, which also replaces workitemTable, so getWorkitemTable returns
 * whichever table was built last. Every row is exposed as failedWi, and the three columns read its
 * processInstanceId, status and comments.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.model.BaseBean;

import java.util.ArrayList;

import javax.faces.component.UIColumn;
import javax.faces.component.UIPanel;
import javax.faces.component.html.HtmlDataTable;
import javax.faces.component.html.HtmlOutputText;

public class FailedWiView extends BaseBean {
    private UIPanel failedTablePanel;

    public UIPanel getFailedTablePanel() {
        // A new panel is made on every call, so tables never pile up as children across requests.
        failedTablePanel = new UIPanel();
        HtmlDataTable t=createFailedTable();
        failedTablePanel.getChildren().add(t);
        return failedTablePanel;
    }
    private HtmlDataTable workitemTable= new HtmlDataTable();

    public HtmlDataTable getWorkitemTable() {
        return workitemTable;
    }

    public void setWorkitemTable(HtmlDataTable workitemTable) {
        this.workitemTable = workitemTable;
    }

    public HtmlDataTable createFailedTable(){
          ArrayList failedWiList = (ArrayList)getApplication().createValueBinding("#{failedwibean.failedWiList}").getValue(getFacesContext());

          // Replaces the field so the table bound through getWorkitemTable is the one placed in
          // the panel.
          workitemTable=new HtmlDataTable();
          // One style class per column, applied in the order the three columns are added below.
          workitemTable.setColumnClasses("EWTableContentsGreenDt,EWTableContentsTextGreenDt,EWTableContentsTextGreenDt");
          // This row variable name must match the failedWi prefix used in each column's value
          // expression.
          workitemTable.setVar("failedWi");
          // A value binding rather than a fixed list, so the rows are re-read from the bean each
          // time the table renders.
          workitemTable.setValueBinding("value",getApplication().createValueBinding("#{failedwibean.failedWiList}"));

          UIColumn tabColumn1 = new UIColumn();
          workitemTable.getChildren().add(tabColumn1);

          HtmlOutputText headerText = new HtmlOutputText();
          headerText.setValue("Registration No");

          tabColumn1.setHeader(headerText);
          HtmlOutputText outputText1 = new HtmlOutputText();
          // Only the registration number text gets its own style class; the other two columns rely
          // on the column classes.
          outputText1.setStyleClass("EWTableContentsGreenFail");
          outputText1.setValueBinding("value", getApplication().createValueBinding("#{failedWi.processInstanceId}"));
          tabColumn1.getChildren().add(outputText1);

          UIColumn tabColumn2 = new UIColumn();
          workitemTable.getChildren().add(tabColumn2);

          HtmlOutputText headerText2 = new HtmlOutputText();
          headerText2.setValue("Status");

          tabColumn2.setHeader(headerText2);
          HtmlOutputText outputText2 = new HtmlOutputText();
          outputText2.setValueBinding("value", getApplication().createValueBinding("#{failedWi.status}"));
          tabColumn2.getChildren().add(outputText2);

          UIColumn tabColumn3 = new UIColumn();
          workitemTable.getChildren().add(tabColumn3);

         HtmlOutputText headerText3 = new HtmlOutputText();
         headerText3.setValue("Comments");

         tabColumn3.setHeader(headerText3);
         HtmlOutputText outputText3 = new HtmlOutputText();
         outputText3.setValueBinding("value", getApplication().createValueBinding("#{failedWi.comments}"));
         tabColumn3.getChildren().add(outputText3);

          return workitemTable;
    }




}
