/*
 * Shared helpers for the game: loading images, wrapping text, the record store and two drawing
 * aids that MIDP's Graphics lacks.
 */
package com.game5u.util;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameUtils {
	/**
	 * Loads the resource image as named. Returns null and prints the trace on failure, since the
	 * callers expect no exception.
	 */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		}catch(Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}
	/**
	 * Breaks text into lines at each '|' and wherever the next character would pass width.
	 * Spaces are kept, so leading spaces can indent a line.
	 */
	public static String[] wrapText(Font font,String text,int width) {
		Vector lines=new Vector();
		int start=0;
		int lineWidth=0;
		for(int i=0;i<text.length();i++) {
			char c=text.charAt(i);
			if(c=='|') {
				lines.addElement(text.substring(start,i));
				start=i+1;
				lineWidth=0;
				continue;
			}
			int charWidth=font.charWidth(c);
			if(lineWidth+charWidth>width&&i>start) {
				lines.addElement(text.substring(start,i));
				start=i;
				lineWidth=0;
			}
			lineWidth+=charWidth;
		}
		if(start<text.length()) {
			lines.addElement(text.substring(start));
		}
		String[] result=new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
	/**
	 * Reads or writes the one record of the record store name. A read returns the record, or null
	 * when there is none; a write replaces it with data. Failures are printed and give null.
	 */
	public static byte[] accessRecord(boolean read,byte[] data,String name) {
		RecordStore store=null;
		try {
			store=RecordStore.openRecordStore(name,true);
			if(read) {
				return store.getNumRecords()==0?null:store.getRecord(1);
			}
			if(store.getNumRecords()==0) {
				store.addRecord(data,0,data.length);
			}else {
				store.setRecord(1,data,0,data.length);
			}
			return data;
		}catch(Exception exception) {
			exception.printStackTrace();
			return null;
		}finally {
			try {
				store.closeRecordStore();
			}catch(Exception exception) {
			}
		}
	}
	/**
	 * Draws s in white over a one-pixel border in the current colour, so it reads on the black
	 * pause box.
	 */
	public static void drawBorderedString(Graphics g,String s,int x,int y,int anchor) {
		g.drawString(s,x-1,y,anchor);
		g.drawString(s,x+1,y,anchor);
		g.drawString(s,x,y-1,anchor);
		g.drawString(s,x,y+1,anchor);
		g.setColor(0xffffff);
		g.drawString(s,x,y,anchor);
	}
	/**
	 * Draws the region sx,sy,w,h of img with its top-left at x,y, turned by a MIDP Sprite
	 * transform number, so one corner image serves all four corners.
	 */
	public static void drawRegion(Graphics g,Image img,int x,int y,int sx,int sy,int w,int h,int transform) {
		g.drawRegion(img,sx,sy,w,h,transform,x,y,Graphics.TOP|Graphics.LEFT);
	}
}
