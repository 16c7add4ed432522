package com.torlevio.zoomfilemanager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

/**
 * Handles double taps by running a traversal with itself as the callback. It opens the file whose
 * screen box contains the tap point.
 */
public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener implements TraverseCallback{


	float x=-100,y=-100;
	FileNode nodeToCheck;
	boolean multitouch=false,isTapped=false;
	
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		
		x = e.getX();
		y = e.getY();
		isTapped=true;
		
		if(e.getPointerCount()>1){
			multitouch=true;	
		}
		else{
			multitouch=false;
		}
		// The tap point and multitouch are stored before the traversal, because process() reads
		// them during it.
		MainActivity.drawView.fileInit(this);
		
		return false;
	}
	
	@Override
	public void process(FileNode fileNode) {
		nodeToCheck=fileNode;
		
		// Each visited node that is null or part of a multitouch tap raises a toast.
		if(nodeToCheck!=null&&!multitouch){
			
			
			boolean isIn = true;
			// The bounds are strict, so a tap exactly on an edge counts as outside.
			if(!(x>nodeToCheck.lTrans && x<nodeToCheck.rTrans)){
				isIn=false;
			}
			if(!(y>nodeToCheck.tTrans && y<nodeToCheck.bTrans)){
				isIn=false;
			}
		
			
			if(isIn&&fileNode.mFile.isFile()){
			
				String name =  FileNode.getRidOfSpace(fileNode.fileName);
				String extension = MimeTypeMap.getFileExtensionFromUrl(name);
				
				//Really get the package name as well as the type
				String packName = IconRepository.mThis.getPackageName(extension);
				// This uses a reference comparison, so it matches only when the same String
				// instance is returned.
				if(packName=="NOPACKAGE"){
					//There was no default app found
					Toast toast = Toast.makeText(MainActivity.appCont, "NO DEFUALT APPLICATION FOUND", Toast.LENGTH_SHORT);
    		        toast.show();
					return;
				}		
				
				
				Intent i = new Intent();
				MimeTypeMap map = MimeTypeMap.getSingleton();
			
				String type = map.getMimeTypeFromExtension(extension);
				Uri location = Uri.fromFile(fileNode.mFile);
				i.setDataAndType(location, type);
				//Start in a new task, reusing the top instance
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Restricting to packName means an ActivityNotFoundException is raised if that
				// package cannot handle the intent.
				i.setPackage(packName);
				
				try {
					MainActivity.appCont.startActivity(i); }
				catch (ActivityNotFoundException e){
					//Send a toast
					Toast toast = Toast.makeText(MainActivity.appCont, "ERROR LAUNCHING APP", Toast.LENGTH_SHORT);
	    		    toast.show();
				}
			
			}
			
		}
		else{
			//Send a toast
			Toast toast = Toast.makeText(MainActivity.appCont, "NODE IS NULL", Toast.LENGTH_SHORT);
		    toast.show();
		}
 
	}
}
