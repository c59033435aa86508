package com.renvafen.util;

import android.app.Activity;

import com.alipay.client.util.StringUtil;
import com.renvafen.net.HttpPostUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * CDN获取视屏URL
 *
 */

public class CDNVideoPlayURLBuilder {
	
    //调度平台
	public static String CDN_DISPATCH_URL = YHttpUtil.URL_GET_CDN_VIDEO + "?from=3&cdn=1&timestamp=1";
	//wskey值
    public static String WSKEY="YOUR_WSKEY";
    //域名
    public static String DOMAIN = "video.example";
    //http://
    public static String HTTP = "http://";
    //斜线
    public static String SLASH = "/";
	
  	/**
  	 * 得到CDN 的播放url
  	 * @param vid
  	 * @return
  	 */
  	public static String getPlayURL(String vid,Activity activity){
  		// Uses the default dispatch URL, CDN_DISPATCH_URL.
  		return getPlayURL(CDN_DISPATCH_URL,vid,activity);
  	}
  	
  	/**
  	 * 得到CDN 的播放url
  	 * @param dispatchurl
  	 * @param vid
  	 * @return
  	 */
  	public static String getPlayURL(String dispatchurl,String vid,Activity activity){
  		List<NameValuePair> param = new ArrayList<NameValuePair>();
        // The id is sent as the only form field, vid_key.
        param.add(new BasicNameValuePair("vid_key", vid));
        String url = null;
		try {
			// The whole response body is taken as the video URL; it is null on a non-200 status or
			// an error.
			url = HttpPostUtil.sendHttpPostRequest(dispatchurl, param, activity);
		} catch (NetWorkException e) {
			// An offline device is only logged, and the method returns null.
			e.printStackTrace();
		}
        return url;  		
  	}
  	
  	/**
  	 * 得到Url数组: 去掉http:// 和 上线
  	 * @param videoURL
  	 * @return
  	 */
  	public static String[] getURLArray(String videoURL){
  		String[] buffer=null;
  		if(StringUtil.isNotBlank(videoURL)&&videoURL.contains(HTTP)){
  		String	urlBuffer = videoURL.trim().split("\\?")[0].substring(7);
  		buffer = urlBuffer.split(SLASH);
  		}
  		return buffer;
  	}
  	
  	/**
  	 * 得到视屏地址 如：
  	 * /128/225/7f9f34e83bd054c869c6e721e8eabae6/c/1/aduhci.mp4
  	 * @param videoURL
  	 * @return
  	 */
  	public static String getVideoPath(String videoURL){
  		String[] buffer = getURLArray(videoURL);
  		StringBuffer pathBuffer = new StringBuffer(SLASH);
  		if(buffer!=null&&buffer.length>0){
  			// Starts at index 1 to skip the host: the array above gives "/128/225/a.mp4". A URL
  			// with no path gives just "/".
  			for(int i=1;i<buffer.length;i++){
  				if(i<buffer.length-1){
  					pathBuffer.append(buffer[i]).append(SLASH);
  				}else{
  					pathBuffer.append(buffer[i]);
  				}
  			}
  			return pathBuffer.toString();
  		}
  		return "";
  	}
  	
  	/**
  	 * 得到CDN视屏路径加密字段
  	 * @param videoPath
  	 * @param timestmp16Bit
  	 * @return
  	 */
  	public static String getSecretVideoPaht(String videoPath,String timestmp16Bit){
  		 StringBuffer secretKey = new StringBuffer();
  		 secretKey.append(WSKEY).append(videoPath).append(timestmp16Bit);
  		 // The MD5 input is WSKEY, then the path, then the hex time, in that order; the CDN
  		 // signature depends on this exact concatenation.
  		 String secretKeyStr = GlobalUtil.getMD5(secretKey.toString());
  		 return secretKeyStr;
  	}
  	
	/**
  	 * 得到最终播放Url
  	 * @param encoded
  	 * @param timestmp16bit
  	 * @param videoPath
  	 * @return
  	 */
  	public static String getPlayUrl(String encoded,String timestmp16bit,String videoPath){
  		StringBuffer playUrl = new StringBuffer(HTTP);
  		playUrl.append(DOMAIN).append(SLASH).append(encoded)
  		.append(SLASH).append(timestmp16bit).append(videoPath);
  		return  playUrl.toString();
  	}
  	
  	/**
  	 * 返回16进制时间戳
  	 * @return
  	 */
  	public static String getTimestmp16Bit(){
  		Calendar calendar = Calendar.getInstance();
		// Whole seconds, not milliseconds, are put in hex: 4096 s gives "1000".
		long timestemp = calendar.getTimeInMillis()/1000;
  		String timestemp16Bit = Long.toHexString(timestemp);
  		return timestemp16Bit; 
  	}
  	
  	/**
  	 * 构造CDN播放 地址
  	 * @param vid
  	 * @return
  	 */
  	public static String builder(String vid ,Activity activity){
  		String videoURL = getPlayURL(vid, activity);
  		String playURL;
  		// A blank response is treated as a failure, the same as null.
  		if(videoURL!=null&&StringUtil.isNotBlank(videoURL.trim())){
  			String videoPath = getVideoPath(videoURL);
  		    // The same time value goes into the signature and into the URL, so both stay
  		    // consistent.
  		    String time16Bit = getTimestmp16Bit();
  		    String encoded = getSecretVideoPaht(videoPath, time16Bit);
  		    playURL = getPlayUrl(encoded, time16Bit, videoPath);
  		}else{
  			playURL = null;
  		}
		return playURL == null ? null : playURL.trim();
  	}
  	
  	
}
