/*
 * Caches, per file extension, an icon and the package name tied to it, using three parallel lists.
 * Every add and set keeps these lists the same length and order, so one index addresses all three.
 * A single shared instance in mThis serves the drawing code. Icon lookups append a new entry on a
 * miss, while the change and startup methods replace existing entries.
 */
package com.torlevio.zoomfilemanager;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class IconRepository {

	static IconRepository mThis = new IconRepository();
	private List<Drawable> mIcons;
	private List<String> mExtensions;
	private List<String> mPackageNames;
	private MimeTypeMap map;
	
	public IconRepository(){
		mIcons = new ArrayList<Drawable>();
		mExtensions = new ArrayList<String>();
		mPackageNames = new ArrayList<String>();
		map = MimeTypeMap.getSingleton();
	}
	
	/**
	 * This is a linear search by exact extension. On a miss, the MIME type is resolved and the
	 * icon and package come from iconObject; the result is appended so the next call for that
	 * extension hits the cache.
	 */
	Drawable getIcon(String extension){
	for(int i = 0 ; i<mExtensions.size() ; i++){
		if(extension.compareTo(mExtensions.get(i)) == 0){
			return mIcons.get(i);
		}
	}
	String type = map.getMimeTypeFromExtension(extension);
	Drawable newIcon = iconObject.getPreferredAppIcon(type);
	mIcons.add(newIcon);
	mExtensions.add(extension);
	mPackageNames.add(iconObject.getPackageFromType(type));
	return newIcon;
	}
	
	String getPackageName(String extension){
		// Returns "NOPACKAGE" for an unknown extension; if an extension appeared twice, the last
		// match would win.
		String packName = "NOPACKAGE";
		for(int i = 0 ; i<mExtensions.size() ; i++){
			if(mExtensions.get(i).compareTo(extension) == 0){
				packName = mPackageNames.get(i);
			}
		}
		return packName;
	}
	void changePackageIcon(String extension, String newPackage){
		int indexLocation = -1;
		for(int i = 0 ; i<mExtensions.size() ; i++){
			if(mExtensions.get(i).compareTo(extension) == 0){
				indexLocation = i;
			}
		}
		if(indexLocation != -1){
			mPackageNames.set(indexLocation, newPackage);
			// Falls back to the default activity icon when the package is not installed, but the
			// new package name is stored either way.
			Drawable newIcon = MainActivity.manager.getDefaultActivityIcon();
		    try {
				newIcon =  MainActivity.manager.getApplicationInfo(newPackage, 0).loadIcon(MainActivity.manager);
			} catch (PackageManager.NameNotFoundException e) {
			
				e.printStackTrace();
			}
			mIcons.set(indexLocation,newIcon);
		}else{
			Toast toast = Toast.makeText(MainActivity.appCont, "COULD NOT SET AS DEFAULT", Toast.LENGTH_SHORT);
	        toast.show();
		}
		
	}
	void changeIcon(String extension, Drawable newIcon){
		int indexLocation = -1;
		for(int i = 0 ; i<mExtensions.size() ; i++){
			if(mExtensions.get(i).compareTo(extension) == 0){
				indexLocation = i;
			}
		}
		if(indexLocation != -1){
		mIcons.set(indexLocation,newIcon);
		}
		
	}
	
	void setIconsOnStartup(String extension, String packageName){
		// Works as an insert-or-update: an existing extension has its package and icon replaced,
		// and otherwise a new entry is appended.
		Drawable myIcon = null;
		for(int i = 0 ; i<mExtensions.size() ; i++){
			
			if(extension.compareTo(mExtensions.get(i)) == 0){
				mExtensions.set(i,extension);
				mPackageNames.set(i,packageName);
				try{
				 myIcon = MainActivity.manager.getApplicationIcon(packageName);
				} catch (PackageManager.NameNotFoundException e) {
					 myIcon = MainActivity.manager.getDefaultActivityIcon();
					e.printStackTrace();
				}
				mIcons.set(i, myIcon);
				return;
			}
		}
		mExtensions.add(extension);
		mPackageNames.add(packageName);
		try{
			 myIcon = MainActivity.manager.getApplicationIcon(packageName);
			} catch (PackageManager.NameNotFoundException e) {
				 myIcon = MainActivity.manager.getDefaultActivityIcon();
				e.printStackTrace();
			}
		mIcons.add(myIcon);
	}
	
	/**
	 * The index must be within 0 to getSize() - 1, which is valid for all three lists because they
	 * stay equal in length.
	 */
	String getExtensionAtI(int i){
		return mExtensions.get(i);
	}
	
	String getPackageAtI(int i){
		return mPackageNames.get(i);
	}
	
	int getSize(){
		return mPackageNames.size();
	}
}
