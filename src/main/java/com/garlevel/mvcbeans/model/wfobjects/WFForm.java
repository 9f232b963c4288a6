/*
 * Holds a workdesk form's settings in mutable fields. Each field starts as an empty string, so a
 * getter returns null only after a setter has stored null.
 */
package com.garlevel.mvcbeans.model.wfobjects;

/**
 * The form of a workdesk: its name, index, type (HTMLFORM, NGFORM or CUSTOMFORM) and buffer length.
 */
public class WFForm {
    private String formName = "";
    private String formIndex = "";
    private String formType = "";
    /**
     * Kept as a string and only ever set; the class has no getter for it.
     */
    private String lengthFormBuffer = "";

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormIndex() {
        return formIndex;
    }

    public void setFormIndex(String formIndex) {
        this.formIndex = formIndex;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public void setLengthFormBuffer(String lengthFormBuffer) {
        this.lengthFormBuffer = lengthFormBuffer;
    }
}
