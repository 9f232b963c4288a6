/*
 * Backs a data entry form for one work item. The constructor looks up that item's WorkdeskModel in
 * the map held by #{workitems.workItems}, using the pid and wid request parameters. getFormPanel
 * then builds a two-column JSF grid of labels and inputs from the item's attributes, and
 * addComplexPanel renders nested complex attributes recursively into hidden sub-grids. On submit,
 * setDEModel_action calls setDETrigger, which walks the same attribute tree and reads each posted
 * value. It writes converted values back into the shared WorkdeskModel, marks those attributes
 * modified and gathers one JSON entry per changed field into responseArray, which is exposed as
 * text through jsonObj.
 */
package com.garlevel.mvcbeans.model;

import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.component.UISelectItems;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletRequest;

import org.apache.myfaces.component.html.ext.HtmlSelectOneMenu;

public class DEFormModel extends BaseBean {
    // To get the work items binded with specified work desk model
    WorkdeskModel wdmodel = null;
    /**
     * Holds the raw AttribList request parameter, or "" when it is absent; getFormPanel uses it to
     * choose which top-level attributes to show.
     */
    private String AttribList = "";
    /**
     * Entries are only ever appended to this array, one per changed field found by setDETrigger,
     * so it grows for as long as this bean instance lives.
     */
    private JSONArray responseArray = new JSONArray();

    /**
     * Must run while a FacesContext is current, because every lookup below reads the current
     * request.
     */
    public DEFormModel() {
        ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        AttribList = req.getParameter("AttribList");
        if (AttribList == null) {
            AttribList = "";
        }
        // PName is stored as launchFrm here, but setDEModel_action reads the posted
        // dataEntryForm:launchFrm field instead of this value.
        String launchFrom = req.getParameter("PName");
        if (launchFrom == null) {
            launchFrom = "";
        }

        setLaunchFrm(launchFrom);
        FacesContext context = FacesContext.getCurrentInstance();
        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding(
                "#{workitems.workItems}").getValue(context);

        String pid = req.getParameter("pid");
        String wid = req.getParameter("wid");
        String ProcessInstanceId = req.getParameter("dataEntryForm:pid");
        String WorkitemId= req.getParameter("dataEntryForm:wid");
        
        // The key joins the two ids with an underscore, so pid "P1" and wid "3" give "P1_3". When
        // pid is absent, Java string concatenation yields "null_...", so the lookup below retries
        // with the form-prefixed ids posted on submit.
        wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        if(pid==null){
        	wdmodel = (WorkdeskModel) workitemMap.get(ProcessInstanceId + "_" + WorkitemId);
        	}
        
        
    }

    /**
     * Java runs field initializers before the constructor body, whatever their position in the
     * class, so genRSB is already set when the constructor runs.
     */
    private ResourceBundle genRSB = getWfsession().getRSB();

    // MyFaces Tomahawk panel grid for the form fields are created here
    public HtmlPanelGrid getFormPanel() {

        // A fresh grid is built on every call, replacing any panel stored through setFormPanel.
        // Each scalar attribute fills one row: its label in column 1 and its input in column 2.
        formPanel = new HtmlPanelGrid();
        formPanel.setColumns(2);
        formPanel.setWidth("100%");
        HtmlOutputText fieldName = null;
        HtmlInputText fieldValue = null;
        HtmlPanelGrid subFormPane = null;
        // wdmodel must have been found by the constructor; if it is null, this line throws a
        // NullPointerException.
        WiAttribHashMap attribMap = wdmodel.getAttributeMap();
        this.setPid(wdmodel.getWorkitem().getProcessInstanceId());
        this.setWid(wdmodel.getWorkitem().getWorkitemID());
        Set attribNameSet = attribMap.keySet();
        Iterator it = attribNameSet.iterator();
        String sDateFormat = "";
        try {
            // If the configuration lookup fails, sDateFormat stays "", and date labels render as
            // "DueDate()  :".
            sDateFormat = WFConfiguration.getConfValue("DateFormat");
        } catch (WFException wfe) {

        }
        boolean toDisplay = false;
        while (it.hasNext()) {

            // Traversing each attributes of work items
            WorkdeskAttribute attribute = (WorkdeskAttribute) attribMap.get(it.next());

            if ((attribute.isSysVariable())) {
                continue;

            }
            // attributes list constraint on Expose variables given through data entry exposable variable
            if (AttribList.indexOf(attribute.getName()) == -1) {
                continue;

            }

            toDisplay = true;
            // Only scalar attributes that are not lists get a label here. Complex attributes get a
            // header row below, and non-complex list attributes render nothing at all.
            if (!attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX)
                    && attribute.getUnbounded().equalsIgnoreCase("N")) {
                fieldName = new HtmlOutputText();
                // Assign label to the attribute name
                if ((attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE))
                        || (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE))) {
                    // A simple name "DueDate" with format "dd/MM/yyyy" gives the label
                    // "DueDate(dd/MM/yyyy)  :". The time and duration formats come from the
                    // resource bundle, and duration labels use getName rather than getSimpleName.
                    fieldName.setValue(attribute.getSimpleName() + "(" + sDateFormat + ")" + "  :");
                } else if ((attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME))) {
                    fieldName.setValue(attribute.getSimpleName() + "(" + genRSB.getString("TIME_FORMAT") + ")" + "  :");
                } else if ((attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION))) {
                    fieldName.setValue(attribute.getName() + "(" + genRSB.getString("DURATION_FORMAT") + ")" + "  :");
                } else {
                    fieldName.setValue(attribute.getSimpleName());
                }
                fieldName.setStyleClass("EWLabel1");
                formPanel.getChildren().add(fieldName);

            }
            // In a two-column grid, the four children added here form two rows: [header, empty]
            // and [empty, hidden nested grid]. That keeps the label and input pairs of later
            // attributes aligned.
            if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX)) {
                if (attribute.getUnbounded().equalsIgnoreCase("N")) {
                    HtmlPanelGrid subFormPane1 = new HtmlPanelGrid();
                    subFormPane1.setColumns(2);
                    HtmlGraphicImage fieldGraphicImg = new HtmlGraphicImage();
                    fieldGraphicImg.setUrl("../../webtop/images/plus.gif");
                    // The attribute name passed to expandDETable is the same string used as the id
                    // of the hidden grid created below.
                    fieldGraphicImg.setOnclick("expandDETable(this,'" + attribute.getName() + "')");
                    subFormPane1.getChildren().add(fieldGraphicImg);

                    // Label for the complex attribute
                    fieldName = new HtmlOutputText();
                    fieldName.setValue(attribute.getSimpleName());
                    fieldName.setStyleClass("EWLabel1Spc1");
                    subFormPane1.getChildren().add(fieldName);

                    formPanel.getChildren().add(subFormPane1);

                    fieldName = new HtmlOutputText();
                    fieldName.setValue("");
                    formPanel.getChildren().add(fieldName);

                    fieldName = new HtmlOutputText();
                    fieldName.setValue("");
                    formPanel.getChildren().add(fieldName);
                    // Spl Div
                    subFormPane = new HtmlPanelGrid();
                    subFormPane.setColumns(2);
                    subFormPane.setId(attribute.getName());
                    subFormPane.setStyle("display:none");

                    // The value of a complex attribute is itself an attribute map, and
                    // addComplexPanel renders it with the same rules, without the AttribList
                    // filter.
                    WiAttribHashMap attriSubMap = (WiAttribHashMap) attribute.getAttribValue();
                    addComplexPanel(subFormPane, attriSubMap, sDateFormat);                    
                    formPanel.getChildren().add(subFormPane);
                }
                // Every complex attribute stops here, so a complex list contributes no components
                // at all.
                continue;
            }

            if (attribute.getUnbounded().equalsIgnoreCase("N")) {

                if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_BOOLEAN)) {

                    HtmlSelectOneMenu fieldCombo = new HtmlSelectOneMenu();
                    UISelectItems boolVal = new UISelectItems();
                    fieldCombo.setId(attribute.getName());
                    fieldCombo.setStyleClass("EWEnalbleTextField");
                    // The options come from the #{formView.selectItemVal} expression: an empty
                    // choice, then "true" and "false".
                    boolVal.setValueBinding("value", getApplication().createValueBinding("#{formView.selectItemVal}"));
                    fieldCombo.getChildren().add(boolVal);
                    // Lowercasing lets a stored value such as "TRUE" match the option value
                    // "true".
                    fieldCombo.setValue(attribute.getValue().toLowerCase());
                    // A field is locked when the attribute itself is read-only or the whole work
                    // item is open in READ_MODE.
                    if (attribute.isreadOnly() || wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        fieldCombo.setStyleClass("EWDisableTextField");
                        fieldCombo.setDisabled(true);
                    }

                    formPanel.getChildren().add(fieldCombo);
                } else {
                    fieldValue = new HtmlInputText();
                    fieldValue.setValue(attribute.getValue());
                    // The component id is the attribute name, and setDETrigger reads the posted
                    // value back as dataEntryForm:<name>.
                    fieldValue.setId(attribute.getName());
                    fieldValue.setStyleClass("EWEnalbleTextField");
                    // The alt attribute carries the variable type into the rendered HTML.
                    fieldValue.setAlt(attribute.getVarType());
                    if (attribute.isreadOnly() || wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        fieldValue.setStyleClass("EWDisableTextField");
                        // Under the HTML standard, browsers do not submit disabled controls, so
                        // setDETrigger finds no parameter for this field and leaves its value
                        // alone.
                        fieldValue.setDisabled(true);
                    }

                    formPanel.getChildren().add(fieldValue);
                }
            }
        }

        // When no attribute passed the filters, the grid collapses to one centred column holding
        // only the no-data message.
        if (!toDisplay) {
            ResourceBundle genRSB = getWfsession().getRSB();
            formPanel.setStyle("width:100%;text-align:center;");
            formPanel.setRowClasses("EWLabel");
            formPanel.setColumnClasses("ColumnSpc3");

            fieldName = new HtmlOutputText();
            fieldName.setValue(genRSB.getString("LABEL_NO_DATA"));
            fieldName.setStyleClass("EWLabelGreen");
            // getFormPanel only ever sets dispBtn to false and never back to true, so once this
            // bean has shown the no-data case it keeps reporting false.
            dispBtn = false;
            formPanel.setColumns(1);
            formPanel.getChildren().add(fieldName);

        }
        return formPanel;
    }

    public void setFormPanel(HtmlPanelGrid formPanel) {
        this.formPanel = formPanel;
    }

    /**
     * Built by getFormPanel, and replaceable through setFormPanel.
     */
    private HtmlPanelGrid formPanel;
    /**
     * Starts true and is turned off by getFormPanel when there is nothing to display.
     */
    private boolean dispBtn = true;

    public boolean getDispBtn() {
        return this.dispBtn;
    }

    public void setDispBtn(boolean dispBtn) {
        this.dispBtn = dispBtn;
    }

    // To fetch values from WorkDeskModel and set it modified attribute values on
    // WorkdeskModel and provide stroage to those values

    public String setDEModel_action() {
        ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        // Read from the posted form, not from the PName value stored by the constructor. The value
        // "DEexpNew" skips saving entirely and leaves jsonObj as it was.
        String launchFrm = req.getParameter("dataEntryForm:launchFrm");
        if (launchFrm == null) {
            launchFrm = "";
        }
        // Save data from the DataEntry Form to memeory
        if (!launchFrm.equalsIgnoreCase("DEexpNew")) {
            WiAttribHashMap attribMap = wdmodel.getAttributeMap();
            Set attribNameSet = attribMap.keySet();
            Iterator it = attribNameSet.iterator();
            JSONObject obj = null;
            String sDateFormat = "";
            try {
                sDateFormat = WFConfiguration.getConfValue("DateFormat");
            } catch (WFException wfe) {

            }
            // setDETrigger updates the attributes inside wdmodel in place and appends the changed
            // fields to responseArray.
            setDETrigger(req, attribMap, sDateFormat);
            // Serializes the whole accumulated array, for example one object per changed field
            // with keys name, value and type.
            setJsonObj(responseArray.toString());
        }
        // This outcome is returned whether or not anything was saved.
        return "success";
    }

    private String wid;
    private String pid;

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Starts as ""; it becomes JSON array text only after setDEModel_action saves data.
     */
    private String jsonObj = "";

    public String getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(String jsonObj) {
        this.jsonObj = jsonObj;
    }

    private String launchFrm = "";

    public String getLaunchFrm() {
        return launchFrm;
    }

    public void setLaunchFrm(String launchFrm) {
        this.launchFrm = launchFrm;
    }

    // Drop down values for boolean condition in Data entry form
    ArrayList selectItemVal = null;

    public ArrayList getSelectItemVal() {
        // The list is rebuilt on every call; the empty first option stands for a boolean with no
        // value.
        selectItemVal = new ArrayList();
        ResourceBundle genRSB = getWfsession().getRSB();
        selectItemVal.add(new SelectItem("", ""));
        selectItemVal.add(new SelectItem("true", genRSB.getString("BOOLEAN_TRUE")));
        selectItemVal.add(new SelectItem("false", genRSB.getString("BOOLEAN_FALSE")));
        return selectItemVal;
    }

    // MyFaces Tomahawk panel grid for the Complex attribute form fields are created
    // here
    public void addComplexPanel(HtmlPanelGrid formPane, WiAttribHashMap attriMap, String sDateFormat) {

        HtmlOutputText fieldName = null;
        HtmlInputText fieldValue = null;
        Set attribNameSet = attriMap.keySet();
        Iterator it = attribNameSet.iterator();
        HtmlPanelGrid subFormPane = null;
        while (it.hasNext()) {

            // Traversing Each attributes of complex variable
            WorkdeskAttribute attribute = (WorkdeskAttribute) attriMap.get(it.next());
            if (attribute.isSysVariable()) {
                continue;

            }
            if (!attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX)
                    && attribute.getUnbounded().equalsIgnoreCase("N")) {
                fieldName = new HtmlOutputText();
                // Assign label to the attribute name
                if ((attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE))
                        || (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE))) {

                    fieldName.setValue(attribute.getSimpleName() + "(" + sDateFormat + ")" + "  :");
                } else if ((attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME))) {
                    fieldName
                            .setValue(attribute.getSimpleName() + "(" + genRSB.getString("TIME_FORMAT") + ")" + "  :");
                } else if ((attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION))) {
                    fieldName.setValue(attribute.getName() + "(" + genRSB.getString("DURATION_FORMAT") + ")" + "  :");
                } else {
                    fieldName.setValue(attribute.getSimpleName());
                }
                fieldName.setStyleClass("EWLabel1");
                formPane.getChildren().add(fieldName);
            }
            // The same four-child layout as in getFormPanel keeps the nested grid's two columns
            // aligned.
            if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX)) {
                if (attribute.getUnbounded().equalsIgnoreCase("N")) {

                    HtmlPanelGrid subFormPane1 = new HtmlPanelGrid();
                    subFormPane1.setColumns(2);
                    HtmlGraphicImage fieldGraphicImg = new HtmlGraphicImage();
                    fieldGraphicImg.setUrl("../../webtop/images/plus.gif");
                    fieldGraphicImg.setOnclick("expandDETable(this,'" + attribute.getName() + "')");
                    subFormPane1.getChildren().add(fieldGraphicImg);

                    // Label for the complex attribute
                    fieldName = new HtmlOutputText();
                    fieldName.setValue(attribute.getSimpleName());
                    fieldName.setStyleClass("EWLabel1Spc1");
                    subFormPane1.getChildren().add(fieldName);
                    formPane.getChildren().add(subFormPane1);

                    fieldName = new HtmlOutputText();
                    fieldName.setValue("");

                    formPane.getChildren().add(fieldName);

                    fieldName = new HtmlOutputText();
                    fieldName.setValue("");

                    formPane.getChildren().add(fieldName);
                    // Spl Div
                    subFormPane = new HtmlPanelGrid();
                    subFormPane.setColumns(2);
                    subFormPane.setId(attribute.getName());
                    subFormPane.setStyle("display:none");

                    WiAttribHashMap attriSubMap = (WiAttribHashMap) attribute.getAttribValue();
                    addComplexPanel(subFormPane, attriSubMap, sDateFormat);                    
                    formPane.getChildren().add(subFormPane);
                }
                continue;
            }

            if (attribute.getUnbounded().equalsIgnoreCase("N")) {
                if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_BOOLEAN)) {

                    HtmlSelectOneMenu fieldCombo = new HtmlSelectOneMenu();
                    UISelectItems boolVal = new UISelectItems();
                    fieldCombo.setId(attribute.getName());
                    fieldCombo.setStyleClass("EWEnalbleTextField");
                    boolVal.setValueBinding("value", getApplication().createValueBinding("#{formView.selectItemVal}"));
                    fieldCombo.getChildren().add(boolVal);
                    fieldCombo.setValue(attribute.getValue().toLowerCase());
                    // Read-only mode is still taken from the top-level wdmodel, so it applies to
                    // nested members too.
                    if (attribute.isreadOnly() || wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        fieldCombo.setStyleClass("EWDisableTextField");

                        fieldCombo.setDisabled(true);
                    }

                    formPane.getChildren().add(fieldCombo);
                } else {
                    fieldValue = new HtmlInputText();
                    fieldValue.setValue(attribute.getValue());
                    fieldValue.setId(attribute.getName());
                    fieldValue.setStyleClass("EWEnalbleTextField");
                    fieldValue.setAlt(attribute.getVarType());
                    if (attribute.isreadOnly() || wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                        fieldValue.setStyleClass("EWDisableTextField");

                        fieldValue.setDisabled(true);
                    }

                    formPane.getChildren().add(fieldValue);
                }
            }
        }
    }

    /*
     * To fetch values from WorkDeskModel and set it modified attribute values on
     * WorkdeskModel and provide stroage to those values.
     */

    private void setDETrigger(ServletRequest req, WiAttribHashMap attribMap, String sDateFormat) {
        Set attribNameSet = attribMap.keySet();
        Iterator it = attribNameSet.iterator();
        while (it.hasNext()) {

            WorkdeskAttribute attribute = (WorkdeskAttribute) attribMap.get(it.next());
            // System and read-only attributes are never written, whatever the request contains.
            if ((attribute.isSysVariable()) || (attribute.isreadOnly())) {
                continue;
            }

            // List Variable cannot be set
            if (!attribute.getUnbounded().equalsIgnoreCase("N")) {
                continue;
            }
            // Complex attributes are handled recursively
            if (attribute.getVarType().equals(WFConstants.NG_VAR_COMPLEX)) {
                if (attribute.getVarType().equals(WFConstants.NG_VAR_COMPLEX)) {
                    WiAttribHashMap attributeMap = (WiAttribHashMap) attribute.getAttribValue();
                    // Nested members are read under the same dataEntryForm:<name> pattern as
                    // top-level ones, because the panel grids that hold them do not add their own
                    // id prefix.
                    setDETrigger(req, attributeMap, sDateFormat);

                }
            }

            // Now the non-complex attributes
            else {
                // Getting values from the Data entry form

                if (req.getParameter("dataEntryForm:" + attribute.getName()) != null) {
                    String value = req.getParameter("dataEntryForm:" + attribute.getName());

                    // A value identical to the stored text is neither marked modified nor added to
                    // the JSON response.
                    if (value.equals(attribute.getValue())) {
                        continue;
                    }
                    // The flag is set before the type conversion below runs.
                    attribute.setModifiedFlag("Y");
                    {
                        if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
                            // Dates are converted from the configured display format, using "/" as
                            // the separator and the resource bundle, into the form held in
                            // storage.
                            attribute.setValue(WFUtility.dateLocaltoDb(value, sDateFormat, "/", genRSB));
                        } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
                            attribute.setValue(WFUtility.shortdateLocaltoDb(value, sDateFormat, "/", genRSB));
                        } else if ((attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME))) {
                            attribute.setValue(WFUtility.timeDb(value));
                        } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
                            attribute.setValue(WFUtility.durationLocaltoDb(value));
                        } else {
                            attribute.setValue(value);
                        }
                    }
                    // The JSON entry records the value exactly as submitted, not the converted
                    // value that was stored above.
                    JSONObject obj = new JSONObject();
                    obj.put("value", value);
                    obj.put("name", attribute.getName());
                    obj.put("type", attribute.getVarType());
                    responseArray.add(obj);

                }
            }
        }
    }
}
