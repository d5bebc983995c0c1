/*
 * Checks the JSON payloads UniResponder hands to a page callback: the code and msg envelope of
 * plain answers, and the userId, requestId, error and message payloads of video and request
 * answers.
 */
package com.tencent.uniplugin.tuiroomengine.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniResponderTest {
    private final List<JSONObject> got = new ArrayList<>();
    /**
     * Records every payload in call order, so got.get(i) is the i-th answer.
     */
    private final UniJSCallback callback = data -> got.add((JSONObject) data);

    @Test
    public void successAlwaysSaysSuccessAndErrorsKeepTheirMessage() {
        // Code 0 replaces the message with "Success.", so "ignored" never reaches the page.
        UniResponder.invokeCallback(callback, 0, "ignored", Collections.singletonMap("k", 1));
        UniResponder.invokeCallback(callback, -2100, "no such room", Collections.emptyMap());
        // The invalid JSON answer has code 6027 and keeps the given text.
        UniResponder.invalidJsonNotify(callback, "createRoom fail");
        // A null callback delivers nothing, which is why only three payloads arrive.
        UniResponder.invokeCallback(null, 0, "", Collections.emptyMap());

        assertEquals("Success.", got.get(0).getString("msg"));
        assertEquals(1, got.get(0).getJSONObject("data").getIntValue("k"));
        assertEquals(-2100, got.get(1).getIntValue("code"));
        assertEquals("no such room", got.get(1).getString("msg"));
        assertEquals(6027, got.get(2).getIntValue("code"));
        assertEquals("createRoom fail", got.get(2).getString("msg"));
        assertEquals(3, got.size());
    }

    @Test
    public void playAndRequestPayloadsUseTheirOwnKeys() {
        // The play payload uses error and message keys in place of code and msg.
        UniResponder.invokePlayVideoCallback(callback, "bob", 0, "");
        UniResponder.invokeRequestCallback(callback, "req-1", "bob", -1, "refused");
        UniResponder.invokeRequestIdCallback(callback, "req-1");
        UniResponder.invokeRequestCallback(callback, "req-2", "bob", 0, "");
        // Unlike invokeCallback, code 0 keeps a non-empty message; only an empty one becomes
        // "Success.", as req-2 shows.
        UniResponder.invokeRequestCallback(callback, "req-3", "bob", 0, "busy");

        assertEquals("bob", got.get(0).getString("userId"));
        assertEquals(0, got.get(0).getIntValue("error"));
        assertEquals("Success.", got.get(0).getString("message"));
        assertFalse(got.get(0).containsKey("code"));
        assertEquals("req-1", got.get(1).getString("requestId"));
        assertEquals("refused", got.get(1).getString("message"));
        assertEquals(-1, got.get(1).getIntValue("error"));
        // The request-id answer holds requestId as its only key.
        assertEquals(Collections.singleton("requestId"), got.get(2).keySet());
        assertEquals("Success.", got.get(3).getString("message"));
        assertEquals("busy", got.get(4).getString("message"));
    }
}
