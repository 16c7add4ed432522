/*
 * Keeps loaded thumbnails keyed by file path in parallel lists holding the drawable, its bitmap,
 * an on-screen flag and a pending flag, and tracks the pixel area the bitmaps occupy. Lookups are
 * linear by exact path. The single instance in mThis is built when the class loads, and that reads
 * the drawing view's size, so the view must already exist by then.
 */
package com.torlevio.zoomfilemanager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ImageHashMap {
	static ImageHashMap mThis = new ImageHashMap();
	private List<Drawable> mPictures ;
	private List<Bitmap> mBitmaps ;
	List<String> mPath ;
	private List<Integer> onScreen;
	private List<Boolean> isPending;
	/**
	 * The budget is nine screens of pixels; an 800 by 600 view allows 4,320,000, so a 1000 by 1000
	 * bitmap uses almost a quarter of it.
	 */
	private float maxArea =  MainActivity.drawView.getWidth()*
							 MainActivity.drawView.getHeight()*9 ;
	private float occupiedArea=0;
	
	public ImageHashMap(){
		mPictures = new ArrayList<Drawable>();
		mBitmaps = new ArrayList<Bitmap>();
		mPath = new ArrayList<String>();
		onScreen = new ArrayList<Integer>();
		isPending = new ArrayList<Boolean>();
	}
	// Updates an existing entry for the path, or adds a new one.
	public void setImage(String path, Bitmap bitmap ,Drawable picture, int isVisible, boolean pending){
		for(int i = 0 ; i<mPath.size() ; i++){
			if(path.compareTo(mPath.get(i)) == 0){
				// The pending flag is always updated, but the other fields change only when a
				// picture is given, so a null picture just marks a load as pending.
				isPending.set(i, pending);
				if(picture!= null){
				onScreen.set(i, isVisible);
				mPictures.set(i,picture);
				mBitmaps.set(i,bitmap);
				mPath.set(i,path);
				if(bitmap!= null){occupiedArea += bitmap.getHeight()*bitmap.getWidth();}
				}
				return;
			}
		}
		  mPictures.add(picture);
		     mBitmaps.add(bitmap);mPath.add(path);
		     onScreen.add(isVisible);
		     isPending.add(pending);
		    if(bitmap!= null){occupiedArea += bitmap.getHeight()*bitmap.getWidth();}
	}
	public Integer isVisible(String path){
		for(int i = 0 ; i<mPath.size() ; i++){
			if(path.compareTo(mPath.get(i)) == 0){
				return onScreen.get(i);
			}}return -1;
	}
	public Drawable getImage(String path){
		for(int i = 0 ; i<mPath.size() ; i++){
			if(path.compareTo(mPath.get(i)) == 0){
				return mPictures.get(i);
			}
			}
			return null;
	}
	public void setVisible(String path, int isVisible){
		for(int i = 0 ; i<mPath.size() ; i++){
			if(path.compareTo(mPath.get(i)) == 0){
				onScreen.set(i, isVisible);	
			}}
	}
	public void setPending(String path, boolean pending){
		for(int i = 0 ; i<mPath.size() ; i++){
			if(path.compareTo(mPath.get(i)) == 0){
				isPending.set(i, pending);	
			}}
	}
	public boolean getPending(String path){
		for(int i = 0 ; i<mPath.size() ; i++){
			if(path.compareTo(mPath.get(i)) == 0){
				return isPending.get(i);
			}
			}return false;
	}
	
	// Recycles off-screen, loaded bitmaps while the cache is over its area budget.
	public void clearCache(){
		for (int i=0; i<onScreen.size(); i++){
			// Entries are freed in list order until occupiedArea falls to maxArea. Visible,
			// pending or already-empty entries are skipped, and the path stays listed, so a later
			// setImage with a picture refills the same slot.
			if(occupiedArea>maxArea && onScreen.get(i)==0  && !isPending.get(i) && mBitmaps.get(i) != null && mPictures.get(i)!= null){
				occupiedArea -= mBitmaps.get(i).getWidth()*mBitmaps.get(i).getHeight();
				mBitmaps.get(i).recycle();
				mBitmaps.set(i, null);
				mPictures.set(i, null);
				isPending.set(i, false);
			}
		}
	}
	
}
