/*
 * A view that, on every draw, lays out the first file system root as a node covering the whole
 * view and then has the ViewTransform set through setTObject draw it. setTObject must be called
 * before the first draw. The transform is also stored in FileNode's static field, so every node
 * maps its corners through it.
 */
package com.torlevio.zoomfilemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.io.File;

public class DrawView extends View {

	Paint paint = new Paint();
	Paint paintT = new Paint();
	MyFile	myFile = new MyFile();
	FileNode rootFile=new FileNode();
	ViewTransform mTObject;
	int redrawNum=0;
	ListenerCallback travCall = new ListenerCallback();
	TextView txtV;
	
	AlertDialog.Builder popM;

	
	public DrawView(Context context) {
		super(context);
		init(context);
	}
	
	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public DrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void onDraw(Canvas canvas){
		
		canvas.save();
		myFile.setDraw(paint,canvas,paintT);
		rootFile.setViewT(mTObject);
		// A null callback is passed, so each frame's traversal runs without a listener.
		fileInit(null);
		
		
		mTObject.drawObject(canvas,paint);
		canvas.restore();
		
		redrawNum++;

	}
	
	
	
	
	private void init(Context context){

	}
	
	public void setTObject(ViewTransform obj){
		mTObject=obj;
	}
	
	public void setPopM(AlertDialog.Builder popMem){

		popM = popMem;
	}
	
	public void setTextView(TextView txt){
		txtV =txt;
	}
	
	// Lays the root node out over the whole view and traverses the first file system root.
	public synchronized void fileInit( TraverseCallback travC ){
		File[] rootArray = File.listRoots();
		
		mTObject.setScreenRes(this.getWidth(),this.getHeight());
		myFile.setTransF(mTObject);
		myFile.topBar =txtV;
			
			rootFile.setPopMen(popM);
			// The root bounds are reset from the current view size on every call, so a resize is
			// picked up on the next frame.
			rootFile.l = 0;
			rootFile.t = 0;
			rootFile.r = this.getWidth();
			rootFile.b = this.getHeight();
			myFile.fileTraverse(rootArray[0],rootFile,travC);
		
	}
	
	/**
	 * This shares the view's lock with fileInit, so the root cannot be cleared while fileInit is
	 * running.
	 */
	public synchronized void invalidateRoot(){
		rootFile.isValid = false;
		rootFile.numChild = 0;
	}
	
	
}
