package com.garlevel.mvcbeans.model.wfobjects;

/**
 * A dynamic constant of a process as WFGetDynamicConstants gives it.
 */
public class WFDynamicConstant extends WFDynamicConst {
    private String lastModifiedOn;

    public WFDynamicConstant(String constantName, String constantValue, String lastModifiedOn) {
        this.name = constantName;
        this.value = constantValue;
        this.lastModifiedOn = lastModifiedOn;
    }

    public String getConstantValue() {
        return value;
    }
}
