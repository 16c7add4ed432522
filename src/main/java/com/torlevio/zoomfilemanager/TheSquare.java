/*
 * Static helpers that draw labels into boxes given in screen coordinates, except drawMeChildren,
 * which maps world coordinates through the ViewTransform stored by setTrans, so setTrans must run
 * before it. Text size and placement follow the box size: small boxes get no label, middling ones
 * an initial, large ones a name cut down to fit.
 */
package com.torlevio.zoomfilemanager;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class TheSquare {
	
		

	
	public static void drawTextFile(Paint paint, Canvas canvas, float l, float t, float r, float b,float bottomOfIcon, String name) {
		String testStr="WW"; 	
		String output="";
		paint.setColor(Color.BLACK);
		// Widths under 60 get no text, and widths from 60 to under 100 get only the first
		// character, sized to 95% of the strip between bottomOfIcon and b.
		if((r-l) < 60){
			//do nothing
		}
		else if((r-l) < 100){
			//Only draw 1st letter		
			paint.setTextSize(((b-bottomOfIcon)*.95f));
			float textW = paint.measureText(String.valueOf(name.charAt(0)));
			float shift = .5f*(r-l-textW);
			canvas.drawText(String.valueOf(name.charAt(0)), l+shift, b-.5f*paint.measureText(String.valueOf(name.charAt(0))), paint);
		}
		else{
			float maxSize=28;
			float txtSize;
			float shift;
			float textW;
			
			txtSize = maxSize;
			if(txtSize>28){ txtSize=28;}
			if(paint.getTextSize()!=txtSize){
				paint.setTextSize(txtSize);
			}
			
				if(paint.measureText(name)>(r-l)){
					//Only display part
					int i=0;
					// Characters are added while the text is narrower than the box less the width
					// of "WW", which keeps room for two wide letters. With a 200-wide box and "WW"
					// 40 wide, growth stops once the text reaches 160.
					while(i<name.length()&&paint.measureText(output)<((r-l)-paint.measureText(testStr))){
						output += name.charAt(i);
						i++;
					}
				
				}
				else{
					output=name;
				}
			
			
				textW = paint.measureText(output);
				shift = .5f*(r-l-textW);
				canvas.drawText(output, l+shift, b-.5f*txtSize, paint);
			
		}
	
	}

	public static void drawTextFolder(Paint paint, Canvas canvas, float l,
			float t, float r, float b, float pointAY, String name, int numChild) {
		String testStr="WW"; 	
		
		if((b-t)<100){
			//do nothing
		}
		else{
			//There must be one line
			float maxSize=pointAY-t;
			// Text height is two thirds of the space above pointAY, capped at 30. For example, 60
			// units give 39.6, which is cut to 30.
			maxSize = maxSize*.66f;
			
			if(maxSize>30){ maxSize=30;}
			if(paint.getTextSize()!=maxSize){
				paint.setTextSize(maxSize);
			}
					
			String output="";
			
			if(paint.measureText(name)<(r-l)){
				canvas.drawText(name, .5f*(l+r)-.5f*paint.measureText(name), pointAY-.5f*maxSize, paint);
				// The child count sits half a text height right of r. In the cut-down case it
				// starts at r instead.
				canvas.drawText(Integer.toString(numChild), r+.5f*maxSize, pointAY-.5f*maxSize, paint);
			}
			else{
				int i=0;
				while(i<name.length()&&paint.measureText(output)<((r-l)-paint.measureText(testStr))){
					output += name.charAt(i);
					i++;
				}
			
				canvas.drawText(output, .5f*(l+r)-.5f*paint.measureText(output), pointAY-.5f*maxSize, paint);
				canvas.drawText(Integer.toString(numChild),r, pointAY-.5f*maxSize, paint);

				
			}
			
			
		}
		
		
		
	}
	
	public static void drawText(Paint paintT, float l, float t, float r, float b, float pointAY, Canvas canvas, String Name, String numChild) {
	
	}
	
	static ViewTransform theTrans;
	
	
	public static void setTrans(ViewTransform trans){
		theTrans = trans;
	}


	public static void drawMeChildren(Paint paint, Canvas canvas, float l,
			float t, float r, float b, int childNum,float drawWidth) {
		
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		
		if(drawWidth>7){
			// Setting Color.WHITE resets alpha to opaque, so only widths above 7 fade the text. A
			// width of 10 gives 225 - 30 = 195.
			paint.setAlpha((int)(225-(drawWidth-7)*10));
		}
		
		// Font size is a third of the box's on-screen height.
		int fontSize = (int)(theTrans.toScreenY(b)-theTrans.toScreenY(t))/3;
		paint.setTextSize(fontSize);
		
		canvas.drawText(Integer.toString(childNum), theTrans.toScreenX((r+l)/2.0f), theTrans.toScreenY((b+t)/2.0f), paint);
		
	}

	public static void drawAlphaGrid(Paint paint, Canvas canvas, float l,
			float t, float r, float b, float drawWidth) {
	}
	
}
