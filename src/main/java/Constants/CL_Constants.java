/*
 * Shared constants (fonts, date formats, site links, upgrade locations and key names) are kept in
 * an interface so that implementing classes such as the status bar and the About dialog can use
 * them without qualification. Each field is implicitly public, static and final. The fonts, the
 * formats and PATH_UPGRADE are objects or values built once, when the interface is first
 * initialized. Link constants that end in a LANGUAGE parameter are incomplete until a language
 * code is appended, as the About dialog does with CL_Application.m_sLang.
 */
package Constants;

import Util.CL_Path;

import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public interface CL_Constants {
		
	/**
	 * The About dialog shows this after a translated label.
	 */
	public final static String VERSION = "2023.10.1";

	public final static String SOFTWARE = "Jes";
	
	public final static String PREFIX1 = "JE0";
	
	/**
	 * If this font family is not installed, Java substitutes a default logical font, so the style
	 * and size still apply.
	 */
	public final static Font FONT_ARIAL_PLAIN_11 = new Font("Arial Unicode MS", Font.PLAIN, 11);
	public final static Font FONT_ARIAL_PLAIN_12 = new Font("Arial Unicode MS", Font.PLAIN, 12);
	public final static Font FONT_ARIAL_PLAIN_13 = new Font("Arial Unicode MS", Font.PLAIN, 13);
	public final static Font FONT_ARIAL_PLAIN_16 = new Font("Arial Unicode MS", Font.PLAIN, 16);
	public final static Font FONT_ARIAL_PLAIN_62 = new Font("Arial Unicode MS", Font.PLAIN, 62);

	public final static Font FONT_ARIAL_BOLD_11 = new Font("Arial Unicode MS", Font.BOLD, 11);
	public final static Font FONT_ARIAL_BOLD_12 = new Font("Arial Unicode MS", Font.BOLD, 12);
	public final static Font FONT_ARIAL_BOLD_13 = new Font("Arial Unicode MS", Font.BOLD, 13);
	public final static Font FONT_ARIAL_BOLD_16 = new Font("Arial Unicode MS", Font.BOLD, 16);
	public final static Font FONT_ARIAL_BOLD_18 = new Font("Arial Unicode MS", Font.BOLD, 18);
	public final static Font FONT_ARIAL_BOLD_20 = new Font("Arial Unicode MS", Font.BOLD, 20);
	public final static Font FONT_ARIAL_BOLD_24 = new Font("Arial Unicode MS", Font.BOLD, 24);
	public final static Font FONT_ARIAL_BOLD_32 = new Font("Arial Unicode MS", Font.BOLD, 32);

	public final static Font FONT_COURIER_PLAIN_12 = new Font("Courier", Font.PLAIN, 12);
	
	/**
	 * Each pattern has a single shared formatter instance. HH is the 24-hour hour, MM the month
	 * and mm the minute, so DATEFORMATHHmm renders five past two in the afternoon as 14:05.
	 */
	public final static DateFormat DATEFORMATHHmm = new SimpleDateFormat("HH:mm");
	public final static DateFormat DATEFORMATHHmmss = new SimpleDateFormat("HH:mm:ss");
	public final static DateFormat DATEFORMATMMyyyy = new SimpleDateFormat("MMyyyy");
	public final static DateFormat DATEFORMATyyyyMMdd = new SimpleDateFormat("yyyyMMdd");
	/**
	 * The yyyyddMM forms put the day before the month, unlike the yyyyMMdd forms, so text written
	 * with one must be parsed with the same one.
	 */
	public final static DateFormat DATEFORMATyyyyddMM = new SimpleDateFormat("yyyyddMM");
	public final static DateFormat DATEFORMATMMddyyyy = new SimpleDateFormat("MM/dd/yyyy");
	public final static DateFormat DATEFORMATddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
	public final static DateFormat DATEFORMATMMddyyyyHHmm = new SimpleDateFormat("MM/dd/yyyy HH:mm");
	public final static DateFormat DATEFORMATddMMyyyyHHmm = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public final static DateFormat DATEFORMATMMddyyyyHHmmss = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	public final static DateFormat DATEFORMATddMMyyyyHHmmss = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public final static DateFormat DATEFORMATyyyyMMddHHmm = new SimpleDateFormat("yyyyMMddHHmm");
	public final static DateFormat DATEFORMATyyyyddMMHHmm = new SimpleDateFormat("yyyyddMMHHmm");
	public final static DateFormat DATEFORMATyyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
	public final static DateFormat DATEFORMATyyyyddMMHHmmss = new SimpleDateFormat("yyyyddMMHHmmss");
		
	/**
	 * Wildcard pattern for text files, not a real file name.
	 */
	public final static String DEFAULT_FILENAME = "*.txt";
		
	public final static String URL_DOWNLOADS = "https://www.vendor.example/downloads.aspx?LANGUAGE=";
	public final static String URL_EUROPESOFTWARES = "https://www.vendor.example/default.aspx?LANGUAGE=";
	public final static String URL_SOFTWARE = "https://www.vendor.example/free-software-windows-macintosh-linux-solaris-jes/jes.aspx?LANGUAGE=";
	public final static String URL_SUPPORT = "https://e-support.vendor.example/e-commerce-e-support/e-commerce-e-support.aspx?LANGUAGE=";

	/**
	 * PREFIX1 is joined in when the constant is initialized, so the link carries the software
	 * prefix but still needs a language code appended.
	 */
	public final static String URL_ADVERTISING = "https://redirections.vendor.example/redirections.aspx?SOFTWARE=" + PREFIX1 + "&LANGUAGE=";
	
	/**
	 * URL_UPGRADE and PATH_UPGRADE name the same file name, remote and under the default local
	 * directory.
	 */
	public final static String URL_UPGRADE = "https://www.vendor.example/UPGRADE/jes.txt";
	/**
	 * This is resolved once from CL_Path.getDefault() when the interface is initialized, so the
	 * value stays fixed afterwards.
	 */
	public final static String PATH_UPGRADE = CL_Path.getDefault() + "Upgrade/jes.txt";
		
	public final static String KEY = "SEKEY";
	public final static String YEARKEY = "SEYEARKEY";
	public final static String OKKEY = "SEOKKEY";
	public final static String NAMEKEY = "SENAMEKEY";
	public final static String LICENCEKEY = "SELICENCEKEY";
	public final static String HTTPKEY = "SEHTTPKEY";
	public final static String DECLAREDKEY = "SEDECLAREDKEY";
	public final static String PIRATEKEY = "SEPIRATEKEY";
}
