/*
 * Callback receiving one or two untyped result objects on completion, or an error.
 */
package co.za.ralvivel.interfaces;

public interface NCSListener {
    public void onCompletionListener(Object object);
    public void onCompletionListener(Object object, Object object2);
    public void onError(Object object);
}
