/*
 * Sends HTTP requests with the Apache HttpClient and returns response bodies as strings. The POST
 * and GET helpers first check connectivity through GlobalUtil and throw NetWorkException when it
 * is down. Past that check they return the body only on status 200 and null on any other status or
 * exception, so callers must handle null. getDownLoadFile issues a HEAD request and reads a file
 * size from a custom header.
 */
package com.renvafen.net;

import android.app.Activity;
import android.util.Log;

import com.renvafen.util.GlobalUtil;
import com.renvafen.util.NetWorkException;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpPostUtil {

    /**
     * Sends params as a UTF-8 URL-encoded form body; a fresh DefaultHttpClient is built on each
     * call.
     */
    public static String sendHttpPostRequest(String urlBody, List<NameValuePair> params, Activity mActivity) throws NetWorkException {

        // Checked before any request object exists, so an offline device fails fast with an
        // exception instead of a null result.
        if (!GlobalUtil.isNetAvailable(mActivity)) {
            throw new NetWorkException();
        }

        HttpPost httpRequest = new HttpPost(urlBody);
        String result = null;
        try {
            HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
            Log.v("tag", "request=" + params.toString());
            httpRequest.setEntity(httpentity);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpRequest);

            // Only 200 counts as success; any other status, even another 2xx, leaves result null.
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                result = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
                Log.v("tag", "response=" + result);
            }else{
                // Reads the error body only to log it; result stays null.
                Log.v("tag", "responsecode =" +httpResponse.getStatusLine().getStatusCode()+ "response="+EntityUtils.toString(httpResponse.getEntity()));
            }

        } catch (UnsupportedEncodingException e) {
            Log.e("tag", "error=" + e);
            e.printStackTrace();
        }catch (Exception e){
            // Catches everything else (I/O, timeouts, bad URLs) and only logs it, so the caller
            // sees null rather than an exception.
            Log.e("tag","error="+e);
        }

        return result;

    }

    /**
     * Same flow as the POST helper: a connectivity check, then the body on 200 and null otherwise.
     */
    public static String sendHttpGetRequest(String urlBody,Activity mActivity) throws NetWorkException {
        if (!GlobalUtil.isNetAvailable(mActivity)) {
            throw new NetWorkException();
        }
        HttpGet httpGetRequest = new HttpGet(urlBody);
        String result = null;

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpGetRequest);

            if(httpResponse.getStatusLine().getStatusCode() == 200){
                // No charset argument here, unlike the POST path, so decoding follows the entity's
                // declared charset or the library default.
                result = EntityUtils.toString(httpResponse.getEntity());
            }else{
                Log.v("tag", "responsecode =" +httpResponse.getStatusLine().getStatusCode()+ "response="+EntityUtils.toString(httpResponse.getEntity()));
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e){
            Log.e("tag","error="+e);
        }
        return result;
    }

    /**
     * A non-standard header name, matched below with equalsIgnoreCase.
     */
    public final static String FILE_SIZE_HEADER = "Content-Length-Ex";

    /**
     * A HEAD request, so no body is downloaded; no connectivity check is made, so network errors
     * propagate to the caller.
     */
    public static String getDownLoadFile(String url,Activity context) throws Exception{
        HttpHead httpHead = new HttpHead(url);
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response =httpclient.execute(httpHead);
        // Any status other than 200 throws, unlike the other helpers, which return null.
        if (response.getStatusLine().getStatusCode() != 200)
            throw new Exception("资源不存在！");

        // Stays "0" when the header is absent, so callers cannot tell a missing header from a zero
        // size.
        String fileSize="0";
        // Scans every header; if the name appears more than once, the last value wins.
        for(Header header : response.getAllHeaders()) {
            if(FILE_SIZE_HEADER.equalsIgnoreCase(header.getName()))
                fileSize =  header.getValue();
        }


        return fileSize;

    }

}
