package com.garlevel.mvcbeans.model.wfobjects;

/**
 * A dynamic constant of a process: its name and value.
 */
public class WFDynamicConst {
    protected String name;
    protected String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
