package com.torlevio.zoomfilemanager;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A rectangle kept as its top-left corner plus width and height. It can be drawn, moved by scroll
 * deltas and hit-tested, and its zoom and tap callbacks do nothing.
 */
public class TouchObject implements objectTouchListenerInterface{
	
	
	//Rectangle position and size
	float xPos,yPos,lengthO,hieghtO;
	
	
	public void drawObject(Canvas canvas,Paint paint)
	{
		//Draw a rectangle at it's XPOS YPOS with it's length and height
		canvas.drawRect(xPos, yPos, xPos+lengthO, yPos+hieghtO, paint);	
	}
	
	public void createObject(float x, float y, float length, float hieght)
	{
		xPos=x;
		yPos=y;
		lengthO=length;
		hieghtO=hieght;
	}
	
	public void setX(float x2){
		xPos=x2;
	}
	public void setY(float y2){
		yPos=y2;
	}
	public float getY()
	{
		return yPos;
	}
	public float getX()
	{
		return xPos;
	}
	
	/**
	 * Edges are exclusive, so a touch exactly on the border is a miss.
	 */
	public boolean isTouched(float xTouch,float yTouch)
	{
		//If touch is in the object return true;
		if(xPos<xTouch && xTouch<xPos+lengthO && yPos<yTouch && yTouch<yPos+hieghtO){
			return true;
		}
		else{
			return false;	
		}
					
	}
	
	/**
	 * Scroll deltas are added to the corner, so the rectangle follows the pan and keeps its size.
	 */
	@Override
	public void setTranslationScroll(float x,float y){
		xPos += x;
		yPos += y;
	}
	public void setZoom(float x,float y){
	}

	@Override
	public void onTap(boolean tap, boolean focusR, float x, float y, float time) {
		
	}

	@Override
	public void setZoom(float scale, float midWidth, float midHeight) {
		
	}
	
	public String getXString(){
		return Float.toString(xPos);	
	}

	public String getYString(){
		return Float.toString(yPos);
	}	
	
	

}
