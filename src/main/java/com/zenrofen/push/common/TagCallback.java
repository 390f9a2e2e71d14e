package com.zenrofen.push.common;

import com.zenrofen.push.net.HttpCallback;
import com.zenrofen.push.util.KeyValueDb;
import com.zenrofen.push.util.Logger;
import com.zenrofen.push.util.PreferenceStore;

/**
 * 设置标签成功回调
 */
final class TagCallback implements HttpCallback {
    final String[] tags;
    /**
     * Taken from enableDirectPush, so a send with it off removes the tags' entries instead of
     * marking them.
     */
    final boolean add;

    TagCallback(String[] tags, boolean add) {
        this.tags = tags;
        this.add = add;
    }

    @Override
    public void requestError(int status, Exception ex) {
        // A failure changes no stored state; only the logs record which tags were affected.
        Logger.error(PushManager.TAG, ex.getMessage());
        for (String tag : tags) {
            Logger.debug(PushManager.TAG, "set tag error: " + tag);
        }
    }

    @Override
    public void requestSuccess(String response) {
        for (String tag : tags) {
            Logger.debug(PushManager.TAG, "set tag success: " + tag);

            if (add) {
                KeyValueDb.put("mpush_db_tag_" + tag, "mpush_db_tag_success");
            } else {
                KeyValueDb.remove("mpush_db_tag_" + tag);
            }
        }

        // Stores PushManager.lastTags as it is at response time; sendTags compares later tag
        // strings against it.
        PreferenceStore.put("mpush_shared_tags", PushManager.lastTags);
    }
}
