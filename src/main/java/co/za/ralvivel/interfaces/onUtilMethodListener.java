/*
 * Callback receiving one untyped result object on completion, or an error message string.
 */
package co.za.ralvivel.interfaces;

public interface onUtilMethodListener {
    public void onCompletionListener(Object object);
    public void onErrorListener(String string);
}
