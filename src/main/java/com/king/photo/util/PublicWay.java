package com.king.photo.util;

/**
 * 选图的公共设置
 */
public class PublicWay {

	/** 一次最多可选（含拍照）的图片张数 */
	public static int SELECTIMGNUM = 3;
}
