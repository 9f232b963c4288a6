/*
 * Holds a single list, empty at construction, that callers read by reference and may replace
 * wholesale through the setter.
 */
package com.garlevel.mvcbeans.controller.session;

import java.util.ArrayList;

public class FailedWiSession
{
	private ArrayList failedWiList;

	public FailedWiSession()
	{
		this.failedWiList = new ArrayList();
	}

	public ArrayList getFailedWiList()
	{
		return failedWiList;
	}

	public void setFailedWiList(ArrayList failedWiList)
	{
		this.failedWiList = failedWiList;
	}
}
