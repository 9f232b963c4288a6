package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ToDoList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.model.SelectItem;

import org.apache.myfaces.custom.div.Div;

public class ToDoView extends BaseBean
{

	/**
	 * Fetched once at construction; every builder reads the to-do map, view mode and variable-id
	 * map from this model.
	 */
	WorkdeskModel wdmodel = null;
	String servletPath = "";

	public ToDoView()
	{
		this.wdmodel = GeneralFns.getWorkdesk();
		// Field initializers run before the constructor body, so the "= null" on genRSB below does
		// not overwrite this assignment.
		this.genRSB = this.getWfsession().getRSB();
	}

	ResourceBundle genRSB = null;

	public HtmlPanelGrid getTodoPanel()
	{
		// Built only on the first call; passing null to setTodoPanel forces a rebuild from the
		// model.
		if (this.todoPanel == null)
		{
			this.todoPanel = new HtmlPanelGrid();
			// Transient components are not saved in the JSF view state.
			this.todoPanel.setTransient(true);
			this.todoPanel.setCellpadding("0");
			this.todoPanel.setCellspacing("0");
			this.todoPanel.setColumns(1);
			LinkedHashMap todoMap = this.wdmodel.getToDoMap();
			Set toDoNames = todoMap.keySet();

			// With no to-dos, the panel holds only a centred message; escaping is off so the
			// leading <br> renders as a line break.
			if(toDoNames.size()==0){
				this.todoPanel.setStyle("width:100%;text-align:center;");
				this.todoPanel.setRowClasses("EWLabel");
				this.todoPanel.setColumnClasses("ColumnSpc3");
				HtmlOutputText text = new HtmlOutputText();
				text.setEscape(false);
				text.setStyleClass("EWLabelGreen");
				text.setValue("<br>"+this.genRSB.getString("LABEL_TODOLIST_NOT_ASSOCIATED"));
				
				this.todoPanel.getChildren().add(text);
				
				return todoPanel;
			}
			
			this.todoPanel.setStyle("width:100%;text-align:center;");
			this.todoPanel.setColumnClasses("ColumnSpc3");

			// Every item contributes exactly two components, a label then a value, so the
			// two-column grid keeps its pairs aligned.
			Div additionalDiv = new Div();
			additionalDiv.setId("additionalDiv");
			HtmlPanelGrid additionalPanel = new HtmlPanelGrid();
			additionalPanel.setColumnClasses("EWTableContentsTodo,EWTableContentsTextTodo");
			additionalPanel.setStyleClass("PANEL");
			additionalPanel.setRowClasses("rowHeight");
			additionalPanel.setColumns(2);
			additionalDiv.getChildren().add(additionalPanel);
			
			HtmlOutputText additionalHeader = new HtmlOutputText();
			additionalHeader.setValue(this.genRSB.getString("LABEL_WIVIEW_ENTIRE"));
			additionalPanel.getFacets().put("header", additionalHeader);
			additionalPanel.setHeaderClass("EWSubHeaderText");

			for (Iterator it = toDoNames.iterator(); it.hasNext();)
			{

				ToDoList todoListItem = (ToDoList) todoMap.get(it.next());

				if(!todoListItem.isbVisible()) continue;
				
				// Type "T" items go to triggerToDoList, and other items need a non-empty pick-list
				// count. Items matching neither are skipped. Only items whose additional flag is
				// "N" are rendered by this loop.
				if(todoListItem.getViewType().equalsIgnoreCase("T")){
					if(todoListItem.getAdditionalToDoItem().equalsIgnoreCase("N")){
						ArrayList component = triggerToDoList(todoListItem);
						additionalPanel.getChildren().addAll(component);
					}
					
				}else if (todoListItem.getPickListCount() != null && (!todoListItem.getPickListCount().equals("")))
				{
					
					if(todoListItem.getAdditionalToDoItem().equalsIgnoreCase("N")){
						additionalPanel.getChildren().add(displayToDoItem(todoListItem));
						additionalPanel.getChildren().add(getValueComponent(todoListItem));
					}
					
				}
			}
			
			this.todoPanel.getChildren().add(additionalDiv);

		}
		return todoPanel;
	}

	/**
	 * Returns read-only text when the desk is in read mode, the item is additional, or its right
	 * flag is not "M"; otherwise it returns an editable combo.
	 */
	UIComponent getValueComponent(ToDoList list)
	{
		String viewType = list.getViewType();

		if (this.wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE) || list.getAdditionalToDoItem().equalsIgnoreCase("Y") || (!list.getRightFlag().equalsIgnoreCase("M")))
		{

			HtmlOutputText valueText = new HtmlOutputText();

			valueText.setId("value" + list.getToDoIndex());
			String currentValue = list.getCurrentValue();
			
			// Mark-type values are stored as fixed English words and are shown localized; for
			// example "not applicable" matches case-insensitively and becomes PICKLIST_VAL_NA.
			// Other values are shown as stored.
			if(viewType.equalsIgnoreCase("M")){
					if(currentValue.equalsIgnoreCase("Yes")) currentValue= this.genRSB.getString("PICKLIST_VAL_YES");
					else if(currentValue.equalsIgnoreCase("No"))currentValue= this.genRSB.getString("PICKLIST_VAL_NO");
					else if(currentValue.equalsIgnoreCase("Not Applicable")) currentValue = this.genRSB.getString("PICKLIST_VAL_NA");
			}


			valueText.setValue(currentValue);

			if (list.getAdditionalToDoItem().equalsIgnoreCase("Y"))
			{
				valueText.setStyleClass("EWLabelDis");
			}
			else
			{
				valueText.setStyleClass("EWLabel3");
			}
			return valueText;
		}

		HtmlSelectOneMenu todoCombo = new HtmlSelectOneMenu();
		todoCombo.setStyleClass("EWFixWCombo");
		// Default handler; it is replaced below when the to-do is tied to a writable, non-system
		// variable.
		todoCombo.setOnchange("formValueChange()");
		todoCombo.setId("todo" + list.getToDoIndex());
		UISelectItems todoVal = new UISelectItems();
		String elString = "todoView.todoListMap.todo" + list.getToDoIndex();
		todoVal.setValueBinding("value", getApplication().createValueBinding("#{" + elString + "}"));

		// Preselects the stored value; for mark types this is one of the real values "", "Yes",
		// "No" or "Not Applicable" produced in getTodoListMap.
		todoCombo.setValue(list.getCurrentValue());
		
		if(!list.getAssociatedField().equalsIgnoreCase("<None>")){
			if(this.wdmodel.getVariableIdMap().containsKey(list.getTodoVariableId())){
				WorkdeskAttribute attribute = (WorkdeskAttribute) this.wdmodel.getVariableIdMap().get(list.getTodoVariableId());
				
				if(!attribute.isSysVariable() && !attribute.isreadOnly() && !this.wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)){
					// Outside read mode, a change pushes the selected value into the named form
					// variable instead of only flagging the form as changed.
					todoCombo.setOnchange("setFormData('"+attribute.getName()+"',this.value,'m','todopick')");
				}
			}
		}
		
		todoCombo.getChildren().add(todoVal);


		return todoCombo;
	}

	/**
	 * Returns two components for the two-column grid: either an editable label and trigger cell,
	 * or a read-only label and value.
	 */
	ArrayList triggerToDoList(ToDoList todoListItem)
	{

		String[] triggerValue =
		{ "", "Success", "Fail" };
		

		ArrayList triggerList = new ArrayList();

		String currentValue = todoListItem.getCurrentValue();

		// Success and Fail are localized for display only; the raw current value is still used for
		// the span below.
		if(currentValue.equalsIgnoreCase("Success")){
			currentValue = (this.genRSB.getString("SUCCESS"));
		}
		else if(currentValue.equalsIgnoreCase("Fail")){
			currentValue = (this.genRSB.getString("FAIL"));
		}

		// The same editability test as getValueComponent, inverted.
		if (!this.wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE) && !todoListItem.getAdditionalToDoItem().equalsIgnoreCase("Y") && todoListItem.getRightFlag().equalsIgnoreCase("M"))
		{

			HtmlOutputText discriptionText = new HtmlOutputText();
			discriptionText.setStyleClass("EWLabel1");
			discriptionText.setId("discriptionText" + todoListItem.getToDoIndex());
			discriptionText.setEscape(false);
			// Escaping is off so a mandatory item's description can be prefixed with <B>; the
			// description itself goes through encodeHtml.
			if(todoListItem.getMandatory().equalsIgnoreCase("Y"))
				discriptionText.setValue("<B>"+encodeHtml(todoListItem.getDescription()));
			else
				discriptionText.setValue(encodeHtml(todoListItem.getDescription()));
			discriptionText.setTitle(todoListItem.getDescription());
			
			String trigDis = "";

			Div enabledTrigDiv = new Div();
			enabledTrigDiv.setId("div" + todoListItem.getToDoIndex());

			// Non-additional items show a disabled text field plus a trigger button; additional
			// items show plain text, and trigDis records which case applies.
			if (todoListItem.getAdditionalToDoItem().equalsIgnoreCase("N"))
			{

				HtmlInputText todoValue = new HtmlInputText();
				todoValue.setId("todo" + todoListItem.getToDoIndex());
				todoValue.setDisabled(true);
				todoValue.setStyleClass("EWDisTextField");
				trigDis = "false";
				
				if(!todoListItem.getAssociatedField().equalsIgnoreCase("<none>")){
					if(this.wdmodel.getVariableIdMap().containsKey(todoListItem.getTodoVariableId())){
						WorkdeskAttribute attribute = (WorkdeskAttribute) this.wdmodel.getVariableIdMap().get(todoListItem.getTodoVariableId());
						// The tooltip names the workdesk variable linked to this trigger, when the
						// variable id is known.
						todoValue.setTitle(attribute.getName());
					}
				}

				todoValue.setValue(currentValue);
				
				enabledTrigDiv.getChildren().add(todoValue);

			}
			else
			{
				HtmlOutputText todoOutputValue = new HtmlOutputText();
				todoOutputValue.setId("todoOutputValue" + todoListItem.getToDoIndex());
				todoOutputValue.setValue(currentValue);

				trigDis = "true";
				
				enabledTrigDiv.getChildren().add(todoOutputValue);

			}

			HtmlOutputText buttonoutputText = new HtmlOutputText();
			buttonoutputText.setId("buttonoutputText" + todoListItem.getToDoIndex());
			buttonoutputText.setEscape(false);

			// When trigDis is "true", the escaped raw value is shown; otherwise a raw HTML button
			// calls fireTrigger with this to-do's index.
			if (trigDis.equalsIgnoreCase("true"))
			{
				buttonoutputText.setValue("<span class=EWLabel3 >" + encodeHtml(todoListItem.getCurrentValue()) + " </span>");
			}
			else
			{
				buttonoutputText.setValue("<input type='button' class='EWButton' style='width:20px;' id = 'raisebtn' value='...' onclick = fireTrigger('todo','" + todoListItem.getToDoIndex() + "') ; return false;>");
			}

			enabledTrigDiv.getChildren().add(buttonoutputText);
			
			triggerList.add(discriptionText);
			
			triggerList.add(enabledTrigDiv);

		}
		else
		{
			HtmlOutputText valueText = new HtmlOutputText();
			valueText.setId("value" + todoListItem.getToDoIndex());
			
			// The label is added before the value so the pair fills one grid row in order.
			triggerList.add(displayToDoItem(todoListItem));

			valueText.setValue(currentValue);
			
			if (todoListItem.getAdditionalToDoItem().equalsIgnoreCase("Y"))
			{
				valueText.setStyleClass("EWLabelDis");
			}
			else
			{
				valueText.setStyleClass("EWLabel3");
			}
			
			triggerList.add(valueText);
			
		}
		return triggerList;
	}

	private HtmlPanelGrid todoPanel;

	public void setTodoPanel(HtmlPanelGrid todoPanel)
	{
		this.todoPanel = todoPanel;
	}

	public LinkedHashMap getTodoListMap()
	{

		if (this.todoListMap == null)
		{

			LinkedHashMap todoMap = this.wdmodel.getToDoMap();
			LinkedHashMap wrappedMap = new LinkedHashMap();

			Set toDoNames = todoMap.keySet();
			
			String[] markTodo =
			{ "", "Yes", "No", "Not Applicable" };

			int i = 0;
			
			for (Iterator pair = toDoNames.iterator(); pair.hasNext();)
			{
				// Reset per to-do so positional mark values restart at the first entry.
				i=0;
				ToDoList todoListItem = (ToDoList) todoMap.get(pair.next());

				String viewType = todoListItem.getViewType();

				ArrayList valList = todoListItem.getValueList();
				if (valList != null)
				{

					Iterator valueIterator = valList.iterator();

					ArrayList selectItemVal = new ArrayList();
					while (valueIterator.hasNext())
					{
						String displayValue = (String) valueIterator.next();
						String realValue = "";
					
						// mark-type to-dos store fixed values by position, whatever the displayed text
						if(viewType.equalsIgnoreCase("M")){
							// For example, a mark list displayed as "-", "Y", "N", "NA" gets real
							// values "", "Yes", "No", "Not Applicable". A mark list must have at
							// most four entries, because markTodo has only four.
							realValue = markTodo[i++];
						}
						else{
							realValue = displayValue;
						}

						SelectItem item1 = new SelectItem(realValue, displayValue);

						selectItemVal.add(item1);

					}

					wrappedMap.put("todo" + todoListItem.getToDoIndex(), selectItemVal);
				}

			}

			this.todoListMap = wrappedMap;

		}
		return todoListMap;
	}

	public void setTodoListMap(LinkedHashMap todoListMap)
	{
		this.todoListMap = todoListMap;
	}

	private LinkedHashMap todoListMap;

	/**
	 * Additional items get the disabled style and never the bold mandatory prefix; the tooltip
	 * always carries the raw description.
	 */
	HtmlOutputText displayToDoItem(ToDoList list){
		HtmlOutputText displayText = new HtmlOutputText();
		displayText.setId("displayText"+list.getToDoIndex());
		displayText.setEscape(false);
		if (list.getAdditionalToDoItem().equalsIgnoreCase("N"))
		{
			displayText.setStyleClass("EWLabel1");
			
			if(list.getMandatory().equalsIgnoreCase("Y"))
				displayText.setValue("<B>"+encodeHtml(list.getDescription()));
			else
				displayText.setValue(encodeHtml(list.getDescription()));
		}
		else
		{
			displayText.setStyleClass("EWLabelDis");
			displayText.setValue(encodeHtml(list.getDescription()));
		}
		displayText.setTitle(list.getDescription());
		
		return displayText;
	}

	/**
	 * Escapes the five HTML-special characters; null returns null. For example, "a<b & 'c'"
	 * becomes "a&lt;b &amp; &#39;c&#39;".
	 */
	private static String encodeHtml(String value)
	{
		if (value == null) return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int k = 0; k < value.length(); k++)
		{
			char c = value.charAt(k);
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
