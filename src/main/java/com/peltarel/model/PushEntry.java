package com.peltarel.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A push message's payload, e.g. {"versionCode":201,"title":"..","content":"..","action":2,
 * "notifyId":28394,"web_url":"..","upgrade_url":"..","className":"..","params":[{"id":"1"},
 * {"type":0}]}. action: 0 open the app, 1 open web_url, 2 open className, 3 download
 * upgrade_url. params holds web_url, className and upgrade_url when present plus every key of the
 * "params" objects; they become extras of the notification's intent.
 */
public class PushEntry
{
    private int versionCode;
    private String title;
    private String subTitle;
    private int action;
    private int notify_id;
    private String taskId;
    private String messageId;
    private HashMap<String, Object> params = new HashMap<String, Object>();

    /**
     * Reads the payload; missing keys keep 0 or "".
     */
    public static PushEntry parsePushEntry(JSONObject json)
    {
        PushEntry entry = new PushEntry();
        entry.versionCode = json.optInt("versionCode");
        entry.title = json.optString("title");
        entry.subTitle = json.optString("content");
        entry.action = json.optInt("action");
        entry.notify_id = json.optInt("notifyId");
        String[] links = { "web_url", "className", "upgrade_url" };
        for (String key : links)
        {
            if (json.has(key))
            {
                entry.params.put(key, json.optString(key));
            }
        }
        JSONArray array = json.optJSONArray("params");
        for (int i = 0; array != null && i < array.length(); i++)
        {
            JSONObject item = array.optJSONObject(i);
            if (item == null)
            {
                continue;
            }
            Iterator<String> keys = item.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                entry.params.put(key, item.opt(key));
            }
        }
        return entry;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    public String getTitle()
    {
        return title;
    }

    /** The "content" text, shown under the title. */
    public String getSubTitle()
    {
        return subTitle;
    }

    public int getAction()
    {
        return action;
    }

    public int getNotify_id()
    {
        return notify_id;
    }

    public String getTaskId()
    {
        return taskId;
    }

    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }

    public String getMessageId()
    {
        return messageId;
    }

    public void setMessageId(String messageId)
    {
        this.messageId = messageId;
    }

    public HashMap<String, Object> getParams()
    {
        return params;
    }
}
