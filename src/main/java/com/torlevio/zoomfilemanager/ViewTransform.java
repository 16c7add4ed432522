/*
 * Maps world to screen as scale * world + translation, and back by the inverse. Zooms multiply the
 * scale, never below 1, and shift the translation so the zoom centre stays fixed. Visibility tests
 * compare against the resolution from setScreenRes, which is zero until called.
 */
package com.torlevio.zoomfilemanager;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.FloatMath;

public class ViewTransform implements objectTouchListenerInterface{

	float transX=0,transY=0,scale=1,xTap,yTap,xRes,yRes,timeE,textSize;
	boolean tap,focus;
	
	
	/**
	 * Returns false only when the rectangle extends past all four screen edges, that is, when it
	 * encloses the whole screen.
	 */
	public boolean isVisible(float lT,float tT,float rT,float bT){
		if(lT<0&&tT<0&&rT>xRes&&bT>yRes){
			return false;
		}
		return true;
	}
	
	/**
	 * True when the rectangle lies wholly beyond any one edge.
	 */
	public boolean isOffScreen(float lT, float tT, float rT, float bT) {
		if(rT<0||bT<0||lT>xRes||tT>yRes){
			return true;
		}
		
		return false;
	}
	
	public float percetScreen(float lT,float tT,float rT, float bT){
		
		float area = (rT-lT)*(bT-tT);
		float percentA = area/(xRes*yRes);
		return percentA;
	}
	
	
	
	
	public float toScreenX(float f){
		return scale*f+transX;
	}
	public float toScreenY(float f){
		return scale*f+transY;
	}
	
	//This gives the coordinates in real world space
	public float fromScreenX(float f){
		return (f-transX)/scale;
	}
	public float fromScreenY(float f){
		return (f-transY)/scale;
	}
	
	public void drawObject(Canvas canvas,Paint paint)
	{
		//DO NOTHING
	}
	
	public void createObject(float x, float y, float length, float hieght,float textS)
	{
		//Nothing happens here
	}

	@Override
	public void setTranslationScroll(float x, float y) {
		
		transX+=x;
		transY+=y;
		
		
	}

	@Override
	public void setZoom(float x, float midX, float midY) {
		
		// The world point under the centre is taken before scaling. For example, with scale 1, no
		// translation and factor 2 at x 100, world 100 lands at 200, so transX drops by 100.
		float midNewXW= fromScreenX(midX);
		float midNewYW= fromScreenY(midY);
		
		
		scale*=x;
	
		if(scale<1)
		{
			scale=1;
		}
		
		//Keep the zoom centre fixed on screen
		float midShiftX = toScreenX(midNewXW);
		float midShiftY = toScreenY(midNewYW);
		
		
		transX-=(midShiftX-midX);
		transY-=(midShiftY-midY);
		
		
		
	}
	
	public boolean touchZoom(float xMinT,float yMinT,float xMaxT,float yMaxT,float xT,float yT){
		
		//If touch in view area
		if(xT>xMinT && xT<xMaxT)
		{
			if(yT>yMinT && yT<yMaxT)
			{
				//its in inside so we can proceed
				float midWidth = (xMaxT+xMinT)*.5f;
				float midHeight = (yMaxT+yMinT)*.5f;
				//SPAN CALCULATE
				float zoomDI = distancePoints(xMinT, xMaxT, yMinT, yMaxT);
				// Both distances are squared, so the root of their ratio is the length ratio: a
				// 500 diagonal on a 1000 screen diagonal zooms by 2.
				float dInter = distancePoints(0, xRes, 0, yRes);
				
				float zoomDF = dInter/zoomDI;
							
				setZoom(FloatMath.sqrt(zoomDF), midWidth, midHeight);
				return true;
			}
			return false;
		}
		return false;
		
	}
	
	
	

	private float distancePoints(float xMin, float xMax, float yMin, float yMax) {
		return (xMax-xMin)*(xMax-xMin)+(yMax-yMin)*(yMax-yMin);
	}

	@Override
	public void onTap(boolean tapT,boolean focusR, float xT, float yT,float timeT) {
		//Tap passed in event
		
		
		tap=tapT;
		xTap=xT;
		yTap=yT;
		timeE=timeT;
		focus=focusR;

		
	}
	public String getXString(){
		return Float.toString(transX);	
	}

	public String getYString(){
		return Float.toString(transY);
	}	
	
	public void setScreenRes(float x2, float y2){
		xRes=x2;
		yRes=y2;
	}


	
	
	
}
