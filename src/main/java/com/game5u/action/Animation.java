/*
 * Plays frame animations read from a resource file. The file is read with DataInputStream:
 * a short image count and that many UTF image paths, then a short sequence count and, for each
 * sequence, a short frame count and per frame four shorts: the image index, the x and y offset of
 * the image's centre from the draw point, and the frame's duration in ticks. The loaded data are
 * shared through cache under the file's path; each Animation keeps its own play position.
 */
package com.game5u.action;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game5u.util.GameUtils;

public class Animation {
	/**
	 * Reads the file at path, or takes it from the cache when another Animation read it.
	 */
	public Animation(String path) {
		key=path;
		Object[] data=(Object[])cache.get(key);
		if(data==null) {
			data=new Object[2];
			try {
				DataInputStream in=new DataInputStream(getClass().getResourceAsStream(path));
				Image[] images=new Image[in.readShort()];
				for(int i=0;i<images.length;i++) {
					images[i]=GameUtils.loadImage(in.readUTF());
				}
				int[][] sequences=new int[in.readShort()][];
				for(int i=0;i<sequences.length;i++) {
					sequences[i]=new int[in.readShort()*4];
					for(int j=0;j<sequences[i].length;j++) {
						sequences[i][j]=in.readShort();
					}
				}
				in.close();
				data[0]=images;
				data[1]=sequences;
				cache.put(key,data);
			}catch(Exception exception) {
				exception.printStackTrace();
			}
		}
		images=(Image[])data[0];
		sequences=(int[][])data[1];
		ticks=new int[sequences.length];
	}
	/**
	 * Advances sequence seq by step ticks. A finished sequence starts again, so it can be played
	 * more than once.
	 */
	public void update(int seq,int step) {
		if(isFinished(seq)) {
			ticks[seq]=0;
		}
		ticks[seq]+=step;
	}
	/**
	 * True once the sequence has shown its last frame for that frame's whole duration.
	 */
	public boolean isFinished(int seq) {
		int length=0;
		for(int i=3;i<sequences[seq].length;i+=4) {
			length+=sequences[seq][i];
		}
		return ticks[seq]>=length;
	}
	/**
	 * Draws the current frame of seq centred on x,y plus the frame's offset.
	 */
	public void draw(int seq,Graphics g,int x,int y) {
		int[] frames=sequences[seq];
		int time=ticks[seq];
		int i=0;
		while(i+4<frames.length&&time>=frames[i+3]) {
			time-=frames[i+3];
			i+=4;
		}
		g.drawImage(images[frames[i]],x+frames[i+1],y+frames[i+2],Graphics.HCENTER|Graphics.VCENTER);
	}
	/**
	 * Loaded file data, Object[] {Image[], int[][]}, by path.
	 */
	public static Hashtable cache=new Hashtable();
	public String key;
	Image[] images;
	int[][] sequences;
	int[] ticks;
}
