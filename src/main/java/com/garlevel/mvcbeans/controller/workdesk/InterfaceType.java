/*
 * Holds one interface entry's name, URL, class name, strSAPDefName and a coordinates string. When
 * set, the coordinates are split into a flag letter and two integers, and the argument constructor
 * runs all setters, so that parsing happens at construction.
 */
package com.garlevel.mvcbeans.controller.workdesk;

public class InterfaceType
{
	private String strInterfaceName;
	private String url;
	private String coordinates;
	private String strClassName;
	private String flag;
	private int iLeft;
	private int iWidth;

	public InterfaceType()
	{
	}
	public InterfaceType(String name,String URL, String cordinate,String strSAPDefName,String strClassName)
	{
		setStrInterfaceName(name);
		setUrl(URL);
		setCoordinates(cordinate);
		
		setStrSAPDefName(strSAPDefName);
		
		setStrClassName(strClassName);
	}

	public String getStrInterfaceName() {
		return strInterfaceName;
	}

	public void setStrInterfaceName(String strInterfaceName) {
		this.strInterfaceName = strInterfaceName;
	}
	
	public String getFlag()
	{
		// A null flag is replaced with "" and stored, so this getter never returns null.
		if (this.flag == null)
		{
			this.flag = "";
		}
		return this.flag;
	}
	public void setFlag(String flag)
	{
		this.flag = flag;
	}
	
	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		// For "L,10,200", the flag is "L", left is 10 (from index 2 up to the next comma) and
		// width is 200 (after the last comma). A null or empty value leaves all three untouched,
		// and a malformed value throws from substring or parseInt.
		if(coordinates != null && ! coordinates.equals(""))
		{
			setFlag(coordinates.substring(0,1));
			setILeft(Integer.parseInt(coordinates.substring(2,coordinates.indexOf(",",2))));
			setIWidth(Integer.parseInt(coordinates.substring(coordinates.lastIndexOf(",")+1)));
		}
		this.coordinates = coordinates;
	}



	public int getILeft() {
		return iLeft;
	}

	public void setILeft(int left) {
		iLeft = left;
	}

	public int getIWidth() {
		return iWidth;
	}

	public void setIWidth(int width) {
		iWidth = width;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	private String strSAPDefName = "";
	
	private String strSAPLanguage = "";
	public String getStrSAPDefName() {
		return strSAPDefName;
	}

	public void setStrSAPDefName(String strSAPDefName) {
		this.strSAPDefName = strSAPDefName;
	}

	public String getStrClassName() {
		return strClassName;
	}

	public void setStrClassName(String strClassName) {
		this.strClassName = strClassName;
	}
}
