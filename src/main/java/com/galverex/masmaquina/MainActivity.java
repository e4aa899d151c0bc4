package com.galverex.masmaquina;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.android.vending.billing.IabHelper;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.InterstitialAd;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Restores the player's progress and shows the game Panel. The board, bitmaps and progress are
 * static so that the Panel, its thread and its buttons share them.
 */
public class MainActivity extends Activity {
	/**
	 * Indexed [column][row], while the level data is row*6+column.
	 */
	static CaseN[][] tabCN = new CaseN[6][6];
	static Bitmap point, lineN, lineE, lineW, lineS, bitBg, bitNext, bitHint;
	static Bitmap[] bitCs, bitSuccess;
	static int level, hintsAmount;
	/** Hints unlocked per level. */
	static int[] nbHints = new int[600];
	static Context context;
	static MainActivity me;
	static TouchBut touchNext;
	static ShareDialog shareDialog;
	IabHelper mHelper;

	/** A paid pack adds the hints that the purchase dialog promised for it. */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabHelper.IabResult result, IabHelper.Purchase purchase) {
			// The result is checked before purchase is read, since an unpaid answer may bring
			// none.
			if (result.isFailure())
				return;
			// Picked by suffix; each pack adds three times the count in its name: .20hints adds
			// 60.
			if (purchase.getSku().endsWith(".20hints"))
				hintsAmount += 60;
			else if (purchase.getSku().endsWith(".50hints"))
				hintsAmount += 150;
			else if (purchase.getSku().endsWith(".100hints"))
				hintsAmount += 300;
			// Saved at once so the amount outlives the app; onCreate reads it back.
			Levels.writeHintAmount(hintsAmount, MainActivity.this);
		}
	};

	static String levName(int level) {
		// Shown counting from one: index 0 is "1".
		return "" + (level + 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		context = this;
		// Stays 0 when the file is missing or shorter than four bytes.
		hintsAmount = 0;
		try {
			DataInputStream din = new DataInputStream(openFileInput("hints_amount.dat"));
			hintsAmount = din.readInt();
			din.close();
		} catch (IOException e) {}
		// One byte (0-255) per level; a shorter file leaves the rest at 0.
		nbHints = new int[600];
		try {
			FileInputStream fin = openFileInput("hints_unlocked.dat");
			for (int i = 0, c; i < 600 && (c = fin.read()) != -1; i++)
				nbHints[i] = c;
			fin.close();
		} catch (IOException e) {}
		// The first level not marked done; the last one when all are.
		level = 0;
		try {
			FileInputStream fin = openFileInput("levels_done.dat");
			// Counts the leading 'o' bytes: "oon" gives 2. Capped at 599, the last index.
			while (level < 599 && fin.read() == 'o')
				level++;
			fin.close();
		} catch (IOException e) {}
		mHelper = new IabHelper(this);
		shareDialog = new ShareDialog(this);
		// Built last, once the static state above is loaded.
		setContentView(new Panel(this));
	}

	/** Shows an ad and records it as shown; a won level sets the record back to 'n'. */
	void launchAd() {
		// Runs on the UI thread whichever thread calls this.
		runOnUiThread(new Runnable() {
			public void run() {
				new InterstitialAd(MainActivity.this).show();
				try {
					FileOutputStream fos = openFileOutput("ad_shown.dat", MODE_PRIVATE);
					// A single 'o' replaces whatever the record held.
					fos.write('o');
					fos.close();
				} catch (IOException e) {}
			}
		});
	}
}
