/*
 * Holds one rule action with three operand slots, where the type and variable id at each position
 * belong to the operand with the same number. Every value except the trigger is fixed by the
 * constructor. The trigger is attached later through its setter.
 */
package com.garlevel.mvcbeans.model.wfobjects;

/**
 * One rule action of a workstep action: operator, operands with their types
 * and variables, and the trigger an operator 15 fires.
 */
public class WFRuleAction {
    private String operatorIndex;
    private String operator;
    private String exprOperator;
    private String operand1;
    private String operand2;
    private String operand3;
    private String type1;
    private String type2;
    private String type3;
    /**
     * Stored exactly as given and only read back through its getter.
     */
    private String actionCalFlag;
    private String variableId1;
    private String variableId2;
    private String variableId3;
    /**
     * Stays null until setRuleActionTrigger is called, so callers must check for null before
     * firing it.
     */
    private TriggerInterface ruleActionTrigger;

    /**
     * Takes thirteen strings by position: operator index, operator, expression operator, the three
     * operands, their three types, the calculation flag and the three variable ids. Because all
     * are strings, swapping two compiles without complaint.
     */
    public WFRuleAction(String operatorIndex, String operator, String exprOperator,
                        String operand1, String operand2, String operand3,
                        String type1, String type2, String type3, String actionCalFlag,
                        String variableId1, String variableId2, String variableId3) {
        this.operatorIndex = operatorIndex;
        this.operator = operator;
        this.exprOperator = exprOperator;
        this.operand1 = operand1;
        this.operand2 = operand2;
        this.operand3 = operand3;
        this.type1 = type1;
        this.type2 = type2;
        this.type3 = type3;
        this.actionCalFlag = actionCalFlag;
        this.variableId1 = variableId1;
        this.variableId2 = variableId2;
        this.variableId3 = variableId3;
    }

    public String getOperatorIndex() {
        return operatorIndex;
    }

    public String getOperator() {
        return operator;
    }

    public String getExprOperator() {
        return exprOperator;
    }

    public String getOperand1() {
        return operand1;
    }

    public String getOperand2() {
        return operand2;
    }

    public String getOperand3() {
        return operand3;
    }

    public String getType2() {
        return type2;
    }

    public String getType3() {
        return type3;
    }

    public String getActionCalFlag() {
        return actionCalFlag;
    }

    public String getVariableId1() {
        return variableId1;
    }

    public String getVariableId2() {
        return variableId2;
    }

    public String getVariableId3() {
        return variableId3;
    }

    public TriggerInterface getRuleActionTrigger() {
        return ruleActionTrigger;
    }

    public void setRuleActionTrigger(TriggerInterface ruleActionTrigger) {
        this.ruleActionTrigger = ruleActionTrigger;
    }
}
