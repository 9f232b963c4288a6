package com.garlevel.mvcbeans.controller.workdesk;

import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;

/**Class which contains workdesk attribute details*/
public class WorkdeskAttribute extends BaseBean
{
	/**Constructs an empty WorkdeskAttribute*/
	public WorkdeskAttribute()
	{
	}

	/**Constructs a workdeskAttribute according to given parameters.
	 * @param name String
	 * @param type String
	 * @param length String
	 * @param value Object
	 */

	public WorkdeskAttribute(String name,String type,String length,String unbounded,String varId,Object value,String simpleName)
	{
		this.name=name;
		this.type=type;
		this.length=length;
		this.value=value;
		this.unbounded=unbounded;
		this.varId = varId;
		this.modifiedFlag = "";

		// second char of type: '1' marks a read only variable
		char rwAttribute = this.type.charAt(1);
		if (rwAttribute == '1')
			readOnly = true;
		else
			readOnly = false;

		// first char of type: '3' marks a system variable
		char varSysType = this.type.charAt(0);
		if (varSysType == '3')
			sysType = true;
		else
			sysType = false;

		// the rest of type is the variable type
		this.varType = type.substring(2);
		
		this.simpleName = simpleName; 
	}


/**name of attribute*/
	private String name;
	private String unbounded;
/**type of attribute*/
	private String type;
/**length of attribute*/
	private String length;
/**value of attribute*/
	private Object value;
 /**scope of attribute*/
	private String scope;

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getUnbounded() {
		return unbounded;
	}
	
	public void setUnbounded(String unbounded) {
		this.unbounded = unbounded;
	}

	public String getType()
	{
		return this.type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getLength()
	{
		return this.length;
	}

	public void setLength(String length)
	{
		this.length = length;
	}

	
/**method to return value of a variable after conversion when needed */	
	public String getValue()
	{
		if(! varType.equals(WFConstants.NG_VAR_COMPLEX) && unbounded.equals("N"))
		{
			if((varType.equalsIgnoreCase(WFConstants.NG_VAR_DATE) ||getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) && !isSysVariable())
			{
				String strDateFormat="";
				try {
					strDateFormat = WFConfiguration.getConfValue("DateFormat");
				} catch (WFException e) {
					e.printStackTrace();
				}	
				if(getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE))
					return WFUtility.dateDBtoLocal((String)value , strDateFormat, "/", getWfsession().getRSB());
				else
					return WFUtility.shortdateDBtoLocal((String)value , strDateFormat, "/", getWfsession().getRSB());
			}
			else if(varType.equalsIgnoreCase(WFConstants.NG_VAR_DURATION))
			{
				return WFUtility.durationDBtoLocal((String)value);
			}
			else
				return (String)value;
			
		}
		return "";
	}

	public Object getAttribValue()
	{
			if(unbounded.equals("Y") || varType.equals(WFConstants.NG_VAR_COMPLEX))
			{
				return value;

			}
			else 
			{ 
			if((varType.equalsIgnoreCase(WFConstants.NG_VAR_DATE) ||getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) && !isSysVariable())
			{
				String strDateFormat="";
				try {
					strDateFormat = WFConfiguration.getConfValue("DateFormat");
				} catch (WFException e) {
					e.printStackTrace();
				}	
				if(getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE))
					return WFUtility.dateDBtoLocal((String)value , strDateFormat, "/", getWfsession().getRSB());
				else
					return WFUtility.shortdateDBtoLocal((String)value , strDateFormat, "/", getWfsession().getRSB());
			}
			else if(varType.equalsIgnoreCase(WFConstants.NG_VAR_DURATION))
			{
				return WFUtility.durationDBtoLocal((String)value);
			}
			else
				return value;
		}
	}

	public String getORGValue()
	{
		if(varType.equals(WFConstants.NG_VAR_COMPLEX) || !unbounded.equals("N"))
		{
			return "";

		}
		else 
		return (String)value;
	}

/**method to set value of a variable*/
	public void setValue(Object value)
	{
		this.value = value;
	}

/**method to return scope of a variable*/
	public String getScope()
	{
		return this.scope;
	}

	public void setScope(String scope)
	{
		this.scope = scope;
	}

	boolean readOnly = false;

	/**method to return whether a variable is Read only or Not */
	public boolean isreadOnly()
	{
		return this.readOnly;
	}

	boolean sysType = false;

	String modifiedFlag;

/**method to check whether a variable is system variable or Not*/
	public boolean isSysVariable()
	{
		return this.sysType;
	}

/**method to get modified flag of a variable*/
	public String getModifiedFlag()
	{
		return this.modifiedFlag;
	}

	public void setModifiedFlag(String modifiedFlag)
	{
		if(!(modifiedFlag.equalsIgnoreCase("Y") || modifiedFlag.equalsIgnoreCase("N")))
		{
			modifiedFlag = "Y";
		}
		this.modifiedFlag = modifiedFlag;
	}

	String varType = null;

	public String getVarType()
	{
		return this.varType;
	}

	private String varId = "";
	
	public String getVarId()
	{
		return this.varId;
	}
	public void setVarId(String varId)
	{
		this.varId = varId;
	}
	
	private String simpleName="";
	
	public String getSimpleName()
	{
		return this.simpleName;
	}
	public void setSimpleName(String simpleName)
	{
		this.simpleName = simpleName;
	}
	
	private String saveXML;
	
	public String getSaveXML()
	{
		String returnXML = "";		
		WFInputXml wfInputXml = new WFInputXml();
		wfInputXml.appendTagAndValue(name,String.valueOf(value));
		returnXML = wfInputXml.toString();
		return returnXML;
	}
	public void setSaveXML(String saveXML)
	{
		this.saveXML = saveXML;
	}
}
