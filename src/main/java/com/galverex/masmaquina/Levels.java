package com.galverex.masmaquina;

import android.app.Activity;
import android.content.res.Resources;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The level data (raw/levels.dat): per level 36 cell numbers, then the 36 positions of the
 * solution path, both with cell index row*6+column.
 */
class Levels {
	static byte[] getNums(int level,Resources res){
		// Each level takes 72 bytes: level 2's numbers start at 144 and its solution at 180.
		return read(level*72,res);
	}

	static byte[] getHints(int level,Resources res){
		return read(level*72+36,res);
	}

	/** The whole file, read once: every board and every hint asks for its level's part. */
	private static byte[] data;

	private static byte[] read(int offset,Resources res){
		if (data==null){
			try {
				DataInputStream in=new DataInputStream(res.openRawResource(R.raw.levels));
				// 600 levels of 72 bytes; a shorter file makes readFully throw, and nothing is
				// cached.
				byte[] all=new byte[600*72];
				in.readFully(all);
				in.close();
				data=all;
			} catch (IOException e) {
				// After a failed read each call tries the file again.
				return new byte[36];
			}
		}
		// A copy, so a caller's changes never reach the cached data.
		return Arrays.copyOfRange(data,offset,offset+36);
	}

	static void writeHintAmount(int amount,Activity activity){
		try {
			DataOutputStream dos=new DataOutputStream(activity.openFileOutput("hints_amount.dat",Activity.MODE_PRIVATE));
			dos.writeInt(amount);
			dos.close();
		} catch (IOException e) {}
	}
}
