package com.solnevo.money.duit.utils.luban;

import java.io.File;

/**
 * Luban's callbacks, all on the main thread: onStart before the work, then onSuccess with the
 * file to use (compressed or the original) or onError.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
