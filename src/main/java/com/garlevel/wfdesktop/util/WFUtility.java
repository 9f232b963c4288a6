/*
 * Static helpers for the web desktop pages: URL and script escaping, conversion of date, time and
 * duration strings between the stored form "yyyy-MM-dd HH:mm:ss" and the user's display pattern,
 * calendar period arithmetic, HTML snippets for icons and shortened names, Reduce32 and zip
 * decompression, and checks on e-mail addresses and uploads. The only shared state is the static
 * application path, which setContextPath writes and getContextPath reads. The time-zone-aware
 * methods take a WFSession either as an argument or from the "wfsession" attribute of the current
 * Faces request's HTTP session. They shift values by whole minutes through addMinutesToDate, and
 * any failure while finding the session leaves the value unshifted. The date converters split
 * strings by position, so they depend on zero-padded, well-formed input and throw runtime
 * exceptions otherwise.
 */
package com.garlevel.wfdesktop.util;

import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.xmlapi.WFCallBroker;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.faces.context.FacesContext;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.myfaces.custom.fileupload.UploadedFile;

import reduce32.Reduce32;

/**
 * WFUtility
 * 
 * Various utilities used in webdesktop.
 * 
 */
public class WFUtility {

	/**
	 * Shared by every caller in the JVM: setContextPath stores it and getContextPath returns it,
	 * and it stays the empty string until set.
	 */
	public static String strApplicationPath = "";

	/**
	 * Function to set the path of the web application context.
	 * 
	 * @param sContextPath
	 */
	public static void setContextPath(String sContextPath) {
		strApplicationPath = sContextPath;
	}

	/**
	 * Function to get the path of the web application context.
	 * 
	 * @return
	 */
	public static String getContextPath() {
		return strApplicationPath;
	}

	/**
	 * This method: Makes the unique number.
	 * 
	 * @return random number seeded from the current time, as a string
	 */
	public static String MakeUniqueNumber() {
		// The seed is the current epoch time in milliseconds, and only the first nextLong of that
		// Random is used, so the returned text may start with a minus sign because nextLong spans
		// the whole signed range.
		Calendar cal = Calendar.getInstance();
		Date dt = cal.getTime();

		long lngRandomNum;

		long largeNumber = dt.getTime();

		Random rnd = new Random(largeNumber);

		lngRandomNum = rnd.nextLong();

		return Long.toString(lngRandomNum);
	}

	/**
	 * This method encodes the input string according to
	 * strEncoding specified.
	 * 
	 * @param String
	 *            url to be encoded
	 * @param strEncoding
	 * @return Encoded url
	 */
	public static String encode(String strEncoding, String str) {
		// Format raises NullPointerException if value is null
		if (str == null) {
			return "";
		}

		// Each character is encoded on its own through CustomEncoder, except a space, which is
		// written directly as %20.
		StringBuffer sb = new StringBuffer();

		try {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (c == ' ') {
					sb.append("%20");
				} else {
					sb.append(CustomEncoder.encode(c + "", strEncoding));
				}
			}
		} catch (UnsupportedEncodingException ue) {
			// On an unsupported encoding the input is logged and the characters already encoded
			// are returned.
			WFCallBroker.generateLog("webxml", "UnsupportedEncoding = " + str);
		}
		return sb.toString();
	}

	/**
	 * This method encodes the input string according to the encoding
	 * configured in the cab configuration.
	 * 
	 * @param String
	 *            url to be encoded
	 * @return Encoded url
	 */
	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		str.replaceAll(" ", "%20");
		String strEncoding = "";
		String retStr = "";
		try {
			// The encoding comes from the cab configuration and is "UTF-8" when unset; a
			// configuration error leaves retStr empty, so the method then returns the empty
			// string.
			strEncoding = WFConfiguration.getCabConfValue("Encoding", "UTF-8");

			retStr = CustomEncoder.encode(str, strEncoding);
		} catch (WFException wf) {
		} catch (UnsupportedEncodingException ue) {
			WFCallBroker.generateLog("webxml", "UnsupportedEncoding = " + str);
		}
		return retStr;
	}

	/** The value inside a quoted string of a reply that the page evaluates (JS or JSON): quotes, backslash, markup and control characters as unicode escapes. */
	public static String escapeJs(Object value) {
		// String.valueOf turns a null argument into the four characters "null", so the method
		// never fails on null.
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				String hex = Integer.toHexString(c);
				sb.append("\\u").append("0000".substring(hex.length())).append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * This method replace given substring with some other substring in main
	 * string.
	 * 
	 * @param String
	 *            src, String toFind, String toReplace
	 * @return String
	 */
	public static String Replace(String src, String toFind, String toReplace) {
		int i;
		int position = 0;
		String sPreTemp = null;
		String sLastTemp = null;

		do {
			i = src.indexOf(toFind, position);
			if (i != -1) {
				// Each match rebuilds src from the text before it, the replacement and the text
				// after it.
				sPreTemp = src.substring(0, i);
				sLastTemp = src.substring(i + toFind.length());
				src = new String(sPreTemp);
				src += toReplace;
				src += sLastTemp;

				// The search resumes just past the inserted text, so a replacement that itself
				// contains toFind is not replaced again; replacing '"' with "&quot;" in a"b
				// matches at index 1 and resumes at 7.
				position = i + toReplace.length();
			}
		} while (i != -1);
		return (src);
	}

	// Returns the configured protocol name; the argument is not used
	public static String getProtocol(String strProtocol) {
		String protocolName = "";
		try {
			// ProtocolName is read from the configuration with "http" as the default; on a
			// configuration error the stack trace is printed and the empty string is returned.
			protocolName = WFConfiguration.getConfValue("ProtocolName", "http");
		} catch (WFException ex) {
			ex.printStackTrace();
		}
		return protocolName;
	}

	/**
	 * Maps a file extension, compared case-insensitively, to an icon file under
	 * /webdesktop/webtop/images/ and picks the "_checked" variant when the checked-out status is
	 * "Y". A null extension falls back to the generic icon, and a null status counts as not
	 * checked out.
	 */
	public static String getIconPath(String strCreatedByAppName,
			String strCheckedOutStatus) {
		// Setting extension name to default when app name is null
		if (strCreatedByAppName == null)
			strCreatedByAppName = "default";
		if (strCheckedOutStatus == null)
			strCheckedOutStatus = "N";
		strCreatedByAppName.trim();
		strCheckedOutStatus.trim();
		String strIconPath = "/webdesktop/webtop/images/";
		try {
			if (strCreatedByAppName.equalsIgnoreCase("ppt")
					|| strCreatedByAppName.equalsIgnoreCase("pps")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "ppt_checked.gif";
				else
					strIconPath += "ppt.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("doc")
					|| strCreatedByAppName.equalsIgnoreCase("dot")
					|| strCreatedByAppName.equalsIgnoreCase("rtf")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "doc_checked.gif";
				else
					strIconPath += "doc.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("mpg")
					|| strCreatedByAppName.equalsIgnoreCase("mpeg")
					|| strCreatedByAppName.equalsIgnoreCase("avi")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "movie_checked.gif";
				else
					strIconPath += "movie.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("wav")
					|| strCreatedByAppName.equalsIgnoreCase("mp4")
					|| strCreatedByAppName.equalsIgnoreCase("mp3")
					|| strCreatedByAppName.equalsIgnoreCase("midi")
					|| strCreatedByAppName.equalsIgnoreCase("rm")
					|| strCreatedByAppName.equalsIgnoreCase("mid")
					|| strCreatedByAppName.equalsIgnoreCase("mp2")
					|| strCreatedByAppName.equalsIgnoreCase("mp1")
					|| strCreatedByAppName.equalsIgnoreCase("wma")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "sound_checked.gif";
				else
					strIconPath += "sound.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("xls")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "xls_checked.gif";
				else
					strIconPath += "xls.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("txt")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "txt_checked.gif";
				else
					strIconPath += "txt.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("zip")
					|| strCreatedByAppName.equalsIgnoreCase("cab")
					|| strCreatedByAppName.equalsIgnoreCase("jar")
					|| strCreatedByAppName.equalsIgnoreCase("tar")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "zip_checked.gif";
				else
					strIconPath += "zip.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("htm")
					|| strCreatedByAppName.equalsIgnoreCase("html")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "htm_checked.gif";
				else
					strIconPath += "htm.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("xml")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "xml_checked.gif";
				else
					strIconPath += "xml.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("bmp")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "bmp_checked.gif";
				else
					strIconPath += "bmp.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("gif")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "gif_checked.gif";
				else
					strIconPath += "gif.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("jpg")
					|| strCreatedByAppName.equalsIgnoreCase("jpeg")
					|| strCreatedByAppName.equalsIgnoreCase("jpe")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "jpg_checked.gif";
				else
					strIconPath += "jpg.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("tif")
					|| strCreatedByAppName.equalsIgnoreCase("tiff")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "tif_checked.gif";
				else
					strIconPath += "tif.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("pdf")) {
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "pdf_checked.gif";
				else
					strIconPath += "pdf.gif";
			} else if (strCreatedByAppName.equalsIgnoreCase("nmsg")||strCreatedByAppName.equalsIgnoreCase("nmf")) {
				
				// Both e-mail types use one icon whatever the checked-out status.
				strIconPath += "email.gif";
			
			} else {
				// Any extension not matched above, including the "default" set for a null name,
				// gets the generic icon.
				if (strCheckedOutStatus.equalsIgnoreCase("Y"))
					strIconPath += "default_checked.gif";
				else
					strIconPath += "default.gif";
			}
		} catch (Exception ex) {
			strIconPath += "defalut.gif";
		}

		return strIconPath;
	}

	/**
	 * Gives tooltip text: for a checked-out document (status "Y" in any case) it names the holder,
	 * otherwise it is the document name; a null status counts as "N".
	 */
	public static String getIconTitle(String strCheckedOutStatus,
			String strCheckoutBy, String strDocumentName) {
		if (strCheckedOutStatus == null)
			strCheckedOutStatus = "N";

		if (strCheckedOutStatus.equalsIgnoreCase("Y"))
			return "Checked Out By: " + strCheckoutBy;
		else
			return strDocumentName;
	}

	/**
	 * Converts a byte count given as decimal text to whole kilobytes rounded up: 1024 gives "1 KB"
	 * and 1025 gives "2 KB", while zero gives "0KB" without the space. Non-numeric text throws
	 * NumberFormatException from the Long constructor.
	 */
	public static String getSizeInKB(String docSize) {
		String strDocSize = docSize;
		// DocumentSize in KB
		long lSize = new Long(strDocSize).longValue();
		if (lSize == 0) {
			strDocSize = "0KB";
		} else {
			long lTempSize = lSize / 1024;
			long lRemSize = lSize % 1024;
			// Any remainder adds one kilobyte, so a partial kilobyte counts as a full one.
			if (lRemSize > 0)
				lTempSize = lTempSize + 1;

			strDocSize = String.valueOf(lTempSize)
					+ " "
					+ "KB"; 
		}

		return strDocSize;
	}

	/**
	 * Reorders a stored date "yyyy-MM-dd[ time]" into "dd-MM-yyyy" and drops the time. The first
	 * '-' must sit at index 4, that is, after a four-character year; any other input is returned
	 * unchanged.
	 */
	public static String dateFormat(String formatDate) {
		int begIndex = formatDate.indexOf("-");
		if (begIndex == 4) {
			int year = new Integer(formatDate.substring(0, begIndex))
					.intValue();
			begIndex = begIndex + 1;
			int endIndex = formatDate.indexOf("-", begIndex);
			String month = formatDate.substring(begIndex, endIndex);
			begIndex = endIndex + 1;
			// The day ends at the first space when a time follows, otherwise at the end of the
			// string.
			endIndex = formatDate.indexOf(" ", begIndex);
			String date = "";
			if (endIndex != -1)
				date = formatDate.substring(begIndex, endIndex);
			else
				date = formatDate.substring(begIndex);
			String temp = date + "-" + month + "-" + year;
			return temp;
		}
		return formatDate;
	}

	/**
	 * Strips the fractional seconds after the last '.', so "HH:mm:ss.0" ends as "HH:mm:ss"; a
	 * string without '.' is returned as is.
	 */
	public static String formatJTSDate(String formatDate) {
		if (formatDate.lastIndexOf('.') != -1)
			return formatDate.substring(0, formatDate.lastIndexOf('.'));
		return formatDate;
	}

	/**
	 * Counts the calendar periods that the span between two dates touches, with both ends
	 * included, in the unit named by the first character of strDateConstant: W for weeks, M for
	 * months, D for days, Q for quarters; any other letter gives 0. If gc1 is after gc2 the two
	 * are swapped, so the dates may be passed in either order.
	 */
	public static int getDateDiff(GregorianCalendar gc1, GregorianCalendar gc2,
			String strDateConstant) {
		GregorianCalendar gc = new GregorianCalendar();

		int nYear1 = gc1.get(Calendar.YEAR);
		int nYear2 = gc2.get(Calendar.YEAR);

		if (gc1.after(gc2)) {
			gc = gc1;
			gc1 = gc2;
			gc2 = gc;
		}

		int nDateDiff = 0;

		switch (strDateConstant.charAt(0)) {
		case 'W':
			int nWeekOfYear1 = gc1.get(Calendar.WEEK_OF_YEAR);
			int nWeekOfYear2 = gc2.get(Calendar.WEEK_OF_YEAR);
			// When both dates fall in the same week of one year, the result is the inclusive day
			// count rather than 1.
			if ((nWeekOfYear1 == nWeekOfYear2) && (nYear1 == nYear2)) {
				int nDayOfYear1 = gc1.get(Calendar.DAY_OF_YEAR);
				int nDayOfYear2 = gc2.get(Calendar.DAY_OF_YEAR);
				nDateDiff = (nDayOfYear2 - nDayOfYear1) + 1;
			} else {
				GregorianCalendar tempgc1 = gc1;
				GregorianCalendar tempgc2 = gc2;
				int nDayOfWeek1 = gc1.get(Calendar.DAY_OF_WEEK);
				int nDayOfWeek2 = gc2.get(Calendar.DAY_OF_WEEK);

				// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the first date moves
				// forward to the next Sunday and the second moves back to the Saturday before it,
				// which leaves only whole weeks between them.
				tempgc1.add(Calendar.DAY_OF_YEAR, 8 - nDayOfWeek1);
				tempgc2.add(Calendar.DAY_OF_YEAR, -nDayOfWeek2);
				int nNoOfDays = getDateDiff(tempgc1, tempgc2, "D");

				// Whole weeks between, plus the two partial weeks at the ends: a Wednesday moves 4
				// days to Sunday, a Wednesday two weeks later moves back 4 days to Saturday, and
				// the 7 inclusive days between give 7/7 + 2 = 3.
				nDateDiff = (nNoOfDays / 7) + 2;
			}
			break;
		case 'M':
			int nMonthOfYear1 = gc1.get(Calendar.MONTH);
			int nMonthOfYear2 = gc2.get(Calendar.MONTH);
			if (nYear1 == nYear2) {
				nDateDiff = (nMonthOfYear2 - nMonthOfYear1) + 1;
			} else {
				// MONTH is 0-based, so 12 - month counts the first year's remaining months
				// including the start month; a start in November (10) counts 2.
				nDateDiff = 12 - nMonthOfYear1;

				int nTempYear = (nYear2 - nYear1) - 1;
				nDateDiff += 12 * nTempYear;

				// Adds 12 months per full year between the dates, then month2 + 1 for the final
				// year, so November to the following February gives 2 + 0 + 2 = 4.
				nDateDiff += nMonthOfYear2 + 1;
			}
			break;
		case 'D':
			int nDayOfYear1 = gc1.get(Calendar.DAY_OF_YEAR);
			int nDayOfYear2 = gc2.get(Calendar.DAY_OF_YEAR);

			if (nYear1 == nYear2) {
				nDateDiff = (nDayOfYear2 - nDayOfYear1) + 1;
			} else {
				// getMaximum reports the largest DAY_OF_YEAR that any year can have (366), not the
				// length of gc1's own year.
				int nMaxNoOfDays = gc1.getMaximum(Calendar.DAY_OF_YEAR);
				nDateDiff = nMaxNoOfDays - nDayOfYear1;

				// Each full year between the two dates adds its own length: 366 for a leap year
				// and 365 otherwise.
				for (int nTempYear = nYear1 + 1; nTempYear < nYear2; nTempYear++) {
					if (gc1.isLeapYear(nTempYear))
						nDateDiff += 366;
					else
						nDateDiff += 365;
				}
				nDateDiff += nDayOfYear2;
			}
			break;
		case 'Q':
			int nQuaterOfYear1 = getQuater(gc1);

			int nQuaterOfYear2 = getQuater(gc2);

			if (nYear1 == nYear2) {
				nDateDiff = (nQuaterOfYear2 - nQuaterOfYear1) + 1;
			} else {
				// 5 - quarter counts the first year's remaining quarters including the start one;
				// a start in quarter 3 counts 2.
				nDateDiff = 5 - nQuaterOfYear1;

				int nTempYear = (nYear2 - nYear1) - 1;
				nDateDiff += 4 * nTempYear;

				nDateDiff += nQuaterOfYear2;
			}
			break;
		}
		return nDateDiff;
	}

	/**
	 * Formats the absolute distance between two instants as "days:hours:minutes" with unpadded
	 * fields, dropping leftover seconds and milliseconds. For 90061000 ms, which is one day, one
	 * hour, one minute and one second, it returns "1:1:1".
	 */
	public static String getDateDiff(GregorianCalendar gc1, GregorianCalendar gc2) {
		long time1 = gc1.getTime().getTime();
		long time2 = gc2.getTime().getTime();
		long timeDiff;
		String dateString = "";
		long temp = 0;

		if (time1 > time2) {
			timeDiff = time1 - time2;
		} else {
			timeDiff = time2 - time1;
		}
		try {

			// Each step takes the whole units of one size and keeps the remainder for the next
			// smaller unit; the day constant, 86400000, still fits in an int.
			temp = timeDiff >= 24 * 60 * 60 * 1000 ? timeDiff / (24 * 60 * 60 * 1000) : 0;
			timeDiff = timeDiff
					% (1000L * 60 * 60 * 24);
			dateString = dateString + temp;

			temp = timeDiff >= 60 * 60 * 1000 ? timeDiff / (60 * 60 * 1000) : 0;
			timeDiff = timeDiff
					% (1000L * 60 * 60);
			dateString = dateString + ":" + temp;

			temp = timeDiff >= 60 * 1000 ? timeDiff / (60 * 1000) : 0;
			timeDiff = timeDiff
					% (1000L * 60);
			dateString = dateString + ":" + temp;
		} catch (Exception ex) {
		}
		return dateString;
	}

	// Returns the quarter (1-4) of the calendar's month
	public static int getQuater(GregorianCalendar gc) {
		int nQuater = 0;
		// MONTH is 0-based, hence the + 1 before the tests on 1 to 12.
		int nMonth = gc.get(Calendar.MONTH) + 1;

		if ((nMonth == 1) || (nMonth == 2) || (nMonth == 3)) {
			nQuater = 1;
		} else if ((nMonth == 4) || (nMonth == 5) || (nMonth == 6)) {
			nQuater = 2;
		} else if ((nMonth == 7) || (nMonth == 8) || (nMonth == 9)) {
			nQuater = 3;
		} else if ((nMonth == 10) || (nMonth == 11) || (nMonth == 12)) {
			nQuater = 4;
		}

		return nQuater;
	}

	/**
	 * Cuts the string at its first space and returns its three '-'-separated fields in reverse
	 * order. Only the last input field is zero-padded to two digits, so a last field of 7 becomes
	 * "07" while the middle field is copied as it is.
	 */
	public static String reverseDate(String tempDate) {
		try {
			// Without a space, indexOf returns -1 and substring throws, and the empty catch then
			// keeps the whole string.
			tempDate = tempDate.substring(0, tempDate.indexOf(" "));
		} catch (Exception e) {
		}
		int nMonth = Integer.parseInt(tempDate.substring(tempDate
				.lastIndexOf("-") + 1, tempDate.length()));
		String strMonth = "";
		if (nMonth < 10)
			strMonth = "0" + nMonth;
		else
			strMonth = Integer.toString(nMonth);

		return strMonth
				+ "-"
				+ tempDate.substring(tempDate.indexOf("-") + 1, tempDate
						.lastIndexOf("-"))
				+ "-"
				+ tempDate.substring(0, tempDate.indexOf("-"));
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss[.fraction]" into a GregorianCalendar in the default time zone. A
	 * time part is required, because the hours are the two characters before the first ':' and the
	 * seconds the two after the last one.
	 */
	public static GregorianCalendar getDateObject(String tempDate) {
		try {
			// The fraction is cut first; with no '.', the substring throws and the catch keeps the
			// string whole.
			tempDate = tempDate.substring(0, tempDate.indexOf("."));
		} catch (Exception e) {
		}
		int yyyy = Integer
				.parseInt(tempDate.substring(0, tempDate.indexOf("-")));
		// GregorianCalendar numbers months from 0, hence the - 1.
		int mm = Integer.parseInt(tempDate.substring(
				tempDate.indexOf("-") + 1, tempDate.lastIndexOf("-"))) - 1;
		// The day is read as exactly two characters after the last '-', so single-digit days must
		// be zero-padded.
		int dd = Integer.parseInt(tempDate.substring(tempDate
				.lastIndexOf("-") + 1, tempDate.lastIndexOf("-") + 3));
		int hh = Integer.parseInt(tempDate.substring(tempDate.indexOf(":") - 2,
				tempDate.indexOf(":")));
		int mi = Integer.parseInt(tempDate.substring(tempDate.indexOf(":") + 1,
				tempDate.indexOf(":") + 3));
		int ss = Integer.parseInt(tempDate.substring(tempDate
				.lastIndexOf(":") + 1, tempDate.lastIndexOf(":") + 3));
		GregorianCalendar s = new GregorianCalendar(yyyy, mm, dd, hh, mi, ss);
		return s;
	}

	// Returns the number of days in the calendar's month
	public static int getDaysCountInMonth(GregorianCalendar gc) {
		int nTempCount = gc.get(Calendar.MONTH);
		// The 0-based months 0, 2, 4, 6, 7, 9 and 11 are January, March, May, July, August,
		// October and December.
		if ((nTempCount == 0) || (nTempCount == 2) || (nTempCount == 4)
				|| (nTempCount == 6) || (nTempCount == 7) || (nTempCount == 9)
				|| (nTempCount == 11)) {
			return 31;
		} else if (nTempCount == 1) {
			// February has 29 days when the calendar's own year is a leap year.
			if (gc.isLeapYear(gc.get(Calendar.YEAR)))
				return 29;
			return 28;
		} else {
			return 30;
		}
	}

	// Calculates the end date of the period starting at the given start date
	public static String calculateEndDate(String startDate, String Type) {
		// Returns, as yyyy-MM-dd, the last day of the period of the given type that starts on
		// startDate: W adds 6 days, and M and Q go forward one or three months and step back one
		// day, so a month that starts on the 1st ends on that month's last day. Any other type
		// returns the start date itself, and startDate needs a time part for getDateObject.
		GregorianCalendar d = getDateObject(startDate);
		if (Type.equalsIgnoreCase("W")) {
			d.add(Calendar.DAY_OF_MONTH, 6);
		} else if (Type.equalsIgnoreCase("M")) {
			d.add(Calendar.MONTH, 1);
			d.add(Calendar.DAY_OF_MONTH, -1);
		} else if (Type.equalsIgnoreCase("Q")) {
			d.add(Calendar.MONTH, 3);
			d.add(Calendar.DAY_OF_MONTH, -1);
		}
		return convertDateToString(d);
	}

	public static String addDayToCalendar(String strDate) {
		GregorianCalendar tempGC = getDateObject(strDate);

		// add rolls over the ends of months and years, so the last day of a month gives the 1st of
		// the next.
		tempGC.add(Calendar.DAY_OF_MONTH, 1);

		return convertDateToString(tempGC);
	}

	public static String addWeekToCalendar(String strDate) {
		GregorianCalendar gc1 = getDateObject(strDate);

		int dayOfWeek = gc1.get(Calendar.DAY_OF_WEEK);
		// Moves forward to the Saturday of the same week (DAY_OF_WEEK 7): a Saturday stays put and
		// a Sunday moves 6 days.
		gc1.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek);

		return convertDateToString(gc1);
	}

	public static String addMonthToCalendar(String strDate) {
		GregorianCalendar gc1 = getDateObject(strDate);

		// Moves to the last day of the same month, with the month length taken from
		// getDaysCountInMonth.
		gc1.set(Calendar.DAY_OF_MONTH, getDaysCountInMonth(gc1));

		return convertDateToString(gc1);
	}

	public static String addQuarterToCalendar(String strDate) {
		GregorianCalendar gc1 = getDateObject(strDate);
		// Replaces the date with the last day of its quarter in the same year (0-based months 2,
		// 5, 8 and 11); the time of day is dropped with the new calendar.
		int nMonth = gc1.get(Calendar.MONTH) + 1;
		String strMonth = "";

		if ((nMonth == 1) || (nMonth == 2) || (nMonth == 3)) {
			gc1 = new GregorianCalendar(gc1.get(Calendar.YEAR), 2, 31);
		} else if ((nMonth == 4) || (nMonth == 5) || (nMonth == 6)) {
			gc1 = new GregorianCalendar(gc1.get(Calendar.YEAR), 5, 30);
		} else if ((nMonth == 7) || (nMonth == 8) || (nMonth == 9)) {
			gc1 = new GregorianCalendar(gc1.get(Calendar.YEAR), 8, 30);
		} else if ((nMonth == 10) || (nMonth == 11) || (nMonth == 12)) {
			gc1 = new GregorianCalendar(gc1.get(Calendar.YEAR), 11, 31);
		}

		return convertDateToString(gc1);
	}

	/**
	 * Formats only the date part of the calendar as yyyy-MM-dd, with month and day zero-padded;
	 * the year is not padded.
	 */
	public static String convertDateToString(GregorianCalendar gc) {
		String strDate = "";
		String strMonth;
		String strDay;

		int nMonth = gc.get(Calendar.MONTH) + 1;
		int nDay = gc.get(Calendar.DAY_OF_MONTH);

		if (nMonth < 10)
			strMonth = "0" + nMonth;
		else
			strMonth = Integer.toString(nMonth);

		if (nDay < 10)
			strDay = "0" + nDay;
		else
			strDay = Integer.toString(nDay);

		strDate = gc.get(Calendar.YEAR) + "-" + strMonth + "-" + strDay;

		return strDate;
	}

	// Returns the string which represents the current date-time
	public static String getCurrentDateTime() {
		// Builds the current time in the web server's default time zone as "yyyy-MM-dd
		// HH:mm:ss.SSS".
		Calendar cal = new GregorianCalendar();

		String longDate = new String();

		longDate = longDate.concat(cal.get(Calendar.YEAR) + "-");
		longDate = longDate.concat(zeroPadding(String.valueOf(cal
				.get(Calendar.MONTH) + 1), 2)
				+ "-");
		longDate = longDate.concat(zeroPadding(String.valueOf(cal
				.get(Calendar.DAY_OF_MONTH)), 2)
				+ " ");
		longDate = longDate.concat(zeroPadding(String.valueOf(cal
				.get(Calendar.HOUR_OF_DAY)), 2)
				+ ":");
		longDate = longDate.concat(zeroPadding(String.valueOf(cal
				.get(Calendar.MINUTE)), 2)
				+ ":");
		longDate = longDate.concat(zeroPadding(String.valueOf(cal
				.get(Calendar.SECOND)), 2)
				+ ".");
		longDate = longDate.concat(zeroPadding(String.valueOf(cal
				.get(Calendar.MILLISECOND)), 3));

		// When the session has time zones enabled, the time moves by the session's server offset
		// minus this machine's own offset, both in minutes. A shifted value comes back from
		// addMinutesToDate as "yyyy-MM-dd HH:mm:ss", without milliseconds, and any failure, such
		// as no current Faces request, leaves the unshifted time.
		try {
			FacesContext context = FacesContext.getCurrentInstance();
			HttpServletRequest webRequest = (HttpServletRequest) context
					.getExternalContext().getRequest();
			HttpSession webSession = webRequest.getSession();
			WFSession wfsession = (WFSession) webSession
					.getAttribute("wfsession");

			if (wfsession != null && wfsession.isM_bEnableTimeZone()) {
				int webTimeDiff;
				// ZONE_OFFSET plus DST_OFFSET is in milliseconds, so dividing by 60000 gives
				// minutes: a zone at +5:30 gives 330.
				webTimeDiff = ((cal.get(Calendar.ZONE_OFFSET) + cal
						.get(Calendar.DST_OFFSET))
						/ 60000);
				int iMinutes = wfsession.getM_iServerTimeDiff()
						- webTimeDiff;
				if (iMinutes != 0)
					longDate = addMinutesToDate(longDate, iMinutes,
							"yyyy-MM-dd");
			}
		} catch (Exception e) {
		}

		return longDate;
	}

	// returns converted date time for client
	public static String getCurrentDateTimeClient(boolean isOffset) {
		// Same format and fallback as getCurrentDateTime, but the shift target is the session's
		// client offset instead of its server offset.
		Calendar cal = new GregorianCalendar();

		String longDate = new String();

		longDate = longDate.concat(cal.get(Calendar.YEAR) + "-");
		longDate = longDate.concat(zeroPadding(String.valueOf(cal
				.get(Calendar.MONTH) + 1), 2)
				+ "-");
		longDate = longDate.concat(zeroPadding(String.valueOf(cal
				.get(Calendar.DAY_OF_MONTH)), 2)
				+ " ");
		longDate = longDate.concat(zeroPadding(String.valueOf(cal
				.get(Calendar.HOUR_OF_DAY)), 2)
				+ ":");
		longDate = longDate.concat(zeroPadding(String.valueOf(cal
				.get(Calendar.MINUTE)), 2)
				+ ":");
		longDate = longDate.concat(zeroPadding(String.valueOf(cal
				.get(Calendar.SECOND)), 2)
				+ ".");
		longDate = longDate.concat(zeroPadding(String.valueOf(cal
				.get(Calendar.MILLISECOND)), 3));

		try {
			FacesContext context = FacesContext.getCurrentInstance();
			HttpServletRequest webRequest = (HttpServletRequest) context
					.getExternalContext().getRequest();
			HttpSession webSession = webRequest.getSession();
			WFSession wfsession = (WFSession) webSession
					.getAttribute("wfsession");

			if (wfsession != null && wfsession.isM_bEnableTimeZone()) {
				int webTimeDiff;
				webTimeDiff = ((cal.get(Calendar.ZONE_OFFSET) + cal
						.get(Calendar.DST_OFFSET))
						/ 60000);
				int iMinutes = wfsession.getM_iClientTimeDiff()
						- webTimeDiff;
				if (iMinutes != 0)
					longDate = addMinutesToDate(longDate, iMinutes,
							"yyyy-MM-dd");
				// With isOffset, appends " ", the GMT text from the session bundle and "+hh:mm"
				// built from the client offset in minutes: 330 gives "+05:30", and -210 gives
				// "-03:30", with the sign taken from the offset and the digits from its absolute
				// value.
				if (isOffset) {
					String prefixHours = "";
					String prefixMins = "";
					if (Math
							.abs(wfsession
									.getM_iClientTimeDiff() / 60) < 10)
						prefixHours = "0";
					if (Math.abs(wfsession
							.getM_iClientTimeDiff() % 60) < 10)
						prefixMins = "0";
					if (wfsession.getM_iClientTimeDiff() >= 0)
						longDate += " "
								+ wfsession.getRSB().getString("GMT")
								+ "+";
					else
						longDate += " "
								+ wfsession.getRSB().getString("GMT")
								+ "-";

					longDate += prefixHours
							+ Math.abs(wfsession
									.getM_iClientTimeDiff() / 60)
							+ ":"
							+ prefixMins
							+ Math.abs(wfsession
									.getM_iClientTimeDiff() % 60);
				}
			}
		} catch (Exception e) {
		}

		return longDate;
	}

	/**
	 * Left-pads text with zeros up to minCount characters, so ("7", 2) gives "07"; text that is
	 * already that long or longer is returned unchanged.
	 */
	public static String zeroPadding(String text, int minCount) {
		String newText = new String();
		int count = minCount - text.length();
		for (int i = 0; i < count; i++)
			newText = newText.concat("0");
		newText = newText.concat(text);
		return newText;
	}

	/**
	 * function to read Preference.xml
	 * 
	 * @return WFXmlList Instance
	 */
	public static WFXmlList readPreferences() throws WFException {

		// The relative path resolves against the process's working directory, not against the web
		// application context path.
		File f = new File("webdesktopconf/preference.xml");

		FileInputStream fin = null;
		try {
			fin = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			throw new WFException(
					"4017",
					"0",
					"",
					"ERROR in readPreferences : Preference.xml not found",
					"", "readPreferences", "1");
		}

		// Read the stream
		byte[] b = new byte[500];
		int noOfBytesRead = 0;
		String strPreferences = "";

		// Reads 500-byte chunks until read returns -1, decoding each chunk with the platform
		// default charset and appending it to the text.
		while (noOfBytesRead != -1) {
			try {
				noOfBytesRead = fin.read(b);
				if (noOfBytesRead > 0) {
					strPreferences += new String(b, 0, noOfBytesRead);
				}
			} catch (IOException e) {
				throw new WFException(
						"4016",
						"0",
						"",
						"ERROR in readPreferences : Preference.xml cannot be read",
						"", "readPreferences", "1");

			}
		}

		// The collected text is parsed as XML, and the Preference entries under Preferences are
		// returned; a missing file raises code 4017 and a read error code 4016.
		WFXmlResponse prefResponse = new WFXmlResponse(strPreferences);

		WFXmlList prefList = prefResponse.createList("Preferences",
				"Preference");

		return prefList;

	}

	/**
	 * function to return date string to be displayed in various tables
	 * 
	 * @param String
	 *            having date(JTS format)
	 * @return String date(DateFormat,Time)
	 */
	public static String getDateString(String jtsDate)
	{
		// Combines dateFormat's "dd-MM-yyyy" with the text from the first space up to the '.', so
		// "yyyy-MM-dd HH:mm:ss.0" gives "dd-MM-yyyy HH:mm:ss"; input without a space or a '.'
		// throws StringIndexOutOfBoundsException.
		return (dateFormat(jtsDate) + jtsDate.substring(jtsDate
				.indexOf(" "), jtsDate.indexOf(".")));

	}

	/**
	 * Rebuilds the request parameters as name=value& pairs, encoding each value in UTF-8 with
	 * spaces as %20. Names are not encoded, getParameter supplies only the first value of a
	 * repeated parameter, and when there is any parameter the text ends with '&'.
	 */
	public static String getQueryString(ServletRequest request) {
		String qryStr = "";
		String paramName = "";
		for (Enumeration paramNames = request.getParameterNames(); paramNames
				.hasMoreElements();) {
			paramName = (String) paramNames.nextElement();

			qryStr = qryStr + paramName + "=" + encode("UTF-8", request.getParameter(paramName))
					+ "&";
		}
		if (qryStr.length() > 0)
			qryStr.substring(0, qryStr.length());
		return qryStr;

	}

	/**
	 * Expands Reduce32-compressed bytes into outStream through two temporary files: the input
	 * bytes go to the first, NGAP_ExpandFile writes the expansion to the second, and that file is
	 * read whole and copied out. A nonzero status from NGAP_ExpandFile or any exception gives
	 * false; true means outStream received the data.
	 */
	public static boolean decompressFile(byte[] byteStream,
			OutputStream outStream) {
		Reduce32 reduce = new Reduce32();

		File inputFile;
		File outputFile;
		FileInputStream fileInputStream;

		FileOutputStream fileoutputstream = null;

		short sTemp = 0;

		try {
			inputFile = File.createTempFile("od_", "_web.txt");
			fileoutputstream = new FileOutputStream(inputFile);
			fileoutputstream.write(byteStream);

			outputFile = File.createTempFile("od_", "_web.txt");

			sTemp = reduce.NGAP_ExpandFile(inputFile.getAbsolutePath(),
					outputFile.getAbsolutePath());
			if (sTemp != 0) {
				inputFile.delete();
				return false;
			}

			fileInputStream = new FileInputStream(outputFile.getPath());

			// The buffer is sized from the expanded file's length, so the whole output is held in
			// memory at once.
			byte[] byteOutput = new byte[(int) outputFile.length()];
			fileInputStream.read(byteOutput);

			outStream.write(byteOutput);
			fileoutputstream.close();
			inputFile.delete();

			fileInputStream.close();
			outputFile.delete(); // Deleting Temp file
		} catch (IOException exIo) {
			return false;
		} catch (IllegalArgumentException exArg) {
			return false;
		} catch (SecurityException exSec) {
			return false;
		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	/**
	 * Compresses the file at the path inputFile into the path outputFile; the return value of
	 * NGAP_CompressFile is ignored, and only an exception gives false.
	 */
	public static boolean compressFile(String inputFile, String outputFile) {
		Reduce32 reduce = new Reduce32();

		try {
			reduce.NGAP_CompressFile(inputFile, outputFile);

		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	/**
	 * Converts a stored date "yyyy-MM-dd[ HH:mm:ss[.f]]" to the user's pattern. strDateFor holds
	 * three tokens separated by '/', such as "DD/MMM/YYYY", and the result joins the three parts
	 * with strDateSep and then adds a space and the time, or "00:00:00" when there is none. Null
	 * or empty input gives "".
	 */
	public static String dateDBtoLocal(String strDbDate, String strDateFor,
			String strDateSep, ResourceBundle rsb) {
		if (strDbDate == null || strDbDate.equals(""))
			return "";

		try {
			FacesContext context = FacesContext.getCurrentInstance();
			HttpServletRequest webRequest = (HttpServletRequest) context
					.getExternalContext().getRequest();
			HttpSession webSession = webRequest.getSession();
			WFSession wfsession = (WFSession) webSession
					.getAttribute("wfsession");
			// With time zones on, the stored value moves by the client offset minus the server
			// offset before it is split, so the day, month and year change when the shift crosses
			// midnight; the session comes from the current Faces request, and any failure leaves
			// the value unshifted.
			if (wfsession != null && wfsession.isM_bEnableTimeZone()) {
				int iMinutes = wfsession.getM_iClientTimeDiff()
						- wfsession.getM_iServerTimeDiff();
				if (iMinutes != 0)
					strDbDate = addMinutesToDate(strDbDate, iMinutes,
							"yyyy-MM-dd");
			}
		} catch (Exception e) {
		}

		int nBegIndex = strDbDate.indexOf("-");

		String strYear = strDbDate
				.substring(0, strDbDate.indexOf("-"));
		String strMonth = strDbDate.substring(nBegIndex + 1, strDbDate
				.lastIndexOf("-"));

		String strDay;

		String strTime = "";
		if (strDbDate.indexOf(" ") != -1) {
			strDay = strDbDate.substring(
					strDbDate.lastIndexOf("-") + 1, strDbDate.indexOf(" "));

			String strtimetemp = strDbDate
					.substring(
							strDbDate.indexOf(" ") + 1,
							strDbDate.length());

			// Fractional seconds are dropped from the time.
			int index = strtimetemp.indexOf(".");
			if (index != -1) {
				strtimetemp = strtimetemp.substring(0, strtimetemp
						.indexOf("."));
			}
			strTime = strtimetemp.trim();
		} else {
			strDay = strDbDate.substring(strDbDate.lastIndexOf("-") + 1,
					strDbDate.length());
			strTime = "00:00:00";
		}

		String strtemp1 = "";
		String strtemp2 = "";
		String strtemp3 = "";
		String strResult = "";

		// The pattern needs at least two '/': the tokens are the text before the first, between
		// the first and the last, and after the last.
		String strChar1 = strDateFor.substring(0, strDateFor.indexOf("/"));
		String strChar2 = strDateFor.substring(strDateFor.indexOf("/") + 1,
				strDateFor.lastIndexOf("/"));
		String strChar3 = strDateFor.substring(strDateFor
				.lastIndexOf("/") + 1, strDateFor.length());

		strChar1 = strChar1.toUpperCase();
		strChar2 = strChar2.toUpperCase();
		strChar3 = strChar3.toUpperCase();

		// "D" and "M" drop the leading zero of a value below 10 by taking the second character, so
		// they need a zero-padded stored value; "YY" keeps the last two digits of the year.
		if (strChar1.equalsIgnoreCase("D") || strChar1.equalsIgnoreCase("DD")) {
			int tempDay = Integer.parseInt(strDay);
			if (strChar1.equalsIgnoreCase("D") && tempDay < 10)
				strtemp1 = strDay.substring(1, 2);
			else
				strtemp1 = strDay;
		} else if (strChar1.equalsIgnoreCase("M")
				|| strChar1.equalsIgnoreCase("MM")) {
			int tempMon = Integer.parseInt(strMonth);
			if (strChar1.equalsIgnoreCase("M") && tempMon < 10)
				strtemp1 = strMonth.substring(1, 2);
			else
				strtemp1 = strMonth;
		} else if (strChar1.equalsIgnoreCase("YY")
				|| strChar1.equalsIgnoreCase("YYYY")) {
			if (strChar1.equalsIgnoreCase("YY")) {
				strtemp1 = strYear.substring(2, strYear.length());
			} else
				strtemp1 = strYear;
		}

		if (strChar2.equalsIgnoreCase("D") || strChar2.equalsIgnoreCase("DD")) {
			int tempDay = Integer.parseInt(strDay);
			if (strChar2.equalsIgnoreCase("D") && tempDay < 10)
				strtemp2 = strDay.substring(1, 2);
			else
				strtemp2 = strDay;
		} else if (strChar2.equalsIgnoreCase("M")) {
			// In the middle position "M" drops the leading zero and "MM" keeps it.
			int tempMon = Integer.parseInt(strMonth);
			if (tempMon < 10)
				strtemp2 = strMonth.substring(1, 2);
			else
				strtemp2 = strMonth;
		} else if (strChar2.equalsIgnoreCase("MM")
				|| strChar2.equalsIgnoreCase("MMM")) {
			if (strChar2.equalsIgnoreCase("MMM")) {
				// "MMM" shows the month name from rsb under the keys JAN1 to DEC1; a month outside
				// 1 to 12 leaves this part empty.
				switch (Integer.parseInt(strMonth)) {
				case 1:
					strtemp2 = rsb.getString("JAN1");
					break;
				case 2:
					strtemp2 = rsb.getString("FEB1");
					break;
				case 3:
					strtemp2 = rsb.getString("MAR1");
					break;
				case 4:
					strtemp2 = rsb.getString("APR1");
					break;
				case 5:
					strtemp2 = rsb.getString("MAY1");
					break;
				case 6:
					strtemp2 = rsb.getString("JUN1");
					break;
				case 7:
					strtemp2 = rsb.getString("JUL1");
					break;
				case 8:
					strtemp2 = rsb.getString("AUG1");
					break;
				case 9:
					strtemp2 = rsb.getString("SEP1");
					break;
				case 10:
					strtemp2 = rsb.getString("OCT1");
					break;
				case 11:
					strtemp2 = rsb.getString("NOV1");
					break;
				case 12:
					strtemp2 = rsb.getString("DEC1");
					break;
				}

			} else
				strtemp2 = strMonth;

		}

		// The third position takes only day or year tokens; any other token leaves it empty.
		if (strChar3.equalsIgnoreCase("D")
				|| strChar3.equalsIgnoreCase("DD")) {
			int tempDay = Integer.parseInt(strDay);
			if (strChar3.equalsIgnoreCase("D") && tempDay < 10)
				strtemp3 = strDay.substring(1, 2);
			else
				strtemp3 = strDay;
		} else if (strChar3.equalsIgnoreCase("YY")
				|| strChar3.equalsIgnoreCase("YYYY")) {
			if (strChar3.equalsIgnoreCase("YY"))
				strtemp3 = strYear.substring(2, strYear.length());
			else
				strtemp3 = strYear;
		}

		// With "DD/MMM/YYYY" and separator "-", the value "yyyy-07-05 10:20:30.0" becomes "05-",
		// the JUL1 text, "-yyyy 10:20:30".
		strResult = strtemp1 + strDateSep + strtemp2 + strDateSep + strtemp3
				+ " " + strTime;
		return strResult;
	}

	/**
	 * Does the same conversion as the overload above, but the shift uses the given session rather
	 * than the one in the Faces request, a null session skips the shift, and the time part is not
	 * trimmed.
	 */
	public static String dateDBtoLocal(String strDbDate, String strDateFor,
			String strDateSep, ResourceBundle rsb, WFSession wfsession) {
		if (strDbDate == null || strDbDate.equals(""))
			return "";

		try {
			if (wfsession != null && wfsession.isM_bEnableTimeZone()) {
				int iMinutes = wfsession.getM_iClientTimeDiff()
						- wfsession.getM_iServerTimeDiff();
				// The shift is the client offset minus the server offset: a client at 330 and a
				// server at 0 add 330 minutes.
				if (iMinutes != 0)
					strDbDate = addMinutesToDate(strDbDate, iMinutes,
							"yyyy-MM-dd");
			}
		} catch (Exception e) {
		}

		int nBegIndex = strDbDate.indexOf("-");

		String strYear = strDbDate
				.substring(0, strDbDate.indexOf("-"));
		String strMonth = strDbDate.substring(nBegIndex + 1, strDbDate
				.lastIndexOf("-"));

		String strDay;

		String strTime = "";
		if (strDbDate.indexOf(" ") != -1) {
			strDay = strDbDate.substring(
					strDbDate.lastIndexOf("-") + 1, strDbDate.indexOf(" "));

			String strtimetemp = strDbDate
					.substring(
							strDbDate.indexOf(" ") + 1,
							strDbDate.length());

			int index = strtimetemp.indexOf(".");
			if (index != -1) {
				strtimetemp = strtimetemp.substring(0, strtimetemp
						.indexOf("."));
			}
			strTime = strtimetemp;
		} else {
			strDay = strDbDate.substring(strDbDate.lastIndexOf("-") + 1,
					strDbDate.length());
			strTime = "00:00:00";
		}

		String strtemp1 = "";
		String strtemp2 = "";
		String strtemp3 = "";
		String strResult = "";

		String strChar1 = strDateFor.substring(0, strDateFor.indexOf("/"));
		String strChar2 = strDateFor.substring(strDateFor.indexOf("/") + 1,
				strDateFor.lastIndexOf("/"));
		String strChar3 = strDateFor.substring(strDateFor
				.lastIndexOf("/") + 1, strDateFor.length());

		strChar1 = strChar1.toUpperCase();
		strChar2 = strChar2.toUpperCase();
		strChar3 = strChar3.toUpperCase();

		if (strChar1.equalsIgnoreCase("D") || strChar1.equalsIgnoreCase("DD")) {
			int tempDay = Integer.parseInt(strDay);
			if (strChar1.equalsIgnoreCase("D") && tempDay < 10)
				strtemp1 = strDay.substring(1, 2);
			else
				strtemp1 = strDay;
		} else if (strChar1.equalsIgnoreCase("M")
				|| strChar1.equalsIgnoreCase("MM")) {
			int tempMon = Integer.parseInt(strMonth);
			if (strChar1.equalsIgnoreCase("M") && tempMon < 10)
				strtemp1 = strMonth.substring(1, 2);
			else
				strtemp1 = strMonth;
		} else if (strChar1.equalsIgnoreCase("YY")
				|| strChar1.equalsIgnoreCase("YYYY")) {
			if (strChar1.equalsIgnoreCase("YY")) {
				strtemp1 = strYear.substring(2, strYear.length());
			} else
				strtemp1 = strYear;
		}

		if (strChar2.equalsIgnoreCase("D") || strChar2.equalsIgnoreCase("DD")) {
			int tempDay = Integer.parseInt(strDay);
			if (strChar2.equalsIgnoreCase("D") && tempDay < 10)
				strtemp2 = strDay.substring(1, 2);
			else
				strtemp2 = strDay;
		} else if (strChar2.equalsIgnoreCase("M")) {
			int tempMon = Integer.parseInt(strMonth);
			if (tempMon < 10)
				strtemp2 = strMonth.substring(1, 2);
			else
				strtemp2 = strMonth;
		} else if (strChar2.equalsIgnoreCase("MM")
				|| strChar2.equalsIgnoreCase("MMM")) {
			if (strChar2.equalsIgnoreCase("MMM")) {
				switch (Integer.parseInt(strMonth)) {
				case 1:
					strtemp2 = rsb.getString("JAN1");
					break;
				case 2:
					strtemp2 = rsb.getString("FEB1");
					break;
				case 3:
					strtemp2 = rsb.getString("MAR1");
					break;
				case 4:
					strtemp2 = rsb.getString("APR1");
					break;
				case 5:
					strtemp2 = rsb.getString("MAY1");
					break;
				case 6:
					strtemp2 = rsb.getString("JUN1");
					break;
				case 7:
					strtemp2 = rsb.getString("JUL1");
					break;
				case 8:
					strtemp2 = rsb.getString("AUG1");
					break;
				case 9:
					strtemp2 = rsb.getString("SEP1");
					break;
				case 10:
					strtemp2 = rsb.getString("OCT1");
					break;
				case 11:
					strtemp2 = rsb.getString("NOV1");
					break;
				case 12:
					strtemp2 = rsb.getString("DEC1");
					break;
				}

			} else
				strtemp2 = strMonth;

		}

		if (strChar3.equalsIgnoreCase("D")
				|| strChar3.equalsIgnoreCase("DD")) {
			int tempDay = Integer.parseInt(strDay);
			if (strChar3.equalsIgnoreCase("D") && tempDay < 10)
				strtemp3 = strDay.substring(1, 2);
			else
				strtemp3 = strDay;
		} else if (strChar3.equalsIgnoreCase("YY")
				|| strChar3.equalsIgnoreCase("YYYY")) {
			if (strChar3.equalsIgnoreCase("YY"))
				strtemp3 = strYear.substring(2, strYear.length());
			else
				strtemp3 = strYear;
		}

		strResult = strtemp1 + strDateSep + strtemp2 + strDateSep + strtemp3
				+ " " + strTime;
		return strResult;
	}

	public static String shortdateDBtoLocal(String strDbDate,
			String strDateFor, String strDateSep, ResourceBundle rsb) {
		// The null session skips the time zone shift, and the result is cut at the first space so
		// that only the formatted date remains.
		String strResult = dateDBtoLocal(strDbDate, strDateFor, strDateSep,
				rsb, null);
		if (strResult.indexOf(" ") != -1)
			strResult = strResult.substring(0, strResult.indexOf(" "));
		return strResult;
	}

	/**
	 * Does the inverse of dateDBtoLocal: splits a date the user typed by strDateSep following the
	 * three tokens of strDateFor, then rebuilds "yyyy-MM-dd" followed by the time, or "00:00:00"
	 * if none was given. An empty string gives "".
	 */
	public static String dateLocaltoDb(String strLocalDate, String strDateFor,
			String strDateSep, ResourceBundle rsb) {
		if (strLocalDate.equalsIgnoreCase(""))
			return "";

		// The separator must be a single character, because each part starts one position after
		// the separator's index.
		int nBegIndex = strLocalDate.indexOf(strDateSep);

		// to divide date passed by Local
		String strtemp1 = strLocalDate.substring(0, strLocalDate
				.indexOf(strDateSep));
		String strtemp2 = strLocalDate.substring(nBegIndex + 1, strLocalDate
				.lastIndexOf(strDateSep));
		String strtemp3;
		String strTime;
		if (strLocalDate.indexOf(" ") != -1) {
			strtemp3 = strLocalDate.substring(
					strLocalDate.lastIndexOf(strDateSep) + 1, strLocalDate
							.indexOf(" "));
			strTime = strLocalDate.substring(strLocalDate
					.indexOf(" "), strLocalDate.length());
		} else {
			strtemp3 = strLocalDate.substring(strLocalDate
					.lastIndexOf(strDateSep) + 1, strLocalDate.length());
			strTime = "00:00:00";
		}

		String strResult = "";
		String strYear = "";
		String strMonth = "";
		String strDay = "";

		// to know the format in which local user sends dates
		String strChar1 = strDateFor.substring(0, strDateFor.indexOf("/"));
		String strChar2 = strDateFor.substring(strDateFor.indexOf("/") + 1,
				strDateFor.lastIndexOf("/"));
		String strChar3 = strDateFor.substring(strDateFor
				.lastIndexOf("/") + 1, strDateFor.length());

		strChar1 = strChar1.toUpperCase();
		strChar2 = strChar2.toUpperCase();
		strChar3 = strChar3.toUpperCase();

		// The first position is a day or a month token and otherwise holds the year; "D" and "M"
		// add a leading zero to values below 10.
		if (strChar1.equalsIgnoreCase("D") || strChar1.equalsIgnoreCase("DD")) {
			int temp = Integer.parseInt(strtemp1);
			if (strChar1.equalsIgnoreCase("D") && temp < 10)
				strDay = "0" + strtemp1;
			else
				strDay = strtemp1;
		} else if (strChar1.equalsIgnoreCase("M")
				|| strChar1.equalsIgnoreCase("MM")) {
			int temp = Integer.parseInt(strtemp1);
			if (strChar1.equalsIgnoreCase("M") && temp < 10)
				strMonth = "0" + strtemp1;
			else
				strMonth = strtemp1;
		} else
			strYear = strtemp1;

		if (strChar2.equalsIgnoreCase("D") || strChar2.equalsIgnoreCase("DD")) {
			int temp = Integer.parseInt(strtemp2);
			if (strChar2.equalsIgnoreCase("D") && temp < 10)
				strDay = "0" + strtemp2;
			else
				strDay = strtemp2;
		} else if (strChar2.equalsIgnoreCase("M")) {
			int temp = Integer.parseInt(strtemp2);
			if (temp < 10)
				strMonth = "0" + strtemp2;
			else
				strMonth = strtemp2;
		} else if (strChar2.equalsIgnoreCase("MM")
				|| strChar2.equalsIgnoreCase("MMM")) {
			if (strChar2.equalsIgnoreCase("MMM")) {
				// Month names are compared case-insensitively with the rsb keys JAN to DEC, a
				// different key set from the JAN1 to DEC1 names used for display; a name that
				// matches none leaves the month empty.
				if (strtemp2.equalsIgnoreCase(rsb.getString("JAN")))
					strMonth = "01";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("FEB")))
					strMonth = "02";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("MAR")))
					strMonth = "03";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("APR")))
					strMonth = "04";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("MAY")))
					strMonth = "05";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("JUN")))
					strMonth = "06";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("JUL")))
					strMonth = "07";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("AUG")))
					strMonth = "08";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("SEP")))
					strMonth = "09";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("OCT")))
					strMonth = "10";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("NOV")))
					strMonth = "11";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("DEC")))
					strMonth = "12";

			} else
				strMonth = strtemp2;
		}

		// The third position is the day for D or DD and the year for any other token.
		if (strChar3.equalsIgnoreCase("D")
				|| strChar3.equalsIgnoreCase("DD")) {
			int temp = Integer.parseInt(strtemp3);
			if (strChar3.equalsIgnoreCase("D") && temp < 10)
				strDay = "0" + strtemp3;
			else
				strDay = strtemp3;
		} else {
			strYear = strtemp3;
		}

		// With "D/M/YYYY" and separator "/", the input "5/7/yyyy" becomes "yyyy-07-05 00:00:00"
		// before any shift.
		strResult = strYear + "-" + strMonth + "-" + strDay + " " + strTime;

		try {
			FacesContext context = FacesContext.getCurrentInstance();
			HttpServletRequest webRequest = (HttpServletRequest) context
					.getExternalContext().getRequest();
			HttpSession webSession = webRequest.getSession();
			WFSession wfsession = (WFSession) webSession
					.getAttribute("wfsession");
			// The shift here is the server offset minus the client offset, the reverse of the one
			// dateDBtoLocal applies for display.
			if (wfsession != null && wfsession.isM_bEnableTimeZone()) {
				int iMinutes = wfsession.getM_iServerTimeDiff()
						- wfsession.getM_iClientTimeDiff();
				if (iMinutes != 0) {
					strResult = addMinutesToDate(strResult, iMinutes,
							"yyyy-MM-dd");
				}
			}
		} catch (Exception e) {
		}
		return strResult;
	}

	// Variant taking the session explicitly instead of reading it from the Faces context.
	public static String dateLocaltoDb(String strLocalDate, String strDateFor,
			String strDateSep, ResourceBundle rsb, WFSession wfsession) {
		// Parses exactly like the overload above; only the source of the session for the final
		// shift differs.
		if (strLocalDate.equalsIgnoreCase(""))
			return "";

		int nBegIndex = strLocalDate.indexOf(strDateSep);

		// to divide date passed by Local
		String strtemp1 = strLocalDate.substring(0, strLocalDate
				.indexOf(strDateSep));
		String strtemp2 = strLocalDate.substring(nBegIndex + 1, strLocalDate
				.lastIndexOf(strDateSep));
		String strtemp3;
		String strTime;
		if (strLocalDate.indexOf(" ") != -1) {
			strtemp3 = strLocalDate.substring(
					strLocalDate.lastIndexOf(strDateSep) + 1, strLocalDate
							.indexOf(" "));
			strTime = strLocalDate.substring(strLocalDate
					.indexOf(" "), strLocalDate.length());
		} else {
			strtemp3 = strLocalDate.substring(strLocalDate
					.lastIndexOf(strDateSep) + 1, strLocalDate.length());
			strTime = "00:00:00";
		}

		String strResult = "";
		String strYear = "";
		String strMonth = "";
		String strDay = "";

		// to know the format in which local user sends dates
		String strChar1 = strDateFor.substring(0, strDateFor.indexOf("/"));
		String strChar2 = strDateFor.substring(strDateFor.indexOf("/") + 1,
				strDateFor.lastIndexOf("/"));
		String strChar3 = strDateFor.substring(strDateFor
				.lastIndexOf("/") + 1, strDateFor.length());

		strChar1 = strChar1.toUpperCase();
		strChar2 = strChar2.toUpperCase();
		strChar3 = strChar3.toUpperCase();

		if (strChar1.equalsIgnoreCase("D") || strChar1.equalsIgnoreCase("DD")) {
			int temp = Integer.parseInt(strtemp1);
			if (strChar1.equalsIgnoreCase("D") && temp < 10)
				strDay = "0" + strtemp1;
			else
				strDay = strtemp1;
		} else if (strChar1.equalsIgnoreCase("M")
				|| strChar1.equalsIgnoreCase("MM")) {
			int temp = Integer.parseInt(strtemp1);
			if (strChar1.equalsIgnoreCase("M") && temp < 10)
				strMonth = "0" + strtemp1;
			else
				strMonth = strtemp1;
		} else
			strYear = strtemp1;

		if (strChar2.equalsIgnoreCase("D") || strChar2.equalsIgnoreCase("DD")) {
			int temp = Integer.parseInt(strtemp2);
			if (strChar2.equalsIgnoreCase("D") && temp < 10)
				strDay = "0" + strtemp2;
			else
				strDay = strtemp2;
		} else if (strChar2.equalsIgnoreCase("M")) {
			int temp = Integer.parseInt(strtemp2);
			if (temp < 10)
				strMonth = "0" + strtemp2;
			else
				strMonth = strtemp2;
		} else if (strChar2.equalsIgnoreCase("MM")
				|| strChar2.equalsIgnoreCase("MMM")) {
			if (strChar2.equalsIgnoreCase("MMM")) {
				if (strtemp2.equalsIgnoreCase(rsb.getString("JAN")))
					strMonth = "01";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("FEB")))
					strMonth = "02";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("MAR")))
					strMonth = "03";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("APR")))
					strMonth = "04";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("MAY")))
					strMonth = "05";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("JUN")))
					strMonth = "06";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("JUL")))
					strMonth = "07";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("AUG")))
					strMonth = "08";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("SEP")))
					strMonth = "09";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("OCT")))
					strMonth = "10";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("NOV")))
					strMonth = "11";
				else if (strtemp2.equalsIgnoreCase(rsb.getString("DEC")))
					strMonth = "12";

			} else
				strMonth = strtemp2;
		}

		if (strChar3.equalsIgnoreCase("D")
				|| strChar3.equalsIgnoreCase("DD")) {
			int temp = Integer.parseInt(strtemp3);
			if (strChar3.equalsIgnoreCase("D") && temp < 10)
				strDay = "0" + strtemp3;
			else
				strDay = strtemp3;
		} else {
			strYear = strtemp3;
		}

		strResult = strYear + "-" + strMonth + "-" + strDay + " " + strTime;

		try {
			// A null session, or one with time zones off, leaves the value unshifted.
			if (wfsession != null && wfsession.isM_bEnableTimeZone()) {
				int iMinutes = wfsession.getM_iServerTimeDiff()
						- wfsession.getM_iClientTimeDiff();
				if (iMinutes != 0) {
					strResult = addMinutesToDate(strResult, iMinutes,
							"yyyy-MM-dd");
				}
			}
		} catch (Exception e) {
		}
		return strResult;
	}

	public static String shortdateLocaltoDb(String strLocalDate,
			String strDateFor, String strDateSep, ResourceBundle rsb) {
		// The null session skips the shift, and only the date before the first space,
		// "yyyy-MM-dd", is returned.
		String strResult = dateLocaltoDb(strLocalDate, strDateFor, strDateSep,
				rsb, null);
		if (strResult.indexOf(" ") != -1)
			strResult = strResult.substring(0, strResult.indexOf(" "));
		return strResult;
	}

	/**
	 * Adds minutes to a date string, moving it back when the number is negative, and returns it in
	 * the given date pattern followed by " HH:mm:ss"; a value without a space is taken as
	 * midnight.
	 */
	public static String addMinutesToDate(String date, int minutes,
			String sDateFormat) {
		date = date.trim();
		if (date.indexOf(" ") == -1)
			date += " 00:00:00";

		// The pattern is adjusted for SimpleDateFormat, where lowercase y and d are year and day
		// and uppercase M is month; lowercase m would mean minutes, so "yyyy-mm-dd" works as well.
		sDateFormat = sDateFormat.replaceAll("Y", "y");
		sDateFormat = sDateFormat.replaceAll("D", "d");
		sDateFormat = sDateFormat.replaceAll("m", "M");
		sDateFormat = sDateFormat + " HH:mm:ss";

		SimpleDateFormat formater = new SimpleDateFormat(sDateFormat);
		Date parsedDate = null;
		try {
			parsedDate = formater.parse(date.toUpperCase().trim());
		} catch (ParseException ex) {
		}
		// Date.setMinutes carries overflow into hours and days, so "yyyy-MM-dd 23:50:00" plus 30
		// becomes the next day at 00:20:00.
		parsedDate.setMinutes(parsedDate.getMinutes() + minutes);
		return formater.format(parsedDate);
	}

	/**
	 * The following function returns only full date without any time part from full date time
	 * 
	 * @param strDate
	 * @return full date without any time part
	 */
	public static String getShortdateDB(String strDate) {
		// A value without a space is returned unchanged.
		if (strDate.indexOf(" ") != -1)
			strDate = strDate.substring(0, strDate.indexOf(" "));

		return strDate;
	}

	/**
	 * Makes text fit for HTML display: double quotes become &quot;, single quotes &lsquo;, and
	 * line breaks <BR>. Text longer than 20 characters keeps only its first 15, followed by "...",
	 * a space and an arrow image.
	 */
	public static String getShortName(String source) {
		if (source.length() > 20) {
			// The cut comes before escaping, so an entity such as &quot; is never split in half.
			String temp = source.substring(0, 15);
			String sourceDup = source;
			temp = Replace(temp, "\"", "&quot;");
			temp = Replace(temp, "'", "&lsquo;");
			// CRLF is folded to LF before LF becomes <BR>, so a CRLF pair yields a single <BR>
			// with no stray carriage return.
			temp = Replace(temp, "\r\n", "\n");
			temp = Replace(temp, "\n", "<BR>");

			sourceDup = Replace(sourceDup, "\"", "&quot;");
			sourceDup = Replace(sourceDup, "'", "&lsquo;");
			sourceDup = Replace(sourceDup, "\r\n", "\n");
			sourceDup = Replace(sourceDup, "\n", "<BR>");

			source = temp
					+ "..."
					+ "&nbsp;"
					+ "<img align=absbottom border=0 src=/webtop/images/arrow1.gif>";
		} else {
			source = Replace(source, "\"", "&quot;");
			source = Replace(source, "'", "&lsquo;");
			source = Replace(source, "\r\n", "\n");
			source = Replace(source, "\n", "<BR>");
		}

		return source;
	}

	/**
	 * Reads the string's bytes, in the configured encoding, as a zip stream: when there is an
	 * entry, the content of that first entry is decoded in the same encoding and returned; when
	 * getNextEntry finds none, the input is returned unchanged.
	 */
	public static String DeCompressData(String strInputXml) throws IOException {
		String strEncoding = "";

		try {
			strEncoding = WFConfiguration.getCabConfValue("Encoding", "UTF-8");
		} catch (WFException wf) {
		}

		ByteArrayInputStream binn = new ByteArrayInputStream(strInputXml
				.getBytes(strEncoding));
		ZipInputStream zipip = new ZipInputStream(binn);
		ZipEntry zipEntry = zipip.getNextEntry();
		if (zipEntry != null) {
			int sizeRead = -1;
			byte buff[] = new byte[1024];
			StringBuffer strBuff = new StringBuffer(100);
			while ((true)) {
				// Reads 1024-byte chunks until read returns -1 at the end of the entry.
				sizeRead = zipip.read(buff, 0, buff.length);
				if (sizeRead == -1)
					break;
				strBuff.append(new String(buff, 0, sizeRead, strEncoding));
				buff = new byte[1024];
			}
			return strBuff.toString();
		} else {
			return strInputXml;
		}

	}

	/**
	 * Cuts a name only when it is more than five characters longer than size: with size 10, a
	 * 15-character name stays whole while a 16-character one becomes its first 10 characters plus
	 * "...&nbsp;".
	 */
	public static String getShortComboName(String Name1, int size)
			throws IOException {
		String Name2;

		if (Name1.length() > size + 5) {

			Name2 = Name1.substring(0, size)
					+ "..."
					+ "&nbsp;";
			return Name2;
		} else {

			return Name1;
		}

	}

	public static String decode(String strValue) throws WFException {
		char[] cValue = new char[strValue.length()];
		strValue.getChars(0, strValue.length(), cValue, 0);
		String nValue = "";

		for (int ind = 0; ind < cValue.length; ind++) {
			// Each character's code is lowered by 13, and the final text is trimmed; nothing in
			// this body throws the declared WFException.
			nValue = nValue + (char) ((int) cValue[ind] - 13);
		}
		return nValue.trim();

	}

	/**
	 * Escapes as getShortName(String) does; text longer than ilen + 5 is cut to ilen characters,
	 * followed by "...", a space and an arrow image whose title shows the full escaped text.
	 */
	public static String getShortName(String source, int ilen) {
		if (source.length() > ilen + 5) {

			String temp = source.substring(0, ilen);

			String sourceDup = source;

			temp = Replace(temp, "\"", "&quot;");
			temp = Replace(temp, "'", "&lsquo;");
			temp = Replace(temp, "\r\n", "\n");
			temp = Replace(temp, "\n", "<BR>");

			// Single quotes become &lsquo;, so the full text can sit inside the single-quoted
			// title attribute without closing it.
			sourceDup = Replace(sourceDup, "\"", "&quot;");
			sourceDup = Replace(sourceDup, "'", "&lsquo;");
			sourceDup = Replace(sourceDup, "\r\n", "\n");
			sourceDup = Replace(sourceDup, "\n", "<BR>");

			// the full text is shown as the tooltip of the arrow image
			source = temp
					+ "..."
					+ "&nbsp;"
					+ "<img align=absbottom border=0 src=/webdesktop/webtop/images/arrow1.gif title='"
					+ sourceDup + "'>";
		} else {
			source = Replace(source, "\"", "&quot;");
			source = Replace(source, "'", "&lsquo;");
			source = Replace(source, "\r\n", "\n");
			source = Replace(source, "\n", "<BR>");
		}

		return source;
	}

	// Normalizes a time string to the hh:mm:ss form
	public static String timeDb(String strTime) {

		// An empty string comes back unchanged; any other input must contain a ':'.
		if (strTime.equals("")) {
			return strTime;
		}

		String hrs = strTime.substring(0, strTime.indexOf(":"));
		String tempTime = strTime.substring(strTime.indexOf(":") + 1);
		String mins = "";
		String secs = "";

		// When the seconds are missing, "00" is used, so "9:5" becomes "09:05:00" while "10:30:15"
		// stays as it is; only one-digit fields get a leading zero.
		if (tempTime.indexOf(":") != -1) {
			mins = tempTime.substring(0, tempTime.indexOf(":"));
			secs = tempTime.substring(tempTime.indexOf(":") + 1);
		} else {
			mins = tempTime;
			secs = "00";
		}

		if (hrs.length() == 1) {
			hrs = "0" + hrs;
		}

		if (mins.length() == 1) {
			mins = "0" + mins;
		}

		if (secs.length() == 1) {
			secs = "0" + secs;
		}

		String strFinalTime = hrs + ":" + mins + ":" + secs;
		return strFinalTime;
	}

	
	/**
	 * An address is valid only if the InternetAddress constructor accepts it and hasNameAndDomain
	 * also passes; null is invalid.
	 */
	public static boolean isValidEmailAddress(String aEmailAddress){
		if (aEmailAddress == null)
			return false;
		boolean result = true;
		try {
			// The parsed object is not used, since only a thrown AddressException matters.
			InternetAddress emailAddr = new InternetAddress(aEmailAddress);
			if (!hasNameAndDomain(aEmailAddress)) {
				result = false;
			}
		} catch (AddressException ex) {
			result = false;
		}
		return result;
	}

	private static boolean hasNameAndDomain(String aEmailAddress) {
		try {
			
			String[] tokens = aEmailAddress.split("@");
			
			boolean hasContent=false;
			if((tokens[0]!=null && !tokens[0].equalsIgnoreCase("") ) && (tokens[1]!=null && !tokens[1].equalsIgnoreCase("")) && (tokens[1].indexOf('.') > -1) ){
				hasContent=true;
			}
			else
				hasContent=false;
			
			return (tokens.length == 2 && hasContent);
		} catch (Exception ex) {
			return false;
		}
	}

		//The following method adds strField1 and strField2 and 
		//returns the concatenated string.
		public static String getConcatFields(String strField1, String strField2) {
			// "Name" and "ID" give "Name[ID]", an empty second field gives just "Name", and an
			// empty first field gives "" whatever the second holds.
			StringBuffer strReturnBuffer = new StringBuffer("");
			if (strField1.equalsIgnoreCase(""))
				strReturnBuffer.append("");
			else {
				strReturnBuffer.append(strField1);
				if (!strField2.equalsIgnoreCase("")) {
					strReturnBuffer.append("[");
					strReturnBuffer.append(strField2);
					strReturnBuffer.append("]");
				}
			}
			return strReturnBuffer.toString();
		}
	
		//converts duration from database format(ISO-8601) to local format(yyyy:mm:dd:hh:mm:ss).
		public static String durationDBtoLocal(String strDbDuration) 
		{
			// "P1Y2M3DT4H5M6S" gives "1:2:3:4:5:6", "P1D" gives "0:0:1:0:0:0", and every missing
			// component becomes 0.
			if(strDbDuration.equals(""))
				return strDbDuration;
			
			String strResult = "";
			String strTmpDur = "";
			int strIndex1 = strDbDuration.indexOf("P"); 
			
			if(strIndex1 != -1) 
			{
				// The 'P' is dropped by position, so it must be the first character.
				strTmpDur = strDbDuration.substring(1);
				strIndex1 = strTmpDur.indexOf("Y"); 
				if(strIndex1 != -1)
				{
					strResult = strTmpDur.substring(0, strIndex1) + ":"; 
					strTmpDur = strTmpDur.substring(strIndex1 + 1);
				}
				else 
					strResult = "0:";
				// An M before 'T' means months; only the text before 'T' is searched, so the
				// minutes M is not taken as months.
				strIndex1 = strTmpDur.indexOf("T") == -1 ? strTmpDur.indexOf("M") : strTmpDur.substring(0, strTmpDur.indexOf("T")).indexOf("M");
				if(strIndex1 != -1) 
				{
					strResult = strResult + strTmpDur.substring(0, strIndex1) + ":"; 
					strTmpDur = strTmpDur.substring(strIndex1 + 1); 
				}
				else 
					strResult = strResult + "0:";
				strIndex1 = strTmpDur.indexOf("D");
				if(strIndex1 != -1) 
				{
					strResult = strResult + strTmpDur.substring(0, strIndex1) + ":"; 
					strTmpDur = strTmpDur.substring(strIndex1 + 1); 
				}
				else 
					strResult = strResult + "0:";
			}
			else 
			{
				// Without 'P' the three date fields are zero, and only a time part is read.
				strTmpDur = strDbDuration; 
				strResult = "0:0:0:";
			}
			strIndex1 = strTmpDur.indexOf("T");
			if(strIndex1 != -1)
			{
				// Once the date parts are consumed the remaining text starts with 'T', which
				// substring(1) removes.
				strTmpDur = strTmpDur.substring(1);
				strIndex1 = strTmpDur.indexOf("H"); 
				if(strIndex1 != -1) 
				{
					strResult = strResult + strTmpDur.substring(0, strIndex1) + ":"; 
					strTmpDur = strTmpDur.substring(strIndex1 + 1); 
				}
				else 
					strResult = strResult + "0:"; 
				strIndex1 = strTmpDur.indexOf("M"); 
				if(strIndex1 != -1) 
				{
					strResult = strResult + strTmpDur.substring(0, strIndex1) + ":"; 
					strTmpDur = strTmpDur.substring(strIndex1 + 1);
				}
				else 
					strResult = strResult + "0:"; 
				strIndex1 = strTmpDur.indexOf("S"); 
				if(strIndex1 != -1) 
				{
					strResult = strResult + strTmpDur.substring(0, strIndex1);
				}
				else 
					strResult = strResult + "0"; 
			}
			else 
				strResult = strResult + "0:0:0"; 
			return strResult;
		}
	
		//converts duration from local format(yyyy:mm:dd:hh:mm:ss) to database format(ISO-8601).
		public static String durationLocaltoDb(String strLocalDuration)
		{
			// Needs six ':'-separated integers, whose leading zeros parseInt drops:
			// "01:00:00:02:30:00" gives "P1Y0M0DT2H30M0S". Fewer fields throw
			// ArrayIndexOutOfBoundsException, and non-numeric fields throw NumberFormatException.
			if (strLocalDuration.equals(""))
				return strLocalDuration; 
			String strResult=""; 
			String tokens[] = strLocalDuration.split(":"); 
			strResult = "P" + Integer.parseInt(tokens[0]) + "Y" + Integer.parseInt(tokens[1]) 
					+ "M" + Integer.parseInt(tokens[2]) + "DT" + Integer.parseInt(tokens[3]) 
					+ "H" + Integer.parseInt(tokens[4]) + "M" + Integer.parseInt(tokens[5]) 
					+ "S"; 
			return strResult; 
		}
		
		public static String customEncode(String strToEncode, String strEncoding) {
			if (strToEncode == null) {
				return "";
			}
			StringBuffer sb = new StringBuffer();
			try {
				// URLEncoder uses form encoding, in which a space becomes '+', and those are
				// turned into %20; a literal '+' was already encoded as %2B, so "a b+c" gives
				// "a%20b%2Bc". On an unsupported encoding the input is logged and returned
				// unencoded.
				sb.append( URLEncoder.encode(strToEncode, strEncoding) );
				strToEncode=Replace(sb.toString(),"+","%20");
			} catch (UnsupportedEncodingException ue) {
				WFCallBroker.generateLog("webxml", "UnsupportedEncoding = " + strToEncode);
			}
			 return strToEncode;
		}
		
	public static String getCurrentTimeStamp() {
		// Gives only the date, in the server's default time zone, with no time part and no session
		// shift.
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		String strDate = sdfDate.format(now);
		return strDate;
	}
	
	public static void setSessionCookie(HttpServletRequest request, HttpServletResponse response) {
		// getSession(false) does not create a session, so a request without one gets no header.
		HttpSession session = request.getSession(false);
		String bHttpOnlyCookie = "N";
		try {
			bHttpOnlyCookie = WFConfiguration.getCabConfValue("HttpOnlyCookie","N");
		} catch (WFException ex) {
			// using default value
		}
		// When a session exists and HttpOnlyCookie is "Y" in the cab configuration, the session id
		// is sent again with the HttpOnly flag and path /webdesktop; setHeader replaces any
		// Set-Cookie header already on the response, and a configuration error keeps the default
		// "N", which sends nothing.
		if(session != null && bHttpOnlyCookie.equalsIgnoreCase("Y")) {
			String sessionid = request.getSession().getId(); 
			response.setHeader("SET-COOKIE", "JSESSIONID=" + sessionid + "; Path=/webdesktop; HttpOnly");
		}
	}
	
	/**
	 * Returns {"Files":[...]} holding the trimmed keys of the map: values are ignored, order
	 * follows the HashMap's iteration, a null or empty map gives an empty array, and keys must be
	 * Strings for the cast to succeed.
	 */
	public static String getFileTypeJson(HashMap mapFileList) {
		String strFile = "";
		JSONObject objMain = new JSONObject();
		JSONArray listFile = new JSONArray();
		
		
		if (mapFileList != null && !mapFileList.isEmpty()) {
			for (Iterator it = mapFileList.keySet().iterator(); it.hasNext();) {
				strFile = (String) it.next(); 
				listFile.add(strFile.trim());
			}
		} 
		
		objMain.put("Files", listFile);
		return objMain.toString();
	}
	
	/**
	 * Returns true when an upload counts as HTML or script content: either the declared MIME type
	 * is text/html in any case, or the body, decoded with strEncoding, contains "<script",
	 * "</script", "javascript:" or "alert(". False means none of these matched.
	 */
	public static boolean ValidateHtmlContentUpload(String strMimeType, UploadedFile docFile, String strEncoding) throws IOException {
		boolean bRet = false;
		
		if(strMimeType.equalsIgnoreCase("TEXT/HTML")) {
			bRet = true;
		} else {
			// Lowercasing makes the marker search case-insensitive; the whole file body is held in
			// memory as one string.
			String strContent = new String(docFile.getBytes(), strEncoding).toLowerCase(); 
			if(strContent.contains("<script") || strContent.contains("</script") || 
					strContent.contains("javascript:") || strContent.contains("alert(")) {
				bRet = true;
			}
		}
		
		return bRet;
	}
	/**
	 * True for application/octet-stream, text/html and text/plain in any letter case, and false
	 * for any other type.
	 */
	public static boolean isTextHtmlType(String strMimeType) {
		boolean bRet = false;
		
		if(strMimeType.equalsIgnoreCase("APPLICATION/OCTET-STREAM") || strMimeType.equalsIgnoreCase("TEXT/HTML") || strMimeType.equalsIgnoreCase("TEXT/PLAIN")) {
			bRet = true;
		}
		
		return bRet;
	}
	
}
