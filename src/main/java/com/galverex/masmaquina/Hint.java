package com.galverex.masmaquina;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An unlocked hint: its place in the solution, written in the corner of its cell.
 */
class Hint {
	float x,y;
	int num;
	Paint paint;

	Hint(float x,float y,int num){
		this.x=x;
		this.y=y;
		this.num=num;
		paint=new Paint();
		paint.setColor(0xffff4040);
		// Text a third of a cell high, placed a twelfth of a cell in from the corner.
		paint.setTextSize(CaseN.size/3f);
	}

	void draw(Canvas canvas){
		canvas.drawText(""+num,x+CaseN.size/12f,y+CaseN.size/3f,paint);
	}
}
