// Stand-in for the Luban library, which is not served: progress of Luban.Builder.launch(),
// reported on the main thread, onSuccess/onError once per input.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
