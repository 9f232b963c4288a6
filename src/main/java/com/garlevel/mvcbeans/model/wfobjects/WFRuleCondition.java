/*
 * Describes one comparison: an operator applied to two operands, each with its own type and
 * variable id, plus a log flag. Every value is a String and is stored as given, with nothing
 * parsed or validated here.
 */
package com.garlevel.mvcbeans.model.wfobjects;

public class WFRuleCondition {
    /**
     * Leaves every field null, for callers that fill the bean through the setters.
     */
    public WFRuleCondition(){
        
    }
    /**
     * Sets the eight comparison values in argument order. conditionOrderId and the two extObjId
     * fields stay null here and can only be filled through their setters.
     */
    public WFRuleCondition(String operator,String operand1,String operand2,
                            String log_flag,String type1,String type2,
                            String variableId1,String variableId2){
        this.operator = operator;
        this.operand1= operand1;
        this.operand2 = operand2;
        this.log_flag = log_flag;
        this.type1 = type1;
        this.type2 = type2;
        this.variableId1 = variableId1;
        this.variableId2 = variableId2;
    }
    private String operator;
    private String operand1;
    private String operand2;
    private String log_flag;
    private String type1;
    private String type2;
    private String variableId1;
    private String variableId2;

    /**
     * Position of this condition among the conditions of its rule; no constructor assigns it.
     */
    private String conditionOrderId;
    /**
     * Like the other numbered fields, the extObjId values come as a 1/2 pair, and neither
     * constructor sets them.
     */
    private String extObjId1;
    private String extObjId2;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperand1() {
        return operand1;
    }

    public void setOperand1(String operand1) {
        this.operand1 = operand1;
    }

    public String getOperand2() {
        return operand2;
    }

    public void setOperand2(String operand2) {
        this.operand2 = operand2;
    }

    public String getLog_flag() {
        return log_flag;
    }

    public void setLog_flag(String log_flag) {
        this.log_flag = log_flag;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getVariableId1() {
        return variableId1;
    }

    public void setVariableId1(String variableId1) {
        this.variableId1 = variableId1;
    }

    public String getVariableId2() {
        return variableId2;
    }

    public void setVariableId2(String variableId2) {
        this.variableId2 = variableId2;
    }

    public String getConditionOrderId() {
        return conditionOrderId;
    }

    public void setConditionOrderId(String conditionOrderId) {
        this.conditionOrderId = conditionOrderId;
    }

    public String getExtObjId1() {
        return extObjId1;
    }

    public void setExtObjId1(String extObjId1) {
        this.extObjId1 = extObjId1;
    }

    public String getExtObjId2() {
        return extObjId2;
    }

    public void setExtObjId2(String extObjId2) {
        this.extObjId2 = extObjId2;
    }
       
    
}
