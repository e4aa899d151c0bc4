package com.galverex.masmaquina;

import android.app.Activity;
import android.content.res.Resources;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The level data (raw/levels.dat): per level 36 cell numbers, then the 36 positions of the
 * solution path, both with cell index row*6+column.
 */
class Levels {
	static byte[] getNums(int level,Resources res){
		return read(level*72,res);
	}

	static byte[] getHints(int level,Resources res){
		return read(level*72+36,res);
	}

	private static byte[] read(int offset,Resources res){
		byte[] b=new byte[36];
		try {
			DataInputStream in=new DataInputStream(res.openRawResource(R.raw.levels));
			in.skipBytes(offset);
			in.readFully(b);
			in.close();
		} catch (IOException e) {}
		return b;
	}

	static void writeHintAmount(int amount,Activity activity){
		try {
			DataOutputStream dos=new DataOutputStream(activity.openFileOutput("hints_amount.dat",0));
			dos.writeInt(amount);
			dos.close();
		} catch (IOException e) {}
	}
}
