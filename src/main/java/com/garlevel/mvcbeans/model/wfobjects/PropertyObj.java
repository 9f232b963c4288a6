package com.garlevel.mvcbeans.model.wfobjects;

/**
 * A label and its value: a row of the workitem properties.
 */
public class PropertyObj {
    private String name;
    private String value;

    public PropertyObj(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
