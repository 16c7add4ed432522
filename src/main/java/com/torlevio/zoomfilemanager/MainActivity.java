package com.torlevio.zoomfilemanager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Scanner;

/**
 * Holds static handles (context, package manager, view, inflater) that other classes read
 * directly. They are valid only after onCreate has run.
 */
public class MainActivity extends Activity {


	
	static DrawView drawView;
	static MyGestureDetector myGestDet = new MyGestureDetector();
	static GestureDetector gestureDetector;
	static Vibrator vibrator;
	ViewTransform tObject = new ViewTransform();
	static LayoutInflater inflater;
	static List<ApplicationInfo> packages;
	static PackageManager manager;
	static MainActivity appCont; 
	static String fileNameSlash = "/AppPreferences.txt";
	static String fileName = "AppPreferences.txt";
	static File myPreferences;
	static String appFolder = Environment.getExternalStorageDirectory().getPath();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate because helpers and readIconsFromFile rely on these
		// statics straight away.
		appCont = MainActivity.this;
		manager = MainActivity.this.getPackageManager();
		packages = manager.getInstalledApplications(PackageManager.GET_META_DATA);
		
		
		//Read in the file iCache contents and input them into memory 
		//Automatically called each time the activity is constructed
		
		//Create the preferences file if it doesn't exist
		File checkFile = new File(appFolder.concat(fileNameSlash));
		
		if(!checkFile.exists()){
			//Save internal pointer to the file
			myPreferences = checkFile;
			try {
				myPreferences.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			//File exists. Read file into application
			myPreferences = checkFile;
		}
				
		
		readIconsFromFile();	
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);//creates a vibrator object
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		inflater = getLayoutInflater();
		
		drawView = (DrawView) findViewById(R.id.myView);
		myTouchListener theListener = new myTouchListener();//builds an onTouch listener for the screen
		TextView topBar = (TextView)findViewById(R.id.topBar);
		
		theListener.onInit();
		
		theListener.setTouchObject(tObject);
		
		TheSquare.setTrans(tObject);
		
		drawView.setOnTouchListener(theListener);
		drawView.setOnLongClickListener(theListener);
		
		
		gestureDetector = new GestureDetector(this, myGestDet);
		
		drawView.setTextView(topBar);
		drawView.setTObject(tObject);
		drawView.setBackgroundColor(FileNode.colorFolder);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}
	
	/**
	 * The first line is the header that saveOnClose writes. Each later line is read as an
	 * extension, one space, then a package name. Characters before the first space form the
	 * extension, and everything after it forms the package name.
	 */
	private void readIconsFromFile(){
		//Attempt to read in the iCache file 
		Scanner sc = null;	
		
		try {
			  sc = new Scanner(myPreferences);      
		}catch(FileNotFoundException e){
			return;
		}
		
		String extension = "", packageName = "";
		int count = 0;
		if(sc.hasNextLine()){
			sc.nextLine();
		}
		//Read each line of the file into the current memory
		while(sc.hasNextLine()){
			
			String line = sc.nextLine();
			count = 0;
			//each line is divieded as extension.space.packageName. So find
			//the point of the space and then grab the rest of the characters
			extension = "";
			packageName = "";
			// Stops one short because the else branch reads charAt(i+1); this still captures the
			// whole package name.
			for(int i = 0; i < line.length()-1; i++){
				if(line.charAt(i) != ' ' && count == 0){
					extension += line.charAt(i);
				}else{
					count = 1;
					packageName += line.charAt(i+1);
				}
			}
			//Found extension and package name associated, assign to Icons in memory
			
			
			IconRepository.mThis.setIconsOnStartup(extension, packageName);
		}
		if(sc!=null){
			  sc.close();     
		}	
	}

	/**
	 * Rewrites the preference file from scratch each time. The first line is a header giving the
	 * count; each later line holds one extension and its package.
	 */
	static void saveOnClose(){
		//This function writes the contents of the iCache hashMap to a file
		
		//Get rid of the old file
		if(myPreferences.exists()){
			myPreferences.delete();
		}
		
		//Make a new file 
		if(!myPreferences.exists()){
			File newFile = new File(appFolder.concat(fileNameSlash));
			try {
				newFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			
			PrintWriter pw = null;
		
			try {
				  pw = new PrintWriter(newFile);      
			}catch(FileNotFoundException e){
				return;
			}
			
			// readIconsFromFile skips this header line when the file is read back.
			pw.println("blah " + IconRepository.mThis.getSize());
		
			for(int i = 0; i < IconRepository.mThis.getSize(); i++){
				pw.println(IconRepository.mThis.getExtensionAtI(i) + " " + IconRepository.mThis.getPackageAtI(i));
			}
		
			if(pw != null){
				  pw.close();     
			}	
		}
	}
}
