/*
 * Holds the connection details of one cabinet as plain strings, fixed at construction and exposed
 * only through getters.
 */
package com.garlevel.mvcbeans.controller.cabinet;

/**
 * A registered cabinet: a row of the cabinet page's table.
 */
public class CabinetObj
{
	private String cabinetName;
	private String ip;
	private String port;
	private String site;
	private String volume;
	private String type;

	/**
	 * Stores each value exactly as passed, nulls included. The port stays a string and is never
	 * parsed.
	 */
	public CabinetObj(String cabinetName, String ip, String port, String site, String volume, String type)
	{
		this.cabinetName = cabinetName;
		this.ip = ip;
		this.port = port;
		this.site = site;
		this.volume = volume;
		this.type = type;
	}

	public String getCabinetName()
	{
		return cabinetName;
	}

	public String getIp()
	{
		return ip;
	}

	public String getPort()
	{
		return port;
	}

	public String getSite()
	{
		return site;
	}

	public String getVolume()
	{
		return volume;
	}

	public String getType()
	{
		return type;
	}
}
