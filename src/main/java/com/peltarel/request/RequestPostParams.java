package com.peltarel.request;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Parameters of a POST: text fields, and files for a multipart upload. Fields keep the order
 * they were put in; putting a name again replaces its value; a null value is sent empty. Text is
 * sent as UTF-8.
 */
public class RequestPostParams
{
    private static final String CHARSET = "UTF-8";

    private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value)
    {
        if (key != null)
        {
            stringParams.put(key, value == null ? "" : value);
        }
    }

    public void put(String key, File file)
    {
        if (key != null && file != null)
        {
            fileParams.put(key, file);
        }
    }

    /**
     * The text fields as name/value pairs, e.g. [userId=12, content=hi].
     */
    public List<NameValuePair> getParamsList()
    {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : stringParams.entrySet())
        {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /**
     * The text fields as an application/x-www-form-urlencoded body; files are not part of it.
     */
    public HttpEntity createFormEntity()
    {
        try
        {
            return new UrlEncodedFormEntity(getParamsList(), CHARSET);
        } catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always supported
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text fields and the files as a multipart/form-data body.
     */
    public HttpEntity createMultipartEntity()
    {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                Charset.forName(CHARSET));
        try
        {
            for (Map.Entry<String, String> entry : stringParams.entrySet())
            {
                entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName(CHARSET)));
            }
        } catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, File> entry : fileParams.entrySet())
        {
            entity.addPart(entry.getKey(), new FileBody(entry.getValue()));
        }
        return entity;
    }
}
