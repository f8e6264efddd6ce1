package base.eng.vnexpress.api.model;

import android.content.Context;

import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.myvne.MyVnExpress;

/**
 * A request of ApiAdapter's table by its id with its query values in order, for the notification
 * registration, which runs on a worker thread of its own.
 */
public class PushHolder {
    private final ApiHolder holder;
    private String[] values = new String[0];

    private PushHolder(ApiHolder holder) {
        this.holder = holder;
    }

    public static PushHolder get(int requestId) {
        return new PushHolder(ApiAdapter.get(requestId));
    }

    public PushHolder queries(String... values) {
        this.values = values;
        return this;
    }

    /**
     * Sends the request on the calling thread and returns its address.
     */
    public String getUrl(Context context) {
        ApiAdapter.send(holder, MyVnExpress.getJwtToken(context), values);
        return ApiAdapter.getUrl(holder, values);
    }
}
