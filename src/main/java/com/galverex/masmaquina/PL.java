package com.galverex.masmaquina;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One piece of the drawn path: the point on its cell and, after the first, the line that joins
 * it to the previous cell.
 */
class PL {
	CaseTab ct;
	Bitmap bitmap;
	int x,y;

	PL(CaseTab ct,Bitmap bitmap,Panel panel,int x,int y){
		this.ct=ct;
		this.bitmap=bitmap;
		this.x=x;
		this.y=y;
	}

	void draw(Canvas canvas){
		canvas.drawBitmap(MainActivity.point,x*CaseN.size,Panel.dec+y*CaseN.size,null);
		// A line bitmap spans two cells: the previous one is west of an E piece and north of an S one.
		int dx=(bitmap==MainActivity.lineE)?-1:0;
		int dy=(bitmap==MainActivity.lineS)?-1:0;
		if (bitmap!=MainActivity.point)
			canvas.drawBitmap(bitmap,(x+dx)*CaseN.size,Panel.dec+(y+dy)*CaseN.size,null);
	}
}
