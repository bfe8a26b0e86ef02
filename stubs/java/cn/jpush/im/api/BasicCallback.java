// Stand-in for the JMessage IM SDK, whose server cannot be had here: the result of an IM call
// (responseCode 0 means success).
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
