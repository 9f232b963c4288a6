/*
 * Static lookups over a work item's document list and document-type list. A document's type is the
 * part of its name before the first "(", and the helpers match names on that rule. Position
 * results are mixed: latestDocTypeIndex counts from 1, findAttachmentIndex and findDocIdIndex from
 * 0, with -1 for no match. The rest answer yes/no questions about what a work item shows or allows
 * to be added.
 */
package com.garlevel.mvcbeans.controller.document;

import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.faces.context.FacesContext;

public class DocOperationHelper {
	/**
	 * @param List
	 *            returns the 1-based position of the latest document of the
	 *            given type, or -1 if there is none
	 */
	public static int latestDocTypeIndex(ArrayList List, String DocType) {
		WFDocument document = new WFDocument();
		String maxDate = null;
		int maxIndex = -1;
		Iterator docIterator = List.iterator();
		int count = 0;
		// Creation times must match this pattern. Any match whose date fails to parse is skipped
		// by the empty catch. If the first match fails, maxIndex stays -1, so the next match
		// counts as the first.
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parsedDate = null;
		while (docIterator.hasNext()) {
			count++;
			document = (WFDocument) docIterator.next();
			if (findDocType(document.getDocumentName()).equalsIgnoreCase(
					DocType)) {
				try {
					// first document of this type
					if (maxIndex == -1) {
						maxDate = document.getCreationDateTime();
						parsedDate = ft.parse(maxDate);
						maxIndex = count;
					} else {
						// Uses >=, so among equal timestamps the later position wins. For example,
						// [X(1) 10:00, Y, X(2) 10:00] with type "X" gives 3.
						if (ft.parse(document.getCreationDateTime()).compareTo(
								parsedDate) >= 0) {
							maxDate = document.getCreationDateTime();
							parsedDate = ft.parse(maxDate);
							maxIndex = count;
						}
					}
				} catch (Exception e) {

				}
			}
		}

		return maxIndex;
	}

	/**
	 * @param DocName
	 *            returns document type
	 */
	public static String findDocType(String DocName) {
		// Cuts the name at the first "(". "Invoice(2)" gives "Invoice"; a name without "(" is
		// returned whole.
		if (DocName.indexOf("(") != -1) {
			DocName = DocName.substring(0, DocName.indexOf("("));
		}
		return DocName;
	}

	/**
	 * @param List
	 * @param DocName
	 *            return boolean value indicating original document already
	 *            exists or not
	 */
	public static boolean isOrgDocExist(ArrayList List, String DocName) {
		WFDocument document = null;
		String maxDate = null;
		int maxIndex = -1;
		int count = -1;
		Iterator docIterator = List.iterator();
		while (docIterator.hasNext()) {
			count++;
			document = (WFDocument) docIterator.next();
			// Compares the whole name without regard to case, so "Invoice(1)" does not match
			// "Invoice".
			if (document.getDocumentName().equalsIgnoreCase(DocName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param List
	 * @param DocName
	 *            return attachment index
	 */
	public static int findAttachmentIndex(ArrayList List, String DocName) {
		WFDocument document = new WFDocument();
		int Index = -1;
		Iterator docIterator = List.iterator();
		while (docIterator.hasNext()) {
			Index++;
			document = (WFDocument) docIterator.next();
			if (document.getDocumentName().equalsIgnoreCase(DocName)) {
				return Index;
			}
		}
		return -1;
	}

	/**
	 * @param list
	 * @param docType
	 * @return the document type with the given name, or null
	 */
	public static WFDoctype getdocType(ArrayList list, String docType) {
		// Type names are compared without regard to case. Resetting doctype after each miss makes
		// the result null when nothing matches.
		WFDoctype doctype = null;
		Iterator it = list.iterator();
		while (it.hasNext()) {
			doctype = (WFDoctype) it.next();
			if (doctype.getDocumentTypeDefName().equalsIgnoreCase(docType)) {
				return doctype;
			}
			doctype = null;
		}
		return doctype;
	}

	/**
	 * 
	 * @param list
	 * @param docName
	 * @return docTypeAttribute
	 */
	public static String findDocTypeAttribute(ArrayList list, String docName) {
		String docTypeAttribute = "";
		WFDoctype docType = null;
		String strDocType = findDocType(docName);
		// Returns "" when the name begins with "(" or when no type of that name exists.
		if (!strDocType.equals("")) {
			docType = getdocType(list, strDocType);
			if (docType != null) {
				docTypeAttribute = docType.getAttribute();
			}
		}
		return docTypeAttribute;
	}

	public static int findDocIdIndex(ArrayList List, String DocId) {
		WFDocument document = new WFDocument();
		int Index = -1;
		Iterator docIterator = List.iterator();
		while (docIterator.hasNext()) {
			Index++;
			document = (WFDocument) docIterator.next();
			// Position counts from 0 and is compared on the document index without regard to case.
			if (document.getDocumentIndex().equalsIgnoreCase(DocId)) {
				return Index;
			}
		}
		return -1;
	}

	public static boolean isdocTypedocPresent(ArrayList list, String docType) {
		WFDocument document = new WFDocument();
		Iterator it = list.iterator();

		while (it.hasNext()) {
			document = (WFDocument) it.next();
			// A case-sensitive substring test, so the type "Inv" also matches a document named
			// "Invoice(1)".
			if (document.getDocumentName().indexOf(docType) != -1) {
				return true;
			}
		}
		return false;
	}

	public static boolean isdocTypedocPresent(ArrayList list, String docType,
			WorkdeskModel wdmodel) {
		WFDocument document = new WFDocument();
		Iterator it = list.iterator();

		while (it.hasNext()) {
			document = (WFDocument) it.next();

			// Matches the same way as the two-argument version.
			if (document.getDocumentName().indexOf(docType) != -1) {
				return true;
			}
		}
		return false;
	}

	public static boolean showAllDoc(WorkdeskModel currentworkdesk) {
		ArrayList list = currentworkdesk.getDocTypeList();
		WFDoctype doctype = new WFDoctype();
		// True only when the work item has a "Document" interface and no type other than those
		// with definition index "0" carries attribute M, V, T or B. An empty type list returns
		// true.
		if (currentworkdesk.getInterfaceMap().containsKey("Document")) {
			for (int i = 0; i < list.size(); i++) {
				doctype = (WFDoctype) list.get(i);

				if (doctype.getDocumentTypeDefIndex().equalsIgnoreCase("0"))
					continue;

				String docAttrb = doctype.getAttribute();

				if (docAttrb.equalsIgnoreCase("M")
						|| docAttrb.equalsIgnoreCase("V")
						|| docAttrb.equalsIgnoreCase("T")
						|| docAttrb.equalsIgnoreCase("B")) {
					return false;
				}
			}
			return true;
		} else
			return false;
	}

	public static boolean isAnyDocTypeAddable(WorkdeskModel currentworkdesk) {

		// nothing can be added in read mode, even when the scan tool is available
		if (currentworkdesk.getViewMode().equalsIgnoreCase(
				WFConstants.READ_MODE))
			return false;
		if (currentworkdesk.getInterfaceMap().containsKey("ScanTool")) {
			return true;
		}
		ArrayList list = currentworkdesk.getDocTypeList();
		WFDoctype doctype = new WFDoctype();
		// Any type whose attribute is neither V nor M counts as addable. An empty list gives
		// false.
		for (int i = 0; i < list.size(); i++) {
			doctype = (WFDoctype) list.get(i);
			String docAttrb = doctype.getAttribute();
			if (!(docAttrb.equalsIgnoreCase("V") || docAttrb
					.equalsIgnoreCase("M"))) {
				return true;
			}

		}
		return false;
	}

	public static WFDocument getDocumentForId(String docIndex) {
		
		// Reads the request-scoped current work item, not the application map that
		// CropDocController uses.
		WorkdeskModel wdmodel=(WorkdeskModel)FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
		ArrayList list = wdmodel.getDocumentList();
		Iterator it = list.iterator();
		WFDocument doc = new WFDocument();
		// No break, so when several documents share the index, the last one wins. With no match,
		// an empty new WFDocument is returned, never null. docIndex itself must not be null.
		while (it.hasNext()) {
			WFDocument tempdoc = (WFDocument) it.next();
			if (docIndex.equals(tempdoc.getDocumentIndex())) {
				doc = tempdoc;
			}
		}
		return doc;
	}
}
