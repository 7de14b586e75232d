// Stand-in for the one-key carrier sign-in SDK (sign-in service, not served): a tap on a view the
// app adds to the sign-in page.
package sdk.onekey.login.listener;

import android.content.Context;
import android.view.View;

public interface CustomViewClickListener {
    void onClick(Context context, View view);
}
