// Stand-in for the JVerification one-key sign-in SDK, whose servers cannot be had here: events of
// the sign-in page.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
