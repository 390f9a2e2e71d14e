// Stand-in for the Facebook SDK's callback manager: hands the result of a Facebook screen to the callback
// registered for its request code: an "error" extra fails it, RESULT_OK succeeds, anything else cancels.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Results();
        }
    }

    final class Results implements CallbackManager {

        private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<Integer, BiConsumer<Integer, Intent>>();

        public <T> void register(int requestCode, final FacebookCallback<T> callback, final Function<Intent, T> success,
                                 final Function<String, FacebookException> error) {
            handlers.put(requestCode, (resultCode, data) -> {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(error.apply(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(success.apply(data));
                } else {
                    callback.onCancel();
                }
            });
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.accept(resultCode, data);
            return true;
        }
    }
}
