/*
 * Checks that TypeUtils.madeNoticeTypeById turns server notice type codes into their labels, with
 * code 0 giving an empty string.
 */
package com.braravio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TypeUtilsTest {

    @Test
    public void noticeLabelsFollowTheServerTypeCodes() {
        assertEquals("", TypeUtils.madeNoticeTypeById(0));
        assertEquals("报名约练", TypeUtils.madeNoticeTypeById(1));
        assertEquals("点赞了练友圈", TypeUtils.madeNoticeTypeById(12));
    }
}
