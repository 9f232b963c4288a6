/*
 * Holds six strings for one variable assignment: a first data-set variable and its type, a second
 * parameter and its type, and two variable ids, each with a getter and setter.
 */
package com.garlevel.mvcbeans.model.wfobjects;

final class VarToSet {

	private String dataSetVar1;
	private String dataVariableId1;
	private String dataVariableId2;
	
	/**
	 * Arguments run var1, type1, param2, type2, then the two variable ids, which differs from the
	 * field declaration order, so positional calls must follow this list.
	 */
	public VarToSet(String dataSetVar1,String dataSetType1,String dataSetParam2,String dataSetType2,String dataVariableId1,String dataVariableId2)
	{
		this.dataSetVar1=dataSetVar1;
		this.dataSetType1=dataSetType1;
		this.dataSetParam2=dataSetParam2;
		this.dataSetType2=dataSetType2;
		this.dataVariableId1=dataVariableId1;
		this.dataVariableId2=dataVariableId2;
	}
	
	public String getDataSetVar1()
	{
		return this.dataSetVar1;
	}
	public void setDataSetVar1( String datasetvar1)
	{
		this.dataSetVar1= datasetvar1;
	}
	
	public String getDataSetType1()
	{
		return this.dataSetType1;
	}
	public void setDataSetType1( String datasettype1)
	{
		this.dataSetType1= datasettype1;
	}
	
	public String getDataSetParam2()
	{
		return this.dataSetParam2;
	}
	public void setDataSetParam2( String datasetparam2)
	{
		this.dataSetParam2= datasetparam2;
	}
	
	public String getDataSetType2()
	{
		return this.dataSetType2;
	}
	public void setDataSetType2( String datasettype2)
	{
		this.dataSetType2= datasettype2;
	}
	
	public String getDataVariableId1()
	{
		return this.dataVariableId1;
	}
	public void setDataVariableId1( String datavariableid1)
	{
		this.dataVariableId1= datavariableid1;
	}
	
	public String getDataVariableId2()
	{
		return this.dataVariableId2;
	}
	public void setDataVariableId2( String datavariableid2)
	{
		this.dataVariableId2= datavariableid2;
	}
	
	/**
	 * Declared after the accessors but still set by the constructor, since field position does not
	 * affect initialization.
	 */
	private String dataSetType1;
	private String dataSetParam2;
	private String dataSetType2;
	
}
