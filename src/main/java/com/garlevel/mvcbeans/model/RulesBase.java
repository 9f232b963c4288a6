package com.garlevel.mvcbeans.model;

import java.util.ArrayList;

public class RulesBase
{

	/**
	 * Default no parameter Constructor
	 */
	public RulesBase()
	{
		m_strCacheTime = "";
		m_listRules = null;
	}
	/**
	 * Member variable: cache time for Rules
	 */
	private String m_strCacheTime = "";

	/**
	 * Member variable: list of Rules
	 */
	private ArrayList m_listRules;

	/**
	 * @return the m_strCacheTime
	 */
	public String getM_strCacheTime() {
		return m_strCacheTime;
	}

	/**
	 * @param m_strCacheTime the m_strCacheTime to set
	 */
	public void setM_strCacheTime(String m_strCacheTime) {
		this.m_strCacheTime = m_strCacheTime;
	}

	/**
	 * @return the m_listRules
	 */
	public ArrayList getM_listRules() {
		return m_listRules;
	}

	/**
	 * @param m_listRules the m_listRules to set
	 */
	public void setM_listRules(ArrayList m_listRules) {
		this.m_listRules = m_listRules;
	}
}
