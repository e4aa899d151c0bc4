/*
 * A bitmap button at a fixed position, drawn darkened while its caller-set touched flag is true.
 */
package com.galverex.masmaquina;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

class TouchBut {
	float x,y;
	Paint paint;
	boolean touched;
	Bitmap bit;
	
	TouchBut(float x,float y,Bitmap bit){
		this.x=x;
		this.y=y;
		this.bit = bit;
	}
	
	/**
	 * Strict comparisons leave points on the bitmap's border outside the button.
	 */
	boolean isTouched(float xx,float yy){
		return (xx>x && xx<x+bit.getWidth() && yy>y && yy<y+bit.getHeight());
	}
	
	void draw(Canvas c){
		Paint paint = new Paint();
		if (touched)
			paint.setColorFilter(new LightingColorFilter(0xff7f7f7f, 0xff7f7f7f));
		c.drawBitmap(bit,x,y,paint);
	}
	
}
