package com.galverex.masmaquina;

/**
 * A cell of the 6x6 board: column x and row y.
 */
class CaseTab {
	int x,y;

	CaseTab(int x,int y){
		this.x=x;
		this.y=y;
	}

	/** The cell under a board point, or null outside the board. */
	static CaseTab getCT(float x,float y){
		// Six cells each way; a point exactly on the far edge is already outside.
		if (x<0 || y<0 || x>=CaseN.size*6 || y>=CaseN.size*6)
			return null;
		return new CaseTab((int)(x/CaseN.size),(int)(y/CaseN.size));
	}

	static boolean egal(CaseTab a,CaseTab b){
		return a.x==b.x && a.y==b.y;
	}

	/**
	 * Each isX asks whether b is a's neighbour that way; north is one row up (y-1).
	 */
	static boolean isN(CaseTab a,CaseTab b){
		return b.x==a.x && b.y==a.y-1;
	}

	static boolean isE(CaseTab a,CaseTab b){
		return b.x==a.x+1 && b.y==a.y;
	}

	static boolean isW(CaseTab a,CaseTab b){
		return b.x==a.x-1 && b.y==a.y;
	}

	static boolean isS(CaseTab a,CaseTab b){
		return b.x==a.x && b.y==a.y+1;
	}
}
