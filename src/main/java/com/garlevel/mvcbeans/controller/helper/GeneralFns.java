/*
 * Static helpers for a JSF workflow desktop. They compare, validate and do arithmetic on attribute
 * values held as strings: integers, longs, floats, dates, short dates, times, and durations
 * written as six colon-separated fields. They also shift dates locally or through a workflow
 * server call, replace &<name>& placeholders with attribute values, and handle navigation, error
 * pages and request details. Most date routines read the "DateFormat" configuration value and
 * rewrite its letters into a SimpleDateFormat pattern, so they all depend on that setting. Many
 * methods reach the session-wide WFSession through the "#{wfsession}" value binding and must run
 * while a FacesContext is current.
 */
package com.garlevel.mvcbeans.controller.helper;

import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;
import com.garlevel.mvcbeans.model.wfobjects.WorkFlowException;
import com.garlevel.mvcbeans.model.wfobjects.WorkItemBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.validator.GenericValidator;
import org.apache.commons.validator.routines.DateValidator;

public class GeneralFns {


    /**
     * Builds the payload by plain string concatenation with single-quoted keys and values,
     * inserting both arguments as given; for example ("1","x") gives
     * {'errorJSON':{'errorCode':'1','description':'x'}}.
     */
    public static String createErrorJSON(String mainCode, String description) {
        String errorJSONObj = "";
        errorJSONObj = "{'errorJSON':{'errorCode':'" + mainCode + "','description':'" + description + "'}}";
        return errorJSONObj;
    }


    /**
     * Chooses the comparison by operator code: the two LIKE codes, parsed from their string
     * constants, go to WFPatternMatch and ignore operand1type, and every other code goes to
     * compareObject together with the type code.
     */
    public static boolean evaluateExpression(String operand1val, String operand2val, int operand1type,
            int operator, ResourceBundle genRSB) {
        boolean result = false;
        if (operator == Integer.parseInt(WFConstants.OP_LIKE) ||
                operator == Integer.parseInt(WFConstants.OP_NOTLIKE)) {
            result = WFPatternMatch.compareLikeObject(operand1val, operand2val, operator);
        } else {
            result = compareObject(operand1val, operand2val, operand1type, operator, genRSB);
        }
        return result;
    }

    /**
     * Works in two stages: the first switch reduces the pair to returnValue, the sign of
     * operandOne compared with operandTwo under the given type, and the second switch maps that
     * sign and the operator code to the boolean. A parse or conversion failure inside a type case
     * returns false at once, for every operator including not-equal and the null tests.
     */
    public static boolean compareObject(String operandOne, String operandTwo, int operandType, int operatorType,
            ResourceBundle genRSB) {
        int returnValue = 0;
        StringBuffer sb = new StringBuffer(100);
        boolean result = false;
        // Only a pair with both sides non-null and non-empty is compared by type; otherwise
        // returnValue stays 0 and the operator cases below settle the empty and null cases
        // themselves.
        if(operandOne != null && operandTwo != null && !operandTwo.equals("") && !operandOne.equals("")){
            switch (operandType) {
                // case (String) -> (Integer)
                case WFConstants.WF_INT:
                    try {
                        // Both sides are parsed as Integer, so non-numeric or out-of-range text
                        // throws and the catch turns it into false.
                        returnValue = new Integer(operandOne).compareTo(new Integer(operandTwo));
                        //== 0:true; > 0:false; <0:false
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    break;

                case WFConstants.WF_LONG: //java.util.Long (long)
                    try {
                        returnValue = (new Long(operandOne)).compareTo(new Long(operandTwo));
                        //== 0:true; > 0:false; <0:false
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    break;
                    //float(-9.2f)
                case WFConstants.WF_FLT:
                    try {
                        returnValue = Float.valueOf(operandOne).compareTo(Float.valueOf(operandTwo));
                        //== 0:true; > 0:false; <0:false
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    break;

                //Date
                case WFConstants.WF_DAT:
                    try {
                        String sDateFormat = "";
                        try{
                            // The configured format is upper-cased and then D and Y are lowered,
                            // which leaves MM upper case as SimpleDateFormat needs for months; for
                            // example "dd/mm/yyyy" becomes "DD/MM/YYYY" and then "dd/MM/yyyy". If
                            // the lookup throws, the format stays empty and parsing below fails
                            // into the outer catch, giving false.
                            sDateFormat = WFConfiguration.getConfValue("DateFormat").toUpperCase();
                            sDateFormat = sDateFormat.replace('D', 'd');
                            sDateFormat = sDateFormat.replace('Y', 'y');
                            sDateFormat = sDateFormat.replace('m', 'M');
                        }catch(WFException wfe){}
                        String strOperandTwo=operandTwo;
                        if(!strOperandTwo.equals("") || !operandOne.equals("")){
                            Date dtOperandTwo=null;
                            Date dtOperandOne=null;

                            // Both values are converted from their stored form to the local
                            // display form, so that the pattern built from DateFormat fits them
                            // before they are parsed.
                            strOperandTwo = WFUtility.dateDBtoLocal(strOperandTwo, sDateFormat.toUpperCase(), "/", genRSB);
                            operandOne = WFUtility.dateDBtoLocal(operandOne, sDateFormat.toUpperCase(), "/", genRSB);

                            // A colon marks a time part. If both sides have one, both are parsed
                            // with " HH:mm". If only one side has one, the other gets " 00:00" so
                            // a single pattern fits both. If neither has one, the bare date
                            // pattern is used. Example: "05/03/2020 10:30" against "05/03/2020"
                            // compares 10:30 with midnight and gives a positive sign.
                            if(strOperandTwo.indexOf(":")!= -1 && operandOne.indexOf(":") != -1){
                                dtOperandTwo=(new SimpleDateFormat(sDateFormat + " HH:mm")).parse(strOperandTwo.toUpperCase().trim());
                                dtOperandOne=(new SimpleDateFormat(sDateFormat + " HH:mm")).parse(operandOne.toUpperCase().trim());
                            }else if(strOperandTwo.indexOf(":")!= -1 && operandOne.indexOf(":") == -1){
                                if(!operandOne.equals("")){
                                    operandOne = operandOne + " 00:00";
                                }
                                dtOperandTwo=(new SimpleDateFormat(sDateFormat + " HH:mm")).parse(strOperandTwo.toUpperCase().trim());
                                dtOperandOne=(new SimpleDateFormat(sDateFormat + " HH:mm")).parse(operandOne.toUpperCase().trim());
                            }else if(strOperandTwo.indexOf(":")== -1 && operandOne.indexOf(":") !=  -1){
                                if(!strOperandTwo.equals("")){
                                    strOperandTwo = strOperandTwo + " 00:00";
                                }
                                dtOperandTwo=(new SimpleDateFormat(sDateFormat + " HH:mm")).parse(strOperandTwo.toUpperCase().trim());
                                dtOperandOne=(new SimpleDateFormat(sDateFormat + " HH:mm")).parse(operandOne.toUpperCase().trim());
                            }else{
                                dtOperandOne = (new SimpleDateFormat(sDateFormat)).parse(operandOne.toUpperCase().trim());
                                dtOperandTwo = (new SimpleDateFormat(sDateFormat)).parse(strOperandTwo.toUpperCase().trim());
                            }

                            // Date.compareTo yields -1, 0 or 1, and the operator switch reads only
                            // that sign.
                            returnValue = dtOperandOne.compareTo(dtOperandTwo);
                            //== 0:true; > 0:false; <0:false
                        }else{
                            return true;
                        }

                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                case WFConstants.WF_STR:
                    try {
                        // Strings compare by lexical order without regard to case, so "abc" equals
                        // "ABC" and "b" is greater than "a".
                        returnValue = operandOne.compareToIgnoreCase(operandTwo);
                        //== 0:true; > 0:false; <0:false
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    break;
                case WFConstants.WF_BOOLEAN:
                    try {
                        // Boolean values are compared as text without case, so "TRUE" equals
                        // "true"; ordering operators on them follow plain letter order.
                        returnValue = operandOne.compareToIgnoreCase(operandTwo);
                        //== 0:true; > 0:false; <0:false
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    break;

                case WFConstants.WF_SHORT_DAT:
                    //short date
                    try {
                        String sDateFormat = "";
                        try{
                            sDateFormat = WFConfiguration.getConfValue("DateFormat").toUpperCase();
                            sDateFormat = sDateFormat.replace('D', 'd');
                            sDateFormat = sDateFormat.replace('Y', 'y');
                            sDateFormat = sDateFormat.replace('m', 'M');
                        }catch(WFException wfe){}
                        if(!operandTwo.equals("") || !operandOne.equals("")){
                            Date dtOperandTwo=null;
                            Date dtOperandOne=null;

                            // Short dates go through shortdateDBtoLocal and are parsed with the
                            // bare date pattern only, since no time part is expected; a value the
                            // pattern cannot parse ends in the catch and returns false.
                            operandTwo = WFUtility.shortdateDBtoLocal(operandTwo, sDateFormat.toUpperCase(), "/", genRSB);
                            operandOne = WFUtility.shortdateDBtoLocal(operandOne, sDateFormat.toUpperCase(), "/", genRSB);
                            dtOperandOne = (new SimpleDateFormat(sDateFormat)).parse(operandOne.toUpperCase().trim());
                            dtOperandTwo =  (new SimpleDateFormat(sDateFormat)).parse(operandTwo.toUpperCase().trim());

                            returnValue = dtOperandOne.compareTo(dtOperandTwo);
                            //== 0:true; > 0:false; <0:false
                        }else{
                            return true;
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                case WFConstants.WF_TIME:
                    //time
                    try {
                        // Both times are normalised by WFUtility.timeDb and then compared as
                        // case-insensitive text rather than as numbers.
                        operandOne =  WFUtility.timeDb(operandOne);
                        operandTwo = WFUtility.timeDb(operandTwo);

                        returnValue = operandOne.compareToIgnoreCase(operandTwo);
                        //== 0:true; > 0:false; <0:false
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    break;

                case WFConstants.WF_DURATION:
                    //duration
                    try {
                        // Durations are ordered by adding each one to the current time (see
                        // compareDuration); malformed text throws and yields false.
                        returnValue = compareDuration(operandOne, operandTwo);
                        //== 0:true; > 0:false; <0:false
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    break;

                // An unknown type code leaves returnValue at 0, so for two non-empty values
                // EQUALTO and both inclusive operators come out true and NOTEQUALTO false.
                default:
                    break;
            }
        }

        //Integer, java.util.Long, float, Date, String
        switch (operatorType) {

            // Each operator reads the sign left in returnValue. The extra null and empty checks in
            // the equality-style cases exist because returnValue is also 0 when the typed
            // comparison was skipped.
            case WFConstants.WF_LESSTHAN://Less Than
                if (returnValue < 0) {
                    result = true;
                }
                break;

            case WFConstants.WF_LESSTHANEQUALTO://Less Than or Equal to
                if (returnValue <= 0) {
                    result = true;
                    // A zero sign counts only when both operands were filled; otherwise the
                    // inclusive test holds only when both are null or both are empty, so ("", "")
                    // gives true but ("5", "") gives false.
                    if(returnValue == 0){
                        if(operandOne == null || operandTwo == null || operandOne.equals("") || operandTwo.equals("")){
                            if(operandOne == null && operandTwo == null){
                                result = true;
                            }else if( operandOne != null && operandTwo != null ){
                                if(operandOne.equals("") && operandTwo.equals("")){
                                    result = true;
                                }else{
                                    result = false;
                                }
                            }else{
                                result = false;
                            }
                        }
                    }
                    //== 0:true; > 0:false; <0:false
                }
                break;

            case WFConstants.WF_EQUALTO://Equal to
                if (returnValue == 0) {
                    result = true;
                    // Same rule as less-than-or-equal: two nulls or two empty strings are equal,
                    // while one empty or null side against a filled one is not.
                    if(operandOne == null || operandTwo == null || operandOne.equals("") || operandTwo.equals("")){
                        if(operandOne == null && operandTwo == null){
                            result = true;
                        }else if( operandOne != null && operandTwo != null ){
                            if(operandOne.equals("") && operandTwo.equals("")){
                                result = true;
                            }else{
                                result = false;
                            }
                        }else{
                            result = false;
                        }
                    }
                    //== 0:true; > 0:false; <0:false
                }
                break;

            case WFConstants.WF_NOTEQUALTO://Not Equal to
                // Not-equal settles the empty cases as the inverse of equality: two nulls or two
                // empties are not different, one empty or null side is, and only two filled values
                // fall back to the sign.
                if(operandOne == null || operandTwo == null || operandOne.equals("") || operandTwo.equals("")){
                    if(operandOne == null && operandTwo == null){
                        result = false;
                    }else if( operandOne != null && operandTwo != null ){
                        if(operandOne.equals("") && operandTwo.equals("")){
                            result = false;
                        }else{
                            result = true;
                        }
                    }else{
                        result = true;
                    }
                }else{
                    if (returnValue != 0) {
                        result = true;
                        //== 0:true; > 0:false; <0:false
                    }
                }
                break;

            case WFConstants.WF_GREATERTHAN://Greater Than
                // Strict orderings need a real comparison; with an empty operand the sign stays 0
                // and the result is false.
                if (returnValue > 0) {
                    result = true;
                }
                break;

            case WFConstants.WF_GREATERTHANEQUALTO://Greater Than or Equal to
                if (returnValue >= 0) {
                    result = true;
                    if(returnValue == 0){
                        if(operandOne == null || operandTwo == null || operandOne.equals("") || operandTwo.equals("")){
                            if(operandOne == null && operandTwo == null){
                                result = true;
                            }else if( operandOne != null && operandTwo != null ){
                                if(operandOne.equals("") && operandTwo.equals("")){
                                    result = true;
                                }else{
                                    result = false;
                                }
                            }else{
                                result = false;
                            }
                        }
                    }
                    //== 0:true; > 0:false; <0:false
                }
                break;

            case WFConstants.WF_NULL://IS NULL
                // IS NULL and IS NOT NULL look only at operandOne, treat null and whitespace-only
                // text alike, and ignore operandTwo and the operator's sign.
                if (operandOne == null || String.valueOf(operandOne).trim().equals("")) {
                    result = true;
                } else {
                    result = false;
                }
                break;

            case WFConstants.WF_NOTNULL://IS NOT NULL
                if (operandOne == null || String.valueOf(operandOne).trim().equals("")) {
                    result = false;
                } else {
                    result = true;
                }
                break;


        }
        return result;

    }

    /**
     * Compares two "years:months:days:hours:minutes:seconds" durations by adding each one, field
     * by field, to its own Calendar set to now and comparing the two instants. Month and year
     * lengths therefore come from the current date, so a month counts as 28 to 31 days depending
     * on today. Each string needs at least six integer fields, or an index or number exception
     * goes to the caller.
     */
    public static int compareDuration(String operandOne, String operandTwo){
        int returnValue =0;
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        String[] tokens1 = operandOne.split(":");
        String[] tokens2 = operandTwo.split(":");

        cal1.add(Calendar.YEAR, Integer.parseInt(tokens1[0]));
        cal1.add(Calendar.MONTH, Integer.parseInt(tokens1[1]));
        cal1.add(Calendar.DATE, Integer.parseInt(tokens1[2]));
        cal1.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tokens1[3]));
        cal1.add(Calendar.MINUTE, Integer.parseInt(tokens1[4]));
        cal1.add(Calendar.SECOND, Integer.parseInt(tokens1[5]));

        cal2.add(Calendar.YEAR, Integer.parseInt(tokens2[0]));
        cal2.add(Calendar.MONTH, Integer.parseInt(tokens2[1]));
        cal2.add(Calendar.DATE, Integer.parseInt(tokens2[2]));
        cal2.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tokens2[3]));
        cal2.add(Calendar.MINUTE, Integer.parseInt(tokens2[4]));
        cal2.add(Calendar.SECOND, Integer.parseInt(tokens2[5]));

        returnValue = cal1.getTime().compareTo(cal2.getTime());
        return returnValue;
    }

    /*
     *This method is used to validate an attribute value as per its data type
     */
    public static boolean ValidateValue(String val, String type, String len)
    {
        // validationStatus stays false for a type code that matches no case, so an unknown type
        // rejects every non-blank value.
        boolean validationStatus = false;
        String sDateFormat = "";
        try{
            // The raw DateFormat setting is passed to commons-validator without the letter
            // rewriting used elsewhere, so its letters must already be valid SimpleDateFormat
            // pattern letters; if the lookup throws, the pattern is empty or just the time part.
            sDateFormat = WFConfiguration.getConfValue("DateFormat");
        }catch(WFException wfe){/*Nothing to do*/}

        // Values are trimmed before checking, so "  12 " passes as an int; val must be non-null,
        // because the blank test below calls a method on it.
        if(val != null){
            val = val.trim();
        }
        // Blank values pass for every type, before the type code is even parsed.
        if (val.equalsIgnoreCase("")) //do not validate blank values
            return true;


        // type is a numeric code in text form; a non-numeric type throws NumberFormatException to
        // the caller.
        switch (Integer.parseInt(type))
        {
            case WFConstants.WF_INT:
                // GenericValidator.isInt rejects values outside the int range, so "2147483648"
                // fails as an int but passes as a long.
                validationStatus = GenericValidator.isInt(val);
                break;
            case WFConstants.WF_LONG:
                validationStatus = GenericValidator.isLong(val);
                break;

            case WFConstants.WF_FLT:
                validationStatus = GenericValidator.isFloat(val);
                break;

            case WFConstants.WF_DAT:
                // Full dates are checked against the format plus " HH:mm:ss", and a value with no
                // space gets " 00:00:00". With format dd/MM/yyyy, "05/03/2020" validates, while
                // "05/03/2020 10:30" has no seconds and fails.
                sDateFormat = sDateFormat + " HH:mm:ss";
                val = val.trim();
                if (val.indexOf(" ") == -1) {
                    val = val + " 00:00:00";
                }

                DateValidator dv = new DateValidator();
                validationStatus = dv.isValid(val, sDateFormat);
                break;

            case WFConstants.WF_STR:
                // Strings pass when their trimmed length is at most len, so len must be numeric
                // text for string-typed values.
                validationStatus = GenericValidator.maxLength(val, Integer.parseInt(len));
                break;

            case WFConstants.WF_BOOLEAN:
                validationStatus  = validateBoolean(val);
                break;

            case WFConstants.WF_SHORT_DAT:
                // Short dates use the bare format with no time appended, so a value carrying a
                // time part fails.
                DateValidator shDv = new DateValidator();
                validationStatus = shDv.isValid(val, sDateFormat);
                break;

            case WFConstants.WF_TIME:
                validationStatus = validateTime(val);
                break;

            case WFConstants.WF_DURATION:
                validationStatus = validateDuration(val);
                break;

        }

        if (validationStatus)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Accepts only the words true or false in any letter case; val must be non-null.
     */
    public static boolean validateBoolean(String val){

        if ( val.equalsIgnoreCase("true") || val.equalsIgnoreCase("false")){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Accepts H:M or H:M:S with hours 0-23 and minutes and seconds 0-59. A value with exactly one
     * colon gets ":00" appended, so "9:30" is checked as 9:30:00. A value without a colon fails,
     * as does any piece that is not an integer. For example, "24:00" fails on the hours and
     * "23:59:60" fails on the seconds.
     */
    public static boolean validateTime(String val){

        String tempTime = "";
        if (val.indexOf(":") == -1){
            return false;
        }
        tempTime = val.substring(val.indexOf(":")+1);

        if(tempTime.indexOf(":") == -1){
            val = val + ":00";
        }
        String[] timePieces = val.split(":");

        int hours = 0;
        int mins = 0;
        int secs = 0;

        try{
            hours = Integer.parseInt(timePieces[0]);
            mins = Integer.parseInt(timePieces[1]);
            secs = Integer.parseInt(timePieces[2]);
        }catch(Exception e){
            return false;
        }

        if(hours < 0 || hours >= 24){
            return false;
        }

        if(mins < 0 || mins >= 60){
            return false;
        }

        if(secs < 0 || secs >= 60){
            return false;
        }

        return true;
    }

    /**
     * Requires exactly six colon-separated integers (years:months:days:hours:minutes:seconds)
     * after trimming, all non-negative. Months may go up to 12, days to 31, hours to 24, and
     * minutes and seconds to 60, with years unbounded. For example, "1:12:31:24:60:60" passes,
     * "0:13:0:0:0:0" fails on months, and "1:2:3" fails on the count.
     */
    public static boolean validateDuration(String val){

        val = val.trim();
        String[] tokens = val.split(":");
        if(tokens.length != 6){
            return false;
        }

        int years = 0;
        int months = 0;
        int days = 0;
        int hours = 0;
        int mins = 0;
        int secs = 0;

        try{
            years = Integer.parseInt(tokens[0]);
            months = Integer.parseInt(tokens[1]);
            days = Integer.parseInt(tokens[2]);
            hours = Integer.parseInt(tokens[3]);
            mins = Integer.parseInt(tokens[4]);
            secs = Integer.parseInt(tokens[5]);
        }catch(Exception e){
            return false;
        }


        if(years < 0 ){
            return false;
        }

        if(months < 0 || months > 12){
            return false;
        }

        if(days < 0 || days > 31){
            return false;
        }

        if(hours < 0 || hours > 24){
            return false;
        }

        if(mins < 0 || mins > 60){
            return false;
        }

        if(secs < 0 || secs > 60){
            return false;
        }

        return true;
    }

    /**
     * Adds days to a date in one of two ways, chosen by calFlag. With "N" in any case, the date is
     * parsed locally and shifted by calendar days. Any other flag asks the workflow server,
     * through WFWorkitem.WFNextDate with the process and activity ids, to compute the target date,
     * which is returned as the server gives it. The local path returns "yyyy-M-d H:m:s.0" without
     * zero padding.
     */
    public static String IncrementDate(String date, int days, String calFlag, String processDefId, String activityId) throws WFException{

        if(calFlag.equalsIgnoreCase("N")){
            String sDateFormat = "";
            try{
                sDateFormat = WFConfiguration.getConfValue("DateFormat");
            }catch(WFException wfe){}

            // The configured format's Y, D and m become y, d and M for SimpleDateFormat. No time
            // pattern is appended, and parse(String) ignores trailing text, so with a date-only
            // format any time in the input is dropped and the result shows 0:0:0.
            sDateFormat = sDateFormat.replace('Y', 'y');
            sDateFormat = sDateFormat.replace('D', 'd');
            sDateFormat = sDateFormat.replace('m', 'M');

            SimpleDateFormat formater = new SimpleDateFormat(sDateFormat);
            Date parsedDate = null;
            try {
                parsedDate = formater.parse(date.toUpperCase().trim());
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            // Date.setDate normalises overflow, so adding 3 days to day 30 of a 31-day month lands
            // on day 2 of the next month, with years rolling over the same way.
            parsedDate.setDate(parsedDate.getDate() + days);

            return (parsedDate.getYear() + 1900) + "-" + (parsedDate.getMonth() + 1) + "-" + parsedDate.getDate() + " "
                    + parsedDate.getHours() + ":" + parsedDate.getMinutes() + ":" + parsedDate.getSeconds() + ".0";

        }else{

            // This branch needs the session's connection details, so it must run inside a Faces
            // request where #{wfsession} resolves to a WFSession.
            WFSession wfsession = (WFSession)FacesContext.getCurrentInstance().
                    getApplication().createValueBinding("#{wfsession}").
                    getValue(FacesContext.getCurrentInstance());

            String strWorkitemOutputXml = "";
            String sourceDate = "";
            try {
                // The local-format input is converted to the stored database form before it is
                // sent; if the DateFormat lookup throws, the error is only printed and an empty
                // sourceDate is sent.
                sourceDate = WFUtility.dateLocaltoDb(date, WFConfiguration.getConfValue("DateFormat"), "/", wfsession.getRSB());
            } catch (WFException ex) {
                ex.printStackTrace();
            }

            // The request carries "1" here, where DecrementDate passes "2", along with the day
            // count as text and the unit "D"; the response XML carries MainCode and, on success,
            // TargetDate.
            strWorkitemOutputXml = WFWorkitem.WFNextDate(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),
                    wfsession.getDMSSessionId(), processDefId, activityId,
                    sourceDate, "1", days+ "", "D");

            WFXmlResponse getWorkitemOutputXml = new WFXmlResponse(strWorkitemOutputXml);

            String nMainCode = getWorkitemOutputXml.getVal("MainCode");
            // MainCode "0" returns TargetDate as text; any other code is raised as a WFException
            // that carries MainCode and SubErrorCode.
            if(nMainCode.equals("0")){
                return getWorkitemOutputXml.getVal("TargetDate");
            }else{
                throw new WFException(getWorkitemOutputXml.getVal("MainCode"), getWorkitemOutputXml.getVal("SubErrorCode"), "", "", "", "", "");
            }

        }
    }

    /**
     * Runs IncrementDate and keeps only the text before the first space, so a local result of the
     * form "y-M-d H:m:s.0" becomes "y-M-d"; a server result without a space is returned whole.
     */
    public static String IncrementShortDate(String date, int days, String calFlag, String processDefId, String activityId) throws WFException{
        String resultDt = IncrementDate(date, days, calFlag, processDefId, activityId);
        if(resultDt.indexOf(" ") != -1){
            resultDt = resultDt.substring(0, resultDt.indexOf(" "));
        }
        return resultDt;
    }

    //Adds a duration string in format "YYYY:MM:DD:HH:MM:SS" to the given date (time defaults to 00:00:00)
    //and returns the result as "yyyy-M-d H:m:s.0"
    public static String addDurationToDate(String date, String duration, String calFlag, String processDefId, String activityId) throws WFException{
        // A missing time part is filled with midnight so the value matches the " HH:mm:ss" pattern
        // built below.
        date = date.trim();
        if(date.indexOf(" ") == -1){
            date = date + " 00:00:00";
        }
        String sDateFormat = "";
        try{
            sDateFormat = WFConfiguration.getConfValue("DateFormat");
        }catch(WFException wfe){}

        // Format letters are rewritten for SimpleDateFormat as in IncrementDate, but here the time
        // pattern is appended, so the input must carry both date and time after padding.
        sDateFormat = sDateFormat.replace('Y', 'y');
        sDateFormat = sDateFormat.replace('D', 'd');
        sDateFormat = sDateFormat.replace('m', 'M');
        sDateFormat = sDateFormat + " HH:mm:ss";
        SimpleDateFormat formater = new SimpleDateFormat(sDateFormat);
        Date parsedDate = null;
        try {
            parsedDate = formater.parse(date.toUpperCase().trim());
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        String[] tokens = duration.split(":");

        // Fields are added from seconds up to years, and each setter normalises overflow as it
        // goes, so carries move upward before the larger units are added. For example, 23:59:30
        // plus "0:0:0:0:0:45" rolls to 0:0:15 on the next day. duration needs at least six integer
        // fields.
        parsedDate.setSeconds(parsedDate.getSeconds() + Integer.parseInt(tokens[5]));
        parsedDate.setMinutes(parsedDate.getMinutes() + Integer.parseInt(tokens[4]));
        parsedDate.setHours(parsedDate.getHours()+Integer.parseInt(tokens[3]));
        parsedDate.setDate(parsedDate.getDate() + Integer.parseInt(tokens[2]));
        parsedDate.setMonth(parsedDate.getMonth()+Integer.parseInt(tokens[1]));
        parsedDate.setYear(parsedDate.getYear()+Integer.parseInt(tokens[0]));

        return (parsedDate.getYear() + 1900) + "-" + (parsedDate.getMonth() + 1) + "-" + parsedDate.getDate() + " "
                + parsedDate.getHours() + ":" + parsedDate.getMinutes() + ":" + parsedDate.getSeconds() + ".0";

    }

    //The following method will take suppose date1 as operand 1 and date2 as operand 2 and
    //will calculate duration string in YYYY:MM:DD:HH:MM:SS ('date1'-'date2' )
    public static String minusDateFromDate(String date1, String date2) throws WFException{
        // Both inputs are trimmed; an empty date1 short-circuits to the zero duration before any
        // parsing.
        date1 = date1.trim();
        date2 = date2.trim();

        if(date1.equals("")){
            return "0:0:0:0:0:0";
        }

        // A date without a time gets midnight so it matches the " HH:mm:ss" pattern.
        if(date1.indexOf(" ") == -1){
            date1 = date1 + " 00:00:00";
        }
        String sDateFormat = "";
        try{
            sDateFormat = WFConfiguration.getConfValue("DateFormat");
        }catch(WFException wfe){}

        sDateFormat = sDateFormat.replace('Y', 'y');
        sDateFormat = sDateFormat.replace('D', 'd');
        sDateFormat = sDateFormat.replace('m', 'M');
        sDateFormat = sDateFormat + " HH:mm:ss";
        SimpleDateFormat formater = new SimpleDateFormat(sDateFormat);

        Date parsedDate1 = null;
        Date parsedDate2 = null;
        try {
            parsedDate1 = formater.parse(date1.toUpperCase().trim());
            // When date2 is empty, the result is date1 itself split into
            // year:month:day:hour:minute:second rather than a difference; for example, midnight on
            // day 4 of month 3 gives "Y:3:4:0:0:0".
            if(date2.equals("")){
                return (parsedDate1.getYear() + 1900) + ":" + (parsedDate1.getMonth() + 1) + ":" + parsedDate1.getDate() + ":"
                    + parsedDate1.getHours() + ":" + parsedDate1.getMinutes() + ":" + parsedDate1.getSeconds();
            }
            if(date2.indexOf(" ") == -1){
                date2 = date2 + " 00:00:00";
            }
            parsedDate2 = formater.parse(date2.toUpperCase().trim());
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // The difference is taken field by field from seconds up, borrowing one from the next
        // field when a result goes negative: 60 for seconds and minutes, 24 for hours, the length
        // of the month before date1's month for days, and 12 for months. Example, taking February
        // as 28 days: day 1 of month 3 at 00:00:00 minus day 28 of month 2 at 12:00:00 in the same
        // year gives "0:0:0:12:0:0".
        int month1 = parsedDate1.getMonth() + 1;
        int month2 = parsedDate2.getMonth() + 1;
        int tmpVal = 0;
        String retValue = "";

        tmpVal = parsedDate1.getSeconds() - parsedDate2.getSeconds();
        if(tmpVal < 0){
            retValue = String.valueOf(tmpVal + 60);
            tmpVal = 1;
        }else{
            retValue = String.valueOf(tmpVal);
            tmpVal = 0;
        }

        tmpVal = parsedDate1.getMinutes() - parsedDate2.getMinutes() - tmpVal;
        if(tmpVal < 0){
            retValue = String.valueOf(tmpVal + 60) + ":" + retValue;
            tmpVal = 1;
        }else{
            retValue = String.valueOf(tmpVal) + ":" + retValue;
            tmpVal = 0;
        }

        tmpVal = parsedDate1.getHours() - parsedDate2.getHours() - tmpVal;
        if(tmpVal < 0){
            retValue = String.valueOf(tmpVal + 24) + ":" + retValue;
            tmpVal = 1;
        }else{
            retValue = String.valueOf(tmpVal) + ":" + retValue;
            tmpVal = 0;
        }

        tmpVal = parsedDate1.getDate() - parsedDate2.getDate() - tmpVal;
        if(tmpVal < 0){
            // days of the month preceding date1's month
            int noOfDays = 0;
            // month1-1 is the zero-based index of date1's month, which is also the one-based
            // number of the previous month, so index 0 (January) maps to December's 31 days and
            // index 2 (March) to February.
            switch (month1-1) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
                noOfDays = 31;
                break;
            case 2:
                // February gets 29 days when date1's getYear() value is divisible by 4 but not by
                // 100, and 28 otherwise.
                if(parsedDate1.getYear() % 4 == 0){
                    if(parsedDate1.getYear() % 100 == 0){
                        noOfDays = 28;
                    }else{
                        noOfDays = 29;
                    }
                }else{
                    noOfDays = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                noOfDays = 30;
                break;
            }

            retValue = String.valueOf((tmpVal + noOfDays)) + ":" + retValue;
            tmpVal = 1;
        }else{
            retValue = String.valueOf(tmpVal) + ":" + retValue;
            tmpVal = 0;
        }

        tmpVal = month1 - month2 -tmpVal;
        if(tmpVal < 0){
            retValue = String.valueOf(tmpVal + 12) + ":" + retValue;
            tmpVal = 1;
        }else{
            retValue = String.valueOf(tmpVal) + ":" + retValue;
            tmpVal = 0;
        }

        // If date1 is earlier than date2, the year goes negative after borrowing and the whole
        // result becomes the zero duration "0:0:0:0:0:0".
        tmpVal = parsedDate1.getYear() - parsedDate2.getYear() - tmpVal;
        if(tmpVal < 0){
            retValue = "0:0:0:0:0:0";
        }else{
            retValue = String.valueOf(tmpVal) + ":" + retValue;
        }


        return retValue;
    }

    /**
     * Mirror of IncrementDate: with calFlag "N", days are subtracted locally and setDate carries
     * underflow into earlier months, so day 2 minus 3 days lands on the next-to-last day of the
     * previous month. Otherwise WFNextDate is called with "2" in place of "1". MainCode is parsed
     * as an int here, so a non-numeric code throws NumberFormatException.
     */
    public static String DecrementDate(String date, int days, String calFlag, String processDefId, String activityId) throws WFException{

        if(calFlag.equalsIgnoreCase("N")){
            String sDateFormat = "";
            try{
                sDateFormat = WFConfiguration.getConfValue("DateFormat");
            }catch(WFException wfe){}

            sDateFormat = sDateFormat.replace('Y', 'y');
            sDateFormat = sDateFormat.replace('D', 'd');
            sDateFormat = sDateFormat.replace('m', 'M');

            SimpleDateFormat formater = new SimpleDateFormat(sDateFormat);
            Date parsedDate = null;
            try {
                parsedDate = formater.parse(date.toUpperCase().trim());
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            parsedDate.setDate(parsedDate.getDate() - days);

            return (parsedDate.getYear() + 1900) + "-" + (parsedDate.getMonth() + 1) + "-" + parsedDate.getDate() + " "
                    + parsedDate.getHours() + ":" + parsedDate.getMinutes() + ":" + parsedDate.getSeconds() + ".0";

        }else{

            WFSession wfsession = (WFSession)FacesContext.getCurrentInstance().
                    getApplication().createValueBinding("#{wfsession}").
                    getValue(FacesContext.getCurrentInstance());

            String strWorkitemOutputXml = "";
            String sourceDate = "";
            try {
                sourceDate = WFUtility.dateLocaltoDb(date, WFConfiguration.getConfValue("DateFormat"), "/", wfsession.getRSB());
            } catch (WFException ex) {
                ex.printStackTrace();
            }

            strWorkitemOutputXml = WFWorkitem.WFNextDate(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),
                    wfsession.getDMSSessionId(), processDefId, activityId, sourceDate, "2", days+ "", "D");

            WFXmlResponse getWorkitemOutputXml = new WFXmlResponse(strWorkitemOutputXml);

            int nMainCode = Integer.parseInt(getWorkitemOutputXml.getVal("MainCode"));
            if(nMainCode == 0){
                return getWorkitemOutputXml.getVal("TargetDate");
            }else{
                throw new WFException(getWorkitemOutputXml.getVal("MainCode"), getWorkitemOutputXml.getVal("SubErrorCode"), "", "", "", "", "");
            }

        }
    }

    /**
     * Unlike IncrementShortDate, this pads the short date with midnight before delegating, then
     * cuts the result back to the part before the first space.
     */
    public static String DecrementShortDate(String date, int days, String calFlag, String processDefId, String activityId) throws WFException{
        //adding time .. as expecting some value even in shortDate
        date = date.trim() + " 00:00:00";
        String resultDt = DecrementDate(date, days, calFlag, processDefId, activityId);
        if(resultDt.indexOf(" ") != -1){
            resultDt = resultDt.substring(0, resultDt.indexOf(" "));
        }
        return resultDt;
    }

    /**
     * Applies +, -, *, / or % to two numbers given as text, using int, long or float arithmetic
     * according to operandtype. An empty operand2 returns operand1 unchanged and an empty operand1
     * counts as 0, so ("", "5", "-", int) gives "-5". Unparseable text throws
     * NumberFormatException.
     */
    public static String CalculateValue(String operand1, String operand2, String operator, String operandtype){
        String Value = "";
        if(operand2.equalsIgnoreCase("")){
            return operand1;
        }
        if(operand1.equalsIgnoreCase("")){
            operand1 = "0";
        }

        // operandtype is matched without case against the NG_VAR_* names; an unknown type, or an
        // operator other than the five listed for int and long, leaves Value empty.
        if(operandtype.equalsIgnoreCase(WFConstants.NG_VAR_INT)){
            if(operator.equalsIgnoreCase("+")){
                Value = String.valueOf(Integer.parseInt(operand1)
						+ Integer.parseInt(operand2));
            }else if(operator.equalsIgnoreCase("-")){
                Value = String.valueOf(Integer.parseInt(operand1)
						- Integer.parseInt(operand2));
            }else if(operator.equalsIgnoreCase("*")){
                Value = String.valueOf(Integer.parseInt(operand1)
						* Integer.parseInt(operand2));
            }else if(operator.equalsIgnoreCase("/")){
                // Integer and long division truncate toward zero and % keeps the sign of operand1,
                // so ("7","2","/") gives "3" and ("-7","2","%") gives "-1"; a zero divisor throws
                // ArithmeticException.
                Value = String.valueOf(Integer.parseInt(operand1)
						/ Integer.parseInt(operand2));
            }else if(operator.equalsIgnoreCase("%")){
                Value = String.valueOf(Integer.parseInt(operand1)
						% Integer.parseInt(operand2));
            }
        }else if(operandtype.equalsIgnoreCase(WFConstants.NG_VAR_LONG)){
            if(operator.equalsIgnoreCase("+")){
                Value = String.valueOf(Long.parseLong(operand1)
						+ Long.parseLong(operand2));
            }else if(operator.equalsIgnoreCase("-")){
                Value = String.valueOf(Long.parseLong(operand1)
						- Long.parseLong(operand2));
            }else if(operator.equalsIgnoreCase("*")){
                Value = String.valueOf(Long.parseLong(operand1)
						* Long.parseLong(operand2));
            }else if(operator.equalsIgnoreCase("/")){
                Value = String.valueOf(Long.parseLong(operand1)
						/ Long.parseLong(operand2));
            }else if(operator.equalsIgnoreCase("%")){
                Value = String.valueOf(Long.parseLong(operand1)
						% Long.parseLong(operand2));
            }
        }else if(operandtype.equalsIgnoreCase(WFConstants.NG_VAR_FLOAT)){
            // For floats any operator other than +, - and * divides, and a zero divisor gives
            // Infinity or NaN instead of throwing.
            if(operator.equalsIgnoreCase("+")){
                Value = String.valueOf(Float.parseFloat(operand1)
						+ Float.parseFloat(operand2));
            }else if(operator.equalsIgnoreCase("-")){
                Value = String.valueOf(Float.parseFloat(operand1)
						- Float.parseFloat(operand2));
            }else if(operator.equalsIgnoreCase("*")){
                Value = String.valueOf(Float.parseFloat(operand1)
						* Float.parseFloat(operand2));
            }else{
                Value = String.valueOf(Float.parseFloat(operand1)
						/ Float.parseFloat(operand2));
            }
        }
        return Value;
    }

    /**
     * Adds or subtracts two six-field durations (years:months:days:hours:minutes:seconds) field by
     * field and returns the result in the same form. An empty operand2 returns operand1 as is, and
     * an empty operand1 is treated as all zeros. Any operator other than + or - returns an empty
     * string.
     */
    public static String CalculateDuration(String operand1, String operand2, String operator){
        String retValue = "";
        // The split happens before the empty checks, which is why operand1's tokens are rebuilt
        // after it is replaced by zeros.
        String[] tokens1 = operand1.split(":");
        String[] tokens2 = operand2.split(":");
        int tmpVal = 0;

        if(operand2.equalsIgnoreCase("")){
            return operand1;
        }
        if(operand1.equalsIgnoreCase("")){
            operand1 = "0:0:0:0:0:0";
            tokens1 = operand1.split(":");
        }

        if(operator.equalsIgnoreCase("+")){
            // Addition works from seconds upward and carries 1 only when a sum exceeds the field
            // limit (60, 60, 24, 31, 12), subtracting that limit; a sum equal to the limit stays.
            // So 30 + 30 seconds gives 60 with no carry, while 40 + 30 gives 10 and carries into
            // minutes. Years take the final carry with no limit.
            tmpVal = Integer.parseInt(tokens1[5]) + Integer.parseInt(tokens2[5]);
            if(tmpVal > 60){
                retValue = String.valueOf(tmpVal - 60);
                tmpVal = 1;
            }else{
                retValue = String.valueOf(tmpVal);
                tmpVal = 0;
            }

            tmpVal = tmpVal + Integer.parseInt(tokens1[4]) + Integer.parseInt(tokens2[4]);
            if(tmpVal > 60){
                retValue = String.valueOf(tmpVal - 60) + ":" + retValue;
                tmpVal = 1;
            }else{
                retValue = String.valueOf(tmpVal) + ":" + retValue;
                tmpVal = 0;
            }

            tmpVal = tmpVal + Integer.parseInt(tokens1[3]) + Integer.parseInt(tokens2[3]);
            if(tmpVal > 24){
                retValue = String.valueOf(tmpVal - 24) + ":" + retValue;
                tmpVal = 1;
            }else{
                retValue = String.valueOf(tmpVal) + ":" + retValue;
                tmpVal = 0;
            }

            tmpVal = tmpVal + Integer.parseInt(tokens1[2]) + Integer.parseInt(tokens2[2]);
            if(tmpVal > 31){
                retValue = String.valueOf(tmpVal - 31) + ":" + retValue;
                tmpVal = 1;
            }else{
                retValue = String.valueOf(tmpVal) + ":" + retValue;
                tmpVal = 0;
            }

            tmpVal = tmpVal + Integer.parseInt(tokens1[1]) + Integer.parseInt(tokens2[1]);
            if(tmpVal > 12){
                retValue = String.valueOf(tmpVal - 12) + ":" + retValue;
                tmpVal = 1;
            }else{
                retValue = String.valueOf(tmpVal) + ":" + retValue;
                tmpVal = 0;
            }

            tmpVal = tmpVal + Integer.parseInt(tokens1[0]) + Integer.parseInt(tokens2[0]);
            retValue = String.valueOf(tmpVal) + ":" + retValue;
        }

        if(operator.equalsIgnoreCase("-")){
            // Subtraction first orders the durations with compareDuration, and a smaller operand1
            // gives the zero duration. Otherwise fields are subtracted from seconds up, borrowing
            // 60, 60, 24, 31 and 12. Example: "0:0:1:0:0:0" minus "0:0:0:1:0:0" gives
            // "0:0:0:23:0:0".
            int returnValue = compareDuration(operand1, operand2);
            if(returnValue < 0){
                retValue = "0:0:0:0:0:0";
            }else{
                tmpVal = Integer.parseInt(tokens1[5]) - Integer.parseInt(tokens2[5]);
                if(tmpVal < 0){
                    retValue = String.valueOf(tmpVal + 60);
                    tmpVal = 1;
                }else{
                    retValue = String.valueOf(tmpVal);
                    tmpVal = 0;
                }

                tmpVal = Integer.parseInt(tokens1[4]) - Integer.parseInt(tokens2[4]) - tmpVal;
                if(tmpVal < 0){
                    retValue = String.valueOf(tmpVal + 60) + ":" + retValue;
                    tmpVal = 1;
                }else{
                    retValue = String.valueOf(tmpVal) + ":" + retValue;
                    tmpVal = 0;
                }

                tmpVal = Integer.parseInt(tokens1[3]) - Integer.parseInt(tokens2[3]) - tmpVal;
                if(tmpVal < 0){
                    retValue = String.valueOf(tmpVal + 24) + ":" + retValue;
                    tmpVal = 1;
                }else{
                    retValue = String.valueOf(tmpVal) + ":" + retValue;
                    tmpVal = 0;
                }

                tmpVal = Integer.parseInt(tokens1[2]) - Integer.parseInt(tokens2[2]) - tmpVal;
                if(tmpVal < 0){
                    retValue = String.valueOf(tmpVal + 31) + ":" + retValue;
                    tmpVal = 1;
                }else{
                    retValue = String.valueOf(tmpVal) + ":" + retValue;
                    tmpVal = 0;
                }

                tmpVal = Integer.parseInt(tokens1[1]) - Integer.parseInt(tokens2[1]) - tmpVal;
                if(tmpVal < 0){
                    retValue = String.valueOf(tmpVal + 12) + ":" + retValue;
                    tmpVal = 1;
                }else{
                    retValue = String.valueOf(tmpVal) + ":" + retValue;
                    tmpVal = 0;
                }

                tmpVal = Integer.parseInt(tokens1[0]) - Integer.parseInt(tokens2[0]) - tmpVal;
                retValue = String.valueOf(tmpVal) +  ":" + retValue;

            }//if(returnValue < 0){

        }//if(operator.equalsIgnoreCase("-")){

        return retValue;
    }


    //this function will find a exception containing in list
    public static String findExceptionIndex(LinkedHashMap exceptionMap, String value, String fieldName, boolean caseSensitive){
        // Returns the key of the first entry, in insertion order, whose WorkFlowException matches
        // value. It returns an empty string when none matches or when fieldName is neither "name"
        // nor "index" (checked without case). Keys must be String and values WorkFlowException, or
        // the casts throw ClassCastException.
        String key = "";
        Iterator it = exceptionMap.keySet().iterator();
        if(fieldName.equalsIgnoreCase("name")){

            //will make everything upper case to avoid case sensitive checks

            if(!caseSensitive){
            	//Name CaseInsensitively
                value = value.toUpperCase();
            }

            while (it.hasNext()) {
                String nextKey = (String) it.next();
                WorkFlowException exception =(WorkFlowException)exceptionMap.get(nextKey);
                // Names match exactly when caseSensitive is set and ignore case otherwise.
                if( (caseSensitive && exception.getExceptionName().equals(value)) || (!caseSensitive && exception.getExceptionName().equalsIgnoreCase(value)) ){
                    key = nextKey;
                    break;
                }
            }

        }else if(fieldName.equalsIgnoreCase("index")){

            while (it.hasNext()) {
                String nextKey = (String) it.next();
                WorkFlowException exception =(WorkFlowException)exceptionMap.get(nextKey);
                // Ids are matched exactly with equals, whatever caseSensitive says.
                if( exception.getExceptionID().equals(value) ){
                    key = nextKey;
                    break;
                }
            }
        }

        return key;
    }

    /**
     * Replaces each &<name>& or &<a.b.c>& placeholder in input with the matching attribute's
     * original value, converting dates to the local format, and removes placeholders whose
     * attribute is missing. Each pass searches from the start of the text again, relying on that
     * pass removing the placeholder it found. The loop stops when no "&<" remains or none is
     * followed by a closing ">&".
     */
    public static String replaceVarsWithVals(String input, LinkedHashMap attributeMap)  throws WFException
    {
        int startIndex = 0;
        int endIndex = 0;


        while (true)
        {
            startIndex = input.indexOf("&<", 0);
            if (startIndex == -1)
            {
                break;
            }
            // The closing marker is searched only after the two opening characters, so "&<>&"
            // yields an empty name.
            endIndex = (input.indexOf(">&", (startIndex + 2)));
            if (endIndex == -1)
            {
                break;
            }

            String temp = input.substring(startIndex + 2, endIndex);

            // A dotted path descends through nested maps: for "a.b.c" the first step looks up "a",
            // the next looks up "a-b" in that attribute's value map, and the final name is "a-b-c"
            // in the innermost map. Each intermediate key must exist and hold a LinkedHashMap
            // value, or a NullPointerException or ClassCastException follows.
            String[] tempArr = temp.split("\\.");
            String strName = "";
            LinkedHashMap tempAttribMap = null;

            tempAttribMap = attributeMap;


            if (tempArr.length == 1)
            {
                strName = tempArr[0];
            }
            else
            {
                // walk down the nested attribute maps; nested keys are joined with '-'
                for (int i = 0; i < (tempArr.length - 1); i++)
                {
                    WorkdeskAttribute tempWdeskAttrib = (WorkdeskAttribute)tempAttribMap.get(strName + tempArr[i]);

                    tempAttribMap = (LinkedHashMap)tempWdeskAttrib.getAttribValue();
                    strName = strName + tempArr[i] + "-";
                }

                strName = strName + tempArr[tempArr.length - 1];
            }



            if (tempAttribMap.containsKey(strName))
            {

                String val = ((WorkdeskAttribute)tempAttribMap.get(strName)).getORGValue();
                // Date and short-date attributes hold the stored form, so they are converted to
                // the local DateFormat using the session's resource bundle; other types are
                // inserted as stored.
                if (((WorkdeskAttribute)tempAttribMap.get(strName)).getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)
                        || ((WorkdeskAttribute)tempAttribMap.get(strName)).getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE))
                {

            		// The session is needed only for its resource bundle, and these lookups
            		// require a current FacesContext.
            		FacesContext context = FacesContext.getCurrentInstance();
            		Application app = context.getApplication();
            		WFSession session = (WFSession)app.createValueBinding("#{wfsession}").getValue(context);

                    if (((WorkdeskAttribute)tempAttribMap.get(strName)).getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE))
                    {
                    	val = WFUtility.dateDBtoLocal(val, WFConfiguration.getConfValue("DateFormat"), "/", session.getRSB());
                    }
                    else
                    {
                    	val=WFUtility.shortdateDBtoLocal(val, WFConfiguration.getConfValue("DateFormat"), "/", session.getRSB());

                    }
                }

                // The placeholder text is used as a regular expression, so characters in the name
                // keep their regex meaning, such as each "." matching any character. The value is
                // quoted so that "$" or "\" in it is inserted literally.
                String regex = "&<" + temp + ">&";
                input = input.replaceAll(regex, Matcher.quoteReplacement(val));
            }

            else
            {

                String regex = "&<" + temp + ">&";
                // An unknown attribute's placeholder is replaced by nothing, so the next pass
                // cannot find it again.
                input = input.replaceAll(regex, "");
            }

        }

        return input;
    }

    /**
     * Redirects the browser to the general error page, passing the URL-encoded error description,
     * the main code, the sub error code and the incoming wnwd parameter. When the session has a
     * non-empty session value and a cookie flag of "N", that value goes into the path right after
     * the JSP name and before the query string. IO failures during the redirect are only printed.
     */
    public static void handleException(WFException e){

        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();
        HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
        String wnWd="";
        // wnwd is forwarded to the error page, or sent empty when the request lacks it.
        if(request.getParameter("wnwd") != null){
            wnWd = request.getParameter("wnwd");
        }

        RequestDispatcher requestDispatcher = null;
        ExternalContext externalContext = context.getExternalContext();

        try {
            // Only the description is URL-encoded; the codes and wnwd are appended as they are.
            String reqString = "/webdesktop/error/generalError.jsp?ngerror=" + URLEncoder.encode(getDescription(e.getMainCode(), e.getSubErrorCode()),"UTF-8")
            + "&maincode=" + e.getMainCode() + "&suberror=" + e.getSubErrorCode() + "&wnwd=" + wnWd;


            WFSession wfsession = (WFSession)FacesContext.getCurrentInstance().
                    getApplication().createValueBinding("#{wfsession}").
                    getValue(FacesContext.getCurrentInstance());

            if (wfsession!=null && wfsession.getSessionVal()!=null && !wfsession.getSessionVal().equals("")){
                // Only the flag "N", in any case, rebuilds the URL with the session value; any
                // other flag keeps the plain URL built above.
                if (wfsession.getCookieFlag().equalsIgnoreCase("N")){
                    String strSessionVal=wfsession.getSessionVal();
                    reqString = "/webdesktop/error/generalError.jsp"+ strSessionVal + "?ngerror=" + URLEncoder.encode(getDescription(e.getMainCode(), e.getSubErrorCode()),"UTF-8")
                    + "&maincode=" + e.getMainCode() + "&suberror=" + e.getSubErrorCode() + "&wnwd=" + wnWd;
                }
            }

            // ExternalContext.redirect sends the redirect and marks the Faces response complete.
            externalContext.redirect(reqString);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches the current request to a newly created view for forwardURL and asks JSF to skip the
     * remaining phases and render it. No redirect is sent, so the browser keeps its current URL.
     */
    public static void noMoreWorkitem(String forwardURL) {

        FacesContext context = FacesContext.getCurrentInstance();
        ServletRequest req = (ServletRequest) context.getExternalContext().
                getRequest();


        // Replacing the old view with the brand new view that has just
        // been created
        UIViewRoot view = context.getApplication().getViewHandler().
                createView(context, forwardURL);
        context.setViewRoot(view);

        // Rendering the new view
        context.renderResponse();
    }

    /**
     * Accepts the document type at index only when its attribute is A, B or T in any case and its
     * name differs, ignoring case, from the DOC_CONV_NAME entry of genRSB. For example, attribute
     * "b" with another name is addable and attribute "R" is not. A missing bundle key throws
     * MissingResourceException.
     */
    public static boolean isDocTypeAddable(ArrayList list, int index, ResourceBundle genRSB){

        WFDoctype doctype = new WFDoctype();
        doctype = (WFDoctype) list.get(index);

        String docAttrb = doctype.getAttribute();
        String conv_Name = genRSB.getString("DOC_CONV_NAME");


        //Only document types with attribute A, B or T can be added,
        //except the conversion document type
        if(((!docAttrb.equalsIgnoreCase("A")) && (!docAttrb.equalsIgnoreCase("B")) && (!docAttrb.equalsIgnoreCase("T"))) || (doctype.getDocumentTypeDefName().equalsIgnoreCase(conv_Name)))
        {
            return false;
        }


        return true;
    }

    /**
     * Collects the names of addable document types in list order; index follows the iterator
     * position so that isDocTypeAddable reads the same element again by index.
     */
    public static ArrayList getdocTypeList(ArrayList list, ResourceBundle genRSB){

        WFDoctype doctype = new WFDoctype();

        ArrayList docTypeList = new ArrayList();

        int index = -1;
        for (Iterator it=list.iterator(); it.hasNext();){
            index++;
            doctype = (WFDoctype)it.next();
            if(isDocTypeAddable(list, index, genRSB)){
                docTypeList.add(doctype.getDocumentTypeDefName());
            }
        }

        return docTypeList;
    }


    /**
     * Returns the web application's root directory on disk, adding the platform file separator at
     * the end if it is absent.
     */
    public static String getApplicationPath(){

        String path = ((ServletContext)FacesContext.getCurrentInstance().getExternalContext().getContext()).getRealPath("/");

        if (!path.endsWith(File.separator)){
            path += File.separator;
        }
        
        return path;
    }


    /**
     * To get the current Work Item
     * <p>
     * This method returns a WorkdeskModel object which the current Work Item
     * Object. <br>
     * The method first tries to get the Work Item Object from the Request
     * Scope Variable. <br>
     * If it is null or has no work item, the method reads the request
     * parameters for process Instance ID and Work Item ID and, if the opened
     * work item map contains an entry for them, returns that WorkdeskModel
     * object and stores it in the Request Scope; otherwise returns the
     * existing object.
     * @return workdesk This WorkdeskModel Object
     * 
     */
    public static WorkdeskModel getWorkdesk() {

        WorkdeskModel wdmodel = (WorkdeskModel) FacesContext.getCurrentInstance().
                getApplication().createValueBinding("#{requestScope.currentworkitem}").
                getValue(FacesContext.getCurrentInstance());

        if (wdmodel == null || wdmodel.getWorkitem() == null) {
            ServletRequest request = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
            // A missing work item id defaults to "1", and the map key is pid and wid joined by
            // "_", so pid "P1" with no wid looks up "P1_1".
            String pid = request.getParameter("wdesk:pid");
            String wid = request.getParameter("wdesk:wid");
            if (pid != null) {
                if (wid == null) {
                    wid = "1";
                }
                LinkedHashMap workitemMap = (LinkedHashMap) FacesContext.getCurrentInstance().
                        getApplication().createValueBinding("#{workitems.workItems}").
                        getValue(FacesContext.getCurrentInstance());

                if (workitemMap.containsKey(pid + "_" + wid)) {
                    wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);

                    // Caching the model in request scope lets later calls in the same request
                    // return it from the first lookup without reading the parameters again.
                    FacesContext.getCurrentInstance().getApplication().
                            createValueBinding("#{requestScope.currentworkitem}").
                            setValue(FacesContext.getCurrentInstance(), wdmodel);
                }
            }
        }
        return wdmodel;
    }

    /**
     * Queues message as a global FacesMessage (null client id) and renders the view for jspName
     * directly, so that view can show the message in the same request.
     */
    public static void errorForward(String message, String jspName) {
        UIViewRoot view = FacesContext.getCurrentInstance().getApplication().
                getViewHandler().createView(FacesContext.getCurrentInstance(), jspName);
        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(message));
        FacesContext.getCurrentInstance().setViewRoot(view);
        FacesContext.getCurrentInstance().renderResponse();
    }
    
    /**
     * Reads the "Encoding" entry from the session's resource bundle; a missing key throws
     * MissingResourceException.
     */
    public static String getEncoding(){
        WFSession wfsession = (WFSession)FacesContext.getCurrentInstance().
                                    getApplication().createValueBinding("#{wfsession}").
                                        getValue(FacesContext.getCurrentInstance());
        String strEncoding="";
        ResourceBundle genRSB = wfsession.getRSB();
        
        strEncoding= genRSB.getString("Encoding");

        return strEncoding;


    }

    /*
         * This method is used to check whether a JSP template file for particular workitem exist or not.
    */
    public static boolean templateJSPExist(WorkItemBean workitem){
        FacesContext context = FacesContext.getCurrentInstance();
        Application app = context.getApplication();
        WFSession wfsession = (WFSession)app.createValueBinding("#{wfsession}").getValue(context);                
        ServletContext application = (ServletContext) FacesContext.getCurrentInstance().getExternalContext().getContext();
        
        String templateDir = "templates";
              
        String routeId = workitem.getRouteId();
        String workstageId = workitem.getWorkStageID();
        
        // Template folders are named /templates/<engine>_<routeId>_<workstageId>, and the check
        // looks for workdesk.jsp in that folder's listing; for example, engine "eng", route 5 and
        // workstage 7 look for "/templates/eng_5_7/workdesk.jsp".
        String resource =  "/"+templateDir + "/" + wfsession.getEngineName()+ "_"+routeId + "_" + workstageId;
        
        Set fileSet = application.getResourcePaths(resource);
        String jspName = "/workdesk.jsp";
        RequestDispatcher requestDispatcher = null;

        // ServletContext.getResourcePaths returns null when no such folder exists, hence the null
        // check before contains.
        if(fileSet != null && fileSet.contains(resource + jspName)){            
            return true;            
        }
        
        return false;        
    }
    
    /**
     * Builds the base URL of the server on which the application is running.
     * 
     * @param type if type is 'full' then the server path is returned with context name also
     */
    public static String getServerPath(String type){
        String protocolName = "";
        try {
            protocolName = WFConfiguration.getConfValue("ProtocolName", "http");
        } catch (WFException ex) {
            ex.printStackTrace();
        }
        ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String uri = null;
        if(type.equalsIgnoreCase("full")){
            uri = protocolName +"://" + req.getServerName() + ":" + req.getServerPort() 
                            + FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath();
        }else{
            uri = protocolName + "://" + req.getServerName() + ":" + req.getServerPort();
        }

        
        return uri;
    }

    /**
     * Returns the first request cookie whose name matches without regard to case, or null when
     * none matches or the request carries no cookies, in which case getCookies returns null.
     */
    public static Cookie getCookie(String name){
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();  
        Cookie[] allCookie = req.getCookies();
        if(allCookie != null){
            for(int i=0; i< allCookie .length ; i++){
                if(allCookie[i].getName().equalsIgnoreCase(name)){
                    return allCookie[i];
                }
            }
        }
        return null;
    }
    
    /**
     * Looks up an error text in the session's error bundle. subErrorCode is preferred unless it is
     * empty or "0", then mainCode, then the UNKNOWN_ERROR key, and an empty text also falls back
     * to UNKNOWN_ERROR. For example, ("100","0") looks up "100", while ("100","205") looks up
     * "205".
     */
    public static String getDescription(String mainCode, String subErrorCode){

        ResourceBundle errRSB = null;
        String description = "";

        try {
            WFSession wfsession = (WFSession)FacesContext.getCurrentInstance().
                    getApplication().createValueBinding("#{wfsession}").
                    getValue(FacesContext.getCurrentInstance());

            errRSB = wfsession.getErrRSB();

            // Null codes become empty strings so the tests below can call methods on them.
            subErrorCode = (subErrorCode == null)?"":subErrorCode;
            mainCode = (mainCode == null)?"":mainCode;

            if(!subErrorCode.equalsIgnoreCase("") && !subErrorCode.equalsIgnoreCase("0")){
                description = errRSB.getString(subErrorCode);
            }else if(!mainCode.equalsIgnoreCase("")){
                description = errRSB.getString(mainCode);
            }else {
                description = errRSB.getString("UNKNOWN_ERROR");
            }

            if(description.equalsIgnoreCase("")){
                description = errRSB.getString("UNKNOWN_ERROR");
            }

        } catch (NullPointerException nex) {
            // A missing session or bundle leaves the description empty. A missing key falls back
            // to UNKNOWN_ERROR, which must itself exist in the bundle or the lookup throws out of
            // this method.
            description = (errRSB == null) ? description : errRSB.getString("UNKNOWN_ERROR");
        } catch (MissingResourceException mex) {
            description = errRSB.getString("UNKNOWN_ERROR");
        } catch (ClassCastException ccex) {
            description = errRSB.getString("UNKNOWN_ERROR");
        } catch(Exception e) {
        	description = errRSB.getString("UNKNOWN_ERROR");
        }
		return description;
    }
    
    /**
     * Same lookup order as the Faces-based overload, but the WFSession comes from the "wfsession"
     * attribute of the given HttpSession, and a new WFSession is used when that attribute is
     * absent, so no FacesContext is needed.
     */
    public static String getDescription(String mainCode, String subErrorCode, HttpSession session){

        ResourceBundle errRSB = null;
        String description = "";
        
        try {
        	WFSession wfsession = (WFSession)session.getAttribute("wfsession");
        	if(wfsession == null){
        		wfsession = new WFSession();
        	}
        	
            errRSB = wfsession.getErrRSB();
            
           
            subErrorCode = (subErrorCode == null)?"":subErrorCode;
            mainCode = (mainCode == null)?"":mainCode;
            
            if(!subErrorCode.equalsIgnoreCase("") && !subErrorCode.equalsIgnoreCase("0")){
                    description = errRSB.getString(subErrorCode);
            }else if(!mainCode.equalsIgnoreCase("")){
                description = errRSB.getString(mainCode);
            }else {
            	description = errRSB.getString("UNKNOWN_ERROR");
            }
            
            if(description.equalsIgnoreCase("")){
            	description = errRSB.getString("UNKNOWN_ERROR");
            }
            
        } catch (NullPointerException nex) {
            // In this overload every caught failure, including a null pointer, falls back to
            // UNKNOWN_ERROR rather than leaving the text empty.
            description = errRSB.getString("UNKNOWN_ERROR");
        } catch (MissingResourceException mex) {
            description = errRSB.getString("UNKNOWN_ERROR");
        } catch (ClassCastException ccex) {
            description = errRSB.getString("UNKNOWN_ERROR");
        } catch(Exception e) {
        	description = errRSB.getString("UNKNOWN_ERROR");
        }
		return description;
    }

    /**
     * Returns defaultValue only when the parameter is absent; a submitted empty value is returned
     * as the empty string.
     */
    public static String getParameter(HttpServletRequest request, String parameterName, String defaultValue){
        String parameterValue = request.getParameter(parameterName);
        parameterValue = (parameterValue == null)? defaultValue: parameterValue;
        return parameterValue;
    }
    
    //used for making calls to custom class functions
    //callInroDonePreHook ("introDonePreHook(WiSessionBean wiObj)")
    //this function makes call to introDonePreHook(wiObj) method in "com.garlevel.omniflow.CustomClass"
    public static String callInroDonePreHook(WiSessionBean wiObj){
        String ret = "";
        try{
            // The custom class is loaded by name and a new instance is made through its
            // no-argument constructor on each call; introDonePreHook(WiSessionBean) is then found
            // by reflection and its result cast to String.
            Class custom = Class.forName("com.garlevel.omniflow.CustomClass");
            Object customInstance = custom.newInstance();

            if(customInstance != null){
                Class[] args = new Class[1];
                WiSessionBean[] parameters = new WiSessionBean[1];
                args[0] = Class.forName("com.garlevel.mvcbeans.model.wfobjects.WiSessionBean");
                parameters[0] = wiObj;
                Method meth = custom.getMethod("introDonePreHook", args);

                ret =(String) meth.invoke(customInstance, parameters);
            }
        } catch (Exception e) {
            // Any failure, such as a missing class or method, the hook throwing, or a non-String
            // result, makes the result "true"; a null returned by the hook passes through as null.
            ret = "true";
        }

        return ret;
    }

    /**
     * Calls introDonePostHook(WiSessionBean) by reflection on a new instance of the same custom
     * class; every exception, including a missing class or method, is swallowed so the caller
     * carries on.
     */
    public static void callIntroDonePostHook(WiSessionBean wiObj){

        try{
            Class custom = Class.forName("com.garlevel.omniflow.CustomClass");
            Object customInstance = custom.newInstance();

            if(customInstance != null){
                Class[] args = new Class[1];
                WiSessionBean[] parameters = new WiSessionBean[1];
                args[0] = Class.forName("com.garlevel.mvcbeans.model.wfobjects.WiSessionBean");
                parameters[0] = wiObj;
                Method meth = custom.getMethod("introDonePostHook", args);

                meth.invoke(customInstance, parameters);
            }
        } catch (Exception e) {

        }
    }
    
    /**
     * Returns the sign of operandOne compared with operandTwo as dates, with the same format
     * rewriting and stored-to-local conversion as compareObject but using " HH:mm:ss" when a time
     * part appears. Two empty operands give 0. Any failure, such as a parse error or one empty
     * side that cannot be parsed, is printed and also gives 0, so a 0 result can mean either.
     */
    public static int dateComparision( String operandOne, String operandTwo, ResourceBundle genRSB) {
        try{
            String sDateFormat = "";
            try{
                sDateFormat = WFConfiguration.getConfValue("DateFormat").toUpperCase();
                sDateFormat = sDateFormat.replace('D', 'd');
                sDateFormat = sDateFormat.replace('Y', 'y');
                sDateFormat = sDateFormat.replace('m', 'M');
            }catch(WFException wfe){}
            String strOperandTwo=operandTwo;
            if(strOperandTwo.equals("") && operandOne.equals("")){
                return 0;
            }
            Date dtOperandTwo=null;
            Date dtOperandOne=null;
            
            strOperandTwo = WFUtility.dateDBtoLocal(strOperandTwo, sDateFormat.toUpperCase(), "/", genRSB);
            operandOne = WFUtility.dateDBtoLocal(operandOne, sDateFormat.toUpperCase(), "/", genRSB);
            
            // A side without a colon gets " 00:00:00" only when the other side has a time, so both
            // parse with the same pattern; two plain dates use the bare format.
            if(strOperandTwo.indexOf(":")!= -1 && operandOne.indexOf(":") != -1){
            	dtOperandTwo=(new SimpleDateFormat(sDateFormat + " HH:mm:ss")).parse(strOperandTwo.toUpperCase().trim());
            	dtOperandOne=(new SimpleDateFormat(sDateFormat + " HH:mm:ss")).parse(operandOne.toUpperCase().trim());
            }else if(strOperandTwo.indexOf(":")!= -1 && operandOne.indexOf(":") == -1){
            	if(!operandOne.equals("")){
            		operandOne = operandOne + " 00:00:00";
            	}
            	
            	dtOperandTwo=(new SimpleDateFormat(sDateFormat + " HH:mm:ss")).parse(strOperandTwo.toUpperCase().trim());
            	dtOperandOne=(new SimpleDateFormat(sDateFormat + " HH:mm:ss")).parse(operandOne.toUpperCase().trim());
            }else if(strOperandTwo.indexOf(":")== -1 && operandOne.indexOf(":") !=  -1){
            	if(!strOperandTwo.equals("")){
            		strOperandTwo = strOperandTwo + " 00:00:00";
            	}
                dtOperandTwo=(new SimpleDateFormat(sDateFormat + " HH:mm:ss")).parse(strOperandTwo.toUpperCase().trim());
                dtOperandOne=(new SimpleDateFormat(sDateFormat + " HH:mm:ss")).parse(operandOne.toUpperCase().trim());
            }else{
            	dtOperandOne = (new SimpleDateFormat(sDateFormat)).parse(operandOne.toUpperCase().trim());
            	dtOperandTwo = (new SimpleDateFormat(sDateFormat)).parse(strOperandTwo.toUpperCase().trim()); 
            }
            
            return dtOperandOne.compareTo(dtOperandTwo);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }    
}
