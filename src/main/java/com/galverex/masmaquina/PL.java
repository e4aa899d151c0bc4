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

	PL(CaseTab ct,Bitmap bitmap,Panel panel,int x,int y){
		this.ct=ct;
		this.bitmap=bitmap;
	}

	void draw(Canvas canvas){
		// Every piece draws its point at its own cell; rows start Panel.dec down.
		canvas.drawBitmap(MainActivity.point,ct.x*CaseN.size,Panel.dec+ct.y*CaseN.size,null);
		// A line bitmap spans two cells: the previous one is west of an E piece and north of an S one.
		int dx=(bitmap==MainActivity.lineE)?-1:0;
		int dy=(bitmap==MainActivity.lineS)?-1:0;
		// The first piece has the point as its bitmap, so it draws no line.
		if (bitmap!=MainActivity.point)
			canvas.drawBitmap(bitmap,(ct.x+dx)*CaseN.size,Panel.dec+(ct.y+dy)*CaseN.size,null);
	}
}
