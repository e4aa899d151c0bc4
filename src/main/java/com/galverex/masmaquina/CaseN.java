package com.galverex.masmaquina;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A board cell of the current level: its number (0 for none) and the bitmap it shows.
 */
class CaseN {
	/**
	 * Side of one square cell in pixels.
	 */
	static int size;
	int x,y,num,state;
	Bitmap _bitmap;

	CaseN(int x,int y){
		this.x=x;
		this.y=y;
		// The data indexes cells as row*6+column; num also picks this cell's bitmap from bitCs.
		num=Levels.getNums(MainActivity.level,MainActivity.context.getResources())[y*6+x];
		_bitmap=MainActivity.bitCs[num];
	}

	void draw(Canvas canvas,Paint paint){
		canvas.drawBitmap(_bitmap,x*size,Panel.dec+y*size,paint);
	}
}
