/*
 * Callback that receives a method call along with the result object used to answer it.
 */
package unnamed;

public interface MethodCallHandler{
    void onMethodCall(MethodCall call, MethodResult result);

}
