/*
 * Backs a JSF preferences form: the constructor reads the session's saved preference object, or
 * the lists posted with the form when present, and turns them into SelectItem lists and scalar
 * fields the page binds to. Six lists pair hidden and displayed fields for the worklist, folder
 * search and document search, and two fixed lists supply the document order and sort direction
 * choices. setPreferences_action writes the posted lists, checkbox values and menu selections back
 * into the session's preference object and sends its XML to the server through
 * WFGeneral.WFSetPreferences. It then stores the object id from the reply, so a later save updates
 * rather than inserts. The listbox properties are component bindings whose state is kept with the
 * view.
 */
package com.garlevel.mvcbeans.model;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlSelectOneListbox;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletRequest;

public class PreferencesModel extends BaseBean {
        /**
         * Initialized before the constructor body runs, so the labels for docOrderList and
         * sortOrderList can be read from it there.
         */
        private ResourceBundle genRSB = getWfsession().getRSB();

	/**
	 * Seeded by the constructor and overwritten by the form setters; setPreferences_action reads
	 * batchSize, notifyEmail and reminderPopup through their getters, but takes the order values
	 * from the menu components instead of docOrder and orderBy.
	 */
	public int batchSize = 0;
	public String docOrder = "";
	public String orderBy = "";
	public boolean notifyEmail = false;
	public boolean reminderPopup = false;

	
	/**
	 * Each of these lists holds SelectItem objects whose value is a field key and whose label is
	 * the ConstMap text for that key.
	 */
	private List wl_hide_fields;
	private List wl_disp_fields;
	private List fold_hide_fields;
	private List fold_disp_fields;
	private List doc_hide_fields;
	private List doc_disp_fields;
	private List wd_hide_fields;
	private List wd_disp_fields;
	/**
	 * docOrderList values are numeric codes held as strings, and sortOrderList values are "A" or
	 * "D"; the page menus submit these values.
	 */
	public List docOrderList;
        public List sortOrderList;

	/**
	 * constructor
	 * set worklist hidden fields
	 * set worklist disp. fields
	 * set search fold hidden fields
	 * set search fold disp. fields
	 * set search doc hidden fields
	 * set search doc disp. fields
	 * and other preference parameters 
	 */
	public PreferencesModel()
	{
		WFConstants wfConstants = new WFConstants();
		
		// parseInt throws NumberFormatException when the stored batch size is not a whole number,
		// which aborts construction of the bean.
		batchSize = Integer.parseInt(getWfsession().getPrefObject().getBatchSize());
		docOrder = getWfsession().getPrefObject().getDocOrder();
		orderBy = getWfsession().getPrefObject().getDocOrderBy();  
		// Only "Y", in any letter case, gives true; any other stored value gives false.
		notifyEmail = getWfsession().getNotifyByEmail().equalsIgnoreCase("Y")? true:false;
		reminderPopup = getWfsession().getPrefObject().getReminderPopup().equalsIgnoreCase("Y")? true:false;
		
		// values posted with the form take precedence over the saved settings
		FacesContext context = FacesContext.getCurrentInstance();
		context.getViewRoot();
		ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		
		// Names carry the form id prefix and are case sensitive: the worklist ones start with
		// lower-case "workList", the folder and document ones with "FoldList" and "DocList".
		String workListDispParam = req.getParameter("preferencesForm:workListDisp");
		String workListHideParam = req.getParameter("preferencesForm:workListHide");
		String foldListDispParam = req.getParameter("preferencesForm:FoldListDisp");
		String foldListHideParam = req.getParameter("preferencesForm:FoldListHide");	
		String docListDispParam = req.getParameter("preferencesForm:DocListDisp");
		String docListHideParam = req.getParameter("preferencesForm:DocListHide");
		Vector vwlH = new Vector();
		Vector vwlD = new Vector();
		Vector vflH = new Vector();
		Vector vflD = new Vector();
		Vector vdlH = new Vector();
		Vector vdlD = new Vector();
		// Saved settings are loaded first so they remain in use when the form has not been posted.
		String[] tmpwl_disp_fields=getWfsession().getPrefObject().getWorklistSettings(WFPreferences.DISPLAY); 
		String[] tmpwl_hide_fields=getWfsession().getPrefObject().getWorklistSettings(WFPreferences.HIDDEN); 
		String[] tmpfold_disp_fields=getWfsession().getPrefObject().getFoldSearchSettings(WFPreferences.DISPLAY);
		String[] tmpfold_hide_fields=getWfsession().getPrefObject().getFoldSearchSettings(WFPreferences.HIDDEN); 
		String[] tmpdoc_disp_fields=getWfsession().getPrefObject().getDocSearchSettings(WFPreferences.DISPLAY);
		String[] tmpdoc_hide_fields=getWfsession().getPrefObject().getDocSearchSettings(WFPreferences.HIDDEN);
		// The presence of the worklist display parameter alone decides whether all six saved
		// arrays are replaced by posted values; the other five are then expected to be present
		// too, because extractRequestValue calls equals on its argument.
		if(workListDispParam!=null){
			vwlH= extractRequestValue(workListHideParam);
			vwlD= extractRequestValue(workListDispParam);
			vflH= extractRequestValue(foldListHideParam);
			vflD= extractRequestValue(foldListDispParam);
			vdlH= extractRequestValue(docListHideParam);
			vdlD= extractRequestValue(docListDispParam);
			
			// toArray into an array of exactly the Vector's size fills that array in place, so
			// each temporary array ends up holding the posted keys in posted order.
			tmpwl_disp_fields= new String[vwlD.size()]; 
			vwlD.toArray(tmpwl_disp_fields);
			tmpwl_hide_fields= new String[vwlH.size()]; 
			vwlH.toArray(tmpwl_hide_fields);
			tmpfold_disp_fields= new String[vflD.size()]; 
			vflD.toArray(tmpfold_disp_fields);
			tmpfold_hide_fields= new String[vflH.size()]; 
			vflH.toArray(tmpfold_hide_fields);
			tmpdoc_disp_fields= new String[vdlD.size()]; 
			vdlD.toArray(tmpdoc_disp_fields);
			tmpdoc_hide_fields= new String[vdlH.size()]; 
			vdlH.toArray(tmpdoc_hide_fields);
		}
		try{
		// The literal text "null" and the empty string count as unset, like a real null. The
		// defaults "5" and "A" match option values built below. Any exception from the
		// configuration lookup is swallowed, leaving the value as it was.
		if(docOrder ==null || docOrder.equalsIgnoreCase("null") || docOrder.equalsIgnoreCase(""))
		{
			docOrder = WFConfiguration.getConfValue("DocOrder", "5");
		}
		if(orderBy==null || orderBy.equalsIgnoreCase("null") || orderBy.equalsIgnoreCase(""))
		{
			orderBy = WFConfiguration.getConfValue("SortOrder", "A");
		}
		}catch(Exception ex){
					
		}
		wl_hide_fields = new ArrayList();							
		// When ConstMap.get returns null for a key, toString throws NullPointerException, so every
		// key in these arrays needs a label entry.
		for(int j=0;j<tmpwl_hide_fields.length;j++){
			SelectItem wl_hideItem = new SelectItem(tmpwl_hide_fields[j],wfConstants.ConstMap.get(tmpwl_hide_fields[j]).toString());
			wl_hide_fields.add(wl_hideItem);}
		
		wl_disp_fields = new ArrayList();
		for(int j=0;j<tmpwl_disp_fields.length;j++){
			SelectItem wl_dispItem = new SelectItem(tmpwl_disp_fields[j],wfConstants.ConstMap.get(tmpwl_disp_fields[j]).toString());
			wl_disp_fields.add(wl_dispItem);}
							
		fold_hide_fields = new ArrayList();
		for(int j=0;j<tmpfold_hide_fields.length;j++){
			SelectItem fold_hideItem = new SelectItem(tmpfold_hide_fields[j],wfConstants.ConstMap.get(tmpfold_hide_fields[j]).toString());
			fold_hide_fields.add(fold_hideItem);}
	    	
		fold_disp_fields = new ArrayList();
		for(int j=0;j<tmpfold_disp_fields.length;j++){
			SelectItem fold_dispItem = new SelectItem(tmpfold_disp_fields[j],wfConstants.ConstMap.get(tmpfold_disp_fields[j]).toString());
			fold_disp_fields.add(fold_dispItem);}

	    
	    doc_hide_fields = new ArrayList();
	    for(int j=0;j<tmpdoc_hide_fields.length;j++){
	    		SelectItem doc_hideItem = new SelectItem(tmpdoc_hide_fields[j],wfConstants.ConstMap.get(tmpdoc_hide_fields[j]).toString());
	    		doc_hide_fields.add(doc_hideItem);}
	    	
	    doc_disp_fields= new ArrayList();
		for(int j=0;j<tmpdoc_disp_fields.length;j++){
			SelectItem doc_dispItem = new SelectItem(tmpdoc_disp_fields[j],wfConstants.ConstMap.get(tmpdoc_disp_fields[j]).toString());
			doc_disp_fields.add(doc_dispItem);}
		
	    // options for the docOrderMenu jsf component
	    docOrderList = new ArrayList();
	    // Options appear in the menu in this order; the first argument is the code the
	    // docOrderMenu submits and later stores as the document order.
	    SelectItem  CreatedByAppName = new SelectItem("9",genRSB.getString("DOC_CREATEDBYAPP"));
	    docOrderList.add(CreatedByAppName);
				
	    SelectItem  DocumentSize = new SelectItem("11",genRSB.getString("DOC_DOCSIZE"));
	    docOrderList.add(DocumentSize);
    	
	    SelectItem  DocumentName = new SelectItem("2",genRSB.getString("DOC_DOCNAME"));
	   	docOrderList.add(DocumentName);

	   	SelectItem  NoOfPages = new SelectItem("10",genRSB.getString("DOC_NOP"));
		   docOrderList.add(NoOfPages);

	   	SelectItem  OrderNo = new SelectItem("18",genRSB.getString("DOC_ORDERNO"));
	   	docOrderList.add(OrderNo);
    	
	   	SelectItem  Owner = new SelectItem("3",genRSB.getString("DOC_OWNER"));
	   	docOrderList.add(Owner);

	   	SelectItem  RevisedDateTime = new SelectItem("5",genRSB.getString("DOC_REVISEDDATETIME"));
		  	  docOrderList.add(RevisedDateTime);

	    // options for the orderByMenu jsf component
	    sortOrderList = new ArrayList();
		SelectItem  AscendingOrder = new SelectItem("A",genRSB.getString("DOC_A_ORDER"));
		sortOrderList.add(AscendingOrder);
				 
		SelectItem  DescendingOrder = new SelectItem("D",genRSB.getString("DOC_D_ORDER"));
		sortOrderList.add(DescendingOrder);	
		
	}
	/**
	 * hidden fields of worklist
	 */
	public void setWl_hide_fields( List list ) {
		wl_hide_fields = list;
	}
	public List getWl_hide_fields() {
		return wl_hide_fields;
	}
	/**
	 * disp. fields of worklist
	 */
	public void setWl_disp_fields( List list ) {
		wl_disp_fields = list;
	}
	public List getWl_disp_fields() {
		return wl_disp_fields;
	}
	
	/**
	 * hidden fields of search folder
	 */
	public void setFold_hide_fields( List list ) {
		fold_hide_fields = list;
	}
	public List getFold_hide_fields() {
		return fold_hide_fields;
	}

	/**
	 * disp fields of search folder
	 */
	public void setFold_disp_fields( List list ) {
		fold_disp_fields = list;
	}
	public List getFold_disp_fields() {
		return fold_disp_fields;
	}
	
	/**
	 * hidden fields of search doc.
	 */
	public void setDoc_hide_fields( List list ) {
		doc_hide_fields = list;
	}
	public List getDoc_hide_fields() {
		return doc_hide_fields;
	}
	
	/**
	 * disp. fields of search doc 
	 */
	public void setDoc_disp_fields( List list ) {
		doc_disp_fields = list;
	}
	public List getDoc_disp_fields() {
		return doc_disp_fields;
	}
	/**
	 * @return batch size
	 */
	public int getBatchSize() {
		return batchSize;
	}
	
	/**
	 * set batch size
	 */
	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}
	
	public String getDocOrder() {
		return docOrder;
	}
	public void setDocOrder(String docOrder) {
		this.docOrder = docOrder;
	}
	/**
	 * @return order by 
	 */
	public String getOrderBy() {
		return orderBy;
	}
	
	public void setOrderBy(String docOrder) {
		this.orderBy = docOrder;
	}

	/**
	 * @return notify by email
	 */
	public boolean getNotifyEmail() {
		return notifyEmail;
	}
	
	/**
	 * set notify by email
	 */
	public void setNotifyEmail(boolean notifyEmail) {
		this.notifyEmail = notifyEmail;
	}
	
	/**
	 * @return show reminder popup
	 */
	public boolean getReminderPopup() {
		return reminderPopup;
	}
	
	/**
	 * set show reminder popup 
	 */
	public void setReminderPopup(boolean reminderPopup) {
		this.reminderPopup = reminderPopup;
	}
	
	
	// setter and getter for the list docOrderList and sortOrderList
	public List getDocOrderList(){
		return docOrderList;
		}
		
	public void setDocOrderList(List docOrderList){
		this.docOrderList=docOrderList;
	}
		
	public List getSortOrderList(){
		return sortOrderList;
	}
		
	public void setSortOrderList(List sortOrderList){
		this.sortOrderList=sortOrderList;
	}

	/**
	 * Saves the posted preferences: copies the form lists and values into the session's preference
	 * object, sends its XML to the server, and returns the navigation outcome "success".
	 */
	public String setPreferences_action() throws WFException {
		FacesContext context = FacesContext.getCurrentInstance();
		UIViewRoot view = context.getViewRoot();
		ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		String strOperation = null;
		String strObjectId = getWfsession().getPrefObject().getObjectId();
		// An empty object id means no preferences have been stored yet, so the call inserts ("I");
		// any other id means an update ("U").
		if(strObjectId.equals("")){
			strOperation = "I";
		}
		else{
			strOperation = "U";
		}
		getWfsession().getPrefObject().setBatchSize(String.valueOf(getBatchSize()));
		int count =0;
		// All six list parameters must be posted, since each is handed directly to a
		// StringTokenizer. The tokenizer skips empty tokens and keeps the text after the last
		// comma, so "a,,b" yields "a" and "b".
		StringTokenizer stWLD = new StringTokenizer(req.getParameter("preferencesForm:workListDisp"),",");
		StringTokenizer stWLH = new StringTokenizer(req.getParameter("preferencesForm:workListHide"),",");
		
		StringTokenizer stFLD = new StringTokenizer(req.getParameter("preferencesForm:FoldListDisp"),",");
		StringTokenizer stFLH = new StringTokenizer(req.getParameter("preferencesForm:FoldListHide"),",");
		
		StringTokenizer stDocD = new StringTokenizer(req.getParameter("preferencesForm:DocListDisp"),",");
		StringTokenizer stDocH = new StringTokenizer(req.getParameter("preferencesForm:DocListHide"),",");
		
		// countTokens is read before any token is consumed, so the array matches the number of
		// loop passes; count is reset to zero before each following loop.
		String[] strwl_disp = new String[stWLD.countTokens()];
		while(stWLD.hasMoreElements()){
			strwl_disp[count] = stWLD.nextElement().toString();
			count++;
		}
		count =0;
		
		String[] strwl_hide = new String[stWLH.countTokens()];
		while(stWLH.hasMoreElements()){
			strwl_hide[count] = stWLH.nextElement().toString();
			count++;
		}
		count =0;
		
		String[] strdoc_disp = new String[stDocD.countTokens()];
		while(stDocD.hasMoreElements()){
			strdoc_disp[count] = stDocD.nextElement().toString();
			count++;
		}
		count =0;
		String[] strdoc_hide = new String[stDocH.countTokens()];
		while(stDocH.hasMoreElements()){
			strdoc_hide[count] = stDocH.nextElement().toString();
			count++;
		}
		count =0;
		
		
		String[] strfold_disp = new String[stFLD.countTokens()];
		while(stFLD.hasMoreElements()){
			strfold_disp[count] = stFLD.nextElement().toString();
			count++;
		}
		count =0;
		String[] strfold_hide = new String[stFLH.countTokens()];
		while(stFLH.hasMoreElements()){
			strfold_hide[count] = stFLH.nextElement().toString();
			count++;
		}

		// Each setter receives the display array first and the hidden array second.
		getWfsession().getPrefObject().setWorklistSettings(strwl_disp,strwl_hide);
		getWfsession().getPrefObject().setFoldSearchSettings(strfold_disp,strfold_hide);
		getWfsession().getPrefObject().setDocSearchSettings(strdoc_disp,strdoc_hide);
		// The email flag is stored on the session itself, not on the preference object, and is
		// passed separately to the server call below.
		if(getNotifyEmail())
			getWfsession().setNotifyByEmail("Y");
		else
			getWfsession().setNotifyByEmail("N");
		if(getReminderPopup())
			getWfsession().getPrefObject().setReminderPopup("Y");
		else
			getWfsession().getPrefObject().setReminderPopup("N");
		
		// The order values come from the components in the current view rather than from the
		// docOrder and orderBy fields; each component's value must be non-null for toString to
		// succeed.
		HtmlSelectOneMenu docOrdercombo = (HtmlSelectOneMenu) view.findComponent("preferencesForm:docOrderMenu");
		HtmlSelectOneMenu orderBycombo = (HtmlSelectOneMenu) view.findComponent("preferencesForm:orderByMenu");	
		
		getWfsession().getPrefObject().setDocSearchSettings(strdoc_disp,strdoc_hide);
		getWfsession().getPrefObject().setDocOrder(docOrdercombo.getValue().toString());
		getWfsession().getPrefObject().setDocOrderBy(orderBycombo.getValue().toString());

		WFXmlResponse SetPrefXmlResponse = new WFXmlResponse("");
		// The preference XML is built by the preference object after all the setters above, so it
		// carries the values just assigned.
		String strSetPrefOutputXml = WFGeneral.WFSetPreferences(getWfsession().getJtsIp(),getWfsession().getJtsPort(),getWfsession().getDebugValue(),getWfsession().getEngineName(),getWfsession().getSessionId(),strOperation,strObjectId,"U","U",getWfsession().getNotifyByEmail(),getWfsession().getPrefObject().getPreferenceXml());       		
		SetPrefXmlResponse.setXmlString(strSetPrefOutputXml);

		// a MainCode of 18 is not treated as an error
		int nSetPrefMainCode = Integer.parseInt(SetPrefXmlResponse.getVal("MainCode"));
		if(nSetPrefMainCode > 0 && nSetPrefMainCode!= 18){
			GeneralFns.handleException(new WFException(SetPrefXmlResponse.getVal("MainCode"), SetPrefXmlResponse.getVal("SubErrorCode"), SetPrefXmlResponse.getVal("TypeOfError"),SetPrefXmlResponse.getVal("Subject"),SetPrefXmlResponse.getVal("Description"), "processlist_process.jsp"));
		}		
		// Storing the returned ObjectId means a later save in this session sees a non-empty id and
		// sends "U".
		getWfsession().getPrefObject().setObjectId(SetPrefXmlResponse.getVal("ObjectId"));
		return "success" ;
       	}

	/**
	 * Component binding for a listbox on the page; each getter sets transient to false before
	 * returning it, so the component's state is saved with the view.
	 */
	private HtmlSelectOneListbox selectedWlHideItems = new HtmlSelectOneListbox();
	
	public HtmlSelectOneListbox getSelectedWlHideItems() {
		selectedWlHideItems.setTransient(false);
		return selectedWlHideItems;
	}
	public void setSelectedWlHideItems(HtmlSelectOneListbox selectedWlHideItems) {
		this.selectedWlHideItems = selectedWlHideItems;
	}
	
	private HtmlSelectOneListbox selectedWlDispItems = new HtmlSelectOneListbox();
	
	public HtmlSelectOneListbox getSelectedWlDispItems() {
		selectedWlDispItems.setTransient(false);
		return selectedWlDispItems;
	}
	public void setSelectedWlDispItems(HtmlSelectOneListbox selectedWlDispItems) {
		this.selectedWlDispItems = selectedWlDispItems;
	}
	
	private HtmlSelectOneListbox selectedFoldHideItems = new HtmlSelectOneListbox();
	
	public HtmlSelectOneListbox getSelectedFoldHideItems() {
		selectedFoldHideItems.setTransient(false);
		return selectedFoldHideItems;
	}
	public void setSelectedFoldHideItems(HtmlSelectOneListbox selectedFoldHideItems) {
		this.selectedFoldHideItems = selectedFoldHideItems;
	}
	
	private HtmlSelectOneListbox selectedFoldDispItems = new HtmlSelectOneListbox();
	
	public HtmlSelectOneListbox getSelectedFoldDispItems() {
		selectedFoldDispItems.setTransient(false);
		return selectedFoldDispItems;
	}
	public void setSelectedFoldDispItems(HtmlSelectOneListbox selectedFoldDispItems) {
		this.selectedFoldDispItems = selectedFoldDispItems;
	}
	
	private HtmlSelectOneListbox selectedDocHideItems = new HtmlSelectOneListbox();
	
	public HtmlSelectOneListbox getSelectedDocHideItems() {
		selectedDocHideItems.setTransient(false);
		return selectedDocHideItems;
	}
	public void setSelectedDocHideItems(HtmlSelectOneListbox selectedDocHideItems) {
		this.selectedDocHideItems = selectedDocHideItems;
	}
	
	private HtmlSelectOneListbox selectedDocDispItems = new HtmlSelectOneListbox();
	
	public HtmlSelectOneListbox getSelectedDocDispItems() {
		selectedDocDispItems.setTransient(false);
		return selectedDocDispItems;
	}
	public void setSelectedDocDispItems(HtmlSelectOneListbox selectedDocDispItems) {
		this.selectedDocDispItems = selectedDocDispItems;
	} 
	
	/**
	 * Splits a comma-terminated list into its items. An empty string gives an empty Vector. Only
	 * text that is followed by a comma is added, so "abc,def," yields abc and def, while "abc,def"
	 * yields only abc.
	 */
	public Vector extractRequestValue(String list){
		Vector v1 = new Vector();
		if(list.equals(""))
			return v1;
		String temp = "";
		// The loop also stops once two or fewer characters remain. Trace of "abc,def,": it adds
		// "abc" and leaves "def,", then adds "def" and leaves "", and with no comma left it ends.
		while((list.indexOf(",")) != -1 && list.length()>2) 
		{                                
			temp = list.substring(0,list.indexOf(","));
			v1.add(temp);
			list=list.substring(list.indexOf(",")+1);      
		} 
		return v1;
	}
}
