/*
 * Represents one workitem attribute: its name, a type code, its length and its value. The full
 * constructor splits the type code into read-only and system flags and a variable type. getValue
 * turns date and short-date values into a local format using the configured DateFormat and the
 * session resource bundle, while getORGValue and getSaveXML use the stored value as it is.
 * setValue and setModifiedFlag keep a Y/N flag that records whether the value has changed.
 */
package com.garlevel.mvcbeans.controller.workdesk;

import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;

public class WorkitemAttribute extends BaseBean{
    public WorkitemAttribute() {}

    /**
     * Needs a type of at least two characters, or charAt(1) throws
     * StringIndexOutOfBoundsException. For example, "3010" gives sysType true, readOnly false and
     * varType "10". modifiedFlag starts as "", which is neither Y nor N, until setValue or
     * setModifiedFlag runs.
     */
    WorkitemAttribute(String name, String type, String length, String value) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.value = value;
        modifiedFlag = "";
        // type encodes: char 0 = system variable flag, char 1 = read-only flag, rest = variable type
        char rwAttribute = this.type.charAt(1);
        if(rwAttribute == '1')
        readOnly = true;
        else
        readOnly = false;
        char varSysType = this.type.charAt(0);
        if(varSysType == '3')
        sysType = true;
        else
        sysType = false;
        varType = type.substring(2);
        }
        private String name;
        private String type;
        private String length;
        private String value;
        private String scope; 

        public String getName()
        {
        return name;
        }

        public void setName(String name)
        {
        this.name = name;
        }

        public String getType()
        {
        return type;
        }

        public void setType(String type)
        {
        this.type = type;
        }

        public String getLength()
        {
        return length;
        }

        public void setLength(String length)
        {
        this.length = length;
        } 

        public String getValue()
        {
         // Values that are not dates are returned unchanged. If the DateFormat lookup throws, the
         // stack trace is printed and an empty format string is passed to the conversion.
         if(!(getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) && !(getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE))) {
            return value;
        }
        else{
            String strDateFormat="";
            try {
                strDateFormat = WFConfiguration.getConfValue("DateFormat");
            } catch (WFException ex) {
                ex.printStackTrace();
            }
             if(getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)){
                return WFUtility.dateDBtoLocal(value,strDateFormat,"/",getWfsession().getRSB());
             }else{
                 return WFUtility.shortdateDBtoLocal(value,strDateFormat,"/",getWfsession().getRSB());
             }
        }
           }

        
        /**
         * Returns the stored value as it was held, without the date conversion that getValue
         * applies.
         */
        public String getORGValue()
        {
        return value;
        }

        public void setValue(String value)
        {
        // The incoming value must be non-null. Because the comparison ignores case, changing only
        // the letter case does not set the flag. Nothing here resets a "Y" flag back to "N".
        if(! (value.equalsIgnoreCase(this.value))){
        setModifiedFlag("Y");
        }
         this.value = value;
        }

        public String getScope()
        {
        return scope;
        }

        public void setScope(String scope)
        {
        this.scope = scope;
        }  

                boolean readOnly = false;
                public boolean isreadOnly() {
                return readOnly;
                }

                boolean sysType = false;


                public boolean isSysVariable() {
                return sysType;
                }

                private String saveXML;


                /**
                 * Rebuilt from the current fields on every call: Name, Type and the raw stored
                 * Value are nested inside an Attribute element.
                 */
                public String getSaveXML() {
                String returnXML = ""; 
                String tempXml = "";
                WFInputXml wfInputXml = new WFInputXml();
                wfInputXml.appendTagAndValue("Name", name);
                wfInputXml.appendTagAndValue("Type", type);
                wfInputXml.appendTagAndValue("Value", value);
                tempXml = wfInputXml.toString();
                WFInputXml wfInputXmlParent = new WFInputXml();
                wfInputXmlParent.appendTagAndValue("Attribute", tempXml);
                returnXML = wfInputXmlParent.toString();
                return returnXML;

                }

                public void setSaveXML(String saveXML) {
                this.saveXML = saveXML;
                }

    String modifiedFlag;

    public String getModifiedFlag() {
    return modifiedFlag;
    }

    public void setModifiedFlag(String modifiedFlag) {
    // Any value other than Y or N, in either case, is forced to "Y", so "" becomes "Y". An "n" is
    // stored as given, in lower case.
    if(!(modifiedFlag.equalsIgnoreCase("Y")) && !(modifiedFlag.equalsIgnoreCase("N"))){
    modifiedFlag = "Y";
    }
    this.modifiedFlag = modifiedFlag;
    }

    /**
     * Assigned only by the four-argument constructor, so it stays null after the no-argument
     * constructor.
     */
    String varType = null;
    public String getVarType()
    {
        return varType;
    }


}
