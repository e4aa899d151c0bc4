/*
 * Draws a bitmap button with a centred hint label and turns a finished tap on it into the game's
 * hint action. The constructor shrinks the label's text size until it fits the bitmap, and draw
 * paints the button, darkened while pressed. manage tracks the press through down, move and up
 * events. On release it either offers hint packs for purchase when the stored count is zero, or
 * spends one hint. Spending a hint updates MainActivity's shared counters and files, then adds the
 * newly unlocked hint images to the panel.
 */
package com.galverex.masmaquina;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class TouchButHint
{
	/**
	 * Top-left corner of the bitmap in canvas pixels, plus the label text size the constructor
	 * picks.
	 */
	float x, y, tSize;
	Bitmap bit;
	/**
	 * True only while a press that began with ACTION_DOWN on the button is still held.
	 */
	boolean touched;
	Paint paintFilter;
	Panel p;
	String toWrite;
	/**
	 * Width in pixels of the label at size tSize; draw uses it to centre the text horizontally.
	 */
	float measure;
	
	TouchButHint(float x, float y, Bitmap bit, Panel p)
	{
		this.x = x;
		this.y = y;
		this.bit = bit;
		this.p = p;
		paintFilter = new Paint();
		toWrite = p.getResources().getString(R.string.hint);
		int divisor = 1;
		measure = bit.getWidth();
		paintFilter.setTextSize(p.getWidth());
		//measured with pixels but good looking
		while(measure > (float)bit.getWidth()*5/12 && -paintFilter.ascent() > bit.getHeight()/4.0f)
		{
			// Sizes tried are panel width divided by 1, 2, 3 and so on. The loop ends as soon as
			// the text is no wider than 5/12 of the bitmap or its ascent is no taller than a
			// quarter of it. For example, a 240-pixel-wide bitmap stops at the first size whose
			// label measures 100 pixels or less.
			tSize = p.getWidth()/divisor;
			paintFilter.setTextSize(tSize);
			measure = paintFilter.measureText(toWrite);
			divisor ++;
		}
	}
	
	boolean isTouched(float xx, float yy)
	{
		// Strict comparisons, so a touch exactly on an edge counts as outside.
		if(xx > x && xx < x+bit.getWidth() && yy > y && yy < y+bit.getHeight())
			return true;
		else
			return false;
	}
	
	void draw(Canvas c)
	{
		// A new Paint on each call means the pressed filter never carries over to a later frame.
		paintFilter = new Paint();
		if(touched)
			paintFilter.setColorFilter(new LightingColorFilter(0xFF7F7F7F, 0xFF7F7F7F));
		c.drawBitmap(bit, x, y, paintFilter);
		paintFilter.setTextSize(tSize);
		paintFilter.setColor(0xFF545454);
		// Subtracting half of (ascent + descent) from the bitmap's middle puts the glyphs'
		// vertical centre on that middle.
		c.drawText(toWrite, x+bit.getWidth()/2.0f-measure/2.0f, y+bit.getHeight()/2.0f-
				((paintFilter.ascent()+paintFilter.descent())/2),paintFilter);
	}
	
	void manage(float x, float y, int action)
	{
			// Any event outside the bounds cancels the press, so lifting elsewhere triggers
			// nothing.
			if(!isTouched(x, y))
				touched = false;
			else
			{
				if(action == MotionEvent.ACTION_DOWN)
				{
					if(isTouched(x, y))
						touched = true;
				}
				else if(action == MotionEvent.ACTION_MOVE)
				{
					// A move can only keep an existing press and never starts one.
					if(!isTouched(x, y) || !touched) //!touched je pot arribar si ha sortit i ha tornat
						touched = false;
				}
				else if(action == MotionEvent.ACTION_UP)
				{
					if(touched == true)
					{
						//on the effect
						touched = false;
						// The count is reloaded from hints_amount.dat before the dialog, so the
						// title shows the stored value.
						if(MainActivity.hintsAmount <= 0)
						{
							//read again
							try
							{
								FileInputStream fin = MainActivity.context.openFileInput("hints_amount.dat");
								DataInputStream din = new DataInputStream(fin);
								MainActivity.hintsAmount = din.readInt();
								din.close();
							}
							catch(IOException io)
							{
								
							}
							//player has 0 hints, offers him to buy
							AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.me);
							builder.setTitle(MainActivity.me.getString(R.string.youhave)+" "+MainActivity.hintsAmount+
									" "+MainActivity.me.getString(R.string.hints)+". "+
									MainActivity.me.getString(R.string.doyouwanttobuynewones))
							.setItems(new String[]{"+"+"60"+" "+MainActivity.me.getString(R.string.hints), 
									"+"+"150"+" "+MainActivity.me.getString(R.string.hints),
									"+"+"300"+" "+MainActivity.me.getString(R.string.hints)}, new DialogInterface.OnClickListener()
							{
							    @Override
							    public void onClick(DialogInterface dialog, int which) {
							        // The three list entries map to three product IDs. All share
							        // request code 10001 and MainActivity's purchase listener.
							        if(which == 0)
									{
										MainActivity.me.mHelper.launchPurchaseFlow(MainActivity.me,
											"com.example.masmaquina.20hints", 10001, MainActivity.me.mPurchaseFinishedListener, 
											"mypurchasetoken");
									}	
									else if(which == 1)
									{
										MainActivity.me.mHelper.launchPurchaseFlow(MainActivity.me,
											"com.example.masmaquina.50hints", 10001, MainActivity.me.mPurchaseFinishedListener, 
											"mypurchasetoken");
									}	
									else if(which == 2)
									{
										MainActivity.me.mHelper.launchPurchaseFlow(MainActivity.me,
											"com.example.masmaquina.100hints", 10001, MainActivity.me.mPurchaseFinishedListener, 
											"mypurchasetoken");
									}	

							    }
							});
							AlertDialog buyDialog = builder.create();
							buyDialog.setIcon(R.drawable.ic_launcher);
							buyDialog.show();
						}
						//no need to check if earned before
						else if(MainActivity.nbHints[MainActivity.level] < 36)
						{
							//hint effect
							int nbExplainHints = 10;
							try
							{
								FileInputStream fis = MainActivity.context.openFileInput("explain_hints.dat");
								DataInputStream dis = new DataInputStream(fis);
								nbExplainHints = dis.readInt();
								dis.close();
							}
							catch(IOException ioe)
							{
								//1st time, create file
								try
								{
									FileOutputStream fos = MainActivity.context.openFileOutput("explain_hints.dat",
											Context.MODE_PRIVATE);
									DataOutputStream dos = new DataOutputStream(fos);
									dos.writeInt(nbExplainHints);
									dos.close();
								}
								catch(IOException ioex)
								{
								}
							}
							
							if(nbExplainHints >= 1)
							{
								Toast.makeText(MainActivity.context, 
										MainActivity.context.getString(R.string.explainhint), Toast.LENGTH_LONG).show();
								nbExplainHints --;
								//save it
								try
								{
									FileOutputStream fos = MainActivity.context.openFileOutput("explain_hints.dat", Context.MODE_PRIVATE);
									DataOutputStream dos = new DataOutputStream(fos);
									dos.writeInt(nbExplainHints);
									dos.close();
								}
								catch(IOException ioe)
								{
								}
							}
							//-1
							MainActivity.hintsAmount --;
							//save in file
							try
							{
								FileOutputStream fos = MainActivity.context.openFileOutput("hints_amount.dat", Context.MODE_PRIVATE);
								DataOutputStream dos = new DataOutputStream(fos);
								dos.writeInt(MainActivity.hintsAmount);
								dos.close();
							}
							catch(IOException ioe)
							{
							}
							//unlock hint
							MainActivity.nbHints[MainActivity.level] ++;
							//save in same file hints_unlocked
							try
							{
								FileOutputStream fos = MainActivity.context.openFileOutput("hints_unlocked.dat", Context.MODE_PRIVATE);
								// Each of the 600 level entries is written with write(int), which
								// stores only its low eight bits.
								for(int i=0; i<600; i++)
									fos.write(MainActivity.nbHints[i]);
								fos.close();
							}
							catch(IOException ioe)
							{
							}
							// puts hint image in drawing map
							int newIndex = MainActivity.nbHints[MainActivity.level];
							byte[] tmphints = Levels.getHints(MainActivity.level, MainActivity.context.getResources());
							for(int i=0; i<36; i++)
							{
								// Cell i lies on a six-column grid: column i%6 and row i/6. Every
								// cell whose stored hint number equals the newly reached count
								// gets a Hint, shifted down by Panel.dec.
								float xx = (i%6)*CaseN.size;
								float yy = i/6*CaseN.size;
								if(newIndex == tmphints[i])
									p.hints.add(new Hint(xx, yy+Panel.dec, newIndex));
							}
						}
					}
				}
			}
	}
}
