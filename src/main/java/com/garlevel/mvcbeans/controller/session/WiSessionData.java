/*
 * Holds two independent lists, each empty at construction and returned by reference, so callers
 * can add to them in place or swap either one through its setter.
 */
package com.garlevel.mvcbeans.controller.session;

import java.util.ArrayList;

public class WiSessionData
{
	private ArrayList wiSessionList;
	private ArrayList linkPidList;
	
	public WiSessionData()
	{
		this.wiSessionList = new ArrayList();
		this.linkPidList=new ArrayList();
	}

	public ArrayList getWiSessionList()
	{
		return wiSessionList;
	}

	public void setWiSessionList(ArrayList wiSessionList)
	{
		this.wiSessionList = wiSessionList;
	}

	public ArrayList getLinkPidList()
	{
		return linkPidList;
	}

	public void setLinkPidList(ArrayList linkPidList)
	{
		this.linkPidList = linkPidList;
	}
	
	
}
