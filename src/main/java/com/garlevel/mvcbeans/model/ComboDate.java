/*
 * Backing bean for a JSF page that supplies the options and default values for year, month, day,
 * hour and minute drop-downs. It also converts date strings from a browser offset to the server
 * zone and sends reminders to the workflow server. The constructor presets the date fields to
 * tomorrow, and the hour and minute fields fill in lazily from the current clock. Each list getter
 * builds a fresh list on every call. reminderAction reads the posted reminder text, splits it into
 * records and fields, wraps them in XML, calls WFSetReminder and reports error codes from the
 * reply.
 */
package com.garlevel.mvcbeans.model;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletRequest;

public class ComboDate extends BaseBean {
    /**
     * Bundle taken from the session when the bean is created; the month labels and the separators
     * used below come from it.
     */
    private ResourceBundle genRSB = getWfsession().getRSB();
    private ArrayList monthList;
    private ArrayList yearList;
    private ArrayList hourList;
    private ArrayList minList;
    /**
     * Selected drop-down values kept as unpadded numeric strings, so they match the SelectItem
     * values built by the list getters.
     */
    String comboYear, comboMonth, comboDay, comboHour, comboMin;
    private ArrayList dayList;

    public ComboDate() {
        Date  parsedDate=new Date();
        // Date normalizes an out-of-range day, so the last day of a month rolls over to the 1st of
        // the next month (and year), giving tomorrow as the default.
        parsedDate.setDate(parsedDate.getDate()+1);
        parsedDate.getYear();
        int day = parsedDate.getDate();
        int month = parsedDate.getMonth() +1;
        // getYear counts from 1900 and getMonth is zero-based, hence the +1900 and +1 to match the
        // year and month list values.
        int year=parsedDate.getYear();
        year=year+1900;
        setComboYear(year+"");
        setComboMonth(month+"");
        setComboDay(day+"");     
    }

    public void setYearList(ArrayList yearList) {
        this.yearList = yearList;
    }

    public String getComboMin() {
        if (comboMin == null)
            comboMin = "" + new Date().getMinutes();
        return comboMin;
    }

    public void setComboMin(String comboMin) {
        this.comboMin = comboMin;
    }

    public void setComboHour(String comboHour) {
        this.comboHour = comboHour;
    }

    public String getComboHour() {
        if (comboHour == null)
            comboHour = "" + new Date().getHours();
        return comboHour;
    }

    public void setComboDay(String comboDay) {
        this.comboDay = comboDay;
    }

    public String getComboDay() {
        return comboDay;
    }

    public String getComboMonth() {
        return comboMonth;
    }

    public void setComboMonth(String comboMonth) {
        this.comboMonth = comboMonth;
    }

    public String getComboYear() {
        return comboYear;
    }

    public void setComboYear(String comboYear) {
        this.comboYear = comboYear;
    }

    public ArrayList getYearList() {
        int year = new Date().getYear();
        year = year + 1900;
        yearList = new ArrayList();
        // i runs 7 down to -1, giving nine years from seven years back to one year ahead; for
        // current year Y the entries are Y-7 ... Y+1.
        for (int i = 7; i > -2; i--) {
            yearList.add(new SelectItem("" + (year - i), "" + (year - i)));
        }
        return yearList;
    }

    public void setMonthList(ArrayList monthList) {
        this.monthList = monthList;
    }

    public ArrayList getMonthList() {
        // Values 1-12 match the one-based month the constructor stores; only the labels come from
        // the bundle.
        monthList = new ArrayList();
        monthList.add(new SelectItem("1",genRSB.getString("JAN")));
        monthList.add(new SelectItem("2",genRSB.getString("FEB")));
        monthList.add(new SelectItem("3",genRSB.getString("MAR")));
        monthList.add(new SelectItem("4",genRSB.getString("APR")));
        monthList.add(new SelectItem("5",genRSB.getString("MAY")));
        monthList.add(new SelectItem("6",genRSB.getString("JUN")));
        monthList.add(new SelectItem("7",genRSB.getString("JUL")));
        monthList.add(new SelectItem("8",genRSB.getString("AUG")));
        monthList.add(new SelectItem("9",genRSB.getString("SEP")));
        monthList.add(new SelectItem("10",genRSB.getString("OCT")));
        monthList.add(new SelectItem("11",genRSB.getString("NOV")));
        monthList.add(new SelectItem("12",genRSB.getString("DEC")));
        return monthList;
    }

    public void setDayList(ArrayList dayList) {
        this.dayList = dayList;
    }

    public ArrayList getDayList() {
        dayList = new ArrayList();
        // Always 31 entries whatever the selected month.
        for (int i = 1; i <= 31; i++) {
            dayList.add(new SelectItem("" + i, "" + i));
        }
        return dayList;
    }

    public ArrayList getHourList() {
        hourList = new ArrayList();
        for (int i = 0; i <= 23; i++) {
            // Labels are zero-padded for display while values stay unpadded, so comboHour "7"
            // selects the "07" entry.
            if (i <= 9) {
                hourList.add(new SelectItem("" + i, "0" + i));
            } else {
                hourList.add(new SelectItem("" + i, "" + i));
            }
        }
        return hourList;
    }

    public void setHourList(ArrayList hourList) {
        this.hourList = hourList;
    }

    public ArrayList getMinList() {
        minList = new ArrayList();
        for (int i = 0; i <= 59; i++) {
            if (i <= 9) {
                minList.add(new SelectItem("" + i, "0" + i));
            } else {
                minList.add(new SelectItem("" + i, "" + i));
            }
        }
        return minList;
    }
    // Converts a "date time" string given in the timeZone offset (minutes) to the server's default time zone
    public String CheckDate(String date,int timeZone,ResourceBundle genRSB)
        {
        // Expects exactly one space between a date part and a time part; more tokens would overrun
        // this two-slot array.
        String dateParts[]=new String[2];
        StringTokenizer dateSt=new StringTokenizer(date," ");
        int loop=0;
        while(dateSt.hasMoreTokens())
        {
        	dateParts[loop++]=dateSt.nextToken();
        }
        // Date part is split on the bundle's SEP_HYPHEN into year, month, day in that order, each
        // parsed as an int.
        StringTokenizer dateSt1=new StringTokenizer(dateParts[0],genRSB.getString("SEP_HYPHEN"));
        int dateParts1[]=new int[3];
        loop=0;
        while(dateSt1.hasMoreTokens())
        {
            dateParts1[loop++]=Integer.parseInt(dateSt1.nextToken());
        }
        // Time part is split on the bundle's COLON into hour and minute.
        StringTokenizer dateSt2=new StringTokenizer(dateParts[1],genRSB.getString("COLON"));
        int dateParts2[]=new int[2];
        loop=0;
        while(dateSt2.hasMoreTokens())
        {
            dateParts2[loop++]=Integer.parseInt(dateSt2.nextToken());
        }

        TimeZone tz =TimeZone.getDefault();
        String changedDate="";
        // The offset is in minutes, so ×60×1000 gives milliseconds (e.g. 330 → 19,800,000). The
        // first matching ID serves only as the zone's name; the offset passed in sets the time.
        String ids[] = TimeZone.getAvailableIDs(timeZone*60*1000);
        SimpleTimeZone pdt1 = new SimpleTimeZone(timeZone*60*1000, ids[0]);
        // Daylight time runs from the first Sunday of April to the last Sunday of October (-1
        // means last), both at 02:00; the server-side zone below uses the same rules.
        pdt1.setStartRule(Calendar.APRIL, 1, Calendar.SUNDAY, 2 * 60 * 60 * 1000);
        pdt1.setEndRule(Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * 60 * 60 * 1000);
        Calendar cl = new GregorianCalendar(pdt1);
        // Calendar months are zero-based, so one is subtracted from the parsed month.
        cl.set(dateParts1[0],(dateParts1[1]-1),dateParts1[2],dateParts2[0],dateParts2[1]);
        Date dt=cl.getTime();
        // Only the server's raw offset is reused; the zone is rebuilt with the same fixed daylight
        // rules instead of using the default zone's own rules.
        int rawOffset=tz.getRawOffset();
        String ids1[] = TimeZone.getAvailableIDs(rawOffset);
        SimpleTimeZone pdt = new SimpleTimeZone(rawOffset, ids1[0]);
        pdt.setStartRule(Calendar.APRIL, 1, Calendar.SUNDAY, 2 * 60 * 60 * 1000);
        pdt.setEndRule(Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * 60 * 60 * 1000);
        GregorianCalendar calendar = new GregorianCalendar(pdt);
        calendar.setTime(dt);
        String dayText="";
        String hourText="";
        String minText="";
        String monthText="";
        int year=0;
        dayText=calendar.get(Calendar.DAY_OF_MONTH)+"";
        // Single-digit parts get the bundle's NUM_0 prefix for a two-digit form.
        if(dayText.length()==1){
            dayText=genRSB.getString("NUM_0")+dayText;
        }
        hourText=calendar.get(Calendar.HOUR_OF_DAY)+"";
        if(hourText.length()==1){
            hourText=genRSB.getString("NUM_0")+hourText;
        }
        minText=calendar.get(Calendar.MINUTE)+"";
        if(minText.length()==1){
            minText=genRSB.getString("NUM_0")+minText;
        }
        // MONTH is zero-based. It is padded here but then parsed and incremented on output, so the
        // month comes out unpadded: 2 → "02" → 3.
        monthText=calendar.get(Calendar.MONTH)+"";
        if(monthText.length()==1){
            monthText=genRSB.getString("NUM_0")+monthText;
        }
        year=calendar.get(Calendar.YEAR);
        // Result has the form year-M-dd HH:mm, with the hyphen and colon taken from the bundle.
        changedDate=year+genRSB.getString("SEP_HYPHEN")+(Integer.parseInt(monthText)+1)+genRSB.getString("SEP_HYPHEN")+dayText+" "+hourText+genRSB.getString("COLON")+minText;
        return   changedDate;
        }
    private static String escapeXml(String s) {
        // Ampersands are replaced first so the entities added for < and > are not escaped again.
        s = WFUtility.Replace(s, "&", "&amp;");
        s = WFUtility.Replace(s, "<", "&lt;");
        return WFUtility.Replace(s, ">", "&gt;");
    }

    public String reminderAction() {
        FacesContext context = FacesContext.getCurrentInstance();
        ServletRequest req = (ServletRequest) context.getExternalContext().getRequest();
        ResourceBundle genRSB = getWfsession().getRSB();
        String reminderData = req.getParameter("text1:ReminderData");
        try {
            // The value is decoded only when it is present and not the literal text "null" or
            // empty. A decoding failure is printed and the raw value is kept.
            if (reminderData != null && !reminderData.equalsIgnoreCase("null") && !reminderData.equalsIgnoreCase("")) {
                reminderData = URLDecoder.decode(reminderData, "UTF-8");
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }            
        String strSource = "";
        String str = "";
        String strSeperator1 = genRSB.getString("SEPERATOR1");
        String strSeperator2 = genRSB.getString("SEPERATOR2");
        // For "null", empty or absent data, str stays empty and the server call below still runs
        // with it.
        if (reminderData != null && (reminderData.equalsIgnoreCase("null") || reminderData.equalsIgnoreCase(""))) {
        } 
        else if (reminderData != null) {
                strSource = "I";
                String timeZone=req.getParameter("text1:TimeZone");
                // A missing or non-numeric TimeZone parameter makes parseInt throw; the value is
                // sign-flipped, and -720 is flipped back to 720.
                int browserTimeZone=-(Integer.parseInt(timeZone));
                if(browserTimeZone==-720){
                    browserTimeZone=-browserTimeZone;
                }
                
            // Each character of SEPERATOR2 acts as a record delimiter, and empty records are
            // skipped.
            StringTokenizer st1 = new StringTokenizer(reminderData, strSeperator2);
            String ht = "";
            int ni = 0;
            int i = 0;
            while (st1.hasMoreTokens()) {
                str += "<Reminder>";
                ht = st1.nextToken();
                // A trailing separator is appended so the last field is also terminated and found
                // by indexOf.
                ht += strSeperator1;
                ni = 0;
                i = 0;
                while (ht.indexOf(strSeperator1, ni) != -1) {
                    // Field position picks the element: 0 UserIndex, 1 ReminderDateTime, 2
                    // Comment, 3 UserType, 4 ProcessInstanceId, 5 WorkItemId. Fields past the
                    // sixth are dropped.
                    switch (i) {
                    case 0:
                        str += "<UserIndex>" + escapeXml(ht.substring(ni, ht.indexOf(strSeperator1, ni))) + "</UserIndex>";
                        break;
                    case 1:
                        str += "<ReminderDateTime>" + escapeXml(ht.substring(ni, ht.indexOf(strSeperator1, ni))) + "</ReminderDateTime>";
                        break;
                    case 2:
                    	String tempStr = ht.substring(ni, ht.indexOf(strSeperator1, ni));
                    	// Comment text also has single quotes doubled, after XML escaping.
                    	tempStr = WFUtility.Replace(escapeXml(tempStr), "'", "''");
                        str += "<Comment>" + tempStr+ "</Comment>";
                        break;
                    case 3:
                        str += "<UserType>" + escapeXml(ht.substring(ni, ht.indexOf(strSeperator1, ni))) + "</UserType>";
                        break;
                    case 4:
                        str += "<ProcessInstanceId>" + escapeXml(ht.substring(ni, ht.indexOf(strSeperator1, ni))) + "</ProcessInstanceId>";
                        break;
                    case 5:
                        str += "<WorkItemId>" + escapeXml(ht.substring(ni, ht.indexOf(strSeperator1, ni))) + "</WorkItemId>";
                        break;                        
                    }
                    ni = ht.indexOf(strSeperator1, ni);
                    // The loop stops when the separator found is the appended final one; e.g.
                    // "a,b," ends after field b.
                    if (ni == -1 || ni == ht.length() - 1) {
                        break;
                    }
                    ni++;
                    i++;
                }
                str += "</Reminder>";
            }
        }
        String strRem = "";
        int nReminderMainCode = 0;
        WFXmlResponse ReminderXmlResponse = new WFXmlResponse("");
        // Sends the concatenated Reminder elements together with the session's server address,
        // port, engine and session id.
        strRem = WFWorkitem.WFSetReminder(getWfsession().getJtsIp(), getWfsession().getJtsPort(),getWfsession().getDebugValue(),
        		                          getWfsession().getEngineName(),getWfsession().getDMSSessionId(),str);
        ReminderXmlResponse.setXmlString(strRem);
        // A non-numeric MainCode in the reply makes parseInt throw.
        nReminderMainCode = Integer.parseInt(ReminderXmlResponse.getVal("MainCode"));
        // Zero and 18 are both treated as success; any other positive code is handed to
        // handleException with the reply's error details.
        if (nReminderMainCode > 0 && nReminderMainCode != 18) {
            GeneralFns.handleException(new WFException(ReminderXmlResponse.getVal("MainCode"),
                                                       ReminderXmlResponse.getVal("SubErrorCode"),
                                                       ReminderXmlResponse.getVal("TypeOfError"),
                                                       ReminderXmlResponse.getVal("Subject"),
                                                       ReminderXmlResponse.getVal("Description"),
                                                       ""));
        }        
        // The "close" outcome is returned whether or not an error was reported.
        return "close";
    }

}
