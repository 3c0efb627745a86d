package com.company.NetSDK;

import java.io.Serializable;

/**
 * 人脸属性
 */
public class NET_FACE_ATTRIBUTE_EX implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each em field holds a plain int code, not a Java enum; 0 means unknown wherever the field's
	 * own comment lists a 0.
	 */
	public int emGlass;/*   眼镜; 0-unknown 1-不戴眼镜 2-戴眼镜 3-太阳镜  */
	
	
	public int                                  	nAge; 				/*  年龄   */  
	public int                                  	emSex; 				/*  性别   */  /*0-unknow;1-male;2-femal*/
	public int                                  	emBeard; 			/*  是否有胡子，1表示没有胡子，2表示有胡子，3表示是大胡子  */
	public int                                  	emMask; 			/*  口罩; 0-unknown 1-否 2-是  */
	public int                                  	emMouth; 			/*  嘴巴特征; 0-unknown 1-普通( 模板特征) 2-大笑 3-张嘴说话  */
	public int                                  	emEye; 				/*  眼睛特征; 0-unknown 1-普通(模板特征) 2-眯眼 3-睁大眼  */
	public int                                  	nAttractive; 		/*  颜值得分   */
	public int                                  	emEmotion; 			/*  微笑表情状态; 0-unknown 1-普通(一般人脸模板上的表情) 2-不开心 3-开心  */
	public int                                  	emComplexion; 		/*  稀疏度(皮肤问题); 0-unknown 1-普通 2-皮肤问题  */
	public int                                  	emStrabismus; 		/*  斜视; 0-unknown 1-非斜视  2-轻度斜视 3-中度斜视 4-重度斜视   */
	/**
	 * Coordinates follow the resolution they were reported in, so scale them to the stream
	 * resolution before drawing.
	 */
	public SDK_RECT                             	stuBoundingBox           = new SDK_RECT(); 	/*  检测到人脸窗口的左上角和右下角坐标值, 由于分辨率的变化而变化，在使用的时候需要根据当码流和这些坐标的分辨率成比例转换   */
	/**
	 * Three entries in the fixed order horizontal, pitch, rotation; each is in degrees from -90 to
	 * 90.
	 */
	public int[]                                	nAngle=new int[3]; 					/*  人脸偏转角度, 水平角度，俯仰角度，旋转角度，单位度。范围都是从-90度到90度 */
	
     public SDK_POINT                            	stuObjCenter = new SDK_POINT(); 		/*中心点*/
		
}
