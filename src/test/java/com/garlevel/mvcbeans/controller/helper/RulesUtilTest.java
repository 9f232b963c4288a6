/*
 * Fills a fresh model before each test with four variables (a name, a Decision holding one space,
 * Amount 12000 and an empty City) and checks the "true"/"false" string that
 * RulesUtil.evaluateCondition returns for lists of conditions built by c(). The operator codes
 * behave as follows against Amount 12000: "5" holds for 1000 and fails for 20000, "1" fails for
 * 1000, and "3" holds only for an equal value. The join flags are applied strictly left to right.
 * Complex variables are added per test by complex(), which puts them into the same variable map.
 */
package com.garlevel.mvcbeans.controller.helper;

import static org.junit.Assert.assertEquals;

import com.garlevel.TestFaces;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFRuleCondition;
import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** RulesUtil.evaluateCondition: the condition rules of actions and process rules. */
public class RulesUtilTest {

    /**
     * Each JUnit test runs on a new instance, so every test gets its own model and setUp refills
     * it.
     */
    private final WorkdeskModel model = new WorkdeskModel();

    @Before
    public void setUp() {
        HashMap beans = new HashMap();
        TestFaces.install(beans);
        beans.put("#{wfapplication}", new WFApplication());
        beans.put("#{wfsession}", new WFSession());
        LinkedHashMap vars = new LinkedHashMap();
        vars.put("1#0", new WorkdeskAttribute("CustomerName", "1310", "50", "N", "1#0", "Peter Brown", "CustomerName"));
        vars.put("2#0", new WorkdeskAttribute("Decision", "1310", "30", "N", "2#0", " ", "Decision"));
        vars.put("3#0", new WorkdeskAttribute("Amount", "133", "4", "N", "3#0", "12000", "Amount"));
        vars.put("4#0", new WorkdeskAttribute("City", "1310", "40", "N", "4#0", "", "City"));
        model.setVariableIdMap(vars);
    }

    @After
    public void tearDown() {
        TestFaces.clear();
    }

    /** op operand2 on variable var (C constant unless it names a variable id), joined to the next condition by flag (1 AND, 2 OR). */
    private static WFRuleCondition c(String var, String op, String operand2, String flag) {
        // A "#" marks a variable id such as "6#0", so a constant containing "#" would be taken for
        // a variable.
        boolean isVar = operand2.contains("#");
        // For a variable operand the constant slot is empty and the id goes last; for a constant
        // the last slot is "0#0". Only the literal "ALWAYS" is passed through as the second
        // argument.
        return new WFRuleCondition(op, var.equals("ALWAYS") ? "ALWAYS" : "x", isVar ? "" : operand2, flag, "V", isVar ? "V" : "C", var, isVar ? operand2 : "0#0");
    }

    private String eval(WFRuleCondition... conditions) {
        ArrayList list = new ArrayList();
        for (WFRuleCondition condition : conditions) {
            list.add(condition);
        }
        // A new RulesUtil is used per call; all state comes from the shared model.
        return new RulesUtil().evaluateCondition(list, model);
    }

    @Test
    public void alwaysHoldsEvenAfterAFalseAnd() {
        // 12000 against 20000 fails, so AND with a condition that holds still gives false.
        assertEquals("false", eval(c("3#0", "5", "20000", "1"), c("3#0", "5", "1000", "")));
        // The same failing first condition followed by ALWAYS gives true, so ALWAYS overrides the
        // earlier AND.
        assertEquals("true", eval(c("3#0", "5", "20000", "1"), c("ALWAYS", "3", "", "")));
    }

    @Test
    public void aMissingVariableFailsTheWholeRule() {
        assertEquals("true", eval(c("3#0", "5", "1000", "2"), c("1#0", "3", "Peter Brown", "")));
        // The first condition holds and is joined by OR, yet naming the absent variable "9#0"
        // makes the whole result false.
        assertEquals("false", eval(c("3#0", "5", "1000", "2"), c("9#0", "3", "x", "")));
        // An absent variable as the second operand fails the rule too.
        assertEquals("false", eval(c("3#0", "5", "9#0", "")));
    }

    @Test
    public void likeIsACaseSensitiveContainsWithOuterStarsDropped() {
        // With the stars stripped, "Brown" is contained in "Peter Brown".
        assertEquals("true", eval(c("1#0", "7", "*Brown*", "")));
        assertEquals("false", eval(c("1#0", "7", "brown", "")));
        assertEquals("false", eval(c("1#0", "8", "*Brown", "")));
        assertEquals("true", eval(c("1#0", "8", "Smith", "")));
        // An empty pattern counts as contained, so operator 7 holds and operator 8 fails.
        assertEquals("true", eval(c("1#0", "7", "", "")));
        assertEquals("false", eval(c("1#0", "8", "", "")));
        // The empty City contains nothing but the empty pattern, so 7 fails and 8 holds.
        assertEquals("false", eval(c("4#0", "7", "x", "")));
        assertEquals("true", eval(c("4#0", "8", "x", "")));
    }

    @Test
    public void isNullTreatsBlankAsNull() {
        // Decision holds a single space, which operator 9 treats as null.
        assertEquals("true", eval(c("2#0", "9", "", "")));
        assertEquals("false", eval(c("2#0", "10", "", "")));
        // A non-blank value is not null under operator 9.
        assertEquals("false", eval(c("1#0", "9", "", "")));
    }

    @Test
    public void complexVariablesTakeTheOperatorAndTheFollowingConditions() {
        complex("5#0", "Home", "Leeds");
        complex("6#0", "Work", "York");
        // Two complex variables with different member values give true under operator 4.
        assertEquals("true", eval(c("5#0", "4", "6#0", "")));
        // A complex variable compared with itself under "3", joined by AND to 12000 against 20000,
        // yields false.
        assertEquals("false", eval(c("5#0", "3", "5#0", "1"), c("3#0", "5", "20000", "")));
    }

    /** A complex variable with one member City. */
    private void complex(String id, String name, String city) {
        LinkedHashMap members = new LinkedHashMap();
        // Member keys are the parent name plus "-CITY", and each member carries the parent's id.
        members.put(name + "-CITY", new WorkdeskAttribute(name + "-CITY", "1310", "40", "N", id, city, "City"));
        // Type "1311" with length "0"; the value is the member map itself rather than a string.
        model.getVariableIdMap().put(id, new WorkdeskAttribute(name, "1311", "0", "N", id, members, name));
    }

    @Test
    public void andAndOrApplyLeftToRight() {
        // (true OR false) AND false; with AND before OR it would be true
        assertEquals("false", eval(c("3#0", "5", "1000", "2"), c("3#0", "1", "1000", "1"), c("3#0", "3", "1", "")));
        // false AND true gives false, and that result OR 12000 == 12000 gives true.
        assertEquals("true", eval(c("3#0", "5", "20000", "1"), c("3#0", "5", "1000", "2"), c("3#0", "3", "12000", "")));
    }
}
