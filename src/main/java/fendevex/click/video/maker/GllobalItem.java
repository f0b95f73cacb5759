/*
 * Holds app-wide mutable state in static fields, through which screens hand data to one another
 * without passing it in intents. For example, the notification code writes activity, the
 * saved-video list writes VIDEOPATH and the draft list writes DELETETHISDRAFT. The lists start
 * empty and live as long as the process.
 */
package fendevex.click.video.maker;

import java.util.ArrayList;

public class GllobalItem {
	
	public static boolean check = false;
	/**
	 * Base address for theme API requests.
	 */
	public static final String urlTheme ="http://api.slideapp.example/videomaker/api/";
	public static ArrayList<String> SelectedItem = new ArrayList<String>();
	public static ArrayList<String> PhotoPickerSelect = new ArrayList<String>();
	public static ArrayList<String> ThemeItem = new ArrayList<String>();
	public static ArrayList<String> FrontItem = new ArrayList<String>();
	public static ArrayList<String> BackItem = new ArrayList<String>();
	public static ArrayList<String> DeleteItem = new ArrayList<String>();
	public static ArrayList<String> ThemeItemName = new ArrayList<String>();
	public static ArrayList<String> DownloadTheme = new ArrayList<String>();
	public static ArrayList<String> Applications = new ArrayList<String>();
	public static ArrayList<String> DisplaySlide = new ArrayList<String>();
	public static ArrayList<String> Catagory =new ArrayList<String>();
	public static ArrayList<String> Catagoryid =new ArrayList<String>();
	
	public static String THEMEFRAME;
	public static float TOTALDURATION;
	public static String MUSICSTRING;
	public static int foldersize;
	public static int TWICEDURATION;
	public static boolean select= false;
	public static String FRONTCOVER;
	public static String BACKCOVER;
	public static String VIDEOPATH;
	public static int PreviewSlide;
	/**
	 * Volatile so that a write from one thread is seen by reads on other threads.
	 */
	public static volatile boolean EncodeDone;
	public static boolean SelectPick;
	public static String DELETETHISDRAFT;
	public static int activity;
	public static String SAVETHEMECOLOR;
	public static boolean colorvalue;
	public static String FRAMERATE;
	public static int yellow;
	public static int green;
	public static int red;
	

}
