/*
 * Builds the HTML that embeds one document in a JSF page, chosen by request parameters.
 * getDocOutputText reads the parameters and, for docType "I", calls getAppString to emit an APPLET
 * tag with its PARAM list; any other type goes to getDocString, which emits an IFRAME. Both
 * builders read the session value from the wfsession bean and build a getdocument servlet URL
 * under the full server path. They pass values through escapeAttribute before placing them in
 * single-quoted attributes. The markup is set on a new HtmlOutputText with escaping off, so it
 * renders as HTML.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.faces.application.Application;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Backing bean whose docOutputText property is rebuilt on every read from the current request.
 */
public class docView extends BaseBean {

	/** The doc output text. */
	private HtmlOutputText docOutputText;

	/**
	 * Gets the doc string.
	 *
	 * @param isIndex the is index
	 * @param docIndex the doc index
	 * @param noOFPage the no of page
	 * @param createdByApp the created by app
	 * @param docName the doc name
	 * @return the doc string
	 */
	String getDocString(String isIndex, String docIndex, String noOFPage,
			String createdByApp, String docName) {

		// Resolves the session bean through the #{wfsession} expression; its session value is
		// placed in the URL path right after the servlet name.
		WFSession wfsession = (WFSession) getApplication()
				.createValueBinding("#{wfsession}").getValue(getFacesContext());
		String strSessionVal = wfsession.getSessionVal();

		// An empty session value falls back to getStrSessionStr, so one of the two strings always
		// lands in the path.
		if (strSessionVal.length() == 0)
			strSessionVal = wfsession.getStrSessionStr();

		String frameText = "";
		String servletPath = GeneralFns.getServerPath("full")
				+ "/servlet";
		String url = null;
		try {
			// Only isIndex is URL-encoded; the other values go into the query as given, so isIndex
			// "a b" becomes "a+b" while a docName "a b" stays "a b".
			url = servletPath + "/getdocument" + strSessionVal + "?ISIndex="
					+ URLEncoder.encode(isIndex, "UTF-8") + "&DocExt="
					+ createdByApp + "&DocIndex=" + docIndex + "&PageNo=1"
					+ "&NoOfPages=" + noOFPage;

			// Append the document name so the document can be saved under it
			if (createdByApp.indexOf("mht") != -1)
				url += "&DocumentName=" + docName + ".mht";
			else if (!"".equals(createdByApp))
				url += "&DocumentName=" + docName + "." + createdByApp;

			URLEncoder.encode(url,"UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		// The URL is escaped for the single-quoted SRC attribute; if encoding threw, url stays
		// null, escapeAttribute returns null, and the concatenation writes the text "null".
		frameText = "<IFRAME border='0px' height='600px' SRC='" + escapeAttribute(url) + "'"
				+ "WIDTH='100%'></IFRAME>";
		return frameText;
	}

	/**
	 * Gets the app string.
	 *
	 * @param isIndex the is index
	 * @param docIndex the doc index
	 * @param noOFPage the no of page
	 * @param createdByApp the created by app
	 * @param docName the doc name
	 * @return the app string
	 */
	public static String getAppString(String isIndex, String docIndex,
			String noOFPage, String createdByApp, String docName) {
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest webRequest = (HttpServletRequest) context
				.getExternalContext().getRequest();
		// getSession() creates an HTTP session when the request has none; the returned session is
		// not kept.
		webRequest.getSession();
		Application app = context.getApplication();
		WFSession wfsession = (WFSession) app.createValueBinding(
				"#{wfsession}").getValue(context);

		String strSessionVal = wfsession.getSessionVal();

		if (strSessionVal.length() == 0)
			strSessionVal = wfsession.getStrSessionStr();

		String appletString = "";
		String ZoomLens = "";
		String appletWidth = "";
		String appletHeight = "";
		// Defaults used when a cookie is missing: resize 8, zoom lens percentage 0, and an empty
		// ZoomLens, which adds no zoom status parameter.
		String ResizePercentage = "8";
		String ZoomLensPercentage = "0";

		Cookie resizeCookie = GeneralFns.getCookie("ResizePercentage");
		if (resizeCookie != null)
			ResizePercentage = resizeCookie.getValue();

		Cookie ZoomLensCookie = GeneralFns.getCookie("ZoomLens");
		if (ZoomLensCookie != null)
			ZoomLens = ZoomLensCookie.getValue();

		Cookie ZoomLensPercentageCookie = GeneralFns
				.getCookie("ZoomLensPercentage");
		if (ZoomLensPercentageCookie != null)
			ZoomLensPercentage = ZoomLensPercentageCookie.getValue();

		String printOption;
		try {
			// PrintOption defaults to "Y" when not configured; a WFException forces "N", which
			// later writes PrintOption false.
			printOption = WFConfiguration.getConfValue("PrintOption", "Y")
					.toUpperCase();
		} catch (WFException ex) {
			printOption = "N";
		}

		// Annotations are always shown read-only
		String editAnnot = "false";

		String servletPath = GeneralFns.getServerPath("full")
				+ "/servlet";
		String url = null;
		try {
			// Unlike getDocString, the image URL has no NoOfPages and no mht case; the page count
			// reaches the applet through the NumberOfPages parameter.
			url = servletPath + "/getdocument" + strSessionVal + "?ISIndex="
					+ URLEncoder.encode(isIndex, "UTF-8") + "&DocExt="
					+ createdByApp + "&DocIndex=" + docIndex + "&PageNo=1";

			if (!"".equals(createdByApp))
				url += "&DocumentName=" + docName + "." + createdByApp;
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		String annotUrl = servletPath + "/viewimageannotation"
				+ wfsession.getStrSessionStr() + "?DocId=" + docIndex
				+ "&Version=1.0&PageNo=1";
		// This URL puts DocId after a slash in the path and the session string at the end, whereas
		// annotUrl and stampUrl put the session string before the query.
		String writeUrl = servletPath + "/imageannotation/DocId="
				+ docIndex + "&Option=SaveAnnot&VersionNo=1.0&PageNo=1"
				+ wfsession.getStrSessionStr();
		String stampPath = "/webdesktop/webtop/applet/stamps/stamp.ini";
		String stampUrl = servletPath + "/viewimagestamp"
				+ wfsession.getStrSessionStr() + "?DocId=" + docIndex
				+ "&Version=1.0&PageNo=1";

		String appletText = "<APPLET code=com.garlevel.applet.AnnotationBase.EditableAnnotationApplet.class archive='"
				+ GeneralFns.getServerPath("")
				+ "/webdesktop/webtop/applet/editableannotationapplet.jar' Name='IVApplet' width=\"+"
				+ "100%"
				+ "+\" height=\"+"
				+ "100%"
				+ "+ \" codebase='"
				+ GeneralFns.getServerPath("")
				+ "/webdesktop/webtop/applet/' cabbase='"
				+ GeneralFns.getServerPath("")
				+ "/webdesktop/webtop/applet/editableannotationapplet.cab'>";
		// Each dynamic value goes through escapeAttribute because the PARAM values are
		// single-quoted, so a quote in a value becomes &#39;.
		appletText += "<Param name='URL_Image' value='" + escapeAttribute(url) + "'>";
		appletText += "<PARAM NAME='URL_Annotation' value='" + escapeAttribute(annotUrl) + "'>";
		appletText += "<PARAM name='URL_AnnotCGI' value='" + escapeAttribute(writeUrl) + "'>";
		appletText += "<PARAM NAME='flag_Multipage'  VALUE='true'>";
		appletText += "<PARAM NAME='NumberOfPages'  VALUE='" + escapeAttribute(noOFPage) + "'>";
		appletText += "<PARAM NAME='num_VisiblePage' VALUE='1'>";
		appletText += "<PARAM NAME='ResizePercentage'  value='"
				+ escapeAttribute(ResizePercentage) + "'>";
		appletText += "<PARAM NAME='ToolBarFlag' VALUE='false'>";
		appletText += "<PARAM NAME='AnnotationDisplay' value='false'>";
		appletText += "<PARAM NAME='MenuBar' VALUE='false'>";
		appletText += "<PARAM NAME='image' value='checkSyntax.gif'>";
		appletText += "<PARAM NAME='cache_archive' value='editableannotationapplet.jar'>";

		// Zoom lens settings from the cookies
		if (ZoomLens.equalsIgnoreCase("1")) {
			// Reached for a ZoomLens cookie of "1", which also passes the lens percentage; "0"
			// writes only a false status, and any other value writes neither parameter.
			appletText += "<PARAM NAME='InitialZoomLensStatus' VALUE='true'>";
			appletText += "<PARAM NAME='InitialZoomLensPercentage' VALUE='"
					+ escapeAttribute(ZoomLensPercentage) + "'>";
		} else if (ZoomLens.equalsIgnoreCase("0")) {
			appletText += "<PARAM NAME='InitialZoomLensStatus' VALUE='false'>";
		}

		// Only "N" (any case) turns printing off; any other configured value writes true.
		if (printOption.equalsIgnoreCase("N")) {
			appletText += "<PARAM NAME='PrintOption' VALUE='false'>";
		} else {
			appletText += "<PARAM NAME='PrintOption' VALUE='true'>";
		}

		// Stamp settings
		appletText += "<PARAM NAME='URL_StampINIPath' VALUE='" + stampPath
				+ "'>";
		// The user name and family name come from the session bean and are escaped like the URLs.
		appletText += "<PARAM NAME='CurrentUserName' VALUE='"
				+ escapeAttribute(wfsession.getUserName()) + "'>";
		appletText += "<PARAM NAME='URL_ImageStampFile' VALUE='" + escapeAttribute(stampUrl)
				+ "'>";
		appletText += "<PARAM NAME='BrightnessOption' VALUE='true'>";

		appletText += "<PARAM NAME='DynamicText' VALUE='"
				+ escapeAttribute(wfsession.getUserFamilyName()) + "'>";
		appletText += "<PARAM NAME='TransformOption' VALUE='true'>";
		appletText += "<PARAM NAME='ServerSupportMultiPage' VALUE='true'>";
		appletText += "<PARAM NAME='annotToolbar_Alignment' VALUE='west'>";
		// editAnnot is fixed at "false", so the applet always gets EditAnnotationOption false.
		appletText += "<PARAM NAME='EditAnnotationOption' VALUE='" + editAnnot
				+ "'>";
		appletText += "</Applet>";
		return appletText;
	}

	/**
	 * Gets the doc output text.
	 *
	 * @return the doc output text
	 */
	public HtmlOutputText getDocOutputText() {
		// A new component is made on each read, so a component stored through setDocOutputText is
		// replaced here.
		docOutputText = new HtmlOutputText();

		HttpServletRequest request = (HttpServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();
		String isIndex = request.getParameter("isIndex");
		String docIndex = request.getParameter("docIndex");
		String noOFPage = (request.getParameter("noOFPage"));
		String createdByApp = request.getParameter("createdByApp");
		String docType = request.getParameter("docType");
		String docName = request.getParameter("docName");

		// A missing parameter or the literal text "null" both become empty, so neither builder
		// appends a DocumentName.
		if (createdByApp == null || createdByApp.equalsIgnoreCase("null"))
			createdByApp = "";
		String valueString = "";
		// The comparison ignores case, so "i" also picks the applet; a missing docType parameter
		// gives null and this call throws.
		if (docType.equalsIgnoreCase("I")) {
			valueString = getAppString(isIndex, docIndex, noOFPage,
					createdByApp, docName);
		} else {
			valueString = getDocString(isIndex, docIndex, noOFPage,
					createdByApp, docName);
		}

		docOutputText.setValue(valueString);
		// Escaping is turned off so the IFRAME or APPLET markup is rendered rather than shown as
		// text.
		docOutputText.setEscape(false);

		return docOutputText;
	}

	/**
	 * Encodes a value for use inside an HTML attribute.
	 *
	 * @param value the value
	 * @return the encoded value
	 */
	private static String escapeAttribute(String value) {
		// Null is returned as is, so callers concatenating the result get the text "null".
		if (value == null)
			return null;
		// Sized to the input length; each replaced character adds several, e.g. "a'b" becomes
		// "a&#39;b", seven characters.
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Sets the doc output text.
	 *
	 * @param docOutputText the new doc output text
	 */
	public void setDocOutputText(HtmlOutputText docOutputText) {
		// The stored component lasts only until the next getDocOutputText call replaces it.
		this.docOutputText = docOutputText;
	}

}
