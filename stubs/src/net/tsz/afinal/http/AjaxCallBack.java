// Stand-in for the afinal library (net.tsz.afinal.http.AjaxCallBack); written for this project from its callers,
// not the maker's code.
package net.tsz.afinal.http;

/**
 * Told the outcome of a FinalHttp request, on the main thread. onSuccess gets the response body;
 * onFailure gets the cause, the HTTP status (0 when no response came) and a message.
 */
public abstract class AjaxCallBack<T> {
    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
