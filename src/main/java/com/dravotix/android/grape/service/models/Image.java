/*
 * Holds an uploaded image's user id, remote and upload paths, and width and height kept as
 * strings.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class Image implements Serializable{
	private static final long serialVersionUID = -2094958760210265411L;
	//用户Id
	public String userId; 
	//获取网络路径
	public String httpImgUrl; 
	//上传图像地址
	public String imgUrl;
	//图片宽
	public String imgWidth; 
	//图片高
	public String imgHeight; 

}
