/*
 * Static factories each build a fresh HSSFCellStyle, and a fresh HSSFFont where one is needed, on
 * the workbook passed in, and return the style. Every style gets a thin border on all four sides
 * with border colour index 0x3f. Header and summary styles use fill pattern 1 with foreground 0x2a
 * and a bold centred font. All the others use fill pattern 4 with foreground 0x16. Every call adds
 * new style (and font) records to that workbook, so a caller exporting many cells should obtain
 * each style once per workbook and reuse it. A returned style belongs only to the workbook it was
 * created from.
 */
package com.garlevel.mvcbeans.controller.helper;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelUtility{
	
	/**
	 * Bold font, horizontally centred, with wrapped text and vertical alignment 0, so long column
	 * titles grow the row height instead of overflowing.
	 */
	public static HSSFCellStyle getHeaderstyle (HSSFWorkbook workbook){
		HSSFFont headerfont =workbook.createFont();
		headerfont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		headerfont.setColor((short)0x3f);
		// The font is created before the style here; the order does not matter, because setFont
		// only records the font in the style.
		HSSFCellStyle headerstyle=workbook.createCellStyle();
		headerstyle.setFont(headerfont);
		headerstyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
	    headerstyle.setFillPattern((short)1);
	    headerstyle.setFillForegroundColor((short)0x2a);            
	    headerstyle.setWrapText(true);
	    headerstyle.setVerticalAlignment((short)0);
		headerstyle.setBottomBorderColor((short)0x3f);
		headerstyle.setBorderBottom((short)1);
		headerstyle.setLeftBorderColor((short)0x3f);
		headerstyle.setBorderLeft((short)1);
		headerstyle.setRightBorderColor((short)0x3f);
		headerstyle.setBorderRight((short)1);
		headerstyle.setTopBorderColor((short)0x3f);
		headerstyle.setBorderTop((short)1);
		return headerstyle;
	}
	
	/**
	 * Bold font on the data-area fill (pattern 4, 0x16) with no alignment or wrapping set, so the
	 * text keeps the workbook's default placement.
	 */
	public static HSSFCellStyle getInfostyle (HSSFWorkbook workbook){
		HSSFCellStyle infostyle = workbook.createCellStyle();
		HSSFFont infofont=workbook.createFont();
		infofont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		infofont.setColor((short)0x3f);
		infostyle.setFont(infofont);
		infostyle.setFillPattern((short)4);
		infostyle.setFillForegroundColor((short)0x16);
		infostyle.setBottomBorderColor((short)0x3f);
		infostyle.setBorderBottom((short)1);
		infostyle.setLeftBorderColor((short)0x3f);
		infostyle.setBorderLeft((short)1);
		infostyle.setRightBorderColor((short)0x3f);
		infostyle.setBorderRight((short)1);
		infostyle.setTopBorderColor((short)0x3f);
		infostyle.setBorderTop((short)1);
		return infostyle;
	}
	
	/**
	 * No font is set, so cells use the workbook's default font; text wraps and uses vertical
	 * alignment 0.
	 */
	public static HSSFCellStyle getDatastyle (HSSFWorkbook workbook){
		HSSFCellStyle datastyle = workbook.createCellStyle();
		datastyle.setWrapText(true);
		datastyle.setVerticalAlignment((short)0);
	    datastyle.setFillPattern((short)4);
	    datastyle.setFillForegroundColor((short)0x16);
		datastyle.setBottomBorderColor((short)0x3f);
		datastyle.setBorderBottom((short)1);
		datastyle.setLeftBorderColor((short)0x3f);
		datastyle.setBorderLeft((short)1);
		datastyle.setRightBorderColor((short)0x3f);
		datastyle.setBorderRight((short)1);
		datastyle.setTopBorderColor((short)0x3f);
		datastyle.setBorderTop((short)1);
		return datastyle;
	}
	
	/**
	 * Right-aligned with no wrapping and no font, so numeric columns line up on their right edge.
	 */
	public static HSSFCellStyle getNumberdatastyle (HSSFWorkbook workbook){
		HSSFCellStyle numberdatastyle = workbook.createCellStyle();
		numberdatastyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		numberdatastyle.setFillPattern((short)4);
	    numberdatastyle.setFillForegroundColor((short)0x16);
		numberdatastyle.setBottomBorderColor((short)0x3f);
		numberdatastyle.setBorderBottom((short)1);
		numberdatastyle.setLeftBorderColor((short)0x3f);
		numberdatastyle.setBorderLeft((short)1);
		numberdatastyle.setRightBorderColor((short)0x3f);
		numberdatastyle.setBorderRight((short)1);
		numberdatastyle.setTopBorderColor((short)0x3f);
		numberdatastyle.setBorderTop((short)1);
		return numberdatastyle;
	}
	
	/**
	 * Same font, fill and centring as getHeaderstyle, but with no wrapping or vertical alignment,
	 * so overlong text is not folded onto extra lines.
	 */
	public static HSSFCellStyle getSummarystyle (HSSFWorkbook workbook){
		HSSFCellStyle summarystyle = workbook.createCellStyle();
		HSSFFont summaryfont=workbook.createFont();
		summaryfont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		summaryfont.setColor((short)0x3f);
		summarystyle.setFont(summaryfont);
		summarystyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		summarystyle.setFillPattern((short)1);
		summarystyle.setFillForegroundColor((short)0x2a);
		summarystyle.setBottomBorderColor((short)0x3f);
		summarystyle.setBorderBottom((short)1);
		summarystyle.setLeftBorderColor((short)0x3f);
		summarystyle.setBorderLeft((short)1);
		summarystyle.setRightBorderColor((short)0x3f);
		summarystyle.setBorderRight((short)1);
	    summarystyle.setTopBorderColor((short)0x3f);
		summarystyle.setBorderTop((short)1);
		return summarystyle;
	}
	
	/**
	 * Only the shared fill and borders are set; every other data-area style in this class is this
	 * one plus a font, alignment or wrapping.
	 */
	public static HSSFCellStyle getExtradatastyle(HSSFWorkbook workbook){
		HSSFCellStyle extradata = workbook.createCellStyle();
		extradata.setFillPattern((short)4);
		extradata.setFillForegroundColor((short)0x16);
		extradata.setBottomBorderColor((short)0x3f);
		extradata.setBorderBottom((short)1);
		extradata.setLeftBorderColor((short)0x3f);
		extradata.setBorderLeft((short)1);
		extradata.setRightBorderColor((short)0x3f);
		extradata.setBorderRight((short)1);
		extradata.setTopBorderColor((short)0x3f);
		extradata.setBorderTop((short)1);
		return extradata;
	}
	
	/**
	 * Bold font with colour index 0xa, on the data fill, with wrapping; unlike getRedData it sets
	 * no vertical alignment.
	 */
	public static HSSFCellStyle getInfoRedBold(HSSFWorkbook workbook){
		HSSFFont redbold=workbook.createFont();
		redbold.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		redbold.setColor((short)0xa);
		HSSFCellStyle inforedbold = workbook.createCellStyle();
		inforedbold.setFillPattern((short)4);
		inforedbold.setFillForegroundColor((short)0x16);
		inforedbold.setFont(redbold);
		inforedbold.setWrapText(true);
		inforedbold.setBottomBorderColor((short)0x3f);
		inforedbold.setBorderBottom((short)1);
		inforedbold.setLeftBorderColor((short)0x3f);
		inforedbold.setBorderLeft((short)1);
		inforedbold.setRightBorderColor((short)0x3f);
		inforedbold.setBorderRight((short)1);
		inforedbold.setTopBorderColor((short)0x3f);
		inforedbold.setBorderTop((short)1);
		return inforedbold;
	}
	
	/**
	 * Same as getInfoRedBold but without bold, and with vertical alignment 0 added.
	 */
	public static HSSFCellStyle getRedData(HSSFWorkbook workbook){
		HSSFFont red=workbook.createFont();
		red.setColor((short)0xa);
		HSSFCellStyle reddata = workbook.createCellStyle();
		reddata.setFillPattern((short)4);
		reddata.setFillForegroundColor((short)0x16);
		reddata.setFont(red);
		reddata.setWrapText(true);
		reddata.setVerticalAlignment((short)0);
		reddata.setBottomBorderColor((short)0x3f);
		reddata.setBorderBottom((short)1);
		reddata.setLeftBorderColor((short)0x3f);
		reddata.setBorderLeft((short)1);
		reddata.setRightBorderColor((short)0x3f);
		reddata.setBorderRight((short)1);
		reddata.setTopBorderColor((short)0x3f);
		reddata.setBorderTop((short)1);
		return reddata;
	}
	
}
