package com.torlevio.zoomfilemanager;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.io.File;

public class MyFile {

	ViewTransform viewT;
	int nCall=0;
	
	Paint paintT;
	
	
	File [] childArray;
	
	String [] childStringArray;
	String myFilePath;
	
	Canvas myCanvas;
	Paint myPaint;
	
	TextView topBar; 
	
	
	static int myColorLghtBlue = Color.rgb(106, 186, 255);
	static int myColorLghtBlueB = Color.rgb(95, 150, 255);
	
	//MAIN INITIAL FUNCTION 	
	public void setDraw(Paint paint, Canvas canv, Paint paintText){
		paintT = paintText;
		
		myCanvas = canv;
		myPaint = paint;
		myPaint.setStrokeWidth(2);
		
		paintT.setTextAlign(Paint.Align.CENTER);
		
		paintT.setFakeBoldText(false);
		paintT.setShadowLayer(2, 2, 2, Color.BLACK);
		
	}
	
	 public void getChildren(File me){
		 	childArray=me.listFiles();
			childStringArray=me.list();
		}
	
	public String getMyPath(File me){
		//Get the path
		
		myFilePath = me.getPath();
		return myFilePath;	
	}
	
	public File[] getChildArray(File me){
		//return children
		return me.listFiles();
	}
	
	


	/**
	 * Recursively visits the tree from rootFile. Nodes narrower than 20 screen pixels or fully off
	 * screen are marked invisible and their subtree is skipped.
	 */
	public void fileTraverse(File me, FileNode rootFile,TraverseCallback travCall){
		
		
		// The image cache is cleared on every call, including each recursive call for a child.
		ImageHashMap.mThis.clearCache();
		
		//Find the screen coordinates
		float rT =viewT.toScreenX(rootFile.r);
		float bT = viewT.toScreenY(rootFile.b); 
		float lT = viewT.toScreenX(rootFile.l); 
		float tT = viewT.toScreenY(rootFile.t);
		
		
		//screen coordinates found
		
		
		if(!viewT.isVisible(lT, tT, rT, bT)){
			// When the node's box covers the whole screen on all sides, the top bar shows this
			// node's path. Children are visited later, so the deepest such node sets the final
			// text.
			topBar.setText(me.getAbsolutePath());
		}
		
		
		// The node is validated before its mFile, bounds and children are read below.
		if(!rootFile.isValid()){
			//rootfile not valid, so validate it
			rootFile.validate(me);
		}
		
		

		//ESTABLISH THE VISIBILITY
		ImageHashMap.mThis.setVisible(rootFile.mFile.getAbsolutePath(), 1);
		
		// This is in screen pixels. For example, if scale is 2, a node 8 units wide spans 16
		// pixels and is culled.
		int visThresh = 20;
		if(rT-lT<visThresh){
			//Too small on screen
			ImageHashMap.mThis.setVisible(rootFile.mFile.getAbsolutePath(), 0);
		}
		
		else if(viewT.isOffScreen(lT, tT, rT, bT)){
			//OFFSCREEN
			ImageHashMap.mThis.setVisible(rootFile.mFile.getAbsolutePath(), 0);
		}
		else{
			
			
			//Repeatable Traversal Function
			
			if(travCall==null){
				
				// With no callback the node is drawn. With a callback it is only passed to it, so
				// a tap search draws nothing.
				ImageHashMap.mThis.setVisible(rootFile.mFile.getAbsolutePath(), 1);
				redrawImages(me, rootFile, rT, lT);
				rootFile.drawMe(myCanvas, myPaint);
			}
			else{
				travCall.process(rootFile);
			}
			
			//Treee Traversal
			if(rootFile.hasChildren()){
				//If it has children, recurse
				for(int i=0;i<rootFile.getNumChild();i++){
					fileTraverse(rootFile.chListNode[i].mFile, rootFile.chListNode[i],travCall);
				}
			}
		
		}
		//end draw section
	}
	
	
	private void redrawImages(File me, FileNode rootFile, float rT, float lT) {
		Drawable drawB = ImageHashMap.mThis.getImage(me.getAbsolutePath());
		
		//Launch a new thread
		// A picture not drawn yet has empty bounds, so a fresh load is not started again at once.
		if(drawB!=null && !drawB.getBounds().isEmpty()){
			int spaceAvail = drawB.getBounds().right-drawB.getBounds().left;
			// This only applies when the node is now more than twice as wide as the cached image.
			// For example, with a 40px image and a 100px node, 80 < 100 and a reload starts.
			if(2*spaceAvail<rT-lT){
				// The pending flag stops a second load from starting for the same path before the
				// first one finishes.
				if(!ImageHashMap.mThis.getPending(me.getAbsolutePath())){
					//RESET THE IMAGE
					if(ImageHashMap.mThis.isVisible(me.getAbsolutePath())==1){
						ImageHashMap.mThis.setImage(me.getAbsolutePath(), null, null, 1, true);
						ImageHashMap.mThis.setPending(me.getAbsolutePath(), true);
						LoadImage loadImage = new LoadImage(rootFile);
						loadImage.execute(rootFile);
					}
		
				}
			
			}
		}
	}
		
	
	
	public void setTransF(ViewTransform viewTo){
		viewT=viewTo;
	}
	private int getDem(int i){
		
		// Gives the grid side for i items. For example, 10 items gives ceil(3.16) = 4.
		return (int) Math.ceil(Math.sqrt(i)); 
	}
}
