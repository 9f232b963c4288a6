/*
 * Backs a document-crop form. The constructor does all the set-up: it finds the current work item
 * in the application-wide "#{workitems.workItems}" map, builds a drop-down of addable document
 * types, preselects one, and prepares the servlet URL, folder and volume the page posts to. An
 * optional custom drop-down is built from a work-item variable named in the "cropVarName" request
 * parameter. The remaining accessors serve the page; getDisableMode reads the document list again
 * on each call.
 */
package com.garlevel.mvcbeans.controller.document;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

import org.apache.myfaces.custom.fileupload.UploadedFile;

@SuppressWarnings("serial")
public class CropDocController extends BaseBean {

	/**
	 * SelectItems for the document-type drop-down, filled only in the constructor.
	 */
	private List docTypeList;
	public String docType = "";

	private UploadedFile docFile;
	private String docIndex = "";
	private String docName = "";

	private String diskName = "";
	private String addMode = "";

	private String volumeId = "";
	private String folderId = "";
	private String servetUrl = "";

	boolean disableMode = true;
	private String selButton = "";
	private String delDocId = "";
	/**
	 * Transient, so it may be null after the session is restored; getRunScript covers that case.
	 */
	private transient String runScript = "";

	private WFDoctype wdocType = null;
	private WFDocument doc = null;

	private boolean isCustomCombo = false;

	/**
	 * Work item this form belongs to, fetched once in the constructor and read again by
	 * getDisableMode.
	 */
	WorkdeskModel currentworkdesk = null;

	/**
	 * SelectItems for the custom drop-down, left null unless the cropVarName variable yields at
	 * least one value.
	 */
	private List customVar;
	private String strCustomVar;

	public CropDocController() {
		
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest webRequest = (HttpServletRequest) context
				.getExternalContext().getRequest();
		webRequest.getSession();
		context.getApplication();
		getWfsession().getDMSSessionId();

		// The page may send the ids either as plain parameters or as form-prefixed ones. A missing
		// value or the literal text "null" falls back to the prefixed name.
		String pid = webRequest.getParameter("pid");
		String wid = webRequest.getParameter("wid");

		// accepting variable name from parameter
		String strCropvar = webRequest.getParameter("cropVarName");

		ArrayList strCropArrayList = null;
		if (pid == null || pid.equalsIgnoreCase("null"))
			pid = webRequest.getParameter("cropForm:pid");

		if (wid == null || wid.equalsIgnoreCase("null"))
			wid = webRequest.getParameter("cropForm:wid");

		docName = webRequest.getParameter("strDocName");
		ResourceBundle genRSB = getWfsession().getRSB();

		LinkedHashMap workitemMap =(LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
				
		// Work items are keyed by pid and wid joined with "_", e.g. "12_3". A key with no entry
		// leaves currentworkdesk null, and the next line then fails.
		currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
		docTypeList = new ArrayList();
		Iterator it = currentworkdesk.getDocTypeList().iterator();
		WorkdeskModel wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);

		folderId = wdmodel.getWorkitem().getFolderId();

		volumeId = getWfsession().getVolumeId();

		// The session string is appended directly after the servlet path.
		servetUrl = GeneralFns.getServerPath("full") + "/servlet/CropDocumentServlet"
				+ getWfsession().getStrSessionStr();

		int count = -1;
		boolean setrendflg = false;

		// Builds the custom combo from the variable named by "cropVarName";
		// nested complex members are separated by "." in the name
		if (strCropvar != null) {
			// Walks down nested complex variables. In each inner map the key is the whole path
			// joined by "-". For "a.b.c": the first pass looks up "a" and strName becomes "a-";
			// the second looks up "a-b" and strName becomes "a-b-". The final key "a-b-c" is then
			// looked up in the innermost complex map reached.
			String[] tempArr = strCropvar.split("\\.");
			String strName = "";
			LinkedHashMap tempAttribMap = null;
			tempAttribMap = currentworkdesk.getAttributeMap();
			if (tempArr.length == 1)
				strName = tempArr[0];
			else {
				for (int i = 0; i < tempArr.length - 1; i++) {

					// A segment that is missing or not complex leaves tempAttribMap where it was.
					// The name still grows, so the later lookup runs in the outer map.
					if (tempAttribMap.containsKey(strName + tempArr[i])) {
						WorkdeskAttribute tempWdeskAttrib = (WorkdeskAttribute) tempAttribMap
								.get(strName + tempArr[i]);
						if (tempWdeskAttrib.getVarType().equals(
								WFConstants.NG_VAR_COMPLEX))
							tempAttribMap = (LinkedHashMap) tempWdeskAttrib
									.getAttribValue();
					}

					strName = strName + tempArr[i] + "-";

				}

				strName = strName + tempArr[tempArr.length - 1];
			}
			if (tempAttribMap.containsKey(strName)) {

				WorkdeskAttribute attribute = (WorkdeskAttribute) tempAttribMap
						.get(strName);

				// An unbounded variable holds a list of Strings, and each one becomes an option. A
				// bounded variable gives a single option, and only when its value is non-empty.
				// Both lists start with a "-1" placeholder labelled from the resource bundle.
				if (attribute != null
						&& !attribute.getVarType().equals(
								WFConstants.NG_VAR_COMPLEX)
						&& attribute.getUnbounded().equalsIgnoreCase("Y")) {

					strCropArrayList = (ArrayList) attribute.getAttribValue();

					if (strCropArrayList.size() > 0) {
						customVar = new ArrayList();
						SelectItem strSelectItem = new SelectItem("-1",
								genRSB.getString("COMBO_SELECT_LABLE"));
						customVar.add(strSelectItem);

						for (int i = 0; i < strCropArrayList.size(); i++) {
							strSelectItem = new SelectItem(
									(String) strCropArrayList.get(i),
									(String) strCropArrayList.get(i));
							customVar.add(strSelectItem);
						}
						setIsCustomCombo(true);

					}

				}

				else if (attribute != null
						&& !attribute.getVarType().equals(
								WFConstants.NG_VAR_COMPLEX)
						&& attribute.getUnbounded().equalsIgnoreCase("N")) {

					if (!attribute.getValue().equalsIgnoreCase("")) {
						customVar = new ArrayList();
						SelectItem strSelectItem = new SelectItem("-1",
								genRSB.getString("COMBO_SELECT_LABLE"));
						customVar.add(strSelectItem);

						strSelectItem = new SelectItem(attribute.getValue(),
								attribute.getValue());
						customVar.add(strSelectItem);
						setIsCustomCombo(true);
					}

				}

			}

		}

		// Runs only when more than one document type exists, so a single type never gets listed.
		// count is the 0-based position that isDocTypeAddable checks.
		while (currentworkdesk.getDocTypeList().size() > 1 && it.hasNext()) {
			count++;

			wdocType = (WFDoctype) it.next();
			if (GeneralFns.isDocTypeAddable(currentworkdesk.getDocTypeList(),
					count, genRSB)) {
				SelectItem doctype = new SelectItem(
						wdocType.getDocumentTypeDefName(),
						wdocType.getDocumentTypeDefName());
				docTypeList.add(doctype);
				setrendflg = true;
			}
		}
		// Second pass: preselects the first type that passes the same addable test the drop-down
		// used.
		if (currentworkdesk.getDocTypeList().size() > 1
				&& (WFDoctype) currentworkdesk.getDocTypeList().get(1) != null
				&& setrendflg) {
			// preselect the first addable document type
			count = -1;

			it = currentworkdesk.getDocTypeList().iterator();
			while (currentworkdesk.getDocTypeList().size() > 1 && it.hasNext()) {
				count++;

				wdocType = (WFDoctype) it.next();
				if (GeneralFns.isDocTypeAddable(
						currentworkdesk.getDocTypeList(), count, genRSB)) {
					this.setDocType(wdocType.getDocumentTypeDefName());
					break;
				}

			}
			addMode = "new";
		} else if (currentworkdesk.getDocTypeList().size() == 1 || !setrendflg)
			this.setRendered(false);
		// Set on every path, so the assignment inside the branch changes nothing.
		addMode = "new";
	}

	public UploadedFile getDocFile() {
		return docFile;
	}

	public void setDocFile(UploadedFile docFile) {
		this.docFile = docFile;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public List getDocTypeList() {
		return docTypeList;
	}

	public void setDocTypeList(List docTypeList) {
		this.docTypeList = docTypeList;
	}

	public String getDocIndex() {
		return docIndex;
	}

	public void setDocIndex(String docIndex) {
		this.docIndex = docIndex;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDiskName() {
		return diskName;
	}

	public void setDiskName(String diskName) {
		this.diskName = diskName;
	}

	public String getAddMode() {
		return addMode;
	}

	public void setAddMode(String addMode) {
		this.addMode = addMode;
	}

	/**
	 * Turns false as soon as any document name contains the selected type. Nothing in this class
	 * sets it back to true, apart from a direct call to setDisableMode.
	 */
	public boolean getDisableMode() {

		if (DocOperationHelper.isdocTypedocPresent(currentworkdesk
				.getDocumentList(), getDocType())) {
			disableMode = false;
		}

		return disableMode;
	}

	public void setDisableMode(boolean disableMode) {
		this.disableMode = disableMode;
	}

	public String getSelButton() {
		return selButton;
	}

	public void setSelButton(String selbutton) {
		this.selButton = selbutton;
	}

	public String getDelDocId() {
		return delDocId;
	}

	public void setDelDocId(String delDocId) {
		this.delDocId = delDocId;
	}

	/**
	 * Gives "false" in place of null, so the page always gets a value.
	 */
	public String getRunScript() {
		if (runScript == null)
			runScript = "false";
		return runScript;
	}

	public void setRunScript(String runScript) {
		this.runScript = runScript;
	}

	private boolean rendered = true;

	/**
	 * @return the rendered
	 */
	public boolean isRendered() {
		return rendered;
	}

	/**
	 * @param rendered
	 *            the rendered to set
	 */
	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public String getServetUrl() {
		return servetUrl;
	}

	public void setServetUrl(String servetUrl) {
		this.servetUrl = servetUrl;
	}

	public List getCustomVar() {
		return customVar;
	}

	public void setCustomVar(List customVar) {
		this.customVar = customVar;
	}

	public boolean isIsCustomCombo() {
		return isCustomCombo;
	}

	public void setIsCustomCombo(boolean isCustomCombo) {
		this.isCustomCombo = isCustomCombo;
	}

	public String getStrCustomVar() {
		return strCustomVar;
	}

	public void setStrCustomVar(String strCustomVar) {
		this.strCustomVar = strCustomVar;
	}
}
