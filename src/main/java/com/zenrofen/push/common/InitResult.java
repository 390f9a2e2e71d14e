/*
 * Holds a key and a period and checks whether both are usable.
 */
package com.zenrofen.push.common;

import com.zenrofen.push.util.StringUtil;

public class InitResult {

    public String key;
    public int period;

    /**
     * Valid only when key is non-empty and period is nonzero, so a negative period still counts as
     * valid.
     */
    public boolean isValid() {
        return (StringUtil.isEmpty(key) || (period == 0)) ? false : true;
    }

    @Override
    public String toString() {
        return String.format("%s:%d", key, period);
    }
}
