/*
 * Checks that dispatchMsg escapes a quote, a backslash, CR and LF so the message stays one
 * single-quoted JS string.
 */
package com.torsalio.adsdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class JSHelperTest extends AppTestBase {

    @Test
    public void quotesBackslashesAndLineBreaksStayInsideTheJsString() {
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, "it's C:\\game\r\nline 2");
        idle();

        assertEquals(List.of(E_AndroidEvent.EventID_HandlePurchase + ",'it\\'s C:\\\\game\\r\\nline 2'"), jsMessages());
    }
}
