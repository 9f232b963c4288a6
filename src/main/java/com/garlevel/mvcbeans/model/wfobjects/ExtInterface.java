package com.garlevel.mvcbeans.model.wfobjects;

/** Interface element a rule shows: its id (ToDoIndex, ExceptionDefIndex, DocumentTypeDefIndex) and interface type (see RulesHandler). */
public class ExtInterface {
    public ExtInterface(String interfaceElementId, String interfaceType){
        this.interfaceElementId = interfaceElementId;
        this.interfaceType = interfaceType;
    }
    private String interfaceElementId;
    private String interfaceType;

    public String getInterfaceElementId() {
        return interfaceElementId;
    }

    public String getInterfaceType() {
        return interfaceType;
    }
}
