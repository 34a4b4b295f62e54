package com.torsalio.adsdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class JSHelperTest extends AppTestBase {

    @Test
    public void quotesAndBackslashesStayInsideTheJsString() {
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_HandlePurchase, "it's C:\\game");
        idle();

        assertEquals(List.of(E_AndroidEvent.EventID_HandlePurchase + ",'it\\'s C:\\\\game'"), jsMessages());
    }
}
