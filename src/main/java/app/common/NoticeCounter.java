/*
 * Reports the notice count from the locally stored user, or 0 when no session is stored, so no
 * user data is loaded for a logged-out user.
 */
package app.common;

import android.content.Context;

import com.bradetix.mall.entity.User;

import app.db.UserDataStore;

public class NoticeCounter {

    public final Context context;

    public NoticeCounter(Context context) {

        this.context = context;
    }

    public static NoticeCounter create(Context context) {

        return new NoticeCounter(context);
    }

    public int getNoticeCount() {

        if (LoginHelper.isLoggedIn(context)) {

            User ds = UserDataStore.load(context);
            return ds.getNoticeAmount();
        }

        return 0;
    }
}
