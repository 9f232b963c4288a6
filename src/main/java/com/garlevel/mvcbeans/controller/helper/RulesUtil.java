/*
 * Evaluates a list of rule conditions against the variables held by a workdesk and returns the
 * outcome as a string. evaluateCondition resolves each condition's operands from the workdesk's
 * variable map, its dynamic constants or literal text, and applies the operator. It then appends
 * the result, with the logical joiner from the previous condition, to a running expression that
 * BoolValCalc reduces after every step. Complex variables are compared member by member through
 * complexCondition, which reports back through the shared boolComplex field rather than a return
 * value.
 */
package com.garlevel.mvcbeans.controller.helper;

import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDynamicConst;
import com.garlevel.mvcbeans.model.wfobjects.WFDynamicConstant;
import com.garlevel.mvcbeans.model.wfobjects.WFRuleCondition;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;

public class RulesUtil extends BaseBean {
	/**
	 * Operator symbols indexed by operator code minus one, so code 1 is "<" and code 7 is "LIKE";
	 * evaluateCondition reads it only to detect the LIKE and NOTLIKE cases.
	 */
	private String opType[] = new String[15];
	/**
	 * Locale resources from the session, passed to every date conversion and to
	 * GeneralFns.evaluateExpression.
	 */
	private ResourceBundle genRSB = getWfsession().getRSB();
	/**
	 * Result slot written by complexCondition and read by evaluateCondition right after each call;
	 * it holds "true" or "false" as text.
	 */
	private String boolComplex = "false";
	String sDateFormat = "";

	public RulesUtil() {
		this.opType[0] = "<";
		this.opType[1] = "<=";
		this.opType[2] = "==";
		this.opType[3] = "!=";
		this.opType[4] = ">";
		this.opType[5] = ">=";
		this.opType[6] = "LIKE";
		this.opType[7] = "NOTLIKE";
		this.opType[8] = "==null";
		this.opType[9] = "!=null";
		this.opType[10] = "+";
		this.opType[11] = "-";
		this.opType[12] = "*";
		this.opType[13] = "/";
		this.opType[14] = "%";
	}

	/**
	 * Conditions are processed in list order, and each condition's log flag decides how the next
	 * result joins the running expression. Returns "GlbFailed" when a dynamic constant fails
	 * validation against the first operand's type and length.
	 */
	public String evaluateCondition(ArrayList listConditions, WorkdeskModel currentworkdesk) {
		boolean tmpVal = false;
		String expression = "";
		String log_flag = "";
		WFRuleCondition rldCondition;
		String sDateFormat = "";
		try {
			// If the configured format cannot be read, the exception is swallowed and dates are
			// converted with an empty format string.
			sDateFormat = WFConfiguration.getConfValue("DateFormat");
		} catch (WFException wfe) {
		}
		for (int i = 0; i < listConditions.size(); i++) {
			rldCondition = (WFRuleCondition) listConditions.get(i);
			// The operator is stored as text and must parse as an integer from 1 to 15, since it
			// is later used as opType[operator - 1].
			int operator = Integer.parseInt(rldCondition.getOperator());

			String strOperand1 = rldCondition.getOperand1();
			String strVariableId1 = rldCondition.getVariableId1();
			String strOperand1val = "";
			String strOperand2val = "";

			// check first for ALWAYS condition
			if (strOperand1.equalsIgnoreCase("ALWAYS")) {
				// This returns at once, discarding whatever earlier conditions produced.
				return "true";
			}
			// A condition whose first variable is absent from the workdesk fails the whole
			// evaluation, not just this condition.
			if (currentworkdesk.getVariableIdMap().get(strVariableId1) == null)
				return "false";
			else {
				WorkdeskAttribute att1 = (WorkdeskAttribute) currentworkdesk.getVariableIdMap().get(strVariableId1);
				// for the complex type
				if (att1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX)) {
					// for comparing the complex type to null
					if (operator == WFConstants.WF_NULL) {
						if (att1.getAttribValue() == null)
							return "true";
						else
							return "false";
					} else if (operator == WFConstants.WF_NOTNULL) {
						if (att1.getAttribValue() != null)
							return "true";
						else
							return "false";
					}
					// Comparing a complex variable with itself is taken as equal without walking
					// its members.
					if (strVariableId1.equalsIgnoreCase(rldCondition.getVariableId2()))
						tmpVal = true;
					else if (currentworkdesk.getVariableIdMap().get(rldCondition.getVariableId2()) != null) {
						
						WorkdeskAttribute att2 = (WorkdeskAttribute) currentworkdesk.getVariableIdMap().get(rldCondition.getVariableId2());
						
						LinkedHashMap WAOperandMap1 = (LinkedHashMap) att1.getAttribValue();
						
						LinkedHashMap WAOperandMap2 = (LinkedHashMap) att2.getAttribValue();
						
						// The second variable's name is the prefix for the keys looked up in its
						// member map, for example "ADDR-CITY".
						complexCondition(WAOperandMap1, WAOperandMap2, att2.getName());
						
						tmpVal = "true".equalsIgnoreCase(boolComplex);
					} else {
						return "false";
					}
					// Complex values support only equality; not-equal is handled by inverting the
					// equality result.
					if (operator == WFConstants.WF_NOTEQUALTO)
						tmpVal = !tmpVal;
					expression = expression + " " + log_flag + " " + tmpVal;
					expression = BoolValCalc(expression);
					// "1" means AND and "2" means OR; any other flag leaves the joiner empty for
					// the next condition.
					log_flag = rldCondition.getLog_flag().equalsIgnoreCase("1") ? "&&" : rldCondition.getLog_flag()
							.equalsIgnoreCase("2") ? "||" : "";
					continue;
				}
				// Non-system date and short-date values are converted from the configured local
				// format into the database form, so both operands are compared in the same
				// representation.
				strOperand1val = att1.getValue();
				if (att1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE) && !att1.isSysVariable()) //update date and time vars
					strOperand1val = WFUtility.dateLocaltoDb(strOperand1val, sDateFormat, "/", genRSB);
				else if (att1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE) && !att1.isSysVariable()) 
					strOperand1val = WFUtility.shortdateLocaltoDb(strOperand1val, sDateFormat, "/", genRSB);
			}
			String strOperand2 = rldCondition.getOperand2();
			String strVariableId2 = rldCondition.getVariableId2();

			// "0#0" marks a second operand that is not a variable; any other id must resolve in
			// the workdesk or the evaluation fails.
			if (!strVariableId2.equalsIgnoreCase("0#0")
					&& currentworkdesk.getVariableIdMap().get(strVariableId2) == null) {
				return "false";
			} else if (!strVariableId2.equalsIgnoreCase("0#0")
					&& currentworkdesk.getVariableIdMap().get(strVariableId2) != null) {
				WorkdeskAttribute att2 = (WorkdeskAttribute) currentworkdesk.getVariableIdMap().get(strVariableId2);
				strOperand2val = att2.getValue();
				if (att2.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE) && !att2.isSysVariable())
					strOperand2val = WFUtility.dateLocaltoDb(strOperand2val, sDateFormat, "/", genRSB);
				else if (att2.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE) && !att2.isSysVariable())
					strOperand2val = WFUtility.shortdateLocaltoDb(strOperand2val, sDateFormat, "/", genRSB);
			}
			String strtype2 = rldCondition.getType2();
			String strtype1 = rldCondition.getType1();
			String typeConversion = "";
			String strOpnd2DynmConstval = "";
			// Operand 2 type "C" is literal text in getOperand2, "F" names a dynamic constant, and
			// anything else uses the second variable's value.
			if (this.opType[(operator - 1)].equalsIgnoreCase("LIKE")) {
				if (strtype2.equalsIgnoreCase("C")) {
					tmpVal = eval_Like(strOperand1val, strOperand2, "C");
				} else if (strtype2.equalsIgnoreCase("F")) {
					// The dynamic constant is read straight from the workdesk map by operand name.
					strOpnd2DynmConstval = ((WFDynamicConstant) currentworkdesk.getDynamicConstantMap().get(
							strOperand2)).getConstantValue();
					if (!(GeneralFns.ValidateValue(strOpnd2DynmConstval, ((WorkdeskAttribute) currentworkdesk
							.getVariableIdMap().get(strVariableId1)).getVarType(), ((WorkdeskAttribute) currentworkdesk
							.getVariableIdMap().get(strVariableId1)).getLength())))
						return "GlbFailed";
					tmpVal = eval_Like(strOperand1val, strOpnd2DynmConstval, "F");
				} else {
					tmpVal = eval_Like(strOperand1val, strOperand2val, "V");
				}
			} else if (this.opType[(operator - 1)].equalsIgnoreCase("NOTLIKE")) {
				if (strtype2.equalsIgnoreCase("C")) {
					tmpVal = eval_NotLike(strOperand1val, strOperand2, "C");
				} else if (strtype2.equalsIgnoreCase("F")) {
					strOpnd2DynmConstval = ((WFDynamicConstant) currentworkdesk.getDynamicConstantMap().get(
							strOperand2)).getConstantValue();
					if (!(GeneralFns.ValidateValue(strOpnd2DynmConstval, ((WorkdeskAttribute) currentworkdesk
							.getVariableIdMap().get(strVariableId1)).getVarType(), ((WorkdeskAttribute) currentworkdesk
							.getVariableIdMap().get(strVariableId1)).getLength())))
						return "GlbFailed";
					tmpVal = eval_NotLike(strOperand1val, strOpnd2DynmConstval, "F");
				} else {
					tmpVal = eval_NotLike(strOperand1val, strOperand2val, "V");
				}
			}else {
				String tempOperand1Type = ((WorkdeskAttribute) currentworkdesk.getVariableIdMap().get(strVariableId1))
						.getVarType();
				if (operator == WFConstants.WF_NULL) // for comparing vars to null
				{
					tmpVal = GeneralFns.evaluateExpression(strOperand1val, null,
							Integer.parseInt(tempOperand1Type), operator, genRSB);
				} else if (operator == WFConstants.WF_NOTNULL) {
					tmpVal = GeneralFns.evaluateExpression(strOperand1val, null,
							Integer.parseInt(tempOperand1Type), operator, genRSB);
				} else if (strtype2.equalsIgnoreCase("C")) {
					// Duration literals are stored in database form and are turned into local form
					// to match the variable's value.
					if (tempOperand1Type.equals(WFConstants.NG_VAR_DURATION)) {
						strOperand2 = WFUtility.durationDBtoLocal(strOperand2);
					}
					tmpVal = GeneralFns.evaluateExpression(strOperand1val, strOperand2,
							Integer.parseInt(tempOperand1Type), operator, genRSB);
				} else if (strtype2.equalsIgnoreCase("F")) {
					strOpnd2DynmConstval = ((WFDynamicConstant) currentworkdesk.getDynamicConstantMap().get(
							strOperand2)).getConstantValue();
					if (!(GeneralFns.ValidateValue(strOpnd2DynmConstval, ((WorkdeskAttribute) currentworkdesk
							.getVariableIdMap().get(strVariableId1)).getVarType(), ((WorkdeskAttribute) currentworkdesk
							.getVariableIdMap().get(strVariableId1)).getLength())))
						return "GlbFailed";
					tmpVal = GeneralFns.evaluateExpression(strOperand1val, strOpnd2DynmConstval,
							Integer.parseInt(tempOperand1Type), operator, genRSB);
				} else {
					tmpVal = GeneralFns.evaluateExpression(strOperand1val, strOperand2val,
							Integer.parseInt(tempOperand1Type), operator, genRSB);
				}
			}

			// Example: after "true" with flag "1", the next false result gives " true && false",
			// which BoolValCalc reduces to "false".
			expression = expression + " " + log_flag + " " + tmpVal;
			expression = BoolValCalc(expression);
			log_flag = rldCondition.getLog_flag().equalsIgnoreCase("1") ? "&&" : rldCondition.getLog_flag()
					.equalsIgnoreCase("2") ? "||" : "";
		}
		// An empty list leaves the expression empty, which counts as false; otherwise the leading
		// spaces from concatenation are trimmed off.
		if (expression.equalsIgnoreCase("")) {
			return "false";
		} else {
			return expression.trim();
		}
	}

	/**
	 * Matches by plain substring containment, case-sensitive. An empty first operand matches only
	 * an empty pattern, and an empty pattern matches any non-empty value.
	 */
	private boolean eval_Like(String oprnd1, String oprnd2, String type) {
		if (oprnd1.equalsIgnoreCase("")) {
			if (oprnd2.equalsIgnoreCase(""))
				return true;
			else
				return false;
		} else {
			if (oprnd2.equalsIgnoreCase(""))
				return true;
			else {
				if (type.equalsIgnoreCase("C")) {
					// For literal patterns one leading and one trailing '*' are stripped, so
					// "*abc*" becomes "abc" and matches "xabcx". A lone "*" becomes empty, and
					// indexOf("") is 0, so it matches anything.
					if (oprnd2.charAt(0) == '*')
						oprnd2 = oprnd2.substring(1, oprnd2.length());
					if (oprnd2.length() > 0 && oprnd2.charAt(oprnd2.length() - 1) == '*')
						oprnd2 = oprnd2.substring(0, oprnd2.length() - 1);
				}
				if ((oprnd1.indexOf(oprnd2)) == -1)
					return false;
				else
					return true;
			}
		}
	}

	/**
	 * Returns the exact opposite of eval_Like for every input, including the empty-string cases.
	 */
	private boolean eval_NotLike(String oprnd1, String oprnd2, String type) {
		if (oprnd1.equalsIgnoreCase("")) {
			if (oprnd2.equalsIgnoreCase(""))
				return false;
			else
				return true;
		} else {
			if (oprnd2.equalsIgnoreCase(""))
				return false;
			else {
				if (type.equalsIgnoreCase("C")) {
					if (oprnd2.charAt(0) == '*')
						oprnd2 = oprnd2.substring(1, oprnd2.length());
					if (oprnd2.length() > 0 && oprnd2.charAt(oprnd2.length() - 1) == '*')
						oprnd2 = oprnd2.substring(0, oprnd2.length() - 1);
				}
				if ((oprnd1.indexOf(oprnd2)) == -1)
					return true;
				else
					return false;
			}
		}
	}
	
	/**
	 * Scans every entry, comparing names case-insensitively, so the last match wins; returns ""
	 * when no name matches.
	 */
	private String DynamicConstVal(ArrayList list, String Operand) {
		Iterator it = list.iterator();
		String tmpString = "";
		while (it.hasNext()) {
			WFDynamicConst dyconst = (WFDynamicConst) it.next();
			if (dyconst.getName().equalsIgnoreCase(Operand)) {
				tmpString = dyconst.getValue();
			}
		}

		return tmpString;
	}

	/**
	 * Collapses an expression to "true" or "false" once it contains a joiner. With any "||", a
	 * single "true" makes it true; otherwise it is an AND chain, which is true only if no "false"
	 * appears. Without a joiner, the text is returned unchanged.
	 */
	private String BoolValCalc(String expr) {

		if (expr.equalsIgnoreCase(""))
			return "";
		else if (expr.indexOf("&&") != -1 || expr.indexOf("||") != -1) {

			if (expr.indexOf("||") != -1 && (expr.toLowerCase()).indexOf("true") != -1) {
				return "true";
			} else if (expr.indexOf("||") != -1 && (expr.toLowerCase()).indexOf("true") == -1) {
				return "false";
			} else if ((expr.toLowerCase()).indexOf("false") == -1) {
				return "true";
			} else {
				return "false";
			}
		} else {
			return expr;
		}
	}

	// To traverse rules if the rule uses complex variables also.
	private void complexCondition(LinkedHashMap WAoperandMap1, LinkedHashMap WAoperandMap2, String operandName) {
		// Iterates the first operand's members in insertion order; members flagged unbounded ("Y")
		// are skipped.
		Set attribNameSet = WAoperandMap1.keySet();
		Iterator it = attribNameSet.iterator();
		String stropName = "";
		String strValue = "";
		while (it.hasNext()) {

			WorkdeskAttribute wdeskAttrib1 = (WorkdeskAttribute) WAoperandMap1.get(it.next());
			if ((!wdeskAttrib1.getVarType().equals(WFConstants.NG_VAR_COMPLEX))
					&& !wdeskAttrib1.getUnbounded().equalsIgnoreCase("Y")) {

				// Simple members are looked up in the second map under the prefix plus the
				// upper-cased simple name; a missing member ends the walk with "false".
				stropName = operandName + "-" + wdeskAttrib1.getSimpleName().toUpperCase();
				if (WAoperandMap2.get(stropName) != null) {
					WorkdeskAttribute wdeskAttrib2 = (WorkdeskAttribute) WAoperandMap2.get(stropName);

					// Values are compared as text, ignoring case.
					if (wdeskAttrib1.getValue().equalsIgnoreCase(wdeskAttrib2.getValue()))

						boolComplex = "true";

					else {
						boolComplex = "false";
						return;
					}
				} else {
					boolComplex = "false";
					return;
				}

			} else if (wdeskAttrib1.getVarType().equals(WFConstants.NG_VAR_COMPLEX)
					&& !wdeskAttrib1.getUnbounded().equalsIgnoreCase("Y")) {

				// Nested complex members are keyed without upper-casing. If one is absent from the
				// second map, or its type differs, it is passed over without changing the result.
				stropName = operandName + "-" + wdeskAttrib1.getSimpleName();
				if (WAoperandMap2.get(stropName) != null) {

					WorkdeskAttribute wdeskAttrib2 = (WorkdeskAttribute) WAoperandMap2.get(stropName);
					if (wdeskAttrib1.getVarType().equals(wdeskAttrib2.getVarType())) {

						// Recursing with the nested key as prefix builds deeper keys such as
						// "ADDR-CITY-ZIP"; a false result inside stops the outer walk too.
						complexCondition((LinkedHashMap) wdeskAttrib1.getAttribValue(), (LinkedHashMap) wdeskAttrib2
								.getAttribValue(), stropName);

						if (boolComplex.equalsIgnoreCase("false"))
							return;

					}
				}
			}
		}
	}

}
