/*
 * Checks that each page method that sends a request, when called with no option object, answers
 * only through its forbid callback with error 6027 and sends no request.
 */
package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class RequestRulesTest extends RoomPageBase {

    @Test
    public void requestMethodsWithoutArgumentsAnswer6027OnTheForbidCallbackAndSendNothing() {
        Reply[] take = request("take", module::takeSeat, null);
        Reply[] invite = request("invite", module::takeUserOnSeatByAdmin, null);
        Reply[] open = request("open", module::openRemoteDeviceByAdmin, null);
        Reply[] apply = request("apply", module::applyToAdminToOpenLocalDevice, null);
        idle();

        // Only callback 4, the forbid one, fires for each method, and nothing follows its label
        // because no request id was made.
        assertEquals(Arrays.asList("take#4 ", "invite#4 ", "open#4 ", "apply#4 "), order);
        for (Reply[] request : Arrays.asList(take, invite, open, apply)) {
            assertEquals(6027, request[4].last().getIntValue("error"));
        }
    }
}
