/*
 * Tests the message list of user 1. It covers 20-row pages, opening a message, multi-select
 * deletion down to an empty list, and paging after loss or deletion. The server rows, checked
 * through api.owned, must always match what the list shows: no repeated and no skipped rows when a
 * lost page is fetched again or rows are deleted before the next page loads.
 */
package com.vallerix.lw_android;

import android.widget.ListView;

import com.vallerix.lw_android.entity.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends ScreenTest {

    @Test
    public void messagesAreReadPagedAndDeletedToTheLast() {
        MessageActivity messages = fromMe("13800000001", R.id.my_msg, MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.list);
        // There are 22 seeded messages, so the first page holds 20, the second adds 2, and message
        // 22 is first.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("系统消息22：您关注的职位有更新", text(list.getChildAt(0), R.id.content));
        scrollDown(list);
        assertEquals(22, list.getAdapter().getCount());

        list.setSelection(0);
        settle();
        tapRow(list, 0);
        MessageInfoActivity message = next(messages, MessageInfoActivity.class);
        assertEquals("系统消息22：您关注的职位有更新", text(message, R.id.content));
        assertEquals("2026-12-07 09:00", text(message, R.id.date));

        click(messages, R.id.opt);
        assertTrue(messages.findViewById(R.id.del_layout).isShown());
        // The delete bar must not cover the list, so the list stays taller than the bar.
        assertTrue(list.getHeight() > messages.findViewById(R.id.del_layout).getHeight());
        click(list.getChildAt(0).findViewById(R.id.chec));
        click(messages, R.id.del);
        assertEquals("删除成功", toast());
        assertEquals(21, list.getAdapter().getCount());
        assertEquals(21, api.owned("messages", "1").size());
        // With nothing selected after the deletion, pressing delete again must show no toast, so
        // the toast count stays the same.
        int toasts = ShadowToast.shownToastCount();
        click(messages, R.id.del);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // "all" selects every row; deleting then empties the server rows, the adapter and the
        // list's child views.
        click(messages, R.id.all);
        click(messages, R.id.del);
        assertEquals(0, api.owned("messages", "1").size());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aPageLostOnTheNetworkComesAgainAndDeletedRowsDontRepeat() throws Exception {
        // Adds 25 rows for user 1, giving 47 in all with the 22 seeded ones.
        for (int i = 100; i < 125; i++) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("id", i);
            row.put("user_id", 1);
            row.put("content", "新消息" + i);
            row.put("date_time", "2026-12-10 09:00");
            api.db.get("messages").add(row);
        }
        login("13800000001", "123456");
        MessageActivity messages = open(MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.list);
        scrollDownPastALostPage(list);
        // Two pages of 20, one of them lost and asked for again, give 40 rows.
        assertEquals(40, list.getAdapter().getCount());

        list.setSelection(0);
        settle();
        click(messages, R.id.opt);
        click(list.getChildAt(0).findViewById(R.id.chec));
        click(messages, R.id.del);
        scrollDown(list);
        // Deleting one row leaves 46 on the server. The next page must start at the right offset,
        // so the list ends with 46 rows and the oldest message sits at index 45, neither repeated
        // nor dropped.
        assertEquals(46, list.getAdapter().getCount());
        assertEquals("系统消息1：您关注的职位有更新", ((Message) list.getAdapter().getItem(45)).getContent());
    }
}
