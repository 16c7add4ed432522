/*
 * Each node owns a rectangle in world coordinates and, once validate runs, holds its directory's
 * entries as child nodes laid out in a square grid inside it. drawMe maps the corners through the
 * shared static transform, keeps the screen corners, and paints the node as a folder or a file.
 * File nodes show an image thumbnail from ImageHashMap, starting a LoadImage task once per path,
 * or else an app icon from IconRepository.
 */
package com.torlevio.zoomfilemanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;

public class  FileNode {
	public float l,r,t,b,lTrans,rTrans,tTrans,bTrans;
	String fileName;
	public String defaultPackageName;
	public float folderX,folderY;
	public int numChild;
	public boolean isValid=false; // if the file is valid (that is we have expended all the files/folders inside it)
	private boolean isHidden; // if the file is a hidden folder
	public Bitmap myIconBitForPicture=null;
	public Drawable myIcon=null;
	
	
	FileNode [] chListNode = null; // children of this list node.
	
	/**
	 * Every node shares this field, so setViewT on any node replaces it for all of them, and it
	 * must be set before drawMe runs.
	 */
	static ViewTransform theTrans;
	private static Path trianglePath = new Path();
	
	
	//Typical Folder Colors
	static int colorFolderL = Color.rgb(170, 255, 255);
	static int colorFolder = Color.rgb(30, 190, 255);
	static int colorFolderD = Color.rgb(5, 115, 255);
	static int colorFolderB = Color.rgb(120, 200, 255);
	
	static int numThreads=0;

	
	
	//Typical File colors
	static int colorFile = Color.rgb(210, 210, 210);
	static int colorFileD = Color.rgb(81, 81, 81);
	static int colorFileL = Color.rgb(238, 238, 238);

	static boolean popMenOpen=false;
	File mFile;
	
	FileNode(){
		
	}
	// if this file is opened, validate it, then get the file children and place them in a grid
	public void validate(File f){
		isValid = true;
		mFile=f;
		// listFiles returns null when f cannot be listed as a directory; numChild then stays 0 and
		// any earlier chListNode is kept. An empty directory instead gets an empty array, so
		// hasChildren reports true.
		File [] chList = f.listFiles();
		fileName = f.getName();
		numChild=0;
		
		if( chList != null){ 
		numChild=chList.length;
		Arrays.sort(chList);
		chListNode = new FileNode[numChild];
		int count=0, count2=0;
		// Children fill a dem by dem grid, row by row, inside the area left after a 15% top margin
		// and a 7.5% left margin. For 5 children in a 100 by 100 node at the origin, dem is 3,
		// cells are 85/3 ≈ 28.3 wide, and child 3 starts row 1 at (7.5, 43.3).
		int dem = getDem(numChild);
		float demIn = 1.0f/dem;
		float sizeD = 0.15f;
		// The shift in position on Top.
		float shiftT = sizeD*(b - t),shiftL = sizeD*0.5f*(r - l);
		float areaL = (r - l)*(1.0f-sizeD), areaH = (b - t)*(1.0f-sizeD);
		float rectL = areaL*demIn, rectH = areaH*demIn;
		
		for(int i = 0 ; i<numChild ; i++){
			if(count == dem){count=0;count2++;}
			chListNode[i] = new FileNode();
			chListNode[i].mFile = chList[i];
			chListNode[i].l = l+shiftL+count*rectL;
			chListNode[i].t = t+shiftT+count2*rectH;
			chListNode[i].r = chListNode[i].l + rectL;
			chListNode[i].b = chListNode[i].t + rectH; 
			// Each child is shrunk to 90% of its cell around the cell's centre, which leaves a gap
			// between neighbours.
			float midX = 0.5f*(chListNode[i].r+chListNode[i].l), midY = 0.5f*(chListNode[i].b+ chListNode[i].t);
			float width = 0.45f*(chListNode[i].r-chListNode[i].l), hieght = 0.45f*(chListNode[i].b-chListNode[i].t);
			chListNode[i].l = midX - width; chListNode[i].t = midY - hieght; chListNode[i].r = midX + width; chListNode[i].b = midY + hieght;
			// Children get only bounds, a File and a name here; their own entries stay unlisted
			// until validate is called on them.
			chListNode[i].fileName = chList[i].getName();
			count++;
		}
		}
		
	}
	public boolean hasChildren(){
		if( chListNode != null ){
			return true;
		}else
		return false;
	}
	public void drawMe(Canvas canvas,Paint paint){
		// The screen corners are kept in the Trans fields because drawDrawable positions icons
		// from them.
		float lT = theTrans.toScreenX(l);
		float tT = theTrans.toScreenY(t);
		float rT = theTrans.toScreenX(r);
		float bT = theTrans.toScreenY(b);
		rTrans = rT; lTrans = lT; tTrans = tT; bTrans = bT;
		paint.setColor(Color.BLACK);
		
		if(mFile.isDirectory()){
			drawFolder(canvas,paint,lT,tT,rT,bT);
		}else{
			drawFile(canvas,paint,lT,tT,rT,bT);
		}
		
		
		
	}
	public int getNumChild(){
		return numChild;
	}
	public boolean isValid(){
		return isValid;
	}
	public void setViewT(ViewTransform viewT){
		theTrans = viewT;
	}
	
	public void setPopMen(AlertDialog.Builder popM){

	}
	private int getDem(int i){
		// This is the grid side length; for example, 10 children give ceil(3.16) = 4, a 4 by 4
		// grid with room for 16.
		return (int)Math.ceil(Math.sqrt(i));
		
		
	}
	
	//Draw This node as a folder.
	private void drawFolder(Canvas canvas,Paint paint,float l,float t, float r, float b){
		
		float vertDim = 0.33f;
		float horDim = 0.12f;
		// The tab ends 67% of the way from left to right and 12% of the way down; with l=0, r=90,
		// t=0, b=60 that is (60.3, 7.2), which is also kept in folderX and folderY.
		float pointAX = vertDim*l+(1.0f-vertDim)*r;
		float pointAY = horDim*b+(1.0f-horDim)*t;
		folderX=pointAX;folderY=pointAY;
		
		paint.setColor(colorFolder);
		
		paint.setColor(colorFolderB);
		
		canvas.drawRect(l,t,pointAX,pointAY,paint);
		
		paint.setColor(colorFolderD);
		canvas.drawLine(pointAX,t,pointAX,pointAY,paint);
		paint.setColor(colorFolderL);
		canvas.drawLine(pointAX, pointAY, r, pointAY,paint);
		
		// Draw the perpheri
		paint.setColor(colorFolderL);
		canvas.drawLine(l, t, pointAX, t, paint);
		canvas.drawLine(l, t, l, b, paint);
		paint.setColor(colorFolderD);
		canvas.drawLine(r,pointAY,r,b,paint);
		canvas.drawLine(r,b,l,b,paint);
		TheSquare.drawTextFolder(paint ,canvas,l,t,pointAX,b,pointAY,this.fileName,this.numChild);
	}
	
	@SuppressLint("NewApi")
	private void drawFile(Canvas canvas,Paint paint,float l,float t, float r, float b){
		paint.setColor(this.colorFile);
		canvas.drawRect(l, t, r, b, paint);
		// The folded corner spans 15% of the width and 15% of the height from the top-right, since
		// cornY = b - 0.85(b - t) = t + 0.15(b - t).
		float distX=0.15f*(r-l),distY=0.85f*(b-t);
		float cornX = r-distX ,cornY = b-distY;
		paint.setColor(colorFolder);
			paint.setStyle(Paint.Style.FILL);
			trianglePath.reset();
			trianglePath.setLastPoint(cornX-2, t-2);
			trianglePath.lineTo(r+1,t-1);
			trianglePath.lineTo(r+1, cornY+1);
			trianglePath.close();
			canvas.drawPath(trianglePath, paint);
		
			paint.setColor(colorFileL);
			trianglePath.reset();
			trianglePath.setLastPoint(cornX, t);
			trianglePath.lineTo(cornX,b-distY);
			trianglePath.lineTo(r,cornY);
			trianglePath.close();
			canvas.drawPath(trianglePath, paint);
		paint.setColor(colorFileL);
		canvas.drawLine(l,t,cornX,t, paint);
		canvas.drawLine(l,t,l,b, paint);
		
		paint.setColor(colorFileD);
		canvas.drawLine(cornX, t, r, cornY, paint);
		canvas.drawLine(r,cornY,r, b, paint);
		canvas.drawLine(r,b,l, b, paint);
		
		// Spaces are stripped before the extension lookup, which parses its argument as a URL.
		String noSpace = getRidOfSpace(this.fileName);
		
		        MimeTypeMap map = MimeTypeMap.getSingleton();
		        String extension = MimeTypeMap.getFileExtensionFromUrl(noSpace);
		        String type = map.getMimeTypeFromExtension(extension);
		        
		        if(myIcon!= null){
		        	drawDrawable(myIcon,canvas,paint);
		        }
		if(type !=null && type.contains("image")){

		      LoadImage loadImage = new LoadImage(this); 
		      // Thumbnails are cached by absolute path. The entry is marked pending and visible
		      // before the task starts, so later frames do not start a second load for the same
		      // file.
		      Drawable draw = ImageHashMap.mThis.getImage(mFile.getAbsolutePath());
		      
		      if(draw != null){
		    	  drawDrawable(draw,canvas,paint);
		      }else if(!ImageHashMap.mThis.getPending(mFile.getAbsolutePath())){
		    		  numThreads++;
		    		  	ImageHashMap.mThis.setImage(mFile.getAbsolutePath(),null, null, 1, true);
		    		  	loadImage.execute(this);
		      		
		      }
		      if( ImageHashMap.mThis.getPending(mFile.getAbsolutePath()) == true && ImageHashMap.mThis.isVisible(mFile.getAbsolutePath()) == 0){
		    	  
		    	  loadImage.cancel(true);
		      }
		}else{
			// The icon is fetched once per node and falls back to the default activity icon when
			// the repository has none; later frames draw it through the earlier non-null check.
			if(myIcon == null){
				 myIcon = IconRepository.mThis.getIcon(extension);
				if(myIcon == null)
		        myIcon = MainActivity.manager.getDefaultActivityIcon();
			
			drawDrawable(myIcon,canvas,paint);
			}
		}
		
	}
	 static String getRidOfSpace(String input){
		String returnS="";
		
		for( int i=0; i<input.length(); i++){
			if(input.charAt(i) != ' '){
				returnS += input.charAt(i);
			}
		}
		return returnS;
	}
	private void drawDrawable(Drawable myIcon, Canvas canvas, Paint paint){
		float inconRation = (float)myIcon.getIntrinsicWidth() /(float)myIcon.getIntrinsicHeight();
		 // The icon takes 62.1% of the node's screen width, with its height set by its aspect
		 // ratio. It is centred horizontally and placed 37.8% of the way down the spare height,
		 // with the file name drawn below it. A 2:1 icon in a 100 by 100 box is 62.1 by 31.05 at
		 // offset (18.95, 26.06).
		 float iconWidth = (rTrans-lTrans)*0.621f;
		 float iconHieght =iconWidth/inconRation;
		float areaW = rTrans-lTrans;
        float areaH = bTrans-tTrans;
		float shiftW = 0.5f*(areaW-iconWidth);
        float shiftH = 0.378f*(areaH-iconHieght);
        myIcon.setBounds((int)(lTrans+shiftW), (int)(tTrans+shiftH), 
        		         (int)(lTrans+iconWidth+shiftW), (int)(tTrans+iconHieght+shiftH));
        myIcon.draw(canvas);
        TheSquare.drawTextFile(paint,canvas,lTrans,tTrans,rTrans,bTrans,tTrans+iconHieght+shiftH,fileName);
		
	}

}
