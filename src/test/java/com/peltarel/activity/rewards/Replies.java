package com.peltarel.activity.rewards;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.TestApp;
import com.peltarel.request.RequestCallback;

/** What the rewards tests share: a request of the app's RequestFactory answered, a list row's texts. */
final class Replies
{
    private Replies()
    {
    }

    /** Sends a request with a callback and returns the server's JSON reply. */
    static JSONObject await(Consumer<RequestCallback> request)
    {
        AtomicReference<String> reply = new AtomicReference<>();
        request.accept((req, buf) -> reply.set(new String(buf)));
        TestApp.waitFor(() -> reply.get() != null);
        try
        {
            return new JSONObject(reply.get());
        }
        catch (JSONException e)
        {
            throw new AssertionError(e);
        }
    }

    /** The rows of a list, its header and footer views left out. */
    static int rows(ListView list)
    {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of a row of item_title_time_value (the position counted without headers), joined by blanks. */
    static String row(ListView list, int position)
    {
        View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(com.peltarel.view.R.id.tv_item_title)).getText() + " "
                + ((TextView) row.findViewById(com.peltarel.view.R.id.tv_item_time)).getText() + " "
                + ((TextView) row.findViewById(com.peltarel.view.R.id.tv_item_value)).getText();
    }
}
