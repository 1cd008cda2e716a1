package android.support.v4.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class k extends Handler {
    final j a;

    k(j owner, Looper looper) {
        super(looper);
        this.a = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        // Only message code 1 is handled here. Other codes go to the default Handler behaviour.
        switch (message.what) {
            case 1:
                j.access$1800(this.a);
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }
}
