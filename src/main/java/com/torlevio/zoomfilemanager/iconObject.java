package com.torlevio.zoomfilemanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.List;

public class iconObject{
	/**
	 * These statics run on first use of the class, so MainActivity.manager must already be set.
	 */
	private static Drawable defaultIcon = MainActivity.manager.getDefaultActivityIcon();
	/**
	 * Both static lookups overwrite this. Each instance keeps its own icon in icon.
	 */
	private static Drawable myIcon;
	private Drawable icon;
	static PackageManager manager = MainActivity.manager;
	private String packageName;
	int iconIndex,myIndex;
	
	
	public iconObject(Drawable drawI, String package1,int threadIndex,int arrayIndex){
		icon=drawI;
		packageName = package1;
		
		// This value is overwritten immediately by arrayIndex, and iconIndex is never set.
		myIndex=threadIndex;
		myIndex=arrayIndex;
	}
	
	public Drawable getIcon(){
		return icon;
	}
	
	public int arrayIndex()
	{
		return myIndex;
	}
	
	public String packName()
	{
		return packageName;
	}
	
	
	public static Drawable getPreferredAppIcon(String type){
		
		//Default intent of type passed
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setType(type);
		List<ResolveInfo> appR = manager.queryIntentActivities(i, 0);
		
		String fullText;
		
		if(appR==null){
			return defaultIcon;
			
		}
	 
	    else if(!appR.isEmpty()) {
	    	ResolveInfo maxPri = appR.get(0);
	    	for(int b=0; b<appR.size(); b++) {
	    		// Keeps the first activity with the highest preferredOrder. Ties go to the earlier
	    		// entry.
	    		if(appR.get(b).preferredOrder>maxPri.preferredOrder)
	    			maxPri=appR.get(b);
	    		
	    		}
	    		fullText = maxPri.toString();
	    		String packageName = getPackNameFromString(fullText);
	    		String returnString = packageName;
	    		
	    		//Do it at most countDots(packageName ) times
	    		for(int j=0;j<countDots(packageName);j++){
	    			//Get the icon from the package
					try{
					ApplicationInfo info = MainActivity.manager.getApplicationInfo(returnString,0);
					myIcon = info.loadIcon(manager);
					if(myIcon.equals(defaultIcon)){
						// The shortened string is discarded, and the loop breaks to return the
						// default icon.
						shortenString(returnString);
						break;
					}
					return myIcon;
					}
					catch (PackageManager.NameNotFoundException e){
						returnString=shortenString(returnString);
						continue;
					}
	    		}
			return defaultIcon;
	    }
	    else{
	    	return defaultIcon;	
	    }
	}
	
	public static String getPackageFromType(String type){
		
		//Default intent of type passed
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setType(type);
		List<ResolveInfo> appR = manager.queryIntentActivities(i, 0);
		
		String fullText;
		
		if(appR==null){
			return "com.android";
			
		}
	 
	    else if(!appR.isEmpty()) {
	    	ResolveInfo maxPri = appR.get(0);
	    	for(int b=0; b<appR.size(); b++) {
	    		if(appR.get(b).preferredOrder>maxPri.preferredOrder)
	    			maxPri=appR.get(b);
	    		
	    		}
	    		fullText = maxPri.toString();
	    		return getParentPackage(getPackNameFromString(fullText));
	    		 
	    	}
	    else{
	    	return "com.android";	
	    }

	}
	
	
	public static String getParentPackage(String package1){
		
		//This should be able to get you the parent package if there is none
		String returnString = package1;
		// Runs countDots - 2 times. For example, a.b.c.d allows 1 try, and names with two or fewer
		// dots return unchanged.
		for(int i=0;i<countDots(package1)-2;i++){
			//Get the icon from the package
			try{
				ApplicationInfo info = MainActivity.manager.getApplicationInfo(returnString,0);
				myIcon = info.loadIcon(manager);
				if(myIcon.equals(defaultIcon)){
					returnString=shortenString(returnString);
				}	  
			}
			catch (PackageManager.NameNotFoundException e){
				returnString=shortenString(returnString);
				continue;
			}
			// Breaks after the first package that resolves, whether or not its name was shortened.
			break;
		}
		return returnString;
		
	}
	


	
	/**
	 * Returns the text after the first space, up to the next space or '/', so the package name of
	 * "ResolveInfo{42c09f9a com.example.viewer/.ViewerActivity m=0x608000}" is com.example.viewer.
	 * It returns an empty string if there is no space, and the literal "null" for null input.
	 */
	public static String getPackNameFromString(String input){
		
		String textToFind="";
		
		if(input!=null){
			for (int i=0; i<input.length();i++){
				if(input.charAt(i)==' '){
					for (int c=i+1;c<input.length();c++){
						if(input.charAt(c)==' ' || input.charAt(c)=='/'){	
						break;
						}
						textToFind = textToFind + input.charAt(c);
					}
					return textToFind;
					}	
				}
				return textToFind;
			}
	return "null";
	}
	
	private static String shortenString(String string){
		String returnS="";
		int length=0;
		// The scan stops before index 0. A string with no dot after index 0 gives an empty string.
		for(int i=string.length()-1;i>0;i--){
			if(string.charAt(i)=='.'){
				length=i;
				break;
			}
		}
		for(int k=0;k<length;k++){
			returnS=returnS+string.charAt(k);
		}
		return returnS;
	}
	
	private static int countDots(String input){
		int count=0;
		for(int i=0;i<input.length();i++){
			if(input.charAt(i)=='.'){
				count++;
			}
		}
		return count;
	}
	
}
