/*
 * Marks each given tag that has no stored value with an error marker, then asks PushManager to
 * retry failed tags.
 */
package com.zenrofen.push.common;

import android.content.Context;

import com.zenrofen.push.util.KeyValueDb;
import com.zenrofen.push.util.StringUtil;

final class TagsRunnable implements Runnable {
    final String[] tags;
    final Context context;

    TagsRunnable(String[] tags, Context context) {
        this.tags = tags;
        this.context = context;
    }

    @Override
    public void run() {
        for (String str : tags) {
            String value = KeyValueDb.get("mpush_db_tag_" + str);
            // Tags that already hold a value keep it; only absent or empty entries are overwritten
            // with the marker.
            if (StringUtil.isEmpty(value)) {
                KeyValueDb.put("mpush_db_tag_" + str, "mpush_db_tag_error");
            }
        }
        PushManager.retryFailedTags(context);
    }
}
