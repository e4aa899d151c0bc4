/*
 * Runs one level of a 6x6 path puzzle on a SurfaceView. onTouchEvent builds the dragged path as PL
 * segments in _pls, and the path succeeds once it holds 36 cells, with numbered cells met in
 * non-decreasing order. onDraw paints the board, the path and the hint controls, while
 * updatePhysics animates the success colouring and loads the next level once the next button is
 * released. Grid, level and bitmaps live in static MainActivity fields shared with other classes.
 * surfaceCreated must call scaleBitCs before setUp, because both setUp and drawing depend on
 * CaseN.size.
 */
package com.galverex.masmaquina;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

class Panel extends SurfaceView implements SurfaceHolder.Callback {
	UpdateThread _thread;
	ArrayList<PL> _pls = new ArrayList<PL>();
	/**
	 * Vertical offset in pixels of the grid below the title line, CaseN.size/3; it is static, so
	 * it is shared by every Panel.
	 */
	static int dec;
	/**
	 * Set when the success animation ends; from then on touches only drive the next button and
	 * onDraw shows it.
	 */
	boolean homenext;
	/**
	 * Set by releasing a touch over the next button; updatePhysics reacts to it by loading the
	 * next level.
	 */
	boolean launchNext;
	boolean dialogShown;
	Paint paint;
	Paint paintlight;
	Paint paintPlateau;
	int curx,cury;
	/**
	 * Numbers of the two most recent numbered cells entered, used to reject a path that goes back
	 * to a lower number.
	 */
	int cLast,cCur;
	/**
	 * Millisecond timestamps for the animation; startSuccess of 0 means the success animation has
	 * not begun.
	 */
	long last,startSuccess;
	int successNum=0;
	boolean success;
	SoundPool soundPool;
	int sonpiano1,sonpiano2,sonyes;
	ArrayList<Hint> hints=new ArrayList<Hint>();
	TouchButHint tbh;

	public Panel(Context context) {
		super(context);
		getHolder().addCallback(this); 
		_thread = new UpdateThread(getHolder(), this);
	}

	void initSounds(){
		soundPool = new SoundPool(6,AudioManager.STREAM_MUSIC, 0);
		sonpiano1 = soundPool.load(getContext(),R.raw.piano1,1);
		sonpiano2 = soundPool.load(getContext(),R.raw.piano2,1);
		sonyes=soundPool.load(getContext(),R.raw.yes,1);
	}

	void playSound(int sound){
		AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent / streamVolumeMax;		
		if(soundPool!=null)
			soundPool.play(sound, volume, volume,1,0,1f);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Holds the surface holder's lock so that changes to _pls and the flags are serialized
		// with other code that locks the same holder.
		synchronized (_thread.getSurfaceHolder()) {
			float x = event.getX(); 
			float y = event.getY(); 

			if (!success){
				tbh.manage(x,y,event.getAction());
				if (event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE){	
					// Subtracting dec turns screen y into grid space, since the grid is drawn dec
					// pixels lower.
					CaseTab cc = CaseTab.getCT(x,y-dec);
					if (cc!=null && MainActivity.tabCN[cc.x][cc.y].state==0){
						// A cell already on the path is ignored, yet the event is still consumed
						// so the drag goes on.
						for (PL pltmp : _pls) {
							if (CaseTab.egal(cc, pltmp.ct)){
								return true;
							}
						}
						// The first cell is drawn as a dot; each later cell must be an orthogonal
						// neighbour of the last one and gets the line bitmap for that direction.
						// Diagonal steps or jumps add nothing.
						if (_pls.size()==0){
							_pls.add(new PL(cc,MainActivity.point,this,cc.x,cc.y));
						}else{
							PL last = _pls.get(_pls.size()-1);
							if (CaseTab.isN(last.ct,cc)){
								_pls.add(new PL(cc,MainActivity.lineN,this,cc.x,cc.y));
							}else if (CaseTab.isE(last.ct,cc)){
								_pls.add(new PL(cc,MainActivity.lineE,this,cc.x,cc.y));
							}else if (CaseTab.isW(last.ct,cc)){
								_pls.add(new PL(cc,MainActivity.lineW,this,cc.x,cc.y));
							}else if (CaseTab.isS(last.ct,cc)){
								_pls.add(new PL(cc,MainActivity.lineS,this,cc.x,cc.y));
							}else{
								return true;
							}
						}
						// Order check example: after entering 3, entering 2 gives cLast=3 and
						// cCur=2, so the whole path is dropped, with a toast below level 30.
						// Entering another 3 is allowed.
						if (MainActivity.tabCN[cc.x][cc.y].num>0){
							cLast = cCur;
							cCur = MainActivity.tabCN[cc.x][cc.y].num;
							if (cCur<cLast){
								cLast = cCur = 0;
								if (MainActivity.level<30) Toast.makeText(MainActivity.context,MainActivity.context.getString(R.string.toast2),Toast.LENGTH_LONG).show();
								_pls.clear();
							}
						}
					}
				}else if (event.getAction()==MotionEvent.ACTION_UP){
					// -1 matches no cell, so onDraw highlights nothing.
					curx = cury = -1;
					// A lifted path shorter than 36 cells cannot cover the grid and is discarded.
					// Below level 30, a toast appears when it still passed every numbered cell.
					if (_pls.size() < 6*6){ 
						cLast = cCur = 0;
						if (MainActivity.level<30){
							int ttNums=0;
							for (int i=0;i<6;i++)
								for (int j=0;j<6;j++)
									if (MainActivity.tabCN[i][j].num>0)
										ttNums++;
							int plNums=0;
							for (int i=0;i<_pls.size();i++)
								if (MainActivity.tabCN[_pls.get(i).ct.x][_pls.get(i).ct.y].num>0)
									plNums++;
							if (ttNums==plNums)
								Toast.makeText(MainActivity.context,MainActivity.context.getString(R.string.toast),Toast.LENGTH_LONG).show();
						}
						_pls.clear();
					}else{ // SUCCESS !
						success = true;
						playSound(sonyes);
						// hint_given.dat holds one 'o' or 'n' per level; a missing file is created
						// as 600 'n' characters.
						boolean hintGiven[]=new boolean[600];
						try {
							int hcptl=0;
							FileInputStream hlin = MainActivity.me.getApplicationContext().openFileInput("hint_given.dat");
							try {
								while (true) {
									int hc = hlin.read();
									if (hc==-1)
										break;
									hintGiven[hcptl] = (char)hc=='o';
									hcptl++;
								}
								hlin.close();
							} catch (IOException e) {}
						} catch(FileNotFoundException e){
							try {
								FileOutputStream fos = MainActivity.me.openFileOutput("hint_given.dat",Context.MODE_PRIVATE);
								for (int i = 0; i < 600; i++) { fos.write('n'); }
								fos.close();
							} catch (IOException e1) {}
						}
						// Levels whose index ends in 9 grant one extra hint, but only the first
						// time they are solved.
						if (MainActivity.level%10==9 && !hintGiven[MainActivity.level]){
							MainActivity.hintsAmount++;
							Levels.writeHintAmount(MainActivity.hintsAmount,MainActivity.me);
							Toast.makeText(MainActivity.context,"+1 "+MainActivity.context.getString(R.string.hint),Toast.LENGTH_LONG).show();
						}
						// The whole 600-character file is rewritten with this level marked.
						hintGiven[MainActivity.level]=true;
						try {
							FileOutputStream fos = MainActivity.context.openFileOutput("hint_given.dat",Context.MODE_PRIVATE);
							for (int i = 0; i < 600; i++) {
								if (hintGiven[i])
									fos.write('o');
								else
									fos.write('n');
							}
							fos.close();
						} catch (IOException e1) {}
						// levels_done.dat uses the same one-character-per-level format; a missing
						// file leaves all levels unmarked.
						boolean levelDone[] = new boolean[600];
						int cptl = 0;
						try {
							FileInputStream lin = MainActivity.context.openFileInput("levels_done.dat");
							try {
								while (true) {
									int c = lin.read();
									if (c==-1)
										break;
									levelDone[cptl] = (char)c=='o';
									cptl++;
								}
								lin.close();
							} catch (IOException e) {}
						} catch (FileNotFoundException e) {}
						levelDone[MainActivity.level] = true;
						try {
							FileOutputStream fos = MainActivity.context.openFileOutput("levels_done.dat",Context.MODE_PRIVATE);
							for (int i = 0; i < 600; i++) {
								if (levelDone[i])
									fos.write('o');
								else
									fos.write('n');
							}
							fos.close();
						} catch (IOException e1) {}
						// we reset the show ad file
						try {
							// An 'n' here lets setUp launch an ad at the next checkpoint level.
							FileOutputStream fos = MainActivity.context.openFileOutput("ad_shown.dat",Context.MODE_PRIVATE);
							fos.write('n');
							fos.close();
						} catch (IOException e1) {}
					}
				}
			}else{
				// Press down on the next button arms it, moving off disarms it, and releasing over
				// it requests the next level.
				if (homenext){
					if (event.getAction()==MotionEvent.ACTION_DOWN){
						MainActivity.touchNext.touched = MainActivity.touchNext.isTouched(x,y);
					}else if (event.getAction()==MotionEvent.ACTION_MOVE){
						if (!MainActivity.touchNext.isTouched(x,y))
							MainActivity.touchNext.touched = false;
					}else if (event.getAction()==MotionEvent.ACTION_UP){
						if (MainActivity.touchNext.touched && MainActivity.touchNext.isTouched(x,y)){
							if (!launchNext)
								launchNext=true;
						}
					}
				}
			}
			return true;
		}
	}

	/**
	 * Draw order sets stacking: background, title, cells, path, then the hint controls while
	 * unsolved, and the next button last.
	 */
	public void onDraw(Canvas canvas) {
		if (canvas==null)
			return;
		canvas.drawColor(0xFF303060);
		canvas.drawBitmap(MainActivity.bitBg,0,0,null);
		String slev=getResources().getString(R.string.level)+" "+MainActivity.levName(MainActivity.level);
		// A baseline of -ascent puts the top of the title text at y=0.
		canvas.drawText(slev,dec/4,-paint.ascent(),paint);
		for (int i=0;i<6;i++)
			for (int j=0;j<6;j++)
				if (i==curx && j==cury)
					MainActivity.tabCN[i][j].draw(canvas,paintlight);
				else
					MainActivity.tabCN[i][j].draw(canvas,null);
		// Walking backwards draws earlier segments last, so they lie on top of later ones.
		for (int i=_pls.size()-1;i>=0;i--){
			if (_pls.get(i)!=null)
				_pls.get(i).draw(canvas);
		}
		if (!success){
			for (Hint h : hints)
				h.draw(canvas);
			tbh.draw(canvas);
			//draw hint remaining
			String toWrite=getResources().getString(R.string.remaining)+" ";
			// The label is drawn at two thirds of the text size and measured before the size is
			// restored, so the count starts right after it. With size 120 both sit at y=816.
			float recordTSize = paint.getTextSize();
			paint.setTextSize(2*recordTSize/3f);
			canvas.drawText(toWrite,CaseN.size*4/3f,CaseN.size*6+CaseN.size*4/5f,paint);
			float tmpLT = paint.measureText(toWrite);
			paint.setTextSize(recordTSize);
			toWrite = ""+MainActivity.hintsAmount;
			canvas.drawText(toWrite,CaseN.size*4/3f+tmpLT,CaseN.size*6+CaseN.size*4/5f,paint);
		}
		if (homenext)
			MainActivity.touchNext.draw(canvas);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	/**
	 * Cell size depends on the view width, so bitmaps are scaled and the level is built only once
	 * the surface exists. A thread that ended with the previous surface is replaced by a new one.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		boolean bSoundOn=true;
		try {
			FileInputStream lin = MainActivity.context.openFileInput("sound_on_off.dat");
			try {
				int c = lin.read();
				if ((char)c=='n')
					bSoundOn=false;
				lin.close();
			} catch (IOException e) {}
		} catch (FileNotFoundException e) {}
		if (bSoundOn)
			initSounds();
		setFocusable(true);
		setVisibility(View.VISIBLE);
		invalidate();
		// A terminated thread cannot restart, so it is replaced. The thread is started only after
		// setUp, so its first frame sees ready paints and buttons.
		if (_thread.getState() == Thread.State.TERMINATED)
			_thread = new UpdateThread(getHolder(), this);
		scaleBitCs();
		setUp();
		if (_thread.getState() == Thread.State.NEW)
			_thread.start();
	}

	/**
	 * Rebuilds the grid, hints and buttons and resets all per-level state; it runs both at surface
	 * creation and when advancing a level.
	 */
	void setUp(){
		for (int i=0;i<6;i++)
			for (int j=0;j<6;j++)
				MainActivity.tabCN[i][j] = new CaseN(i,j);
		// Example: width 720 gives size 120, dec 40 and a title text size of 32.
		dec = CaseN.size/3;
		// tmphints holds, for each cell in row-major order, a hint number. Cell j lies at column
		// j%6 and row j/6, so j=14 becomes a Hint at (240, dec+240) when size is 120. The hints
		// are added in number order.
		byte[] tmphints = Levels.getHints(MainActivity.level,MainActivity.context.getResources());
		hints=new ArrayList<Hint>();
		for (int i=0;i<MainActivity.nbHints[MainActivity.level];i++)
			for (int j=0;j<6*6;j++)
				if (i+1==tmphints[j]){
					float x=(j%6)*CaseN.size;
					float y=(j/6)*CaseN.size;
					hints.add(new Hint(x,dec+y,i+1));
				}
		// The next button is two cells square, placed at column 2, row 2.
		MainActivity.touchNext = new TouchBut(CaseN.size*2,dec+CaseN.size*2,MainActivity.bitNext);
		tbh = new TouchButHint(0f,(CaseN.size*6)+(CaseN.size/3f),MainActivity.bitHint,this);
		last = 0;
		_pls = new ArrayList<PL>();
		cLast = cCur = 0;
		curx = cury = -1;
		success = false;
		startSuccess=0;
		successNum=0;
		homenext = false;
		launchNext=false;
		dialogShown=false;
		paint = new Paint();
		paint.setColor(0xffeeeeee);
		paint.setTextSize(dec*4/5);
		paintlight = new Paint();
		paintlight.setColorFilter(new LightingColorFilter(0xff7f7f7f, 0xff7f7f7f));
		paintPlateau = new Paint();
		paintPlateau.setColor(0xff202020);
		// This restores the running flag that updatePhysics cleared before calling setUp.
		_thread.setRunning(true);
		// By level index mod 25: 24 shows the rating dialog, while 4, 9, 14 and 19 launch an ad
		// only if ad_shown.dat starts with 'n'. A missing file means no ad.
		if(!dialogShown && MainActivity.level%25==24){
			dialogComment();
		}else if (!dialogShown && (MainActivity.level%25==4||MainActivity.level%25==9||MainActivity.level%25==14||MainActivity.level%25==19)){
			dialogShown=true;
			// get previous state of ad shown
			boolean blaunch=false;
			try {
				FileInputStream lin = MainActivity.context.openFileInput("ad_shown.dat");
				try {
					int c = lin.read();
					if ((char)c=='n')
						blaunch=true;
					else
						blaunch=false;
					lin.close();
				} catch (IOException e) {}
			} catch (FileNotFoundException e) {}
			if (blaunch)
				MainActivity.me.launchAd();
		}
	}

	void scaleBitCs(){
		MainActivity.bitCs = new Bitmap[10];
		// Integer division, so 725 pixels give size 120 and the leftover pixels stay unused.
		CaseN.size=getWidth()/6;
		for (int i=0;i<=9;i++){
			// the ten cell drawables have consecutive resource ids
			Bitmap bbtmp = BitmapFactory.decodeResource(getResources(),R.drawable.cell0+i);
			MainActivity.bitCs[i] = Bitmap.createScaledBitmap(bbtmp,CaseN.size,CaseN.size,true);
		}
		MainActivity.bitSuccess = new Bitmap[9];
		for (int i=0;i<=8;i++){
			// the nine success drawables have consecutive resource ids
			Bitmap bbtmp = BitmapFactory.decodeResource(getResources(),R.drawable.success1+i);
			MainActivity.bitSuccess[i] = Bitmap.createScaledBitmap(bbtmp,CaseN.size,CaseN.size,true);
		}
		Bitmap bbtmp = BitmapFactory.decodeResource(getResources(),R.drawable.point);
		MainActivity.point = Bitmap.createScaledBitmap(bbtmp,CaseN.size,CaseN.size,true);
		bbtmp = BitmapFactory.decodeResource(getResources(),R.drawable.line_e);
		// East and west lines span two cells across and north and south lines two cells down, so
		// each joins the previous cell to the new one.
		MainActivity.lineE = Bitmap.createScaledBitmap(bbtmp,CaseN.size*2,CaseN.size,true);
		bbtmp = BitmapFactory.decodeResource(getResources(),R.drawable.line_n);
		MainActivity.lineN = Bitmap.createScaledBitmap(bbtmp,CaseN.size,CaseN.size*2,true);
		bbtmp = BitmapFactory.decodeResource(getResources(),R.drawable.line_w);
		MainActivity.lineW = Bitmap.createScaledBitmap(bbtmp,CaseN.size*2,CaseN.size,true);
		bbtmp = BitmapFactory.decodeResource(getResources(),R.drawable.line_s);
		MainActivity.lineS = Bitmap.createScaledBitmap(bbtmp,CaseN.size,CaseN.size*2,true);
		bbtmp = BitmapFactory.decodeResource(getResources(),R.drawable.next);
		MainActivity.bitNext = Bitmap.createScaledBitmap(bbtmp,CaseN.size*2,CaseN.size*2,true);
		bbtmp = BitmapFactory.decodeResource(getResources(),R.drawable.background);
		MainActivity.bitBg = Bitmap.createScaledBitmap(bbtmp,getWidth(),getHeight(),true);
		bbtmp = BitmapFactory.decodeResource(getResources(),R.drawable.buttons_hint);
		MainActivity.bitHint = Bitmap.createScaledBitmap(bbtmp,CaseN.size*4/3,CaseN.size*2/3,true);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The join is retried after an interrupt, so the method returns only once the thread has
		// stopped using the surface.
		boolean retry = true;
		_thread.setRunning(false);
		while (retry) {
			try {
				_thread.join();
				retry = false;
			} catch (InterruptedException e) {}
		}
		boolean bSoundOn=true;
		try {
			FileInputStream lin = MainActivity.context.openFileInput("sound_on_off.dat");
			try {
				int c = lin.read();
				if ((char)c=='n')
					bSoundOn=false;
				lin.close();
			} catch (IOException e) {}
		} catch (FileNotFoundException e) {}
		// The pool is released only when sound is on. It is nulled either way, which turns
		// playSound into a no-op.
		if (bSoundOn)
			if (soundPool!=null)
				soundPool.release();
		soundPool=null;
	}

	// important: the physics engine
	public void updatePhysics() {
		if (homenext){
			if (launchNext){ // the next button has been touched, launch next level !!
				// The flag stops the thread loop after this call, and setUp turns it back on for
				// the new level.
				MainActivity.level++;							
				_thread.setRunning(false);
				setUp();
			}
		}else{
			long current = System.currentTimeMillis();
			if (!success){
				if (last==0)
					last=current;
				if (current-last>=25){
					last=current;
				}
			}else{
				if (startSuccess==0){
					startSuccess = current;
					last = current;
				}else{
					if (current - last>=25){
						// One path cell is recoloured every 100 ms, checked each 25 ms. For
						// example, last at 1275 and current at 1300 give from 12 and to 13, so
						// only path cell 12 changes.
						int from = (int)((last-startSuccess)/100);
						int to = (int)((current-startSuccess)/100);
						// Seeds the colour with the first numbered cell on the path, so unnumbered
						// cells before it share its colour.
						if (successNum==0){
							for (int i=0;i<36;i++)
								if (MainActivity.tabCN[_pls.get(i).ct.x][_pls.get(i).ct.y].num>0){
									successNum = MainActivity.tabCN[_pls.get(i).ct.x][_pls.get(i).ct.y].num;
									break;
								}
						}
						// Each cell takes the colour of the latest numbered cell reached, as
						// bitSuccess[num-1]; the cap of 36 stays inside the path.
						for (int i=from;i<(to<36?to:36);i++){
							successNum=(MainActivity.tabCN[_pls.get(i).ct.x][_pls.get(i).ct.y].num>0?
									MainActivity.tabCN[_pls.get(i).ct.x][_pls.get(i).ct.y].num:successNum);
							MainActivity.tabCN[_pls.get(i).ct.x][_pls.get(i).ct.y]._bitmap =
									MainActivity.bitSuccess[successNum-1];
						}
						last = current;
						// Once to passes 36 (at least 3.7 s in), the next button appears, except
						// on the final level 599.
						if (to>36 && MainActivity.level!=599)
							homenext = true;
					}
				}
			}
		}
	}

	void dialogComment(){
		// The dialog is built on the UI thread, because this may be called from setUp running on
		// the update thread.
		MainActivity.me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialogShown=true;
				AlertDialog alertDialog;
				alertDialog = new AlertDialog.Builder(MainActivity.me).create();
				alertDialog.setIcon(R.drawable.ic_launcher);
				alertDialog.setTitle(getResources().getString(R.string.app_name));
				alertDialog.setMessage(getResources().getString(R.string.notification));
				// Opens the store app's listing for the package, or a web listing when no app
				// handles that URI.
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getResources().getString(R.string.comment),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String appName="com.example.linegame";
						try{
							MainActivity.me.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+appName)));
						}catch(ActivityNotFoundException anfe){
							MainActivity.me.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+appName)));
						}
					}
				});
				alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"Facebook", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// When link sharing cannot be shown, this button does nothing.
						if (ShareDialog.canShow(ShareLinkContent.class)) {
							ShareLinkContent linkContent = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse("http://www.game-home.example"))
							.setImageUrl(Uri.parse("http://www.images-host.example/lev"+MainActivity.level+".jpg"))
							.setContentTitle(getResources().getString(R.string.level)
									+" "+MainActivity.level+" "+getResources().getString(R.string.reached))
									.setContentDescription("Mas Maquina - Android app")
									.build();
							MainActivity.shareDialog.show(linkContent);
						}
					}
				});
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.close), (DialogInterface.OnClickListener)null);
				alertDialog.show();
			}
		});
	}

}
