/*
 * Decodes one image file in the background at a reduced size that fits its FileNode's on-screen
 * box, then stores the bitmap and a drawable in ImageHashMap under the file's absolute path and
 * asks the draw view to redraw.
 */
package com.torlevio.zoomfilemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

public class LoadImage extends AsyncTask<FileNode,Integer,Drawable> {

	FileNode myFileN; 
	Bitmap myBit;
	Drawable myPic;
	
	LoadImage(FileNode mFn){
		myFileN = mFn;
	}
	
	protected void onPreExecute(){
		
	}
	 
	@Override
	protected Drawable doInBackground(FileNode... fn) {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only the image width and height are read into options,
		// without allocating pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(myFileN.mFile.getAbsolutePath(), options);
		
		int inSampleSize = 1;
		float imageHiegth = options.outHeight;
		float imageWidth = options.outWidth;
		int hScale = 0;
		int wScale = 0;
		
		// The sample size is the integer ratio of image width to node width, e.g. a
		// 4000-pixel-wide image in a 500-pixel box gives 8, so it is decoded at one eighth size. A
		// ratio below 1 becomes 0, which the decoder treats as 1.
		if(imageWidth > myFileN.rTrans-myFileN.lTrans || imageHiegth > myFileN.bTrans-myFileN.tTrans){
			hScale = (int) (imageHiegth/(myFileN.bTrans-myFileN.tTrans));
			wScale = (int) (imageWidth/(myFileN.rTrans-myFileN.lTrans));
            if (hScale > wScale) {
                inSampleSize = wScale;
            } else {
                inSampleSize = wScale;
            }
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		myBit = BitmapFactory.decodeFile(myFileN.mFile.getAbsolutePath(), options);
		
		if (myBit == null) {
			myPic = MainActivity.manager
					.getDefaultActivityIcon();
			return null;
		}
		
		return myPic;
		 
	}
	
	  protected void onProgressUpdate(Integer... progress) {
	  }

	  /**
	   * The result argument is not used; the drawable is built from myBit, with the package
	   * manager's default activity icon standing in when decoding failed.
	   */
	  protected void onPostExecute(Drawable result) {
		  // Decrements the shared FileNode.numThreads count on the UI thread once this load
		  // finishes.
		  FileNode.numThreads--;
		  
		  myPic = new BitmapDrawable(MainActivity.appCont.getResources(), myBit);
		  if(myBit == null){
			  myPic = MainActivity.manager.getDefaultActivityIcon();
		  }
		  
		  String imagePath = myFileN.mFile.getAbsolutePath();
		  ImageHashMap.mThis.setImage(imagePath,myBit, myPic,1, false);
		  MainActivity.drawView.postInvalidate(); 
	  }
}
