// Stand-in for the JVerification one-key sign-in SDK, whose servers cannot be had here: the
// answer of loginAuth (6000 = success, content = login token).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
