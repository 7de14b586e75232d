/*
 * Owns one native status handle string and forwards status reads and writes for it to TXCStatus.
 * An empty string means no handle is held. setHandle drops the old handle before taking a new one.
 * release, which finalize also runs, passes a non-empty handle to TXCStatus once and then empties
 * it, so later calls do nothing.
 */
package d.i.b.e.status;

import com.tencent.liteav.basic.module.TXCStatus;

public class NativeStatusHolder {
    public String nativeHandle;

    public NativeStatusHolder() {
        this.nativeHandle = "";
    }

    @Override
    public void finalize() throws Throwable {
        this.release();
        super.finalize();
    }

    public void release() {
        synchronized(this) {
            // Both the check and the reset run under the lock, so two racing calls cannot pass the
            // same handle twice.
            if(this.nativeHandle.length() != 0) {
                TXCStatus.h(this.nativeHandle);
                this.nativeHandle = "";
            }

        }
    }

    public boolean setStatus(int key, Object object) {
        return TXCStatus.e(this.nativeHandle, key, object);
    }

    public boolean setStatusExtra(int key, int extra, Object object) {
        return TXCStatus.d(this.nativeHandle, key, extra, object);
    }

    public int getIntStatus(int key, int id) {
        return TXCStatus.j(this.nativeHandle, key, id);
    }

    public long getLongStatus(int key, int id) {
        return TXCStatus.b(this.nativeHandle, key, id);
    }

    public String getHandle() {
        return this.nativeHandle;
    }

    // Releases the current handle before holding the new one.
    public void setHandle(String nativeHandle) {
        this.release();
        synchronized(this) {
            // An empty argument leaves the holder empty after the release above.
            if(nativeHandle.length() != 0) {
                this.nativeHandle = nativeHandle;
                TXCStatus.c(nativeHandle);
            }

        }
    }
}
