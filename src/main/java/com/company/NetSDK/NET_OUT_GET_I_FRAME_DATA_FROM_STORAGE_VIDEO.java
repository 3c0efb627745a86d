/*
 * Holds the receive buffer for returned I-frame picture data; the constructor allocates szBuffer
 * with exactly nSize bytes and records that capacity in nBufferLen.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_I_FRAME_DATA_FROM_STORAGE_VIDEO  implements Serializable {
	private static final long serialVersionUID = 1L;
	public NET_OUT_GET_I_FRAME_DATA_FROM_STORAGE_VIDEO(int nSize) {
	        this.nBufferLen = nSize;
	       
	        this.szBuffer = new byte[this.nBufferLen];
	    }
	 public int nRetBufferLen; // 缓存实际返回大小     	
	 public int nBufferLen;           /// 接收缓存大小	
	 public byte[] szBuffer;                                     /// 接收缓存，存放返回的图片数据
}
